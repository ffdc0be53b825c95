/*
 * Presents the list of apps cloned into the virtual environment: it loads, adds, removes, launches
 * and makes shortcuts for them, and reports results to the HomeContract.AppListView it registers
 * itself with. Slow work (install, uninstall, loading, the delay after adding) runs as
 * TaskExecutor promises, whose done and fail callbacks update the view and dismiss progress
 * dialogs. Launching goes from launchApp to launchVirtualApp, and it can stop at a
 * runtime-permission request or at gates on VirtualCore.J().r() and V32BitHelper.d(). The popup
 * built in the constructor is shared by launchVirtualApp and by the failure path of addApp.
 */
package io.virtualapp.home.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.l;
import com.lody.virtual.helper.compat.PermissionCompat;
import com.lody.virtual.remote.InstalledAppInfo;
import com.lody.virtual.server.bit32.V32BitHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.virtualapp.R;
import io.virtualapp.abs.ui.TaskExecutor;
import io.virtualapp.config.AppConfig;
import io.virtualapp.dialog.Plugin64DialogView;
import io.virtualapp.helpers.VirtualShortcuts;
import io.virtualapp.home.AppSettingActivity;
import io.virtualapp.home.HomeContract;
import io.virtualapp.home.PermissionRequestActivity;
import io.virtualapp.home.repo.AppInstaller;
import io.virtualapp.home.repo.AppLoader;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PrvInstallInfo;

import jonathanfinerty.once.Once;

import org.jdeferred.DoneCallback;

public class AppListController implements HomeContract.AppListPresenter {
    private HomeContract.AppListView view;
    private AppInstaller installer;
    private Activity activity;
    /**
     * Built only when VirtualCore.J().r() returned false at construction; otherwise it stays null,
     * which is why each use checks it.
     */
    private BasePopupView popup;
    private Plugin64DialogView plugin64Dialog;

    public AppListController(HomeContract.AppListView view) {
        this.view = view;
        this.activity = view.getActivity();
        this.installer = new AppInstaller(activity);
        // Registering here means the view can call back into this presenter as soon as
        // construction ends.
        view.setPresenter(this);
        if(!VirtualCore.J().r())
        {
            plugin64Dialog = new Plugin64DialogView(activity, activity);
            popup = new XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .autoDismiss(true)
                    .asCustom(plugin64Dialog);
        }
    }

    @Override
    public boolean hasPendingUpdate() {
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void removeApp(AppData data) {
        // The entry leaves the list before the background uninstall starts; the task's outcome
        // only decides logging, and the dialog is dismissed in both the done and fail branches.
        view.onAppRemoved(data);
        ProgressDialog dialog = ProgressDialog.show(activity, activity.getString(R.string.tip_delete), data.getName());
        TaskExecutor.getInstance().runAsync(() -> {
            installer.uninstall(data.getPackageName(), data.getUserId());
            // Drops the saved install record for the same package and user, so the stored config
            // follows the uninstall.
            AppConfig.getInstance().removeInstallInfo(data.getPackageName(), data.getUserId());
        }).fail((e) -> {
            e.printStackTrace();
            dialog.dismiss();
        }).done(v -> {
            Log.w("remove", "dismiss");
            dialog.dismiss();
        });
    }

    @Override
    public void refreshApps() {
        view.showLoading();
        // The loading state shows first; the promise then hands the list to onAppsLoaded or the
        // error to onLoadError.
        installer.loadInstalled(activity, 100).done(view::onAppsLoaded).fail(view::onLoadError);
    }

    @Override
    public void init() {
        view.checkGmsInstall();
    }

    @Override
    public void start() {
        refreshApps();
        // Once persists the tag, so the guide appears on the first start only and later starts
        // skip it.
        if (!Once.beenDone("Should show add app guide")) {
            view.showAddAppGuide();
            Once.markDone("Should show add app guide");
        }
    }

    @Override
    public void launchApp(AppData data) {
        try {
            int userId = data.getUserId();
            String pkg = data.getPackageName();
            // A user id of -1 or a null package leaves nothing to launch, so the call returns
            // silently.
            if (userId == -1 || pkg == null) {
                return;
            }
            boolean needLaunch = true;
            // Runtime permissions exist from API 23; on older versions these checks are skipped
            // and the app is launched directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InstalledAppInfo installedAppInfo = VirtualCore.J().b(pkg, userId);
                ApplicationInfo info = installedAppInfo.a(userId);
                boolean is64bit = VirtualCore.J().i(installedAppInfo.a);
                // When the value stored in is64bit is true and handle32BitRequired() has shown the
                // engine notice, the launch stops here.
                if (is64bit && handle32BitRequired()) {
                    return;
                }
                if (PermissionCompat.a(info)) {
                    String[] permissions = l.c().a(installedAppInfo.a);
                    // When this check fails, launching is handed to PermissionRequestActivity with
                    // request code 6, and needLaunch becomes false so this method does not launch
                    // as well.
                    if (!PermissionCompat.a(permissions,is64bit)) {
                        needLaunch = false;
                        PermissionRequestActivity.requestPermissions(activity, permissions, data.getName(), userId, pkg, 6);
                    }
                }
            }
            if (needLaunch) {
                // Clears the first-open mark that openAppDelayed sets, once the app really starts.
                data.isFirstOpen = false;
                launchVirtualApp(userId, pkg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUserCount() {
        return VirtualCore.J().a(0).size();
    }

    @Override
    public String localize(String name) {
        return installer.localize(name);
    }

    @Override
    public void openSettings(AppData data) {
        AppSettingActivity.start(activity, data.getPackageName(), data.getUserId());
    }

    private void launchVirtualApp(int userId, String packageName) {
        // Only packages for which VirtualCore.J().i() is true pass through the two gates below;
        // all others go straight to the launch call at the end.
        if(VirtualCore.J().i(packageName))
        {
            if(!VirtualCore.J().r())
            {
                // show() runs only when the popup exists and is not already on screen; the toast
                // appears either way.
                if(popup != null && popup.isDismiss())
                    popup.show();

                Toast.makeText(activity, R.string.engine_install, Toast.LENGTH_SHORT).show();
                return;
            }

            if(!V32BitHelper.d())
            {
                Toast.makeText(activity, R.string.engine_permission, Toast.LENGTH_SHORT).show();

                view.showEngineNotice();
                return;
            }
        }

        com.lody.virtual.client.i.f.h().a(userId, packageName);
    }

    @Override
    public boolean handle32BitRequired() {
        // Returns true, after showing the engine notice, only when r() is true and
        // V32BitHelper.d() is false; callers treat true as a reason to stop.
        if (VirtualCore.J().r() && !V32BitHelper.d()) {
            view.showEngineNotice();
            return true;
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void createShortcut(int userId, final String packageName) {
        VirtualShortcuts.getInstance().createShortcut(activity, userId, packageName, new VirtualCore.g() {
            @Override
            public String a(String name) {
                // Labels the shortcut with a 1-based user number: userId 0 turns "Name" into
                // "Name1", and userId 2 gives "Name3"; the icon is passed through unchanged.
                return name + (userId + 1);
            }

            @Override
            public Bitmap a(Bitmap icon) {
                return icon;
            }
        });
    }

    public void openGpsSettings(int modeSelected) {
        // Only mode 0 opens VirtualGPS; any other value does nothing.
        if(modeSelected == 0) {
            Intent LocationSetIntent = new Intent(activity, VirtualGPS.class);
            activity.startActivity(LocationSetIntent);
        }
    }

    @Override
    public void addApp(AppInfoLite info) {
        // Result carries values out of the lambdas, which can only capture effectively final
        // locals, and into the later callbacks.
        Result result = new Result();
        ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(R.string.tip_add_apps));
        TaskExecutor.getInstance().runAsync(() -> {
            InstalledAppInfo installedAppInfo = VirtualCore.J().b(info.packageName, 0);
            // If the package is already installed for user 0, there is no new install; the record
            // stores the id returned by com.lody.virtual.f.a_2.a(installedAppInfo).
            if (installedAppInfo != null) {
                result.userId = com.lody.virtual.f.a_2.a(installedAppInfo);
                AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(info.packageName, result.userId));
            } else {
                // A failed install throws, so the promise takes the fail branch, which dismisses
                // the dialog and shows the popup if it exists.
                if (!installer.install(info).success) {
                    throw new IllegalStateException();
                }

                // A fresh install is recorded under user 0, and result.userId keeps its default of
                // 0.
                AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(info.packageName, 0));
            }
        }).then((DoneCallback<Void>) (v) -> {
            result.appData = AppLoader.getInstance().findAppData(info.packageName);
        }).fail((e) -> {
            e.printStackTrace();
            dialog.dismiss();
            if(popup != null)
                popup.show();
        }).done(v -> {
            // userId 0 shows the plain PackageAppData; any other id wraps the same data in
            // MultiplePackageAppData for that user. Both start as loading until openAppDelayed
            // clears the flag.
            if (result.userId == 0) {
                PackageAppData data = result.appData;
                data.isLoading = true;
                view.onAppAdded(data);
                openAppDelayed(data);
            } else {
                MultiplePackageAppData data = new MultiplePackageAppData(result.appData, result.userId);
                data.isLoading = true;
                view.onAppAdded(data);
                openAppDelayed(data);
            }
            dialog.dismiss();
        });
    }

    private void openAppDelayed(AppData data) {
        TaskExecutor.getInstance().runAsync(() -> {
            // start is read just before cost, so cost is about 0 and the task sleeps close to the
            // full 1500 ms; for example, a cost of 2 ms gives a 1498 ms sleep.
            long delta = 1500L, start = System.currentTimeMillis();
            long cost = System.currentTimeMillis() - start;
            if (cost < delta) {
                try {
                    Thread.sleep(delta - cost);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).done((v) -> {
            // Both branches do the same thing; any other AppData subtype keeps its flags but is
            // still refreshed.
            if (data instanceof PackageAppData) {
                data.isLoading = false;
                data.isFirstOpen = true;
            } else if (data instanceof MultiplePackageAppData) {
                data.isLoading = false;
                data.isFirstOpen = true;
            }
            view.refreshApp(data);
        });
    }

    private static class Result {
        PackageAppData appData;
        int userId;
    }
}
