package com.atlassian.jira.rpc.soap.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a test start from the shipped data and read what the stand-in JIRA at the shipped
 * Local address holds.
 */
public class LocalJiraState
{
	public static void reset()
	{
		JiraSoapServiceLocator.jiras.clear();
	}

	private static LocalJira jira()
	{
		return JiraSoapServiceLocator.jiras.get("file:stubs/jira.json");
	}

	private static LocalJira.Issue issue(String key)
	{
		for (LocalJira.Issue issue : jira().data.issues)
			if (issue.key.equals(key))
				return issue;
		return null;
	}

	/** Leaves no workflow action available on any issue. */
	public static void removeActions()
	{
		jira().data.actions = new LocalJira.Action[0];
	}

	public static RemoteIssue get(String key)
	{
		return issue(key);
	}

	public static String remainingEstimate(String key)
	{
		return issue(key).remainingEstimate;
	}

	public static List<RemoteWorklog> worklogs(String key)
	{
		return issue(key).worklogs;
	}

	/** Each comment as "author: body". */
	public static List<String> comments(String key)
	{
		List<String> comments = new ArrayList<String>();
		for (RemoteComment comment : issue(key).comments)
			comments.add(comment.author + ": " + comment.getBody());
		return comments;
	}

	public static int sessions()
	{
		return jira().tokens.size();
	}
}
