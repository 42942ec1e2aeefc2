package com.atlassian.jira_soapclient;

import com.atlassian.jira.rpc.soap.client.JiraSoapService;
import com.atlassian.jira.rpc.soap.client.JiraSoapServiceLocator;

import java.net.URL;

/**
 * One login to the JIRA at an address: the service for that address and the token that login
 * gave.
 */
public class SOAPSession
{
	private JiraSoapService jiraSoapService;
	private String authenticationToken;

	public SOAPSession(URL jiraURL)
	{
		jiraSoapService = new JiraSoapServiceLocator().getJiraSoapService(jiraURL);
	}

	/**
	 * Logs in and keeps the token. A failed login throws the server's fault.
	 */
	public void connect(String jiraUsername, String jiraPassword) throws java.rmi.RemoteException
	{
		authenticationToken = jiraSoapService.login(jiraUsername, jiraPassword);
	}

	public JiraSoapService getJiraSoapService()
	{
		return jiraSoapService;
	}

	public String getAuthenticationToken()
	{
		return authenticationToken;
	}
}
