/*
 * Each test reads a configuration from a folder, either the shipped issueplugins one or a fresh
 * temporary one. It checks the connections, project fix types, server and errorMsg, along with the
 * getConnectionAddress and getProjectFixType lookups.
 */
package com.atlassian.jira_soapclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration that every call reads.
 */
public class XMLConfigurationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheShippedConfigurationAndLooksNamesUp() throws Exception
	{
		SCMXMLConfiguration Config = SOAPClient.XMLConfiguration("issueplugins");

		assertNull(Config.errorMsg);
		assertEquals(2, Config.Connections.length);
		assertEquals("Production", Config.Connections[1].ConnectionName);
		assertEquals("file:stubs/jira.json", SOAPClient.getConnectionAddress("Local", Config));
		// Connection names match case-sensitively, and unknown names or project keys give null
		// rather than an error.
		assertNull(SOAPClient.getConnectionAddress("local", Config));
		assertEquals(2, Config.ProjectFix.length);
		assertEquals("Close Issue", SOAPClient.getProjectFixType("API", Config));
		assertNull(SOAPClient.getProjectFixType("NOPE", Config));
		assertEquals("localhost", Config.SurroundServer.SCMAddress);
		assertEquals("4900", Config.SurroundServer.SCMPort);
	}

	@Test
	public void reportsAFolderWithoutTheFile() throws Exception
	{
		SCMXMLConfiguration Config = SOAPClient.XMLConfiguration(folder.getRoot().getPath());

		assertEquals("JiraConfiguration.xml file not found in issueplugins folder.", Config.errorMsg);
		assertNull(Config.Connections);
	}

	@Test
	public void keepsTheEntriesBeforeAnIncompleteOneAndNeedsNoServer() throws Exception
	{
		// The second connection has no address.
		Files.writeString(new File(folder.getRoot(), "JiraConfiguration.xml").toPath(),
			"<c><connection><name>A</name><address>file:a</address></connection><connection><name>B</name></connection></c>");
		SCMXMLConfiguration Config = SOAPClient.XMLConfiguration(folder.getRoot().getPath());

		// The complete first entry is kept, the second is kept with a null address, and errorMsg
		// is set.
		assertEquals("file:a", SOAPClient.getConnectionAddress("A", Config));
		assertNull(Config.Connections[1].ConnectionAddress);
		assertNotNull(Config.errorMsg);

		Files.writeString(new File(folder.getRoot(), "JiraConfiguration.xml").toPath(),
			"<c><connection><name>A</name><address>file:a</address></connection></c>");
		Config = SOAPClient.XMLConfiguration(folder.getRoot().getPath());

		// A file with connections only is no error: ProjectFix is an empty array and
		// SurroundServer is an object whose address is null.
		assertNull(Config.errorMsg);
		assertEquals(0, Config.ProjectFix.length);
		assertNull(Config.SurroundServer.SCMAddress);
	}
}
