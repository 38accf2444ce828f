package com.talnerel.foldercompare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Preferences;

/**
 * The filter sets of the folder compare, read from {@code filters.properties} (in the resources,
 * and in the settings folder, which replaces it when present), and the one selected, kept in the
 * preference foldercompare_filterset. Each set's rules are written "+file:*.txt;-folder:build;...":
 * include (+) or exclude (-), files or folders, a wildcard pattern.
 */
public class FilterSettings {

	private final List<FilterSet> filterSets = new ArrayList<>();

	public FilterSettings() {
		Properties stored = new Properties();
		File own = new File(AppContext.getInstance().getBaseDirectory(), "filters.properties");
		try (InputStream in = own.isFile() ? new FileInputStream(own)
				: FilterSettings.class.getResourceAsStream("/filters.properties")) {
			stored.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("The filter sets can't be read", e);
		}
		for (int i = 1; stored.containsKey("filterset." + i + ".name"); i++) {
			List<FilterRule> rules = new ArrayList<>();
			for (String rule : stored.getProperty("filterset." + i + ".rules").split(";")) {
				String[] kindAndPattern = rule.trim().substring(1).split(":", 2);
				rules.add(new FilterRule(kindAndPattern[1], "file".equals(kindAndPattern[0]), rule.trim().startsWith("+")));
			}
			filterSets.add(new FilterSet(stored.getProperty("filterset." + i + ".name"), rules, false));
		}
	}

	public List getFilterSets() {
		return filterSets;
	}

	public FilterSet getSelectedFilterSet() {
		String name = Preferences.get("foldercompare_filterset");
		for (FilterSet set : filterSets) {
			if (set.getName().equals(name)) {
				return set;
			}
		}
		return filterSets.get(0);
	}

	public void selectFilterSet(FilterSet filterSet) {
		Preferences.setString("foldercompare_filterset", filterSet.getName());
	}
}
