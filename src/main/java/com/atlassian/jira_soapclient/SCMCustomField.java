/*
 * Holds one custom field's name, id, numeric type, count of set values, and both its plain string
 * values and its structured value entries.
 */
package com.atlassian.jira_soapclient;

public class SCMCustomField
{
	String customFieldName;
	String customFieldId;
	public int fieldtype;
	public int numSetCustomFieldValues;
	String[] customFieldValues;
	SCMCustomFieldValues[] Values;
}
