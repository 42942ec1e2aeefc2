/*
 * Carries an array of issues plus the error message inherited from the base result class.
 */
package com.atlassian.jira_soapclient;

public class SCMIssueContainer extends SCMReturn
{
	SCMIssue[] Issues;
}
