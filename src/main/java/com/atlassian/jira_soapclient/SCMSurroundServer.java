package com.atlassian.jira_soapclient;

/**
 * Carries a server address and port, both kept as strings, plus the inherited error message.
 */
public class SCMSurroundServer extends SCMReturn
{
	String SCMAddress;
	String SCMPort;
}
