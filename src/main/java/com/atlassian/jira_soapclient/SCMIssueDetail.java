/*
 * Carries one issue together with its custom fields, plus the inherited error message.
 */
package com.atlassian.jira_soapclient;

public class SCMIssueDetail extends SCMReturn
{
	SCMIssue Issue;
	SCMCustomField[] CustomFields;
}
