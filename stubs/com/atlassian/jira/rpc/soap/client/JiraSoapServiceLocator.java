/*
 * Stand-in for the service locator of JIRA's generated SOAP client, which no reachable registry
 * serves: it gives the JiraSoapService for an address, here the stand-in JIRA that is kept for
 * that address for the life of the JVM.
 */
package com.atlassian.jira.rpc.soap.client;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JiraSoapServiceLocator
{
	static final Map<String, LocalJira> jiras = new HashMap<String, LocalJira>();

	public JiraSoapService getJiraSoapService(URL address)
	{
		return jiras.computeIfAbsent(address.toString(), key -> new LocalJira(address));
	}
}
