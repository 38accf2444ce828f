package com.talnerel.hsqldb;

/**
 * A parent that is shown in the tree but is no catalog of its own, so descriptions of its
 * schemas leave it out.
 */
public interface ViewObject {
}
