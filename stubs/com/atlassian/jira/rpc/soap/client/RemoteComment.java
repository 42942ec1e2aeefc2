/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: the body that this project sets, and the author that the stand-in JIRA adds.
 */
package com.atlassian.jira.rpc.soap.client;

public class RemoteComment
{
	private String body;
	String author;

	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}
}
