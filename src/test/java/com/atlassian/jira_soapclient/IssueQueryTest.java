/*
 * Each test starts from a newly loaded JIRA and the shipped configuration. It calls one SOAPClient
 * query with a connection name, user, password and, where needed, a filter name or issue id, then
 * checks the result's fields or its errorMsg. In the failures checked here the data field stays
 * null.
 */
package com.atlassian.jira_soapclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.rpc.soap.client.LocalJiraState;

import org.junit.Before;
import org.junit.Test;

/**
 * Login, filters, filter issues and issue details through SOAPClient on the shipped configuration
 * and the stand-in JIRA.
 */
public class IssueQueryTest
{
	private SCMXMLConfiguration Config;

	@Before
	public void setUp() throws Exception
	{
		LocalJiraState.reset();
		Config = SOAPClient.XMLConfiguration("issueplugins");
	}

	@Test
	public void logsInAndOutAndReportsFailedLogins() throws Exception
	{
		// connectAndLogin takes an address, not a connection name, and leaves the session open.
		SOAPSession Session = SOAPClient.connectAndLogin("file:stubs/jira.json", "fred", "fred123");
		assertNotNull(Session.getAuthenticationToken());
		assertEquals(1, LocalJiraState.sessions());
		Session.getJiraSoapService().logout(Session.getAuthenticationToken());

		// LocalJira's login message comes back unchanged as errorMsg.
		assertEquals("Invalid username or password.", SOAPClient.getFilters(new String[] { "Local", "fred", "wrong" }, Config).errorMsg);
		assertEquals("There was no Jira address found for the connection.",
			SOAPClient.getDetailsForIssues(new String[] { "Nowhere", "fred", "fred123", "10100" }, Config).errorMsg);

		// The new address gets its own LocalJira, whose first login cannot load the file and
		// throws the "Could not reach JIRA at" fault.
		Config.Connections[1].ConnectionAddress = "file:stubs/missing.json";
		SCMFilter Filter = SOAPClient.getFilters(new String[] { "Production", "fred", "fred123" }, Config);
		assertTrue(Filter.errorMsg, Filter.errorMsg.startsWith("Could not reach JIRA at file:stubs/missing.json"));
		assertNull(Filter.filters);
	}

	@Test
	public void listsTheFavouriteFiltersOfTheUser() throws Exception
	{
		SCMFilter Filter = SOAPClient.getFilters(new String[] { "Local", "fred", "fred123" }, Config);

		assertNull(Filter.errorMsg);
		assertArrayEquals(new String[] { "Web issues", "API issues" }, Filter.filters);
		// No session remains after the call, so getFilters logs out of the session it opened, and
		// does so on the error path below too.
		assertEquals(0, LocalJiraState.sessions());
		// ann owns no filter in jira.json, and an empty list is reported as an error.
		assertEquals("You must have at least one favorite filter for issues to be displayed.",
			SOAPClient.getFilters(new String[] { "Local", "ann", "ann123" }, Config).errorMsg);
		assertEquals(0, LocalJiraState.sessions());
	}

	@Test
	public void listsTheIssuesOfAFilterWithTypeAndStatusNames() throws Exception
	{
		SCMIssueContainer Container = SOAPClient.getIssuesForFilter(new String[] { "Local", "fred", "fred123", "API issues" }, Config);

		assertNull(Container.errorMsg);
		assertEquals(2, Container.Issues.length);
		assertEquals("10201", Container.Issues[1].IssueId);
		assertEquals("Tokens never expire", Container.Issues[1].Summary);
		// Type and status arrive as names, mapped from the ids that LocalJira stores.
		assertEquals("Bug", Container.Issues[1].Type);
		assertEquals("Reopened", Container.Issues[1].Status);
		assertEquals("Improvement", Container.Issues[0].Type);
		assertEquals("Large results time out.", Container.Issues[0].Description);

		Container = SOAPClient.getIssuesForFilter(new String[] { "Local", "fred", "fred123", "No such filter" }, Config);
		// No favourite has this name, so the filter id sent to LocalJira is null, and its message
		// comes back with the word null.
		assertEquals("No filter with id null.", Container.errorMsg);
		assertNull(Container.Issues);
	}

	@Test
	public void showsAnIssueWithItsCustomAndSetStandardFields() throws Exception
	{
		SCMIssueDetail Detail = SOAPClient.getDetailsForIssues(new String[] { "Local", "fred", "fred123", "10100" }, Config);

		assertNull(Detail.errorMsg);
		assertEquals("Login page rejects long passwords", Detail.Issue.Summary);
		assertEquals("Bug", Detail.Issue.Type);
		assertEquals("Open", Detail.Issue.Status);
		assertEquals("Passwords over 32 characters fail.", Detail.Issue.Description);
		// Custom fields come first, then the standard fields that are set, ending with Priority;
		// several values are joined by ", " and dates are written as yyyy-MM-ddTHH:mm:ss.
		String[] Names = { "Severity", "Customer", "Component", "Affects Version/s", "Assignee", "Reporter",
			"Environment", "Due Date", "Updated", "Created", "Priority" };
		String[] Values = { "High", "Acme, Globex", "Front End", "1.0", "fred", "ann",
			"Firefox 120", "2026-12-31T00:00:00", "2026-12-02T14:00:00", "2026-12-01T09:30:00", "Major" };
		assertEquals(Names.length, Detail.CustomFields.length);
		for(int i=0; i<Names.length; i++)
		{
			assertEquals(Names[i], Detail.CustomFields[i].customFieldName);
			assertEquals(Names[i], Values[i], Detail.CustomFields[i].Values[0].Value);
		}
		assertEquals("customfield_10001", Detail.CustomFields[1].customFieldId);

		Detail = SOAPClient.getDetailsForIssues(new String[] { "Local", "fred", "fred123", "10102" }, Config);
		// On 10102 the fix version and resolution appear as Fixed Version/s and Resolutions, with
		// the resolution given by name, and unset fields are left out: 8 fields rather than 11.
		assertEquals("Severity", Detail.CustomFields[0].customFieldName);
		assertEquals("Fixed Version/s", Detail.CustomFields[1].customFieldName);
		assertEquals("Resolutions", Detail.CustomFields[2].customFieldName);
		assertEquals("Fixed", Detail.CustomFields[2].Values[0].Value);
		assertEquals(8, Detail.CustomFields.length);

		Detail = SOAPClient.getDetailsForIssues(new String[] { "Local", "fred", "fred123", "99" }, Config);
		// An unknown id yields LocalJira's getIssueById message and no Issue.
		assertEquals("No issue with id 99.", Detail.errorMsg);
		assertNull(Detail.Issue);
	}
}
