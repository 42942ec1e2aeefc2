/*
 * Connects a source-control tool to a Jira server through the Jira SOAP API, driven by settings
 * read from an XML file: named connections, a per-project workflow action name, and a link server
 * address and port. Every operation that talks to the server logs in, does its work and logs out
 * in a finally block once a token exists. The positional args array means the same in every call:
 * index 0 is the connection name, 1 and 2 the user name and password, and 3 a filter name or an
 * issue id. Failures come back as an errorMsg or a returned string, not as exceptions.
 */
package com.atlassian.jira_soapclient;

import com.atlassian.jira.rpc.soap.client.JiraSoapService;
import com.atlassian.jira.rpc.soap.client.RemoteAuthenticationException;
import com.atlassian.jira.rpc.soap.client.RemoteComment;
import com.atlassian.jira.rpc.soap.client.RemoteComponent;
import com.atlassian.jira.rpc.soap.client.RemoteCustomFieldValue;
import com.atlassian.jira.rpc.soap.client.RemoteException;
import com.atlassian.jira.rpc.soap.client.RemoteField;
import com.atlassian.jira.rpc.soap.client.RemoteFieldValue;
import com.atlassian.jira.rpc.soap.client.RemoteFilter;
import com.atlassian.jira.rpc.soap.client.RemoteIssue;
import com.atlassian.jira.rpc.soap.client.RemoteIssueType;
import com.atlassian.jira.rpc.soap.client.RemoteNamedObject;
import com.atlassian.jira.rpc.soap.client.RemotePermissionException;
import com.atlassian.jira.rpc.soap.client.RemotePriority;
import com.atlassian.jira.rpc.soap.client.RemoteResolution;
import com.atlassian.jira.rpc.soap.client.RemoteStatus;
import com.atlassian.jira.rpc.soap.client.RemoteVersion;
import com.atlassian.jira.rpc.soap.client.RemoteWorklog;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static methods and no fields, so calls share nothing but the SCMXMLConfiguration passed
 * in. Each server call opens and closes its own session. The configuration must come from
 * XMLConfiguration before any other call can look up an address or a FixType.
 */
public class SOAPClient
{

	/**
	 * Searches the configured connections for an exact, case-sensitive name and returns that
	 * connection's address, or null when no name matches. Every caller treats a null or empty
	 * result as "no Jira address" and stops before opening a session. Config.Connections must
	 * already be filled by a successful XMLConfiguration load.
	 */
	public static String getConnectionAddress(String ConnectionName, SCMXMLConfiguration Config)
	{
		String Address = null;
		
		for(int i=0; i<Config.Connections.length; i++)
		{
			if(ConnectionName.equals(Config.Connections[i].ConnectionName))
			{
				Address = Config.Connections[i].ConnectionAddress;
				// Stopping at the first match means a later connection with the same name in the
				// file is never used.
				break;
			}
		}
		
		return Address;
	}
	
	/**
	 * Same first-match search as getConnectionAddress, but over the project entries. It maps the
	 * project value of an issue to the name of the workflow action to run for it, and returns null
	 * when the project is not listed. GetFixWorkflow and fixIssue both turn that null into an
	 * error message.
	 */
	public static String getProjectFixType(String ProjectKey, SCMXMLConfiguration Config)
	{
		String FixType = null;
		
		for(int i=0; i<Config.ProjectFix.length; i++)
		{
			if(ProjectKey.equals(Config.ProjectFix[i].ProjectKey))
			{
				FixType = Config.ProjectFix[i].FixType;
				break;
			}
		}
		
		return FixType;
	}
	
	/**
	 * new URL throws for a malformed address before any connection is tried. connect receives the
	 * credentials before the session is handed back, and the callers then take the service and
	 * authentication token from it. Any exception propagates to the caller's catch blocks.
	 */
	public static SOAPSession connectAndLogin(String jiraURL, String jiraUsername, String jiraPassword) throws Exception
	{
		SOAPSession soapSession = new SOAPSession(new URL(jiraURL));
		soapSession.connect(jiraUsername, jiraPassword);
		
		return soapSession;
	}
	
	/**
	 * Asks the server which fields of the issue, given by key, can be edited. Any exception at all
	 * is swallowed and becomes null. getDetailsForIssues reads null as "no field metadata" and
	 * falls back to showing raw custom field ids.
	 */
	public static RemoteField[] getCustomFields(String authToken, String issuekey, JiraSoapService jiraSoapService) throws Exception
	{
		try
		{
			return jiraSoapService.getFieldsForEdit(authToken, issuekey);
		}
		catch(Exception exception)
		{
			return null;
		}
	}
	
	/**
	 * Returns the fields that the given workflow action asks for, or null on any exception.
	 * GetFixWorkflow cannot tell this null apart from not finding the action, and reports both the
	 * same way.
	 */
	public static RemoteField[] getFieldForAction(String authToken, String issuekey, String actionID, JiraSoapService jiraSoapService) throws Exception
	{
		try
		{
			return jiraSoapService.getFieldsForAction(authToken, issuekey, actionID);
		}
		catch(Exception exception)
		{
			return null;
		}
	}
	
	/**
	 * Returns the id of the favourite filter whose name equals args[3], or null when no name
	 * matches. The loop has no break, so if two favourites share a name, the last one in the
	 * server's order wins. Remote exceptions are not caught here; they reach the caller's catch
	 * blocks.
	 */
	public static String getFilterIdForFilter(JiraSoapService jiraSoapService, String authToken, String[] args) throws Exception
	{
		RemoteFilter[] savedFilters = jiraSoapService.getFavouriteFilters(authToken);
		
        String filterId = null;
        for (int i = 0; i < savedFilters.length; i++) 
        {
        	RemoteFilter filter = savedFilters[i];
            if (filter.getName().equals(args[3])) 
            {
            	filterId = filter.getId();
            }
        }
        
        return filterId;
	}
	
	/**
	 * Reads JiraConfiguration.xml from the given folder into a new SCMXMLConfiguration. Failures
	 * inside the parse are not thrown: a missing file, a malformed document or a missing child
	 * element sets errorMsg and returns the object as far as it was filled. Callers must check
	 * errorMsg before relying on Connections, ProjectFix or SurroundServer.
	 */
	public static SCMXMLConfiguration XMLConfiguration(String Path) throws Exception{

		SCMXMLConfiguration Configuration = new SCMXMLConfiguration();
		// A null errorMsg marks a clean load, and each failure path below overwrites it.
		Configuration.errorMsg = null;
		
		try
		{
			String FilePath;
			String os = System.getProperty("os.name").toLowerCase();
	
			// The separator depends on the lower-cased OS name. Any name containing "win", such as
			// "windows server", gets a backslash; everything else gets a forward slash.
			if(os.indexOf("win") >= 0)
				FilePath = Path + "\\JiraConfiguration.xml";
			else
				FilePath = Path + "/JiraConfiguration.xml";
			
			File file = new File(FilePath);
			// Checked before parsing so that a missing file gives a readable message rather than
			// the parser's own exception text.
			if(!file.exists())
			{
				Configuration.errorMsg = "JiraConfiguration.xml file not found in issueplugins folder.";
				return Configuration;
			}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the configuration file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			// normalize merges adjacent text nodes, so each item(0) read below gets the whole text
			// of an element, not a fragment of it.
			doc.getDocumentElement().normalize();
		
			// getElementsByTagName searches the whole tree, so a connection element at any depth
			// counts. The array gets exactly that many slots.
			NodeList nodeLst = doc.getElementsByTagName("connection");
			Configuration.Connections = new SCMConnection[nodeLst.getLength()];
				
			for (int s = 0; s < nodeLst.getLength(); s++) 
			{
				Node fstNode = nodeLst.item(s);
					    
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
				  Configuration.Connections[s] = new SCMConnection();
			     
				  Element fstElmnt = (Element) fstNode;
			      // Only the first name child and the first address child of each connection are
			      // read. If a child is missing or has no text, item(0) is null and the next call
			      // throws. The catch below then turns that into errorMsg for the whole load.
			      NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("name");
			      Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
			      NodeList fstNm = fstNmElmnt.getChildNodes();
			      // This text is the key that getConnectionAddress compares with args[0] in every
			      // server call.
			      Configuration.Connections[s].ConnectionName = fstNm.item(0).getNodeValue();
			      NodeList lstNmElmntLst = fstElmnt.getElementsByTagName("address");
			      Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
			      NodeList lstNm = lstNmElmnt.getChildNodes();
			      Configuration.Connections[s].ConnectionAddress = lstNm.item(0).getNodeValue();
				}
			}
			
			// Project entries pair a key with the name of the workflow action that
			// getProjectFixType returns. They are read the same way as connections.
			nodeLst = doc.getElementsByTagName("project");
			Configuration.ProjectFix = new SCMProjectFix[nodeLst.getLength()];
				
			for (int s = 0; s < nodeLst.getLength(); s++) 
			{
				Node fstNode = nodeLst.item(s);
					    
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
				  Configuration.ProjectFix[s] = new SCMProjectFix();
			      Element fstElmnt = (Element) fstNode;
			      NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("key");
			      Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
			      NodeList fstNm = fstNmElmnt.getChildNodes();
			      Configuration.ProjectFix[s].ProjectKey = fstNm.item(0).getNodeValue();
			      NodeList lstNmElmntLst = fstElmnt.getElementsByTagName("fix");
			      Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
			      NodeList lstNm = lstNmElmnt.getChildNodes();
			      Configuration.ProjectFix[s].FixType = lstNm.item(0).getNodeValue();
				}
			}
			
			// Only one server entry is used: the method returns as soon as the first Surround
			// element has been read. If the file has none, SurroundServer is still created and
			// control falls through to the final return, leaving its address and port at the
			// holder's defaults.
			nodeLst = doc.getElementsByTagName("Surround");
			Configuration.SurroundServer = new SCMSurroundServer();
				
			for (int s = 0; s < nodeLst.getLength(); s++) 
			{
				Node fstNode = nodeLst.item(s);
					    
				if (fstNode.getNodeType() == Node.ELEMENT_NODE)
				{
				
				  Element fstElmnt = (Element) fstNode;
			      NodeList fstNmElmntLst = fstElmnt.getElementsByTagName("address");
			      Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
			      NodeList fstNm = fstNmElmnt.getChildNodes();
			      Configuration.SurroundServer.SCMAddress = fstNm.item(0).getNodeValue();
			      // The port stays text; fixIssue puts it straight into the link prefix without
			      // parsing it.
			      NodeList lstNmElmntLst = fstElmnt.getElementsByTagName("port");
			      Element lstNmElmnt = (Element) lstNmElmntLst.item(0);
			      NodeList lstNm = lstNmElmnt.getChildNodes();
			      Configuration.SurroundServer.SCMPort = lstNm.item(0).getNodeValue();
			      return Configuration;
				}
			}
		}
		catch (Exception e)
		{
			// The stack trace goes to standard error and the localized message becomes errorMsg.
			// Connections or ProjectFix may already be partly filled when this runs.
			e.printStackTrace();
			Configuration.errorMsg = e.getLocalizedMessage();
			return Configuration;
		}	
		
		return Configuration;
	}
	
	/**
	 * Returns the names of the user's favourite filters, in the server's order, for the connection
	 * named in args[0]. Every outcome is an SCMFilter: filters is set on success, and only
	 * errorMsg is set otherwise. An empty favourites list counts as an error, not an empty result.
	 */
	public static SCMFilter getFilters(String[] args, SCMXMLConfiguration Config) throws Exception 
	{
		String error = null;
		SOAPSession soapSession =null;
		JiraSoapService jiraSoapService = null; 
		String authToken = null;
		
		try 
		{	
			SCMFilter test = new SCMFilter();
			String Address = getConnectionAddress(args[0], Config);
		
			// An empty address is treated like an unknown connection. The check comes before any
			// network call, so the finally block has no token and skips logout.
			if(Address == null || Address.equals(""))
			{
				test.errorMsg = "There was no Jira address found for the connection.";
				return test;
			}
	
	        // If login throws, authToken is still null, so the finally block does not try to log
	        // out.
	        soapSession = connectAndLogin(Address,args[1],args[2]);
	        
	        jiraSoapService = soapSession.getJiraSoapService();
	        authToken = soapSession.getAuthenticationToken();
	        RemoteFilter[] savedFilters = jiraSoapService.getFavouriteFilters(authToken);
	        // The array is sized before the emptiness check. filters[i] always holds the name of
	        // savedFilters[i].
	        String[] filters = new String[savedFilters.length];

	        if(savedFilters.length == 0)
	        {
	        	test.errorMsg = "You must have at least one favorite filter for issues to be displayed.";
	        	return test;
	        }
	        
	        for (int i = 0; i < savedFilters.length; i++) 
	        {
	            RemoteFilter filter = savedFilters[i];
	            filters[i] = filter.getName();
	        }
	        
	        test.filters = filters;
	        // error is still null on this path, so a successful result has a null errorMsg
	        // alongside its filter names.
	        test.errorMsg = error;
	        return test;
	        
		} 
		catch (RemoteAuthenticationException remoteAuthException)
		{
            // Each catch builds a new SCMFilter, because the result from the try block is out of
            // scope here. Java takes the first catch whose type matches. The Jira and Axis
            // exceptions therefore report their SOAP fault string, and only the last catch falls
            // back to the exception's localized message.
            error = remoteAuthException.getFaultString();
            SCMFilter test = new SCMFilter();
        	test.errorMsg = error;
            test.filters = null;
            return test;
        }

		catch (RemoteException remoteException) 
		{
			error = remoteException.getFaultString();
			SCMFilter test = new SCMFilter();
        	test.errorMsg = error;
            test.filters = null;
			return test;
	    }
		
		catch (AxisFault axisException) 
		{
			error = axisException.getFaultString();
			SCMFilter test = new SCMFilter();
        	test.errorMsg = error;
            test.filters = null;
			return test;
	    } 
		
		catch (Exception exception)
		{
			error = exception.getLocalizedMessage();
			SCMFilter test = new SCMFilter();
        	test.errorMsg = error;
            test.filters = null;
			return test;
		}
		
		finally
		{	
	        // Logout runs on every exit, including the early error returns, but only once both the
	        // service and the token exist. A failing logout is ignored, so it cannot replace the
	        // value already being returned.
	        if (jiraSoapService != null && authToken != null) 
	        {
	            try 
		        {
	            	jiraSoapService.logout(authToken);           	
	            } 
		        catch (Exception exception)  	       
		        {
		            //do nothing here
	            }
	        }
		}
	}
	
	/**
	 * Lists every issue of the favourite filter named in args[3] for the connection named in
	 * args[0]. It returns each issue's summary, id, type name, status name and description. It
	 * asks for the issue count first, so that the whole filter comes back in one page starting at
	 * offset 0.
	 */
	public static SCMIssueContainer getIssuesForFilter(String[] args, SCMXMLConfiguration Config) throws Exception 
	{
		String error = null;
		SOAPSession soapSession = null;
		JiraSoapService jiraSoapService = null; 
		String authToken = null;
		
		try 
		{	
			String Address = getConnectionAddress(args[0], Config);
		
			if(Address == null || Address.equals(""))
			{
				SCMIssueContainer temp = new SCMIssueContainer();
				temp.errorMsg = "There was no Jira address found for the connection.";
				return temp;
			}

	        soapSession = connectAndLogin(Address,args[1],args[2]);
	        jiraSoapService = soapSession.getJiraSoapService();
	        authToken = soapSession.getAuthenticationToken();
	        
			// args[3] is the filter's display name; this call turns it into the id that the count
			// and fetch calls need.
			String filterId = getFilterIdForFilter(jiraSoapService, authToken, args);
			
			// The server returns the count as a long, but the paging call takes an int, so larger
			// counts are clamped. For example, 3,000,000,000 becomes 2,147,483,647, while 42 stays
			// 42.
			long lissueCount = jiraSoapService.getIssueCountForFilter(authToken, filterId);
			int issueCount = 0;
			if(lissueCount > Integer.MAX_VALUE)
				issueCount = Integer.MAX_VALUE;
			else
				issueCount = (int)lissueCount;
	        RemoteIssue[] issues = jiraSoapService.getIssuesFromFilterWithLimit(authToken, filterId, 0, issueCount);
	        // Statuses and issue types are fetched once per call and reused for every issue,
	        // because each issue carries only the ids.
	        RemoteStatus[] statuses = jiraSoapService.getStatuses(authToken);
	        RemoteIssueType[] types = jiraSoapService.getIssueTypes(authToken);

	        SCMIssueContainer Issue = new SCMIssueContainer();
	        Issue.Issues = new SCMIssue[issues.length];
	        
	        for (int i = 0; i < issues.length; i++)
	        {
	            RemoteIssue issue = issues[i];
	            Issue.Issues[i] = new SCMIssue();
	            Issue.Issues[i].Summary = issue.getSummary();
	            Issue.Issues[i].IssueId = issue.getId();
	            String statusstring = issue.getStatus();
	            String typestring = issue.getType();
	            // A linear lookup from id to name. If an id is not in the list, Type is simply
	            // left unset, and the status loop below does the same for Status.
	            for(int k=0; k<types.length; k++)
	            {
	            	RemoteIssueType type = types[k];
	            	
	            	if(type.getId().equals(typestring))
	            	{
	            		Issue.Issues[i].Type = type.getName();
	            		break;
	            	}
	            }
	            
	            for(int j=0; j<statuses.length; j++)
	            {
	            	RemoteStatus status = statuses[j];
	            	if(status.getId().equals(statusstring))
	            	{
	            		Issue.Issues[i].Status = status.getName();
	            		break;
	            	}
	            }
	            Issue.Issues[i].Description = issue.getDescription();
	        }
	        // A null errorMsg with a non-null Issues array signals success; Issues follows the
	        // server's order.
	        Issue.errorMsg = null;
	        return Issue;
	        
	        } catch (RemoteAuthenticationException remoteAuthException)
	        {
	            error = remoteAuthException.getFaultString();
	            SCMIssueContainer test = new SCMIssueContainer();
	            test.errorMsg = error;
	            test.Issues = null;
	            return test;
	        }
			catch (RemoteException remoteException) 
			{
				error = remoteException.getFaultString();
				SCMIssueContainer test = new SCMIssueContainer();
	            test.errorMsg = error;
	            test.Issues = null;
				return test;
		    }
			catch (AxisFault axisException) 
			{
				error = axisException.getFaultString();
				SCMIssueContainer test = new SCMIssueContainer();
	            test.errorMsg = error;
	            test.Issues = null;
				return test;
		    } 
	        catch (Exception exception) 
	        {
	        	error = exception.getLocalizedMessage();
	        	SCMIssueContainer test = new SCMIssueContainer();
	            test.errorMsg = error;
	            test.Issues = null;
	        	return test;
	        }
			finally
			{
	            // Same logout rule as in getFilters: only when a token was obtained, and logout
	            // errors are ignored.
	            if (jiraSoapService != null && authToken != null) 
	            {
		            try {
		            	jiraSoapService.logout(authToken);
		            } 
		            catch (Exception exception) 
		            {
		            //do nothing here
		            }
	            }
			}
	}
	
	/**
	 * Builds a detail view of the issue whose id is args[3]. It returns an SCMIssue with summary,
	 * type, status and description, plus one flat SCMCustomField array. That array holds the
	 * issue's custom field values first, then one entry for each standard field the issue has set.
	 * The array is sized before it is filled, so the standard fields counted must match the
	 * entries appended later, in the same order.
	 */
	public static SCMIssueDetail getDetailsForIssues(String[] args, SCMXMLConfiguration Config) throws Exception 
	{
		SOAPSession soapSession = null;
		JiraSoapService jiraSoapService = null; 
		String authToken = null;
		String error;
		
		try 
		{			
			int numcustomfields = 0;
			String Address = getConnectionAddress(args[0], Config); //ConnectionName
		
			if(Address == null || Address.equals(""))
			{
				SCMIssueDetail temp = new SCMIssueDetail();
				temp.errorMsg = "There was no Jira address found for the connection.";
				return temp;
			}

			soapSession = connectAndLogin(Address,args[1],args[2]); //Username+Password
	        
	        jiraSoapService = soapSession.getJiraSoapService();
	        authToken = soapSession.getAuthenticationToken();

	        // args[3] is an issue id. Calls that need the issue key read it from the returned
	        // issue.
	        RemoteIssue issue = jiraSoapService.getIssueById(authToken, args[3]); //IssueId
	        
	        RemoteComponent[] components = issue.getComponents();
	        String resolution = issue.getResolution();
	        String assignee = issue.getAssignee();
	        String reporter = issue.getReporter();
	        String environment = issue.getEnvironment();
	        // The date pattern is bound to a calendar fixed at GMT, so the output does not depend
	        // on the machine's zone. An instant that reads 10:00 in a zone one hour ahead of GMT
	        // is written as 09:00.
	        SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));
	        ISO8601FORMAT.setCalendar(cal);
	        Calendar duedate = issue.getDuedate();
	        Calendar updated = issue.getUpdated();
	        Calendar createddate = issue.getCreated();
	        RemoteVersion[] affected_versions = issue.getAffectsVersions();
	        RemoteVersion[] fixed_versions = issue.getFixVersions();
	        String priority = issue.getPriority();

	        // Counts the standard fields to append after the custom values. Each test here must
	        // match one append block below, in the same order, because those blocks write at the
	        // shared index i. For example, an issue with components, an assignee, a created date
	        // and a priority counts 4.
	        if(components.length > 0) {
	        	numcustomfields++;
	        }
	        if(affected_versions.length > 0) {
	        	numcustomfields++;
	        }
	        if(fixed_versions.length > 0) {
	        	numcustomfields++;
	        }
	        if(resolution != null) {
	        	numcustomfields++;
	        }
	        if(assignee != null) {
	        	numcustomfields++;
	        }
	        if(reporter != null)
	        {
	        	numcustomfields++;
	        }
	        if(environment != null)
	        {
	        	numcustomfields++;
	        }
	        if(duedate != null) {
	        	numcustomfields++;
	        }
	        if(updated != null) {
	        	numcustomfields++;
	        }
	        if(createddate != null)
	        {
	        	numcustomfields++;
	        }
	        if(priority != null) {
	        	numcustomfields++;
	        }
	        
	        // Lookup tables are fetched once. Resolutions are fetched later, and only if the issue
	        // has a resolution.
	        RemotePriority[] priorities = jiraSoapService.getPriorities(authToken);
	        RemoteStatus[] statuses = jiraSoapService.getStatuses(authToken);
	        RemoteIssueType[] types = jiraSoapService.getIssueTypes(authToken);
	        
	        //Regular issue information for the issue, not including custom fields.
	        SCMIssueDetail IssueDetail = new SCMIssueDetail();
	        // The basic issue data is resolved the same way as in getIssuesForFilter; an unmatched
	        // type or status id leaves that field unset.
	        SCMIssue Issue = new SCMIssue();
	        Issue.Summary = issue.getSummary();
	        Issue.IssueId = issue.getId();
	        String statusstring = issue.getStatus();
	        String typestring = issue.getType();
	        for(int k=0; k<types.length; k++)
	        {
	        	RemoteIssueType type = types[k];
	        	
	        	if(type.getId().equals(typestring))
	        	{
	        		Issue.Type = type.getName();
	        		break;
	        	}
	        }
	        
	        for(int j=0; j<statuses.length; j++)
	        {
	        	RemoteStatus status = statuses[j];
	        	if(status.getId().equals(statusstring))
	        	{
	        		Issue.Status = status.getName();
	        		break;
	        	}
	        }
	        Issue.Description = issue.getDescription();	        
	        
	        //Fill out SCMCustomFields 
	        RemoteCustomFieldValue[] values = issue.getCustomFieldValues();
	        // The field metadata is looked up by issue key, not id. null here means the metadata
	        // could not be read, which selects the fallback branch below.
	        RemoteField[] customfields = getCustomFields(authToken, issue.getKey(), jiraSoapService);

	        // Example: two custom values and four standard fields give an array of 6. The custom
	        // values fill slots 0 and 1, and the standard fields fill slots 2 to 5.
	        SCMCustomField[] CustomFields = new SCMCustomField[values.length+numcustomfields];	    
	        // i is shared by both loops and by all the standard-field blocks. Each loop resets it
	        // to 0 and leaves it at values.length, which is the slot for the first standard field.
	        int i = 0;
    		if(customfields != null) // We were able to get information about the current custom fields.
    		{
                for ( i = 0; i < values.length; i++) 
                {
                	SCMCustomField CustomField = new SCMCustomField();
                	RemoteCustomFieldValue value = values[i];
                	String valueid = value.getCustomfieldId();
                	String Values;
                	String[] temp = value.getValues();
                	CustomField.Values = new SCMCustomFieldValues[1];
                	
                	int j=0;
                	
            		// Looks for the value's field id among the editable fields. Leaving the loop
            		// without a break leaves j equal to the array length, which the next test uses
            		// to mean "not found".
            		for(j=0; j<customfields.length; j++)
            		{
            			RemoteField customfield = customfields[j];

            			if(customfield.getId().equals(valueid))
                		{
                			CustomField.customFieldName = customfield.getName();
                			CustomField.customFieldId = customfield.getId();
                			break;
                		}
            		}
            		            		
            		if(j==customfields.length) //customfield not found, so lets just make sure at least the id is somewhere to be used.
            		{
            			CustomField.customFieldName = values[i].getCustomfieldId();
            			CustomField.customFieldId = values[i].getCustomfieldId();
            		}
               		
                	// Joins all of the field's values with ", ", so ["Red", "Blue"] becomes "Red,
                	// Blue". The joined text becomes the single display value, and
                	// customFieldValues keeps the raw array.
                	Values = temp[0];
                	for(int k=1; k<temp.length; k++)	        
                	{
                		Values += ", " + temp[k]; 
                	}
                	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
                	scmvalue.Value = Values;
                	scmvalue.Id = null;
                	scmvalue.Selected = false;
                	CustomField.Values[0] = scmvalue;
                	CustomField.customFieldValues = temp;
                	// Every custom value gets fieldtype 2, whatever its type on the server.
                	// Component, Assignee and Priority below use the same code.
                	CustomField.fieldtype = 2;
                	
                	CustomFields[i] = CustomField;
                }
            }
    		else //We could not get detailed information about the custom fields, but let's return what we can
    		{	            
                // Without metadata, the field id also serves as the display name, so the caller
                // still sees every value, shown under its id.
                for ( i = 0; i < values.length; i++) 
                {
                	SCMCustomField CustomField = new SCMCustomField();
                	RemoteCustomFieldValue value = values[i];
                	String Values;
                	String[] temp = value.getValues();
                	CustomField.Values = new SCMCustomFieldValues[1];
                	Values = temp[0];
                	CustomField.customFieldName = values[i].getCustomfieldId();
        			CustomField.customFieldId = values[i].getCustomfieldId();
                	for(int k=1; k<temp.length; k++)	        
                	{
                		Values += ", " + temp[k]; 
                	}
                	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
                	scmvalue.Value = Values;
                	scmvalue.Id = null;
                	scmvalue.Selected = false;
                	CustomField.Values[0] = scmvalue;
                	CustomField.customFieldValues = temp;
               		CustomField.fieldtype = 2;

                	CustomFields[i] = CustomField;
	            }
    		}
    		
	        // Standard fields get an empty customFieldId, which keeps them apart from the
	        // server-side custom fields above. Multiple component names are joined with ", " like
	        // custom values.
	        if(components.length > 0) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
               	CustomField.Values = new SCMCustomFieldValues[1];
            	CustomField.customFieldName = "Component";
            	CustomField.customFieldId = "";
            	String Values = components[0].getName();
            	for(int k=1; k<components.length; k++)
       	        {
       	        	Values += ", " + components[k].getName();
       	        }
            	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
            	scmvalue.Value = Values;
            	scmvalue.Id = null;
            	scmvalue.Selected = false;
            	CustomField.Values[0] = scmvalue;
            	CustomField.fieldtype = 2;
            	CustomFields[i] = CustomField;
            	i++;
	        }
	        
	        // Affects and fix versions list the version names already on the issue, joined the
	        // same way; neither offers the project's other versions.
	        if(affected_versions.length > 0) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
               	CustomField.Values = new SCMCustomFieldValues[1];
            	CustomField.customFieldName = "Affects Version/s";
            	CustomField.customFieldId = "";
            	String Values = affected_versions[0].getName();
            	for(int k=1; k<affected_versions.length; k++)	        
            	{
            		Values += ", " + affected_versions[k].getName();
            	}
            	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
            	scmvalue.Value = Values;
            	scmvalue.Id = null;
            	scmvalue.Selected = false;
            	CustomField.Values[0] = scmvalue;
            	CustomField.fieldtype = 2;
            	CustomFields[i] = CustomField;
            	i++;
	        }
	        
	        if(fixed_versions.length > 0) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
               	CustomField.Values = new SCMCustomFieldValues[1];
            	CustomField.customFieldName = "Fixed Version/s";
            	CustomField.customFieldId = "";
            	
               	String Values = fixed_versions[0].getName();
            	for(int k=1; k<fixed_versions.length; k++)	        
            	{
            		Values += ", " + fixed_versions[k].getName();
            	}
            	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
            	scmvalue.Value = Values;
            	scmvalue.Id = null;
            	scmvalue.Selected = false;
            	CustomField.Values[0] = scmvalue;
            	CustomField.fieldtype = 2;
            	CustomFields[i] = CustomField;
            	i++;
	        }
	                
	        if(resolution != null) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	        	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	// The issue carries only a resolution id, so the full list is fetched and searched
	        	// for its name. If nothing matches, the value has no name or id, but the field is
	        	// still added, so the slot count stays correct.
	        	RemoteResolution[] resolutions = jiraSoapService.getResolutions(authToken);
	        	CustomField.customFieldName = "Resolutions";
	        	CustomField.customFieldId = "";
	        	for(int a=0; a<resolutions.length; a++)
	        	{
	        		if(resolution.equals(resolutions[a].getId()))
	        		{
	        			scmvalue.Value = resolutions[a].getName();
	        			scmvalue.Id = resolutions[a].getId();
	        			break;
	        		}
	        	}
	        	scmvalue.Selected = false;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 2;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(assignee != null) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	// Assignee, Reporter and Environment are copied as the strings the issue holds,
	          	// with no lookup against other server data.
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Assignee";
	        	CustomField.customFieldId = "";
	        	scmvalue.Value = assignee;
	        	scmvalue.Id = null;
	        	scmvalue.Selected = false;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 2;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(reporter != null)
	        {
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Reporter";
	        	CustomField.customFieldId = "";
	        	scmvalue.Value = reporter;
	        	scmvalue.Id = null;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 2;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(environment != null) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Environment";
	        	CustomField.customFieldId = "";
	        	scmvalue.Value = environment;
	        	scmvalue.Id = null;
	        	CustomField.Values[0] = scmvalue;
	        	// Environment gets fieldtype 3 rather than 2; GetFixWorkflow gives the same code
	        	// to Description and Environment.
	        	CustomField.fieldtype = 3;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(duedate != null)
	        {
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Due Date";
	        	CustomField.customFieldId = "";
	        	// Each date is turned into a Date and written with the GMT pattern. All three date
	        	// fields get fieldtype 5.
	        	Date temp = duedate.getTime();
	        	String result = ISO8601FORMAT.format(temp);
	        	
	        	scmvalue.Value = result;
	        	scmvalue.Id = null;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 5;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(updated != null) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Updated";
	        	CustomField.customFieldId = "";
	        	Date temp = updated.getTime();
	        	String result = ISO8601FORMAT.format(temp);
	        	
	        	scmvalue.Value = result;
	        	scmvalue.Id = null;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 5;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(createddate != null)
	        {
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Created";
	        	CustomField.customFieldId = "";
	        	Date temp = createddate.getTime();
	        	String result = ISO8601FORMAT.format(temp);
	        	
	        	scmvalue.Value = result;
	        	scmvalue.Id = null;
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 5;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
	        
	        if(priority != null) { //standard field always available
	        	SCMCustomField CustomField = new SCMCustomField();
	        	CustomField.Values = new SCMCustomFieldValues[1];
	          	SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	CustomField.customFieldName = "Priority";
	        	CustomField.customFieldId = "";
	        	for(int a=0; a<priorities.length; a++)
	        	{
	        		// Priority is looked up by id in the list fetched earlier. Unlike Resolutions
	        		// and Assignee, Selected is not assigned here, so it keeps the holder's
	        		// default.
	        		if(priorities[a].getId().equals(priority))
	        		{
	        			scmvalue.Value = priorities[a].getName();
	        			scmvalue.Id = priorities[a].getId();
	        			break;
	        		}
	        	}
	        	CustomField.Values[0] = scmvalue;
	        	CustomField.fieldtype = 2;
	        	CustomFields[i] = CustomField;
	        	i++;
	        }
        	
            // Issue and CustomFields are set only at this point. Any exception before it gives a
            // holder with errorMsg set and neither of these filled.
            IssueDetail.CustomFields = CustomFields;
            IssueDetail.Issue = Issue;	        
            
            return IssueDetail; 
        } 
		catch (RemoteAuthenticationException remoteAuthException) 
        {
            error = remoteAuthException.getFaultString();
            SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
            return temp;
        }
		catch (RemoteException remoteException) 
		{
			error = remoteException.getFaultString();
			SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
			return temp;
	    }
		catch (AxisFault axisException) 
		{
			error = axisException.getFaultString();
			SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
			return temp;
	    } 
        catch (Exception exception) 
        {
    		error = exception.getMessage();
    		SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
    		return temp;
        }
        finally
        {
            if (jiraSoapService != null && authToken != null) 
            {
	            try {
	            	jiraSoapService.logout(authToken);
	            } 
	            catch (Exception exception) 
	            {
	            //do nothing here
	            }
            }
        }
	}
	
	/**
	 * Builds the input form for the project's FixType action on the issue whose id is args[3]. It
	 * matches the configured action name against the actions available now, then reads that
	 * action's field list. It produces one SCMCustomField for each supported standard field, then
	 * the worklog fields if the user may log work, and always a final Comment field. Only
	 * CustomFields is set on success; fixIssue takes the user's answers.
	 */
	public static SCMIssueDetail GetFixWorkflow(String[] args, SCMXMLConfiguration Config) throws Exception 
	{
		SOAPSession soapSession = null;
		JiraSoapService jiraSoapService = null; 
		String authToken = null;
		String error;
		
		try 
		{			
			// Starts at 1 to reserve the slot for the Comment field, which is always added last.
			int numcustomfields = 1;
			String Address = getConnectionAddress(args[0], Config); //ConnectionName
			
			// Container is returned on success and for the no-actions and no-matching-action
			// cases. The other early errors build a separate holder, which looks the same to the
			// caller.
			SCMIssueDetail Container = new SCMIssueDetail();
			
			if(Address == null || Address.equals(""))
			{
				SCMIssueDetail temp = new SCMIssueDetail();
				temp.errorMsg = "There was no Jira address found for the connection.";
				return temp;
			}

	        soapSession = connectAndLogin(Address,args[1],args[2]); //Username+Password
	        
	        jiraSoapService = soapSession.getJiraSoapService();
	        authToken = soapSession.getAuthenticationToken();

	        RemoteIssue issue = jiraSoapService.getIssueById(authToken, args[3]); //IssueId
	        RemoteNamedObject[] actions = jiraSoapService.getAvailableActions(authToken, issue.getKey());
	        // This is the value compared with the configured project keys. The versions and
	        // components lists below are fetched for it too.
	        String project = issue.getProject();
	        
	        // A null action list is reported as a permissions problem. An empty list instead falls
	        // through to the "cannot progress" message below, because no name can match.
	        if(actions == null)
	        {
				Container.errorMsg = "There are no available actions for this issue.  You may not have permission to perform actions on this issue.";
				return Container;
	        }
	        
	        String FixType = getProjectFixType(project, Config);
	        
	        if(FixType == null || FixType.equals(""))
			{
				SCMIssueDetail temp = new SCMIssueDetail();
				temp.errorMsg = "No fix value set for this project.";
				return temp;
			}
	        
	        SCMCustomField[] CustomFields = null;
	        
	        // Worklog permission adds five slots: Time Spent, Start Date, Adjust Estimate, Set
	        // Estimated Time Remaining To and Work Description.
	        boolean bCreateWorkLog = jiraSoapService.hasPermissionToCreateWorklog(authToken, issue.getKey());  	
	        if(bCreateWorkLog)
	        {
	        	numcustomfields = numcustomfields + 5;
	        }
	        
	        RemoteField[] fields = null; //customfields 
	        // The first available action whose name exactly equals FixType is used, with case
	        // counting.
	        for(int i=0; i < actions.length; i++)
	        {
	        	if(FixType.equals(actions[i].getName()))
	        	{
	        		fields = getFieldForAction(authToken, issue.getKey(), actions[i].getId(), jiraSoapService);
	        		break;
	        	}

	        }
	        
	        // fields is null both when no action matched and when the field lookup failed. Both
	        // cases give this one message.
	        if(fields == null)
	        {
	        	Container.errorMsg = "Issue cannot progress to fix event specified in the JiraConfiguration.xml file.";
				return Container;
	        }
	         
	        // This first pass counts slots. Ids starting with "customfield_" are skipped. Among
	        // the standard ids, only resolution, fixVersions, versions, components, description,
	        // environment, issuetype, priority and summary take a slot. Attachment, duedate,
	        // reporter, timetracking and assignee are recognised but add nothing. This list must
	        // match the filling pass exactly, since that pass writes one entry per counted id.
	        for(int j=0; j<fields.length; j++)
	        {
	        		RemoteField field = fields[j];
	                String ID = field.getId();
	    	        if(!ID.startsWith("customfield_"))
	   	        	{
	    	        	if(ID.equals("resolution"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("fixVersions"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("versions"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("attachment")){
	    	        	}
	    	        	else if(ID.equals("components"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("description"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("duedate")){
	    	        	}
	    	        	else if(ID.equals("environment"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("issuetype"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("priority"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("reporter")){
	    	        	}
	    	        	else if(ID.equals("summary"))
	    	        		numcustomfields++;
	    	        	else if(ID.equals("timetracking") || ID.equals("assignee")){
	    	        	}
	   	        	}
	        }
	        
	        // Worked example: the action asks for resolution, summary, assignee and
	        // customfield_10010, and worklog is allowed. That gives 1 + 5 + 2 = 8 slots, filled
	        // with resolution, summary, the five worklog fields and Comment. The array gets the
	        // count's value before the post-increment.
	        CustomFields = new SCMCustomField[numcustomfields++]; //comment
	        // The next free slot. After the final Comment field it equals the array length.
	        int fieldnumber = 0;
	        
	        for(int j=0; j<fields.length; j++)
	        {
	        		RemoteField field = fields[j];
	                String ID = field.getId();
	                String Name = field.getName();
	    	        if(!ID.startsWith("customfield_"))
	   	        	{
	    	        	if(ID.equals("resolution"))
	    	        	{
	    	        		// Every resolution is offered as an option, and the issue's current
	    	        		// one is marked Selected. A null resolution leaves all options
	    	        		// unselected. Each option carries both its display name and its server
	    	        		// id.
	    	        		String resolution = issue.getResolution();
	    	        		RemoteResolution[] resolutions = jiraSoapService.getResolutions(authToken);
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[resolutions.length];
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 0;
	    	        		for(int k=0; k<resolutions.length; k++)
	    	        		{
	    	        			SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        			scmvalue.Value = resolutions[k].getName();
	    	        			scmvalue.Id = resolutions[k].getId();
	    	        			
	    	        			scmvalue.Selected = false;
	  	        				if(resolution != null && resolution.equals(resolutions[k].getId()))
	    	        			{
	    	        				scmvalue.Selected = true;
	    	        			}
	    	        			
	    	        			CustomField.Values[k] = scmvalue;
	    	        		}
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("fixVersions"))
	    	        	{
	    	        		// Offers every version of the project and marks each one already among
	    	        		// the issue's fix versions, matching by version id. Several options
	    	        		// can be Selected at once.
	    	        		RemoteVersion[] fixversions = issue.getFixVersions();
	    	        		RemoteVersion[] versions = jiraSoapService.getVersions(authToken, project);
	    	        		
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[versions.length];
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 1;
	    	        		for(int k=0; k<versions.length; k++)
	    	        		{
	    	        			SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        			scmvalue.Value = versions[k].getName();
	    	        			scmvalue.Id = versions[k].getId();
	    	        			scmvalue.Selected = false;
	    	        			for(int l=0; l<fixversions.length; l++)
	    	        			{
	  	        					if(fixversions[l].getId().equals(versions[k].getId())) 
	  	        					{
	  	        						scmvalue.Selected = true;
	  	        						break;
	  	        					}
	    	        			}
	    	        			CustomField.Values[k] = scmvalue;
	    	        		}
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("versions"))
	    	        	{
	    	        		// Same as fixVersions, but the marks come from the issue's affects
	    	        		// versions.
	    	        		RemoteVersion[] affectsversions = issue.getAffectsVersions();
	    	        		RemoteVersion[] versions = jiraSoapService.getVersions(authToken, project);
	    	        		
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[versions.length];
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 1;
	    	        		for(int k=0; k<versions.length; k++)
	    	        		{
	    	        			SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        			scmvalue.Value = versions[k].getName();
	    	        			scmvalue.Id = versions[k].getId();
	    	        			scmvalue.Selected = false;
	    	        			for(int l=0; l<affectsversions.length; l++)
	    	        			{
	  	        					if(affectsversions[l].getId().equals(versions[k].getId())) 
	  	        					{
	  	        						scmvalue.Selected = true;
	  	        						break;
	  	        					}
	    	        			}
	    	        			CustomField.Values[k] = scmvalue;
	    	        			
	    	        		}
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("attachment")){
	    	        	}
	    	        	else if(ID.equals("components"))
	    	        	{
	    	        		// Same pattern over the project's components, marking the ones already
	    	        		// on the issue by id.
	    	        		RemoteComponent[] issuecomponents = issue.getComponents();
	    	        		RemoteComponent[] components = jiraSoapService.getComponents(authToken, project);
	    	        		
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[components.length];
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 1;
	    	        		for(int k=0; k<components.length; k++)
	    	        		{
	    	        			SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        			scmvalue.Value = components[k].getName();
	    	        			scmvalue.Id = components[k].getId();
	    	        			scmvalue.Selected = false;
	    	        			for(int l=0; l<issuecomponents.length; l++)
	    	        			{
	  	        					if(issuecomponents[l].getId().equals(components[k].getId())) 
	  	        					{
	  	        						scmvalue.Selected = true;
	  	        						break;
	  	        					}
	    	        			}
	    	        			CustomField.Values[k] = scmvalue;
	    	        			
	    	        		}
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("description"))
	    	        	{
	    	        		// Single-value text fields carry the issue's current text, so the form
	    	        		// opens pre-filled. Id is not set for these.
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[1];
	    	        		SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 3;
	    	        		scmvalue.Value = issue.getDescription();
	    	        		scmvalue.Selected = false;
	    	        		CustomField.Values[0] = scmvalue;
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("duedate")){
	    	        	}
	    	        	else if(ID.equals("environment"))
	    	        	{
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[1];
	    	        		SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 3;
	    	        		scmvalue.Value = issue.getEnvironment();
	    	        		scmvalue.Selected = false;
	    	        		CustomField.Values[0] = scmvalue;
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("issuetype"))
	    	        	{
	    	        		String type = issue.getType();
	    	        		
	    	        		// Lists every issue type the server returns, not only the project's,
	    	        		// and marks the issue's current type by id.
	    	        		RemoteIssueType[] types = jiraSoapService.getIssueTypes(authToken);
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[types.length];
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		CustomField.fieldtype = 0;
	    	        		for(int k=0; k<types.length; k++)
	    	        		{
	    	        			SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        			scmvalue.Value = types[k].getName();
	    	        			scmvalue.Id = types[k].getId();
	    	        			scmvalue.Selected = false;
	    	        			if(type != null && type.equals(types[k].getId()))
	    	        			{
	    	        				scmvalue.Selected = true;
	    	        			}
	    	        			CustomField.Values[k] = scmvalue;
	    	        		}
	    	        		CustomFields[fieldnumber++] = CustomField;
    	        		}
	    	        	else if(ID.equals("priority"))
	    	        	{
	    	        		String priority = issue.getPriority();
	    	        		
	    	        		// Lists every priority and marks the issue's current one by id. A null
	    	        		// priority leaves all options unselected.
	    	        		RemotePriority[] priorities = jiraSoapService.getPriorities(authToken);
	    	        		SCMCustomField CustomField = new SCMCustomField();
	        	        	CustomField.Values = new SCMCustomFieldValues[priorities.length];
	        	        	CustomField.customFieldName = Name;
	        	        	CustomField.customFieldId = ID;
	        	        	CustomField.fieldtype = 0;
	        	        	for(int k=0; k<priorities.length; k++)
	        	        	{
	        	        		SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	        	        		scmvalue.Value = priorities[k].getName();
	        	        		scmvalue.Id = priorities[k].getId();
	        	        		scmvalue.Selected = false;
	            	        	if(priority != null && priority.equals(priorities[k].getId()))
	            	        	{
	    	        				scmvalue.Selected = true;
	    	        			}
	        	        		CustomField.Values[k] = scmvalue;
	        	        	}
	        	        	CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("reporter")){
	    	        	}
	    	        	else if(ID.equals("summary"))
	    	        	{
	    	        		SCMCustomField CustomField = new SCMCustomField();
	    	        		CustomField.Values = new SCMCustomFieldValues[1];
	    	        		SCMCustomFieldValues scmvalue = new SCMCustomFieldValues();
	    	        		CustomField.customFieldName = Name;
	    	        		CustomField.customFieldId = ID;
	    	        		// Summary gets fieldtype 2, unlike Description and Environment above,
	    	        		// which get 3.
	    	        		CustomField.fieldtype = 2;
	    	        		scmvalue.Value = issue.getSummary();
	    	        		scmvalue.Selected = false;
	    	        		CustomField.Values[0] = scmvalue;
	    	        		CustomFields[fieldnumber++] = CustomField;
	    	        	}
	    	        	else if(ID.equals("timetracking") || ID.equals("assignee")){
	    	        	}
	   	        	}
	        }
	    	        
	    	   // These fields are appended after the action's fields in a fixed order. Their ids
	    	   // all contain "SurroundSCM_", which fixIssue uses to keep them out of the workflow
	    	   // values and route them into the worklog instead.
	    	   if(bCreateWorkLog)
	    	   {
	               // Add a Time Spent field
	               SCMCustomField CustomFieldTimeSpent = new SCMCustomField();
	               CustomFieldTimeSpent.Values = new SCMCustomFieldValues[1];
	               SCMCustomFieldValues scmTimeSpentvalue = new SCMCustomFieldValues();
	               CustomFieldTimeSpent.customFieldName = "Time Spent";
	               // fixIssue finds each of these ids by substring, so a rename here must be
	               // matched by the check there.
	               CustomFieldTimeSpent.customFieldId = "SurroundSCM_TimeSpent";
	               CustomFieldTimeSpent.fieldtype = 2;
	               scmTimeSpentvalue.Value = "";
	               scmTimeSpentvalue.Selected = false;
	               CustomFieldTimeSpent.Values[0] = scmTimeSpentvalue;
	               CustomFields[fieldnumber++] = CustomFieldTimeSpent;

	               // Add Start Date field
	               SCMCustomField CustomFieldStartDate = new SCMCustomField();
	               CustomFieldStartDate.Values = new SCMCustomFieldValues[1];
	               SCMCustomFieldValues scmStartDatevalue = new SCMCustomFieldValues();
	               CustomFieldStartDate.customFieldName = "Start Date";
	               CustomFieldStartDate.customFieldId = "SurroundSCM_StartDate";
	               CustomFieldStartDate.fieldtype = 5; 
	               
	               // Create Default date and format it - default will be now
	               Calendar date = Calendar.getInstance();
	               Date temp = date.getTime();
	               SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	               Calendar cal = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));
	               ISO8601FORMAT.setCalendar(cal);
	               String result = ISO8601FORMAT.format(temp);
	               scmStartDatevalue.Value = result;
	               scmStartDatevalue.Selected = false;
	               CustomFieldStartDate.Values[0] = scmStartDatevalue;
	               CustomFields[fieldnumber++] = CustomFieldStartDate;

	               // Add a Adjust Estimate Field
	               SCMCustomField CustomFieldAdjustEstimate = new SCMCustomField();
	               CustomFieldAdjustEstimate.Values = new SCMCustomFieldValues[3];
	               SCMCustomFieldValues scmAdjustEstimatevalue1 = new SCMCustomFieldValues();
	               SCMCustomFieldValues scmAdjustEstimatevalue2 = new SCMCustomFieldValues();
	               SCMCustomFieldValues scmAdjustEstimatevalue3 = new SCMCustomFieldValues();
	               CustomFieldAdjustEstimate.customFieldName = "Adjust Estimate";
	               CustomFieldAdjustEstimate.customFieldId = "SurroundSCM_AdjustEstimate";
	               CustomFieldAdjustEstimate.fieldtype = 0;
	               // fixIssue compares against these three exact strings to choose how the worklog
	               // is added, and any other string adds no worklog. Auto Adjust starts Selected.
	               scmAdjustEstimatevalue1.Value = "Auto Adjust";
	               scmAdjustEstimatevalue1.Selected = true;
	               scmAdjustEstimatevalue1.Id = "Auto Adjust";
	               CustomFieldAdjustEstimate.Values[0] = scmAdjustEstimatevalue1;
	               scmAdjustEstimatevalue2.Value = "Leave existing estimate";
	               scmAdjustEstimatevalue2.Selected = false;
	               scmAdjustEstimatevalue2.Id = "Leave existing estimate";
	               CustomFieldAdjustEstimate.Values[1] = scmAdjustEstimatevalue2;
	               scmAdjustEstimatevalue3.Value = "Set estimated time remaining to";
	               scmAdjustEstimatevalue3.Selected = false;
	               scmAdjustEstimatevalue3.Id = "Set estimated time remaining to";
	               CustomFieldAdjustEstimate.Values[2] = scmAdjustEstimatevalue3;
	               CustomFields[fieldnumber++] = CustomFieldAdjustEstimate;
	               
	               // Add Set Estimated Time Remaining field
	               SCMCustomField CustomFieldSetEstimatedTime = new SCMCustomField();
	               CustomFieldSetEstimatedTime.Values = new SCMCustomFieldValues[1];
	               SCMCustomFieldValues scmSetEstimatedTimevalue = new SCMCustomFieldValues();
	               CustomFieldSetEstimatedTime.customFieldName = "Set Estimated Time Remaining To";
	               CustomFieldSetEstimatedTime.customFieldId = "SurroundSCM_SetEstimatedTime";
	               CustomFieldSetEstimatedTime.fieldtype = 2;
	               scmSetEstimatedTimevalue.Value = "";
	               scmSetEstimatedTimevalue.Selected = false;
	               CustomFieldSetEstimatedTime.Values[0] = scmSetEstimatedTimevalue;
	               CustomFields[fieldnumber++] = CustomFieldSetEstimatedTime;
	               
	               // Add a Work Description field
	               SCMCustomField CustomFieldWorkDescription = new SCMCustomField();
	               CustomFieldWorkDescription.Values = new SCMCustomFieldValues[1];
	               SCMCustomFieldValues scmWorkDescriptionvalue = new SCMCustomFieldValues();
	               CustomFieldWorkDescription.customFieldName = "Work Description";
	               CustomFieldWorkDescription.customFieldId = "SurroundSCM_WorkDescription";
	               CustomFieldWorkDescription.fieldtype = 3;
	               scmWorkDescriptionvalue.Value = "";
	               scmWorkDescriptionvalue.Selected = false;
	               CustomFieldWorkDescription.Values[0] = scmWorkDescriptionvalue;
	               CustomFields[fieldnumber++] = CustomFieldWorkDescription;
	    	   }
		       // Add a Comment field
		       SCMCustomField CustomFieldComment = new SCMCustomField();
		       CustomFieldComment.Values = new SCMCustomFieldValues[1];
		       SCMCustomFieldValues scmCommentvalue = new SCMCustomFieldValues();
		       CustomFieldComment.customFieldName = "Comment";
		       CustomFieldComment.customFieldId = "SurroundSCM_Comment";
		       CustomFieldComment.fieldtype = 3;
		       scmCommentvalue.Value = "";
		       scmCommentvalue.Selected = false;
		       CustomFieldComment.Values[0] = scmCommentvalue;
		       CustomFields[fieldnumber++] = CustomFieldComment;
            	        
            // Only CustomFields is set. The issue's own data is not returned by this call.
            Container.CustomFields = CustomFields;
            return Container;
        }
		catch (RemoteAuthenticationException remoteAuthException) 
        {
            error = remoteAuthException.getFaultString();
            SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
            return temp;
        }
		catch (RemotePermissionException remotePermException) 
        {
            // Only this method catches RemotePermissionException separately. Like the other
            // catches, it returns the server's fault string.
            error = remotePermException.getFaultString();
            SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
            return temp;
        }
		catch (RemoteException remoteException) 
		{
			error = remoteException.getFaultString();
			SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
			return temp;
	    }
		catch (AxisFault axisException) 
		{
			error = axisException.getFaultString();
			SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
			return temp;
	    } 
        catch (Exception exception) 
        {
    		error = exception.getMessage();
    		SCMIssueDetail temp = new SCMIssueDetail();
            temp.errorMsg = error;
    		return temp;
        }
        finally
        {
            if (jiraSoapService != null && authToken != null) 
            {
	            try {
	            	jiraSoapService.logout(authToken);
	            } 
	            catch (Exception exception) 
	            {
	            //do nothing here
	            }
            }
        }
	}
	
	/**
	 * Records a change on the issue whose id is args[3]. If bIsFixed is true, it first splits the
	 * submitted form into workflow field values and worklog data. It adds the worklog if time
	 * spent was entered, then runs the project's FixType action with the values. In both modes, a
	 * successful run ends by adding a comment that lists the given files. Returns null on success
	 * and the error text otherwise.
	 */
	public static String fixIssue(String[] args, SCMCustomField[] CustomFields, SCMFile[] Files,  SCMXMLConfiguration Config, String sComment, boolean bIsFixed) throws Exception
	{	
		String error = null;
		JiraSoapService jiraSoapService = null; 
		SOAPSession soapSession =null;
		String authToken = null;
		
		try 
		{
			String Address = getConnectionAddress(args[0], Config); //ConnectionName
			if(Address == null || Address.equals(""))
			{
				error = "There was no Jira address found for the connection.";
				return error;
			}
	        soapSession = connectAndLogin(Address,args[1],args[2]); //Username+Password
	        
	        jiraSoapService = soapSession.getJiraSoapService();
	        authToken = soapSession.getAuthenticationToken();
	        RemoteIssue issue = jiraSoapService.getIssueById(authToken, args[3]); //IssueId
	        
	        if(bIsFixed)
	        {
                // The same null-actions rule as in GetFixWorkflow, checked only when bIsFixed is
                // true; otherwise only the comment is added.
                RemoteNamedObject[] actions = jiraSoapService.getAvailableActions(authToken, issue.getKey());
                if(actions == null)
                {
                	error = "There are no available actions for this issue.  You may not have permission to perform actions on this issue.";
                	return error;
                }
                String FixType = getProjectFixType(issue.getProject(), Config);
                if(FixType == null || FixType.equals(""))
            	{
                	error = "Could not find fix type associated with the issue's project.";
        	        return error;
                }
                
                String FixId = null;
                
                int SurroundSCMCustomField = 0;
                // Turns the configured action name into the id that progressWorkflowAction needs,
                // using the first exact name match.
                for(int i=0; i<actions.length; i++)
    	        {
    	        	if(FixType.equals(actions[i].getName()))
    	        	{
    	        		FixId = actions[i].getId();
    	        		break;
    	        	}
    	        }
                
                for(int a=0; a<CustomFields.length; a++) //first check we want to only get as big of a temp array as necessary for the field values.
                {
                	//This should check to make sure we are only setting fields that we should be setting
                	SCMCustomField customfield = CustomFields[a];
                	// Counts the fields whose id contains "SurroundSCM_", which are the worklog
                	// and Comment fields from GetFixWorkflow, so that the workflow value array
                	// holds only the rest. A field with a null id is not counted.
                	if(customfield.customFieldId != null && customfield.customFieldId.contains("SurroundSCM_")) 
                		SurroundSCMCustomField++;
                }

                // values[j] below depends on every prefixed field coming after the workflow
                // fields, which is the order GetFixWorkflow produces. Example: resolution,
                // summary, five worklog fields and Comment make 8 entries, 6 of them prefixed, so
                // resolution and summary fill values[0] and values[1].
                RemoteFieldValue[] values = new RemoteFieldValue[CustomFields.length-SurroundSCMCustomField];
                RemoteWorklog worklog = new RemoteWorklog();
                // Both stay empty unless the form has the estimate fields. An empty AdjustEstimate
                // matches none of the three choices below, so no worklog is added.
                String NewRemainingEstimate = "";
               	String AdjustEstimate = "";
                
                for(int j=0; j<CustomFields.length; j++)
                {
                	SCMCustomField customfield = CustomFields[j];
                	RemoteFieldValue value = new RemoteFieldValue();
                	// The field id is sent unchanged, so standard ids such as resolution and
                	// custom ids pass straight to the workflow call.
                	value.setId(customfield.customFieldId);
                	String[] tempvalues = null;
                	if(customfield.customFieldId.contains("SurroundSCM_WorkDescription")) // field from SurroundSCM that reps a worklog's comment
                	{
                		// Each worklog field reads only its first submitted value.
                		worklog.setComment(customfield.customFieldValues[0]);
                	}
                	else if(customfield.customFieldId.contains("SurroundSCM_TimeSpent")) // field from SurroundSCM that reps a worklog's time spent
                	{
                		worklog.setTimeSpent(customfield.customFieldValues[0]);
                	}
                	else if(customfield.customFieldId.contains("SurroundSCM_StartDate")) // field from SurroundSCM that reps a worklog's start date
                	{
                		// Parses the submitted start with the pattern and GMT calendar that
                		// GetFixWorkflow used, then puts the instant into a default-zone Calendar.
                		// Text that does not fit the pattern makes parse throw ParseException,
                		// which the generic catch returns as the message.
                		Calendar date = Calendar.getInstance();
                    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    	Calendar cal = Calendar.getInstance(new SimpleTimeZone(0,"GMT"));  
                    	df.setCalendar(cal);
                    	Date today = df.parse(customfield.customFieldValues[0]);
                    	date.setTime(today);
                    	worklog.setStartDate(date);
                	}
                	else if(customfield.customFieldId.contains("SurroundSCM_SetEstimatedTime")) // field from SurroundSCM that reps the new remaining estimate
                	{
                		NewRemainingEstimate = customfield.customFieldValues[0];
                	}
                	else if(customfield.customFieldId.contains("SurroundSCM_AdjustEstimate")) // field from SurroundSCM that reps how to adjust the estimate
                	{

                		// The first non-null entry is the chosen option, so [null, "Leave existing
                		// estimate", null] picks the second one.
                		for(int i=0; i<customfield.customFieldValues.length; i++)
                		{
                			if(customfield.customFieldValues[i] != null) 
                			{
                				AdjustEstimate = customfield.customFieldValues[i];
                				break;
                			}
                		}
                	}
                	else if(customfield.customFieldId.contains("SurroundSCM_Comment")) // comment field from SurroundSCM, not sent with the workflow action
                	{
                	}
                	else
                	{
                		// Multiselect fields
                    	if(customfield.numSetCustomFieldValues > 0) 
                    	{
                    		// numSetCustomFieldValues gives the number of filled entries in
                    		// customFieldValues. When every entry is filled, the array is sent as
                    		// it is. Otherwise the non-null entries are packed in order: [null,
                    		// "3", null, "5"] with a count of 2 becomes ["3", "5"]. The count must
                    		// equal the number of non-null entries for the packed array to come
                    		// out full.
                    		tempvalues = new String[customfield.numSetCustomFieldValues];
                    		
                    		if(customfield.numSetCustomFieldValues == customfield.customFieldValues.length)
                			{
                    			value.setValues(customfield.customFieldValues);
                			}
                    		else
                    		{
                    			int tempArrayLocation = 0;
                    			for(int k=0; k<customfield.customFieldValues.length; k++) 
                                {
                        			if(customfield.customFieldValues[k] != null)
                        			{
                        				tempvalues[tempArrayLocation++] = customfield.customFieldValues[k];
                        			}
                                }
                    			value.setValues(tempvalues);
                    		}
                    	}
                    	else
                    	{
                    		// A count of zero sends a null value list for that field.
                    		value.setValues(tempvalues);
                    	}

                    	values[j] = value;
                	}
                }
                
                // If there is Time Spent recorded, update the Work Log
                if(worklog.getTimeSpent() != null && !worklog.getTimeSpent().equals(""))
                {
                	// Determine the proper way to adjust estimate
                	if(AdjustEstimate.equals("Auto Adjust"))
                	{
                		// The worklog is added before the workflow action runs. If the action then
                		// fails, the worklog stays recorded and the method returns that failure.
                		jiraSoapService.addWorklogAndAutoAdjustRemainingEstimate(authToken, issue.getKey(), worklog);
                	}
                	else if(AdjustEstimate.equals("Leave existing estimate"))
                	{
                		jiraSoapService.addWorklogAndRetainRemainingEstimate(authToken, issue.getKey(), worklog);
                	}
                	else if(AdjustEstimate.equals("Set estimated time remaining to"))
                	{
                		// The new remaining estimate is passed as the user entered it. It is empty
                		// when the form had no such field.
                		jiraSoapService.addWorklogWithNewRemainingEstimate(authToken, issue.getKey(), worklog, NewRemainingEstimate);
                	}
                }
               
               	// Progress the fix action, using the fields specified.
                jiraSoapService.progressWorkflowAction(authToken, issue.getKey(), FixId, values);
	        } 
                       
            // Add a Comment with SCM URL strings
            String SCMURL = null;
            // The link prefix is built only when both the address and the port came from the
            // configuration. Otherwise, files are listed as plain branch::path text.
            if(Config.SurroundServer.SCMAddress != null && Config.SurroundServer.SCMPort != null)
            {
            	SCMURL = "sscm://" + Config.SurroundServer.SCMAddress + ":" + Config.SurroundServer.SCMPort + "//";
            }
            
            String commentstring = null;
            // When bIsFixed is true, the comment starts with a fixed prefix followed by the user's
            // text. A null sComment leaves only the prefix and a line break.
            if(bIsFixed)
            {
                commentstring = "Fix from SurroundSCM: ";
	            if(sComment != null)
	            {
	            	commentstring += sComment + "\n";
	            }
	            else
	            	commentstring += "\n";
            }
            else
            	commentstring = "Attach from SurroundSCM\n";

            
            for(int i=0; i<Files.length; i++)
            {
            	if(SCMURL != null)
            	{
            		String branch = Files[i].Branch.replaceAll(" ", "%20");
            		String repopath = Files[i].RepoPath.replaceAll(" ", "%20");
            		String file = Files[i].FileName.replaceAll(" ", "%20");
            		
	        		commentstring += SCMURL + branch + "//" + repopath + "/" + file + "\t Version:" + Files[i].Version + "\n";
	        	}
	        	else
	        	{
	        		// Without a link prefix, each line is Branch::RepoPath/FileName, unescaped,
	        		// with the same version suffix.
	        		commentstring += Files[i].Branch + "::" + Files[i].RepoPath + "/" + Files[i].FileName + "\t Version:" + Files[i].Version + "\n";
	        	}
	        }
            
            RemoteComment comment = new RemoteComment();
            
            comment.setBody(commentstring);
            // The comment is added after the workflow action, so a failed action means no comment
            // is added. With no files, the comment holds only its first line.
            jiraSoapService.addComment(authToken, issue.getKey(), comment);
        } 
		catch (RemoteAuthenticationException remoteAuthException) 
        {
            error = remoteAuthException.getFaultString();
            return error;
        }
		catch (RemoteException remoteException) 
		{
			error = remoteException.getFaultString();
			return error;
	    }
		catch (AxisFault axisException) 
		{
			error = axisException.getFaultString();
			return error;
	    } 
        
        catch (Exception exception) 
        {
			error = exception.getMessage();
			return error;
        }
        finally
        {
            // Logs out on every exit once a token exists, and ignores any logout error, as the
            // other server calls do.
            if (jiraSoapService != null && authToken != null) 
            {
	            try {
	            	jiraSoapService.logout(authToken);
	            } 
	            catch (Exception exception) 
	            {
	            //do nothing here
	            }
            }
        }
        // Reached only when the try block finishes normally. error is still null then, so null
        // tells the caller the change succeeded.
        return error;			
	}
}
