/*
 * Plain holder pairing a connection name with its address, both stored as package-private strings.
 */
package com.atlassian.jira_soapclient;

public class SCMConnection
{
	String ConnectionName;
	String ConnectionAddress;
}
