/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: only the members that this project calls.
 */
package com.atlassian.jira.rpc.soap.client;

public class RemoteNamedObject
{
	String id;
	String name;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
