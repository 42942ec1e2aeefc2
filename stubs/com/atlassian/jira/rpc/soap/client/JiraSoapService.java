/*
 * Stand-in for the service interface of JIRA's generated SOAP client, which no reachable
 * registry serves: login and the calls that this project makes. JiraSoapServiceLocator gives
 * the stand-in JIRA (LocalJira) behind it.
 */
package com.atlassian.jira.rpc.soap.client;

/**
 * JIRA's generated interface extends java.rmi.Remote and declares many more calls; this stub
 * extends nothing and declares only these.
 */
public interface JiraSoapService
{
	String login(String username, String password) throws java.rmi.RemoteException;

	boolean logout(String token) throws java.rmi.RemoteException;

	RemoteFilter[] getFavouriteFilters(String token) throws java.rmi.RemoteException;

	long getIssueCountForFilter(String token, String filterId) throws java.rmi.RemoteException;

	RemoteIssue[] getIssuesFromFilterWithLimit(String token, String filterId, int offset, int maxNumResults) throws java.rmi.RemoteException;

	RemoteIssue getIssueById(String token, String issueId) throws java.rmi.RemoteException;

	RemoteStatus[] getStatuses(String token) throws java.rmi.RemoteException;

	RemoteIssueType[] getIssueTypes(String token) throws java.rmi.RemoteException;

	RemotePriority[] getPriorities(String token) throws java.rmi.RemoteException;

	RemoteResolution[] getResolutions(String token) throws java.rmi.RemoteException;

	RemoteField[] getFieldsForEdit(String token, String issueKey) throws java.rmi.RemoteException;

	RemoteField[] getFieldsForAction(String token, String issueKey, String actionId) throws java.rmi.RemoteException;

	RemoteNamedObject[] getAvailableActions(String token, String issueKey) throws java.rmi.RemoteException;

	boolean hasPermissionToCreateWorklog(String token, String issueKey) throws java.rmi.RemoteException;

	RemoteVersion[] getVersions(String token, String projectKey) throws java.rmi.RemoteException;

	RemoteComponent[] getComponents(String token, String projectKey) throws java.rmi.RemoteException;

	RemoteWorklog addWorklogAndAutoAdjustRemainingEstimate(String token, String issueKey, RemoteWorklog worklog) throws java.rmi.RemoteException;

	RemoteWorklog addWorklogAndRetainRemainingEstimate(String token, String issueKey, RemoteWorklog worklog) throws java.rmi.RemoteException;

	RemoteWorklog addWorklogWithNewRemainingEstimate(String token, String issueKey, RemoteWorklog worklog, String newRemainingEstimate) throws java.rmi.RemoteException;

	RemoteIssue progressWorkflowAction(String token, String issueKey, String actionId, RemoteFieldValue[] values) throws java.rmi.RemoteException;

	void addComment(String token, String issueKey, RemoteComment comment) throws java.rmi.RemoteException;
}
