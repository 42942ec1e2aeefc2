/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: an id and a name, as RemoteNamedObject holds them.
 */
package com.atlassian.jira.rpc.soap.client;

public class RemoteVersion extends RemoteNamedObject
{
}
