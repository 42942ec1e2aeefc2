package com.atlassian.jira_soapclient;

/**
 * Carries an array of XML value strings plus the error message inherited from the base result
 * class.
 */
public class SCMXML extends SCMReturn
{
	String[] XMLValues;
}
