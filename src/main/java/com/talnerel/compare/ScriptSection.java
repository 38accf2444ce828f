package com.talnerel.compare;

/**
 * The section a script writer is given; it carries nothing the writers read.
 */
public class ScriptSection {
}
