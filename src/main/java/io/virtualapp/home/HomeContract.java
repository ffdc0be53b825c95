/*
 * The two interfaces through which the home screen and its presenter talk: the view exposes
 * loading, list, guide, bottom-bar and billing updates that the presenter drives, and the
 * presenter takes the user's actions on apps, such as add, remove, launch, settings and shortcuts.
 */
package io.virtualapp.home;

import android.app.Activity;

import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;

import java.util.List;

/**
 * The home screen's view (MainActivity) and presenter (AppListController).
 */
public class HomeContract {

    public interface AppListView {
        Activity getActivity();

        /**
         * The view receives here the presenter to which it forwards user actions.
         */
        void setPresenter(AppListPresenter presenter);

        void showLoading();

        void hideLoading();

        void onAppsLoaded(List<AppData> dataList);

        void onLoadError(Throwable err);

        void showAddAppGuide();

        void showEngineNotice();

        void checkGmsInstall();

        void onAppAdded(AppData data);

        void onAppRemoved(AppData data);

        void refreshApp(AppData data);

        void showBottomBar();

        void hideBottomBar();

        void onBillingReady();
    }

    public interface AppListPresenter {
        void init();

        void start();

        boolean hasPendingUpdate();

        void onStop();

        void refreshApps();

        void addApp(AppInfoLite info);

        void removeApp(AppData data);

        void launchApp(AppData data);

        int getUserCount();

        String localize(String name);

        void openSettings(AppData data);

        boolean handle32BitRequired();

        void onVisibilityChanged(boolean visible);

        void createShortcut(int userId, String packageName);
    }
}
