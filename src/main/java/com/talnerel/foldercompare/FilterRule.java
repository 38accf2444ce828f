/*
 * Decides whether a file's name fits a wildcard pattern, for either regular files or everything
 * else, and carries an include flag for callers. The constructor compiles the pattern into a regex
 * once. matches checks the file kind, then a bare "*", then an exact name via
 * StringUtils.sameText, and only then the regex.
 */
package com.talnerel.foldercompare;

import com.talnerel.codec.StringUtils;

import java.io.File;
import java.util.regex.Pattern;

public class FilterRule
{
	private String pattern;
	private boolean matchFiles;
	private boolean include;
	
	private Pattern regex;
	
	public FilterRule(String pattern, boolean matchFiles, boolean include)
	{
		this.pattern = pattern;
		this.matchFiles = matchFiles;
		this.include = include;
		
		// Wildcard pattern to regex: '*' and '?' become wildcards, all else is escaped
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '*')
			{
				sb.append(".*?");
			}
			else
			{
				if (c == '?')
				{
					sb.append('.');
				}
				else
				{
					String hex = Integer.toString(c, 16);
					
					if (hex.length() < 4)
					{
						hex = "0000" + hex;
						hex = hex.substring(hex.length() - 4);
					}
					
					sb.append("\\u").append(hex);
				}
			}
		}
		
		regex = Pattern.compile(sb.toString());
	}
	
	public boolean matches(File file)
	{
		// Directories, and paths that are not regular files, only fit rules whose matchFiles is
		// false.
		if (file.isFile() != matchFiles)
		{
			return false;
		}
		
		if ("*".equalsIgnoreCase(pattern))
		{
			return true;
		}
		
		if (
				(StringUtils.isEmpty(pattern)) || (!StringUtils.sameText(file.getName(), pattern)))
		{
		}
		else
		{
			return true;
		}
		
		return regex.matcher(file.getName()).matches();
	}
	
	public String getPattern()
	{
		return pattern;
	}
	
	public boolean isMatchFiles()
	{
		return matchFiles;
	}
	
	public boolean isInclude()
	{
		return include;
	}
	
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
		// A throwaway rule rebuilds the regex so it stays in step with the new pattern.
		this.regex = new FilterRule(pattern, matchFiles, include).regex;
	}
	
	public void setMatchFiles(boolean matchFiles)
	{
		this.matchFiles = matchFiles;
	}
	
	public void setInclude(boolean include)
	{
		this.include = include;
	}
}
