/*
 * Carries an array of filter strings plus the error message inherited from the base result class.
 */
package com.atlassian.jira_soapclient;

public class SCMFilter extends SCMReturn
{
	String[] filters;
}
