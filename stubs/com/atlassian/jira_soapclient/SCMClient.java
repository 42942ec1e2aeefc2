/*
 * Stand-in for the SCM client that loads this library: a short command line that does the
 * host's part and no more. It calls SOAPClient as the host does and prints the fields that
 * come back, or errorMsg.
 */
package com.atlassian.jira_soapclient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCMClient
{
	public static void main(String[] args) throws Exception
	{
		if(args.length < 2 || (!args[1].equals("config") && args.length < 5))
		{
			System.out.println("usage: <config folder> config");
			System.out.println("       <config folder> <command> <connection> <user> <password> ...");
			System.out.println("       commands: filters, issues <filter name>, details <issue id>, workflow <issue id>,");
			System.out.println("       fix <issue id> [\"Field Name=value\" ...] [file ...], attach <issue id> file ...");
			System.out.println("       file: mainline,branch,repoPath,fileName,version");
			return;
		}
		SCMXMLConfiguration Config = SOAPClient.XMLConfiguration(args[0]);
		if(Config.errorMsg != null)
		{
			System.out.println(Config.errorMsg);
			return;
		}
		String[] Login = Arrays.copyOfRange(args, 2, args.length);
		if(args[1].equals("config"))
		{
			for(SCMConnection Connection : Config.Connections)
				System.out.println("connection " + Connection.ConnectionName + ": " + Connection.ConnectionAddress);
			for(SCMProjectFix Fix : Config.ProjectFix)
				System.out.println("project " + Fix.ProjectKey + ": " + Fix.FixType);
			System.out.println("Surround server: " + Config.SurroundServer.SCMAddress + ":" + Config.SurroundServer.SCMPort);
		}
		else if(args[1].equals("filters"))
		{
			SCMFilter Filter = SOAPClient.getFilters(Login, Config);
			if(Filter.errorMsg != null)
				System.out.println(Filter.errorMsg);
			else
				for(String Name : Filter.filters)
					System.out.println(Name);
		}
		else if(args[1].equals("issues"))
		{
			SCMIssueContainer Container = SOAPClient.getIssuesForFilter(Login, Config);
			if(Container.errorMsg != null)
				System.out.println(Container.errorMsg);
			else
				for(SCMIssue Issue : Container.Issues)
					System.out.println(Issue.IssueId + "\t" + Issue.Type + "\t" + Issue.Status + "\t" + Issue.Summary);
		}
		else if(args[1].equals("details") || args[1].equals("workflow"))
		{
			SCMIssueDetail Detail = args[1].equals("details") ? SOAPClient.getDetailsForIssues(Login, Config) : SOAPClient.GetFixWorkflow(Login, Config);
			if(Detail.errorMsg != null)
			{
				System.out.println(Detail.errorMsg);
				return;
			}
			if(Detail.Issue != null)
			{
				SCMIssue Issue = Detail.Issue;
				System.out.println(Issue.IssueId + "\t" + Issue.Type + "\t" + Issue.Status + "\t" + Issue.Summary);
				System.out.println("Description: " + Issue.Description);
			}
			for(SCMCustomField Field : Detail.CustomFields)
			{
				System.out.println(Field.customFieldName + " [" + Field.customFieldId + ", type " + Field.fieldtype + "]:");
				for(SCMCustomFieldValues Value : Field.Values)
					System.out.println("\t" + (Value.Selected ? "* " : "") + Value.Value + (Value.Id != null ? " (" + Value.Id + ")" : ""));
			}
		}
		else if(args[1].equals("fix") || args[1].equals("attach"))
		{
			boolean bIsFixed = args[1].equals("fix");
			Map<String, String> Choices = new HashMap<String, String>();
			List<SCMFile> Files = new ArrayList<SCMFile>();
			for(int i=4; i<Login.length; i++)
			{
				String[] Parts = Login[i].split(",", 5);
				if(Login[i].contains("="))
					Choices.put(Login[i].substring(0, Login[i].indexOf('=')), Login[i].substring(Login[i].indexOf('=') + 1));
				else if(Parts.length == 5)
					Files.add(new SCMFile(Parts[0], Parts[1], Parts[2], Parts[3], Parts[4]));
				else
				{
					System.out.println("Not a field setting or a file: " + Login[i]);
					return;
				}
			}
			SCMCustomField[] Fields = null;
			String sComment = null;
			if(bIsFixed)
			{
				SCMIssueDetail Workflow = SOAPClient.GetFixWorkflow(Login, Config);
				if(Workflow.errorMsg != null)
				{
					System.out.println(Workflow.errorMsg);
					return;
				}
				Fields = Workflow.CustomFields;
				for(SCMCustomField Field : Fields)
				{
					String Choice = Choices.get(Field.customFieldName);
					Field.numSetCustomFieldValues = 0;
					if(Field.fieldtype == 0 || Field.fieldtype == 1) // list fields: the chosen option ids
					{
						List<String> Names = Choice == null ? null : Arrays.asList(Choice.split("\\s*,\\s*"));
						Field.customFieldValues = new String[Field.Values.length];
						for(int k=0; k<Field.Values.length; k++)
						{
							if(Names == null ? Field.Values[k].Selected : Names.contains(Field.Values[k].Value))
							{
								Field.customFieldValues[k] = Field.Values[k].Id;
								Field.numSetCustomFieldValues++;
							}
						}
					}
					else // text fields: the text
					{
						Field.customFieldValues = new String[] { Choice == null ? Field.Values[0].Value : Choice };
						if(Field.customFieldValues[0] != null)
							Field.numSetCustomFieldValues = 1;
					}
					if(Field.customFieldName.equals("Comment"))
						sComment = Field.customFieldValues[0];
				}
			}
			String Error = SOAPClient.fixIssue(Login, Fields, Files.toArray(new SCMFile[0]), Config, sComment, bIsFixed);
			System.out.println(Error == null ? "done" : Error);
		}
		else
			System.out.println("Unknown command: " + args[1]);
	}
}
