/*
 * Stand-in for the bean of the same name in JIRA's generated SOAP client, which no reachable
 * registry serves: only the members that this project and the stand-in JIRA call.
 */
package com.atlassian.jira.rpc.soap.client;

import java.util.Calendar;

public class RemoteWorklog
{
	private String comment;
	private String timeSpent;
	private Calendar startDate;

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getTimeSpent()
	{
		return timeSpent;
	}

	public void setTimeSpent(String timeSpent)
	{
		this.timeSpent = timeSpent;
	}

	public Calendar getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Calendar startDate)
	{
		this.startDate = startDate;
	}
}
