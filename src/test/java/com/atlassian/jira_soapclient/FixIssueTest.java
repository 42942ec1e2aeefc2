/*
 * Each test works on a freshly loaded JIRA and a freshly read configuration. It takes a fix screen
 * from GetFixWorkflow, fills it with fixScreen and choose, passes it to fixIssue and reads the
 * issue back through LocalJiraState. In the passing cases fixIssue returns null; otherwise it
 * returns the error text.
 */
package com.atlassian.jira_soapclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.rpc.soap.client.LocalJiraState;
import com.atlassian.jira.rpc.soap.client.RemoteIssue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The fix screen, fixing and attaching through SOAPClient as the SCM client joins them: the fields
 * come from GetFixWorkflow and go back to fixIssue with the chosen values, and the stand-in JIRA is
 * read afterwards.
 */
public class FixIssueTest
{
	private static final SCMFile[] FILES = { new SCMFile("main", "Main Branch", "src/web", "login page.js", "4") };

	private SCMXMLConfiguration Config;

	@Before
	public void setUp() throws Exception
	{
		// Clearing the locator's map makes the next login build a new LocalJira that reloads
		// jira.json, so changes made by earlier tests are gone.
		LocalJiraState.reset();
		// Read again for each test because some tests replace its ProjectFix or SurroundServer.
		Config = SOAPClient.XMLConfiguration("issueplugins");
	}

	private static String[] args(String User, String IssueId)
	{
		// Connection name, user, password and issue id; the passwords used here are the user name
		// followed by 123.
		return new String[] { "Local", User, User + "123", IssueId };
	}

	/** The fix screen with each field's current choice kept, as the client sends it back. */
	private SCMCustomField[] fixScreen(String User, String IssueId) throws Exception
	{
		SCMCustomField[] Fields = SOAPClient.GetFixWorkflow(args(User, IssueId), Config).CustomFields;
		for(SCMCustomField Field : Fields)
		{
			// List fields (fieldtype 0 or 1) get one slot per offered value, holding that value's
			// Id when it is selected and null otherwise; other fields get one slot holding the
			// first value's text. For example, a 4-value Resolution with nothing selected gives
			// four nulls, and the loop below counts the non-null slots.
			Field.customFieldValues = new String[Field.fieldtype <= 1 ? Field.Values.length : 1];
			for(int k=0; k<Field.customFieldValues.length; k++)
				Field.customFieldValues[k] = Field.fieldtype <= 1 ? (Field.Values[k].Selected ? Field.Values[k].Id : null) : Field.Values[0].Value;
			for(String Value : Field.customFieldValues)
				Field.numSetCustomFieldValues += Value != null ? 1 : 0;
		}
		return Fields;
	}

	/**
	 * Replaces a named field's values and count outright, so Values must keep fixScreen's layout,
	 * such as four slots for Resolution with the chosen Id in place of a null.
	 */
	private static void choose(SCMCustomField[] Fields, String Name, int numSet, String... Values)
	{
		for(SCMCustomField Field : Fields)
		{
			if(Field.customFieldName.equals(Name))
			{
				Field.customFieldValues = Values;
				Field.numSetCustomFieldValues = numSet;
			}
		}
	}

	private static String[] names(SCMCustomField[] Fields)
	{
		String[] Names = new String[Fields.length];
		for(int i=0; i<Fields.length; i++)
			Names[i] = Fields[i].customFieldName;
		return Names;
	}

	private static String[] ids(RemoteIssue Issue)
	{
		String[] Ids = new String[Issue.getFixVersions().length];
		for(int i=0; i<Ids.length; i++)
			Ids[i] = Issue.getFixVersions()[i].getId();
		return Ids;
	}

	@Test
	public void buildsTheFixScreenWithWorklogFieldsOnlyForUsersWhoMayLogWork() throws Exception
	{
		SCMIssueDetail Detail = SOAPClient.GetFixWorkflow(args("fred", "10100"), Config);

		assertNull(Detail.errorMsg);
		assertArrayEquals(new String[] { "Resolution", "Fix Version/s", "Time Spent", "Start Date", "Adjust Estimate",
			"Set Estimated Time Remaining To", "Work Description", "Comment" }, names(Detail.CustomFields));
		assertEquals(4, Detail.CustomFields[0].Values.length);
		assertEquals("2.0", Detail.CustomFields[1].Values[2].Value);
		// The first Adjust Estimate option comes preselected.
		assertTrue(Detail.CustomFields[4].Values[0].Selected);

		// ann's screen on 10201 has no worklog fields, and its list fields arrive with the issue's
		// current values selected.
		Detail = SOAPClient.GetFixWorkflow(args("ann", "10201"), Config);
		assertArrayEquals(new String[] { "Summary", "Issue Type", "Priority", "Resolution", "Fix Version/s", "Affects Version/s",
			"Component/s", "Description", "Environment", "Comment" }, names(Detail.CustomFields));
		assertEquals("Tokens never expire", Detail.CustomFields[0].Values[0].Value);
		assertTrue(Detail.CustomFields[2].Values[0].Selected);
		assertTrue(Detail.CustomFields[5].Values[0].Selected && Detail.CustomFields[5].Values[1].Selected);
		assertEquals("Auth", Detail.CustomFields[6].Values[1].Value);
		assertTrue(Detail.CustomFields[6].Values[1].Selected && !Detail.CustomFields[6].Values[0].Selected);
	}

	@Test
	public void refusesTheFixScreenWithoutAFixActionForTheIssue() throws Exception
	{
		assertEquals("Issue cannot progress to fix event specified in the JiraConfiguration.xml file.",
			SOAPClient.GetFixWorkflow(args("fred", "10102"), Config).errorMsg);

		// An empty ProjectFix gives its own message even for 10100, whose screen builds otherwise;
		// setUp reads the configuration again, so the change stays within this test.
		Config.ProjectFix = new SCMProjectFix[0];
		assertEquals("No fix value set for this project.", SOAPClient.GetFixWorkflow(args("fred", "10100"), Config).errorMsg);
	}

	@Test
	public void reportsAFixWithNoAvailableActionAsAFailureAndChangesNothing() throws Exception
	{
		SCMCustomField[] Fields = fixScreen("fred", "10100");
		// Actions are removed only after the screen is built, so the failure comes from fixIssue
		// itself; LocalJira answers getAvailableActions with null when none are left.
		LocalJiraState.removeActions();

		assertEquals("There are no available actions for this issue.  You may not have permission to perform actions on this issue.",
			SOAPClient.fixIssue(args("fred", "10100"), Fields, FILES, Config, "Done", true));
		// Status 1 and the absence of any comment show that nothing was written.
		assertEquals("1", LocalJiraState.get("WEB-1").getStatus());
		assertTrue(LocalJiraState.comments("WEB-1").isEmpty());
	}

	@Test
	public void fixesAnIssueLoggingWorkAndListingTheFiles() throws Exception
	{
		SCMCustomField[] Fields = fixScreen("fred", "10100");
		choose(Fields, "Resolution", 1, "1", null, null, null);
		choose(Fields, "Fix Version/s", 1, null, "10001", null);
		choose(Fields, "Time Spent", 1, "3h");
		choose(Fields, "Work Description", 1, "coding");

		assertNull(SOAPClient.fixIssue(args("fred", "10100"), Fields, FILES, Config, "Done", true));
		RemoteIssue Issue = LocalJiraState.get("WEB-1");
		assertEquals("5", Issue.getStatus());
		assertEquals("1", Issue.getResolution());
		assertArrayEquals(new String[] { "10001" }, ids(Issue));
		assertEquals("3h", LocalJiraState.worklogs("WEB-1").get(0).getTimeSpent());
		assertEquals("coding", LocalJiraState.worklogs("WEB-1").get(0).getComment());
		// LocalJira writes estimates with an 8-hour day, so 1d 5h stands for 780 minutes: 480 for
		// the day plus 300.
		assertEquals("1d 5h", LocalJiraState.remainingEstimate("WEB-1"));
		List<String> Comments = LocalJiraState.comments("WEB-1");
		assertEquals(1, Comments.size());
		String[] Lines = Comments.get(0).split("\n", 2);
		// The text between "Fix from " and ": Done" is not checked; "Done" is fixIssue's fifth
		// argument.
		assertTrue(Lines[0], Lines[0].startsWith("fred: Fix from ") && Lines[0].endsWith(": Done"));
		// With the configured server at localhost:4900, the file becomes an sscm URL with spaces
		// written as %20, followed by a tab, the version and a newline.
		assertEquals("sscm://localhost:4900//Main%20Branch//src/web/login%20page.js\t Version:4\n", Lines[1]);
	}

	@Test
	public void setsOrLeavesTheRemainingEstimateAndStopsAtAnUnreadableStartDate() throws Exception
	{
		SCMCustomField[] Fields = fixScreen("fred", "10201");
		choose(Fields, "Time Spent", 1, "1h");
		// Choosing the Set option in the third slot makes the next field's value, 1d, the new
		// estimate.
		choose(Fields, "Adjust Estimate", 1, null, null, "Set estimated time remaining to");
		choose(Fields, "Set Estimated Time Remaining To", 1, "1d");
		assertNull(SOAPClient.fixIssue(args("fred", "10201"), Fields, FILES, Config, null, true));
		assertEquals("1d", LocalJiraState.remainingEstimate("API-2"));
		assertEquals("6", LocalJiraState.get("API-2").getStatus());

		Fields = fixScreen("fred", "10200");
		choose(Fields, "Time Spent", 1, "2h");
		choose(Fields, "Adjust Estimate", 1, null, "Leave existing estimate", null);
		choose(Fields, "Start Date", 1, "yesterday");
		// The parse error's own text is returned, and the asserts after it show that no worklog,
		// transition or comment was written before it.
		assertEquals("Unparseable date: \"yesterday\"", SOAPClient.fixIssue(args("fred", "10200"), Fields, FILES, Config, null, true));
		assertEquals("1", LocalJiraState.get("API-1").getStatus());
		assertTrue(LocalJiraState.worklogs("API-1").isEmpty() && LocalJiraState.comments("API-1").isEmpty());

		// Since nothing changed, the same Fields are sent again with a date in the
		// yyyy-MM-ddTHH:mm:ss form.
		choose(Fields, "Start Date", 1, "2026-12-10T08:00:00");
		assertNull(SOAPClient.fixIssue(args("fred", "10200"), Fields, FILES, Config, null, true));
		assertEquals("1w", LocalJiraState.remainingEstimate("API-1"));
		assertEquals(1, LocalJiraState.worklogs("API-1").size());
	}

	@Test
	public void attachesFilesAsPlainPathsWithoutAServerAndChangesNothingElse() throws Exception
	{
		// A server with no address, so the files below are listed as plain paths.
		Config.SurroundServer = new SCMSurroundServer();

		assertNull(SOAPClient.fixIssue(args("ann", "10101"), null, FILES, Config, null, false));
		List<String> Comments = LocalJiraState.comments("WEB-2");
		assertEquals(1, Comments.size());
		String[] Lines = Comments.get(0).split("\n", 2);
		assertTrue(Lines[0], Lines[0].startsWith("ann: Attach from "));
		// Without an address, the branch and the path are joined by :: and spaces stay as they
		// are.
		assertEquals("Main Branch::src/web/login page.js\t Version:4\n", Lines[1]);
		assertEquals("3", LocalJiraState.get("WEB-2").getStatus());
		assertArrayEquals(new String[] { "10001" }, ids(LocalJiraState.get("WEB-2")));
		assertTrue(LocalJiraState.worklogs("WEB-2").isEmpty());
	}
}
