/** Stand-in for the virtualization engine's install result (see VirtualCore). */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean success;
    public String packageName;
}
