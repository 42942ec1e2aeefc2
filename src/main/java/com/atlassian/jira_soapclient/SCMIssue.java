/*
 * Holds an issue's summary, id, type, status and description as plain strings.
 */
package com.atlassian.jira_soapclient;

public class SCMIssue
{
	String Summary;
	String IssueId;
	String Type;
	String Status;
	String Description;
}
