package com.google.android.gms.common;

/** Stand-in for Google Play services' "repairable" error (Play services are absent here). */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String msg) {
        super(msg);
    }
}
