/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: only the members that this project and the stand-in JIRA call.
 */
package com.atlassian.jira.rpc.soap.client;

public class RemoteFieldValue
{
	private String id;
	private String[] values;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String[] getValues()
	{
		return values;
	}

	public void setValues(String[] values)
	{
		this.values = values;
	}
}
