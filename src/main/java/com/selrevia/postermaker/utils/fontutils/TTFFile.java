package com.selrevia.postermaker.utils.fontutils;

/**
 * The names a TrueType font gives itself in its name table ("" when it gives none).
 */
public class TTFFile {
    final String[] names = {"", ""};

    /** Name 4, e.g. "DejaVu Sans Bold". */
    public String getFullName() {
        return names[0];
    }

    /** Name 6, e.g. "DejaVuSans-Bold". */
    public String getPostScriptName() {
        return names[1];
    }
}
