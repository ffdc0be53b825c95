/*
 * A mutable AppData whose constructor ignores its context and sets nothing. Every field stays null
 * or 0 until its setter is called. Callers fill in name, package, path, icon and AppInfo, and
 * getAppInfoLite then packs package name, path and a label into the form used to install the app.
 */
package io.virtualapp.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.AppUtils;

/**
 * A one-tap tile that clones a popular app installed on the device.
 */
public class PreloadAppButton extends AppData {
    private String name;
    private String packageName;
    private String packagePath;
    private String versionName;
    private int versionCode;
    private Drawable icon;
    private AppUtils.AppInfo appInfo;

    public PreloadAppButton(Context context) {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppInfo(AppUtils.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** What the presenter's addApp installs. */
    public AppInfoLite getAppInfoLite() {
        // The label is the AppInfo's name when an AppInfo was set, otherwise the name field.
        // Package name and path are passed on as they are, null if never set.
        return new AppInfoLite(packageName, packagePath, appInfo != null ? appInfo.getName() : name);
    }
}
