/*
 * Base for the result classes that extend it, giving each one an error message string.
 */
package com.atlassian.jira_soapclient;

public class SCMReturn
{
	String errorMsg;
}
