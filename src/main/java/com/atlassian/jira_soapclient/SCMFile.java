/*
 * Holds one file's mainline, branch, repository path, file name and version as public strings. The
 * constructor copies its five arguments straight into those fields in the same order, so callers
 * must pass them in that sequence.
 */
package com.atlassian.jira_soapclient;

public class SCMFile
{
	public SCMFile(String sMainline,String sBranch,
			String sRepoPath,String sFileName, String sVersion)
	{
		Mainline=sMainline;
		Branch=sBranch;
		RepoPath=sRepoPath;
		FileName=sFileName;
		Version=sVersion;
	}
	
	public String Mainline;
	public String Branch;
	public String RepoPath;
	public String FileName;
	public String Version;
}
