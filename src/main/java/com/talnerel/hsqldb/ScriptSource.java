package com.talnerel.hsqldb;

import java.util.List;

/**
 * An object that is scripted with the objects it holds.
 */
public interface ScriptSource {

    Container getContainer();

    List getChildren(boolean reload) throws Exception;
}
