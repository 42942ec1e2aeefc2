/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: only the members that this project calls.
 */
package com.atlassian.jira.rpc.soap.client;

import java.util.Calendar;

/**
 * Issue fields with getters only; unlike the Axis-generated JIRA bean, which has a setter per
 * property, only code in this package can fill them.
 */
public class RemoteIssue
{
	String id;
	String key;
	String project;
	String type;
	String status;
	String priority;
	String resolution;
	String summary;
	String description;
	String environment;
	String assignee;
	String reporter;
	Calendar duedate;
	Calendar created;
	Calendar updated;
	RemoteComponent[] components;
	RemoteVersion[] affectsVersions;
	RemoteVersion[] fixVersions;
	RemoteCustomFieldValue[] customFieldValues;

	public String getId()
	{
		return id;
	}

	public String getKey()
	{
		return key;
	}

	public String getProject()
	{
		return project;
	}

	public String getType()
	{
		return type;
	}

	public String getStatus()
	{
		return status;
	}

	public String getPriority()
	{
		return priority;
	}

	public String getResolution()
	{
		return resolution;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getDescription()
	{
		return description;
	}

	public String getEnvironment()
	{
		return environment;
	}

	public String getAssignee()
	{
		return assignee;
	}

	public String getReporter()
	{
		return reporter;
	}

	public Calendar getDuedate()
	{
		return duedate;
	}

	public Calendar getCreated()
	{
		return created;
	}

	public Calendar getUpdated()
	{
		return updated;
	}

	public RemoteComponent[] getComponents()
	{
		return components;
	}

	public RemoteVersion[] getAffectsVersions()
	{
		return affectsVersions;
	}

	public RemoteVersion[] getFixVersions()
	{
		return fixVersions;
	}

	public RemoteCustomFieldValue[] getCustomFieldValues()
	{
		return customFieldValues;
	}
}
