/*
 * Groups connections, project fix entries and one server setting, plus the inherited error
 * message.
 */
package com.atlassian.jira_soapclient;

public class SCMXMLConfiguration extends SCMReturn
{
	SCMConnection[] Connections;
	SCMProjectFix[] ProjectFix;
	SCMSurroundServer SurroundServer;
}
