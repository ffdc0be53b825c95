/*
 * A Parcelable holding a package name, path and label so one picked app can travel between
 * screens. writeToParcel and the Parcel constructor handle the three strings in the same order.
 */
package io.virtualapp.home.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device app picked for cloning, as the app list hands it to the home screen.
 */
public class AppInfoLite implements Parcelable {
    public String packageName;
    public String path;
    public String label;

    public AppInfoLite(String packageName, String path, String label) {
        this.packageName = packageName;
        this.path = path;
        this.label = label;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or adding a field must change
     * both, or values land in the wrong fields.
     */
    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects. newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
