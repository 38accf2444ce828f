/*
 * Holds a named, ordered list of FilterRule objects and decides whether a file passes by returning
 * the include flag of the first rule that matches it, so list order sets precedence. The
 * constructor and getFilters share the caller's list itself, while copy builds a separate list of
 * new rules.
 */
package com.talnerel.foldercompare;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterSet
{
	private String name;
	private List filters;
	private boolean exclusive;
	
	public FilterSet(String name, List filters, boolean exclusive)
	{
		this.name = name;
		this.filters = filters;
		this.exclusive = exclusive;
	}
	
	public String toString()
	{
		return this.getName();
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isExclusive()
	{
		return exclusive;
	}
	
	public void addFilter(FilterRule rule)
	{
		if (!filters.contains(rule))
		{
			filters.add(rule);
		}
	}
	
	public void removeFilter(FilterRule rule)
	{
		if (filters.contains(rule))
		{
			filters.remove(rule);
		}
	}
	
	/**
	 * First match wins: if a rule matching every file with include false comes before one with
	 * include true, every file yields false; an empty list or no match also yields false.
	 */
	public boolean matches(File file)
	{
		for (Iterator i = filters.iterator(); i.hasNext();)
		{
			FilterRule r = (FilterRule) i.next();
			if (r.matches(file))
			{
				return r.isInclude();
			}
		}
		
		return false;
	}
	
	public FilterSet copy()
	{
		List copyFilters = new ArrayList();
		FilterSet copyFilterSet = new FilterSet(name, copyFilters, exclusive);
		
		for (Iterator i = filters.iterator(); i.hasNext();)
		{
			FilterRule filterRule = (FilterRule) i.next();
			copyFilters
					.add(new FilterRule(filterRule.getPattern(), filterRule.isMatchFiles(),
							filterRule.isInclude()));
		}
		
		return copyFilterSet;
	}
	
	public List getFilters()
	{
		return filters;
	}
}
