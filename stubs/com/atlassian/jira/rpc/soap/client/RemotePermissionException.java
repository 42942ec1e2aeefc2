/*
 * Stand-in for the fault of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: a RemoteException whose fault string is the message.
 */
package com.atlassian.jira.rpc.soap.client;

public class RemotePermissionException extends RemoteException
{
	public RemotePermissionException(String message)
	{
		super(message);
	}
}
