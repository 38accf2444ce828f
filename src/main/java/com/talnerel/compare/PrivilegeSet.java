package com.talnerel.compare;

import com.talnerel.codec.SelectionState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named privileges, each granted, granted with grant option, or not; printed in the order they
 * are named, so that two equal sets print the same.
 */
public class PrivilegeSet {

    private final Map<String, SelectionState> states = new LinkedHashMap<>();

    protected PrivilegeSet(String... names) {
        for (String name : names) {
            states.put(name, SelectionState.DESELECTED);
        }
    }

    protected void set(String name, SelectionState state) {
        states.put(name, state);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, SelectionState> entry : states.entrySet()) {
            ObjectPrivileges.appendGrantablePrivilege(entry.getValue(), builder, entry.getKey());
        }
        return builder.toString();
    }
}
