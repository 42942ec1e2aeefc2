/*
 * Pairs a project key with a fix type, both kept as strings.
 */
package com.atlassian.jira_soapclient;

public class SCMProjectFix
{
	String ProjectKey;
	String FixType;
}
