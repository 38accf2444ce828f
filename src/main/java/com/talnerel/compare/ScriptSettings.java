package com.talnerel.compare;

/**
 * The settings a script writer is given; it carries nothing the writers read.
 */
public class ScriptSettings {
}
