/*
 * Holds one field value with its id and a flag for whether it is selected.
 */
package com.atlassian.jira_soapclient;

public class SCMCustomFieldValues
{
	String Value;
	String Id;
	boolean Selected;
}
