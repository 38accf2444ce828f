package com.talnerel.compare;

/**
 * The context a script writer is given; it carries nothing the writers read.
 */
public class ScriptContext {
}
