/*
 * Stand-in for the fault of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: a SOAP fault whose fault string is the message.
 */
package com.atlassian.jira.rpc.soap.client;

import org.apache.axis.AxisFault;

public class RemoteException extends AxisFault
{
	public RemoteException(String message)
	{
		super(message);
	}
}
