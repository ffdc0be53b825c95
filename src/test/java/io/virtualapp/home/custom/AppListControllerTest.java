package io.virtualapp.home.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.whale.VShortcutHandlerActivity;

import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.VirtualShortcuts;
import io.virtualapp.home.HomeContract;
import io.virtualapp.home.PermissionRequestActivity;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PrvInstallInfo;
import io.virtualapp.home.repo.AppLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppListControllerTest {
    private static final String PKG = "com.example.chat";
    private static final String CAMERA = "android.permission.CAMERA";
    private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".Main");
    private final Map<String, Object> calls = new HashMap<>();
    private Application app;
    private Activity activity;
    private AppListController presenter;

    @Before
    public void setUp() throws Exception {
        resetAppConfig();
        app = RuntimeEnvironment.getApplication();
        installDeviceApp(PKG, 21);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stands in for MainActivity, which isn't built yet: records the last argument of each call.
        HomeContract.AppListView view = (HomeContract.AppListView) Proxy.newProxyInstance(
                HomeContract.AppListView.class.getClassLoader(), new Class<?>[]{HomeContract.AppListView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getActivity")) {
                        return activity;
                    }
                    calls.put(method.getName(), args == null ? "" : args[0]);
                    return null;
                });
        presenter = new AppListController(view);
    }

    @Test
    public void refreshAppsDeliversTheEnginesClones() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().installAsUser(PKG, 2);
        presenter.refreshApps();
        await(() -> calls.containsKey("onAppsLoaded"));
        List<?> apps = (List<?>) calls.get("onAppsLoaded");
        assertEquals(2, apps.size());
        assertTrue(apps.get(0) instanceof PackageAppData);
        assertEquals(PKG, ((AppData) apps.get(1)).getPackageName());
        assertEquals(2, ((AppData) apps.get(1)).getUserId());
    }

    @Test
    public void addAppInstallsForUserZeroThenTheNextUser() throws Exception {
        for (int userId = 0; userId < 2; userId++) {
            calls.clear();
            presenter.addApp(new AppInfoLite(PKG, null, "Chat"));
            await(() -> calls.containsKey("onAppAdded"));
            AppData added = (AppData) calls.get("onAppAdded");
            assertEquals(userId == 1, added instanceof MultiplePackageAppData);
            assertEquals(userId, added.getUserId());
            assertTrue(VirtualCore.J().isInstalled(PKG, userId));
            PrvInstallInfo last = lastInstallInfo();
            assertEquals(PKG, last.getPagName());
            assertEquals(userId, last.getUserId());
        }
    }

    @Test
    public void failedInstallTakesTheFailPath() throws Exception {
        presenter.addApp(new AppInfoLite("com.example.absent", null, "Absent"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        assertFalse(calls.containsKey("onAppAdded"));
        assertNull(VirtualCore.J().b("com.example.absent", 0));
        assertEquals(1, AppConfig.getInstance().getInstallInfos().size());
    }

    @Test
    public void removeAppUninstallsAndDropsThePersistedEntry() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().installAsUser(PKG, 1);
        AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(PKG, 0));
        AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(PKG, 1));
        PackageAppData data = AppLoader.getInstance().findAppData(PKG);
        presenter.removeApp(data);
        assertEquals(data, calls.get("onAppRemoved"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        assertFalse(VirtualCore.J().isInstalled(PKG, 0));
        assertTrue(VirtualCore.J().isInstalled(PKG, 1));
        resetAppConfig();
        assertEquals(2, AppConfig.getInstance().getInstallInfos().size());
        assertEquals(1, lastInstallInfo().getUserId());
    }

    @Test
    public void launchAppStartsTheDeviceAppOrAsksForPermissions() {
        VirtualCore.J().installAsUser(PKG, 0);
        presenter.launchApp(AppLoader.getInstance().findAppData(PKG));
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent());

        installDeviceApp("com.example.camera", 21, CAMERA);
        VirtualCore.J().installAsUser("com.example.camera", 0);
        presenter.launchApp(AppLoader.getInstance().findAppData("com.example.camera"));
        assertEquals(6, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(PermissionRequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchOf64BitAppWithoutPluginPermissionShowsTheEngineNotice() {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().packages64.add(PKG);
        VirtualCore.J().plugin64Permitted = false;
        presenter.launchApp(AppLoader.getInstance().findAppData(PKG));
        assertTrue(calls.containsKey("showEngineNotice"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionsReturnTheCloneToLaunch() {
        PermissionRequestActivity.requestPermissions(activity, new String[]{CAMERA}, "Chat", 1, PKG, 6);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{0});
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(PKG, shadowOf(screen).getResultIntent().getStringExtra("pkg"));
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("user_id", -1));
    }

    @Test
    public void createShortcutPinsAShortcutThatOpensTheClone() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().installAsUser(PKG, 1);
        assertTrue(VirtualShortcuts.getInstance().createShortcut(activity, 1, PKG, null));
        presenter.createShortcut(1, PKG);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(PKG + "2", pinned.get(0).getShortLabel().toString());
        Intent intent = pinned.get(0).getIntent();
        assertEquals(PKG, intent.getStringExtra("_VA_|_pkg_"));
        assertEquals(1, intent.getIntExtra("_VA_|_user_id_", -1));
        assertEquals(MAIN, Intent.parseUri(intent.getStringExtra("_VA_|_uri_"), 0).getComponent());

        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Robolectric.buildActivity(VShortcutHandlerActivity.class, intent).create();
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private void installDeviceApp(String pkg, int targetSdk, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = targetSdk;
        info.requestedPermissions = permissions;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static PrvInstallInfo lastInstallInfo() {
        List<PrvInstallInfo> infos = AppConfig.getInstance().getInstallInfos();
        return infos.get(infos.size() - 1);
    }

    private static void resetAppConfig() throws Exception {
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for the background work and runs its callbacks on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
