/*
 * Stand-in for the JIRA server behind JiraSoapService, a host program that can't be had here:
 * an in-memory JIRA that loads its data (stubs/jira.json) from its address at the first login
 * and answers every call from that state. Each change it makes is also printed as one line on
 * standard error, as a server's log would.
 */
package com.atlassian.jira.rpc.soap.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.axis.AxisFault;

class LocalJira implements JiraSoapService
{
	static class User
	{
		String name;
		String password;
		boolean mayLogWork;
	}

	static class Project
	{
		String key;
		RemoteVersion[] versions;
		RemoteComponent[] components;
	}

	static class Action extends RemoteNamedObject
	{
		String[] fromStatuses;
		String toStatus;
		String[] fields;
	}

	static class Filter extends RemoteFilter
	{
		String owner;
		String project;
	}

	static class Issue extends RemoteIssue
	{
		String remainingEstimate;
		List<RemoteWorklog> worklogs = new ArrayList<RemoteWorklog>();
		List<RemoteComment> comments = new ArrayList<RemoteComment>();
	}

	static class Data
	{
		User[] users;
		RemoteStatus[] statuses;
		RemoteIssueType[] issueTypes;
		RemotePriority[] priorities;
		RemoteResolution[] resolutions;
		Project[] projects;
		RemoteField[] fields;
		Action[] actions;
		Filter[] filters;
		Issue[] issues;
	}

	// Durations in JIRA's "1w 2d 3h 4m" form, with its default working week of 5 days of 8 hours.
	private static final Pattern DURATION = Pattern.compile("(\\d+)([wdhm])");
	private static final int[] MINUTES = { 5 * 8 * 60, 8 * 60, 60, 1 };

	private final URL address;
	Data data;
	/**
	 * Tokens never expire in this stub, unlike JIRA, whose SOAP sessions time out; a token stays
	 * valid until logout or until a new LocalJira replaces this one.
	 */
	final Map<String, User> tokens = new HashMap<String, User>();

	LocalJira(URL address)
	{
		this.address = address;
	}

	private Data load() throws AxisFault
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
		JsonDeserializer<Calendar> dates = (json, type, context) -> {
			try
			{
				Calendar date = Calendar.getInstance();
				date.setTime(format.parse(json.getAsString()));
				return date;
			}
			catch (ParseException e)
			{
				throw new JsonParseException(e);
			}
		};
		try (Reader reader = new InputStreamReader(address.openStream(), StandardCharsets.UTF_8))
		{
			return new GsonBuilder().registerTypeAdapter(Calendar.class, dates).create().fromJson(reader, Data.class);
		}
		catch (Exception e)
		{
			throw new AxisFault("Could not reach JIRA at " + address + ": " + e);
		}
	}

	private void log(String line)
	{
		System.err.println("JIRA " + address + ": " + line);
	}

	private User user(String token) throws RemoteAuthenticationException
	{
		User user = tokens.get(token);
		if (user == null)
			throw new RemoteAuthenticationException("User not authenticated yet, or session timed out.");
		return user;
	}

	private Issue issue(String key) throws RemoteException
	{
		for (Issue issue : data.issues)
			if (issue.key.equals(key))
				return issue;
		throw new RemoteException("No issue with key " + key + ".");
	}

	private Project project(String key) throws RemoteException
	{
		for (Project project : data.projects)
			if (project.key.equals(key))
				return project;
		throw new RemoteException("No project with key " + key + ".");
	}

	private Filter filter(String id) throws RemoteException
	{
		for (Filter filter : data.filters)
			if (filter.id.equals(id))
				return filter;
		throw new RemoteException("No filter with id " + id + ".");
	}

	private Stream<Action> actions(Issue issue)
	{
		return Arrays.stream(data.actions).filter(action -> Arrays.asList(action.fromStatuses).contains(issue.status));
	}

	private Action action(Issue issue, String id) throws RemoteException
	{
		return actions(issue).filter(action -> action.id.equals(id)).findFirst()
			.orElseThrow(() -> new RemoteException("Action " + id + " is not available for " + issue.key + "."));
	}

	private static <T extends RemoteNamedObject> T[] pick(T[] all, String[] ids)
	{
		return Arrays.stream(all).filter(item -> Arrays.asList(ids).contains(item.id)).toArray(n -> Arrays.copyOf(all, n));
	}

	private static int minutes(String duration) throws RemoteException
	{
		if (duration == null || !duration.trim().matches("(\\d+[wdhm]\\s*)+"))
			throw new RemoteException("Invalid time duration: " + duration);
		int minutes = 0;
		Matcher part = DURATION.matcher(duration);
		while (part.find())
			minutes += Integer.parseInt(part.group(1)) * MINUTES["wdhm".indexOf(part.group(2))];
		return minutes;
	}

	private static String duration(int minutes)
	{
		String text = "";
		for (int i = 0; i < MINUTES.length; i++)
		{
			if (minutes >= MINUTES[i])
				text += " " + minutes / MINUTES[i] + "wdhm".charAt(i);
			minutes %= MINUTES[i];
		}
		return text.isEmpty() ? "0m" : text.substring(1);
	}

	public String login(String username, String password) throws java.rmi.RemoteException
	{
		if (data == null)
			data = load();
		for (User user : data.users)
		{
			if (user.name.equals(username) && user.password.equals(password))
			{
				String token = UUID.randomUUID().toString();
				tokens.put(token, user);
				return token;
			}
		}
		throw new RemoteAuthenticationException("Invalid username or password.");
	}

	public boolean logout(String token)
	{
		return tokens.remove(token) != null;
	}

	/**
	 * Returns the filters the user owns, unlike JIRA, which returns the user's favourite filters,
	 * shared ones included.
	 */
	public RemoteFilter[] getFavouriteFilters(String token) throws java.rmi.RemoteException
	{
		User user = user(token);
		return Arrays.stream(data.filters).filter(filter -> filter.owner.equals(user.name)).toArray(RemoteFilter[]::new);
	}

	/**
	 * A filter here matches every issue of its project, in jira.json order, in both this count and
	 * the listing below; JIRA runs the filter's saved search instead.
	 */
	public long getIssueCountForFilter(String token, String filterId) throws java.rmi.RemoteException
	{
		user(token);
		Filter filter = filter(filterId);
		return Arrays.stream(data.issues).filter(issue -> issue.project.equals(filter.project)).count();
	}

	public RemoteIssue[] getIssuesFromFilterWithLimit(String token, String filterId, int offset, int maxNumResults) throws java.rmi.RemoteException
	{
		user(token);
		Filter filter = filter(filterId);
		return Arrays.stream(data.issues).filter(issue -> issue.project.equals(filter.project))
			.skip(offset).limit(maxNumResults).toArray(RemoteIssue[]::new);
	}

	public RemoteIssue getIssueById(String token, String issueId) throws java.rmi.RemoteException
	{
		user(token);
		for (Issue issue : data.issues)
			if (issue.id.equals(issueId))
				return issue;
		throw new RemoteException("No issue with id " + issueId + ".");
	}

	public RemoteStatus[] getStatuses(String token) throws java.rmi.RemoteException
	{
		user(token);
		return data.statuses;
	}

	public RemoteIssueType[] getIssueTypes(String token) throws java.rmi.RemoteException
	{
		user(token);
		return data.issueTypes;
	}

	public RemotePriority[] getPriorities(String token) throws java.rmi.RemoteException
	{
		user(token);
		return data.priorities;
	}

	public RemoteResolution[] getResolutions(String token) throws java.rmi.RemoteException
	{
		user(token);
		return data.resolutions;
	}

	/**
	 * Gives every field whatever the issue, whereas JIRA gives only the fields this user may edit
	 * on that issue.
	 */
	public RemoteField[] getFieldsForEdit(String token, String issueKey) throws java.rmi.RemoteException
	{
		user(token);
		issue(issueKey);
		return data.fields;
	}

	public RemoteField[] getFieldsForAction(String token, String issueKey, String actionId) throws java.rmi.RemoteException
	{
		user(token);
		return pick(data.fields, action(issue(issueKey), actionId).fields);
	}

	public RemoteNamedObject[] getAvailableActions(String token, String issueKey) throws java.rmi.RemoteException
	{
		user(token);
		RemoteNamedObject[] actions = actions(issue(issueKey)).toArray(RemoteNamedObject[]::new);
		return actions.length == 0 ? null : actions;
	}

	/**
	 * One flag per user decides for every issue, unlike JIRA's per-project permission check.
	 */
	public boolean hasPermissionToCreateWorklog(String token, String issueKey) throws java.rmi.RemoteException
	{
		User user = user(token);
		issue(issueKey);
		return user.mayLogWork;
	}

	public RemoteVersion[] getVersions(String token, String projectKey) throws java.rmi.RemoteException
	{
		user(token);
		return project(projectKey).versions;
	}

	public RemoteComponent[] getComponents(String token, String projectKey) throws java.rmi.RemoteException
	{
		user(token);
		return project(projectKey).components;
	}

	/**
	 * Records the worklog and sets the remaining estimate: reduced by the time spent, not below 0,
	 * when auto is set, else to newEstimate when one is given, else left as it is.
	 */
	private RemoteWorklog addWorklog(String token, String issueKey, RemoteWorklog worklog, boolean auto, String newEstimate) throws java.rmi.RemoteException
	{
		User user = user(token);
		Issue issue = issue(issueKey);
		if (!user.mayLogWork)
			throw new RemotePermissionException(user.name + " may not log work on " + issueKey + ".");
		int spent = minutes(worklog.getTimeSpent());
		int remaining = minutes(issue.remainingEstimate);
		if (auto)
			remaining = Math.max(0, remaining - spent);
		else if (newEstimate != null)
			remaining = minutes(newEstimate);
		issue.worklogs.add(worklog);
		issue.remainingEstimate = duration(remaining);
		log(issueKey + " worklog by " + user.name + ": " + duration(spent) + " from " + worklog.getStartDate().getTime()
			+ " \"" + worklog.getComment() + "\"; remaining estimate " + issue.remainingEstimate);
		return worklog;
	}

	public RemoteWorklog addWorklogAndAutoAdjustRemainingEstimate(String token, String issueKey, RemoteWorklog worklog) throws java.rmi.RemoteException
	{
		return addWorklog(token, issueKey, worklog, true, null);
	}

	public RemoteWorklog addWorklogAndRetainRemainingEstimate(String token, String issueKey, RemoteWorklog worklog) throws java.rmi.RemoteException
	{
		return addWorklog(token, issueKey, worklog, false, null);
	}

	public RemoteWorklog addWorklogWithNewRemainingEstimate(String token, String issueKey, RemoteWorklog worklog, String newRemainingEstimate) throws java.rmi.RemoteException
	{
		return addWorklog(token, issueKey, worklog, false, newRemainingEstimate);
	}

	/**
	 * Only the standard field ids listed below are applied, and any other id, custom fields
	 * included, is skipped. No permission is checked, unlike JIRA.
	 */
	public RemoteIssue progressWorkflowAction(String token, String issueKey, String actionId, RemoteFieldValue[] values) throws java.rmi.RemoteException
	{
		User user = user(token);
		Issue issue = issue(issueKey);
		Action action = action(issue, actionId);
		Project project = project(issue.project);
		String changes = "";
		for (RemoteFieldValue value : values)
		{
			String[] given = value.getValues() == null ? new String[0] : value.getValues();
			String first = given.length > 0 ? given[0] : null;
			switch (value.getId())
			{
				case "resolution": issue.resolution = first; break;
				case "fixVersions": issue.fixVersions = pick(project.versions, given); break;
				case "versions": issue.affectsVersions = pick(project.versions, given); break;
				case "components": issue.components = pick(project.components, given); break;
				case "priority": issue.priority = first; break;
				case "issuetype": issue.type = first; break;
				case "summary": issue.summary = first; break;
				case "description": issue.description = first; break;
				case "environment": issue.environment = first; break;
				default: continue;
			}
			changes += ", " + value.getId() + "=" + Arrays.toString(given);
		}
		issue.status = action.toStatus;
		issue.updated = Calendar.getInstance();
		log(issueKey + " " + action.name + " by " + user.name + ": status=" + issue.status + changes);
		return issue;
	}

	public void addComment(String token, String issueKey, RemoteComment comment) throws java.rmi.RemoteException
	{
		User user = user(token);
		Issue issue = issue(issueKey);
		comment.author = user.name;
		issue.comments.add(comment);
		log(issueKey + " comment by " + user.name + ": " + comment.getBody().replace("\n", "\\n"));
	}
}
