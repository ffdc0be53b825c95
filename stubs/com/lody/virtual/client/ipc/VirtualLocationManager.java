package com.lody.virtual.client.ipc;

/**
 * Part of the engine stand-in (com.lody.virtual), which can't run here: the location that clones
 * are shown instead of the device's, kept in memory.
 */
public class VirtualLocationManager {
    private static final VirtualLocationManager instance = new VirtualLocationManager();
    private double[] location;

    public static VirtualLocationManager get() {
        return instance;
    }

    public synchronized void setLocation(double latitude, double longitude) {
        location = new double[]{latitude, longitude};
    }

    /** {latitude, longitude}, or null while clones see the device's own location. */
    public synchronized double[] getLocation() {
        return location == null ? null : location.clone();
    }

    public synchronized void clearLocation() {
        location = null;
    }
}
