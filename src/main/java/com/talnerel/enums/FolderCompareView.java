package com.talnerel.enums;

/**
 * What the folder compare shows: all files, the different ones, or the same ones.
 */
public enum FolderCompareView {
    ALL, DIFFERENT, SAME
}
