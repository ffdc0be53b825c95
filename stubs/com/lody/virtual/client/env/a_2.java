/** Stand-in for the virtualization engine's constants. */
package com.lody.virtual.client.env;

public class a_2 {
    /** Action of the desktop shortcuts that open a clone. */
    public static final String r = "virtual.intent.action.SHORTCUT";
}
