package io.virtualapp;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lody.virtual.client.core.VirtualCore;
import com.orhanobut.hawk.Hawk;

import jonathanfinerty.once.Once;

/**
 * The application: keeps itself for getApp() and starts what every screen needs.
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Hawk.init(this).build();
        Utils.init(this);
        Once.initialise(this);
        VirtualCore.startup(this);
    }
}
