/*
 * Robolectric tests of the home presenter as MainActivity drives it. Each run resets the config,
 * analytics and billing singletons, installs a fake device app, starts MainActivity, waits for its
 * fixed tiles and drains the start-up activity starts. Presenter work runs off the main thread and
 * its callbacks are posted back, so each check polls with await, which idles the main looper until
 * a condition holds. Tiles are found by package name in the adapter's list, and clone state is
 * read from the engine through VirtualCore.J() and from the install records in AppConfig.
 */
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
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.whale.VShortcutHandlerActivity;

import io.virtualapp.R;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.PermissionRequestActivity;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PrvInstallInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The home presenter as MainActivity (its real view) joins it on start. */
@RunWith(RobolectricTestRunner.class)
public class AppListControllerTest {
    private static final String PKG = "com.example.chat";
    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * The launcher activity that installDeviceApp registers for PKG; a launched clone must resolve
     * to it.
     */
    private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".Main");
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{AppConfig.class, AnalyticsTracker.class, GoogleBillingUtil.class}) {
            reset(c);
        }
        app = RuntimeEnvironment.getApplication();
        // The source app must exist on the device before MainActivity starts, since the clones are
        // made from it.
        installDeviceApp(PKG);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !activity.adapter.getAppList().isEmpty()); // the fixed tiles are in
        // Without this drain, StartVip and any other start-up activity would be read as the result
        // of the actions under test.
        drainStarted(); // the first start opens StartVip
    }

    @Test
    public void refreshAppsDeliversTheEnginesClones() throws Exception {
        // Worked case: clones for users 0 and 2 give a PackageAppData for user 0 and a
        // MultiplePackageAppData for user 2 that keeps its user id.
        List<AppData> tiles = refresh(PKG, 0, 2);
        assertTrue(tiles.get(0) instanceof PackageAppData);
        assertTrue(tiles.get(1) instanceof MultiplePackageAppData);
        assertEquals(2, tiles.get(1).getUserId());
    }

    @Test
    public void addAppInstallsForUserZeroThenTheNextUser() throws Exception {
        // Each addApp of the same package takes the next free user: the first install goes to user
        // 0 as a plain tile, the second to user 1 as a multi-user tile.
        for (int userId = 0; userId < 2; userId++) {
            activity.presenter.addApp(new AppInfoLite(PKG, null, "Chat"));
            int count = userId + 1;
            await(() -> tiles(PKG).size() == count);
            AppData added = tiles(PKG).get(userId);
            assertEquals(userId == 1, added instanceof MultiplePackageAppData);
            assertEquals(userId, added.getUserId());
            assertTrue(VirtualCore.J().isInstalled(PKG, userId));
            // Every successful install is also recorded in AppConfig with its package and user.
            assertEquals(PKG, lastInstallInfo().getPagName());
            assertEquals(userId, lastInstallInfo().getUserId());
        }
    }

    @Test
    public void failedInstallTakesTheFailPath() throws Exception {
        int shown = activity.adapter.getAppList().size();
        activity.presenter.addApp(new AppInfoLite("com.example.absent", null, "Absent"));
        // Read straight after addApp, the latest dialog is the install progress dialog; its
        // closing marks the end of the background work.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(shown, activity.adapter.getAppList().size());
        assertNull(VirtualCore.J().b("com.example.absent", 0));
        // The failed attempt leaves exactly one install record and adds no tile.
        assertEquals(1, AppConfig.getInstance().getInstallInfos().size());
    }

    @Test
    public void removeAppUninstallsAndDropsThePersistedEntry() throws Exception {
        // Two records are stored first so the removal can be checked against what is persisted.
        AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(PKG, 0));
        AppConfig.getInstance().addInstallInfo(new PrvInstallInfo(PKG, 1));
        activity.presenter.removeApp(refresh(PKG, 0, 1).get(0));
        // The user-0 tile leaves the grid at once, before the progress dialog closes.
        assertEquals(1, tiles(PKG).get(0).getUserId());
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertFalse(VirtualCore.J().isInstalled(PKG, 0));
        assertTrue(VirtualCore.J().isInstalled(PKG, 1));
        // A fresh AppConfig reloads the stored records, so these assertions check what was
        // persisted rather than memory.
        reset(AppConfig.class);
        assertEquals(2, AppConfig.getInstance().getInstallInfos().size());
        assertEquals(1, lastInstallInfo().getUserId());
    }

    @Test
    public void launchAppStartsTheDeviceAppOrAsksForPermissions() throws Exception {
        installDeviceApp("com.example.camera", CAMERA);
        VirtualCore.J().installAsUser("com.example.camera", 0);
        // PKG asks for no permissions, so its clone is started straight away through the device
        // launcher activity.
        activity.presenter.launchApp(refresh(PKG, 0).get(0));
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent());

        activity.presenter.launchApp(tiles("com.example.camera").get(0));
        // The camera clone needs CAMERA, so instead of launching, the presenter starts
        // PermissionRequestActivity for result with request code 6.
        assertEquals(6, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(PermissionRequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No further start is recorded, so the clone itself waits until the permissions come back.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchOf64BitAppWithoutPluginPermissionShowsTheEngineNotice() throws Exception {
        // A 64-bit package with the plugin not permitted must show the engine notice dialog
        // instead of launching.
        VirtualCore.J().packages64.add(PKG);
        VirtualCore.J().plugin64Permitted = false;
        activity.presenter.launchApp(refresh(PKG, 0).get(0));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.engine_notice_content), message.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionsReturnTheCloneToLaunch() {
        // Arguments as this test uses them: the permissions, the label, user 1, the package and
        // request code 6, matching the request code checked above.
        PermissionRequestActivity.requestPermissions(activity, new String[]{CAMERA}, "Chat", 1, PKG, 6);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A grant result of 0 is PERMISSION_GRANTED, so the screen returns RESULT_OK with the
        // package and user to relaunch.
        screen.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{0});
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(PKG, shadowOf(screen).getResultIntent().getStringExtra("pkg"));
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("user_id", -1));
    }

    @Test
    public void createShortcutPinsAShortcutThatOpensTheClone() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().installAsUser(PKG, 1);
        // Two clones are installed so the shortcut has to carry user 1, not the default user.
        activity.presenter.createShortcut(1, PKG);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // Worked example: the label is the package name followed by the user id plus one, so user
        // 1 gives "com.example.chat2".
        assertEquals(PKG + "2", pinned.get(0).getShortLabel().toString());
        Intent intent = pinned.get(0).getIntent();
        assertEquals(PKG, intent.getStringExtra("_VA_|_pkg_"));
        assertEquals(1, intent.getIntExtra("_VA_|_user_id_", -1));
        // Creating the shortcut handler with the pinned intent must launch the clone's main
        // activity, closing the round trip.
        Robolectric.buildActivity(VShortcutHandlerActivity.class, intent).create();
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Installs a device app with a launcher activity, as the clones' source. */
    static void installDeviceApp(String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.targetSdkVersion = 21;
        info.requestedPermissions = permissions;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The launcher filter lets the package resolve a MAIN/LAUNCHER activity, which launchApp
        // and the shortcut both open.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Clones the package for the users, reloads the grid and returns its PKG tiles. */
    private List<AppData> refresh(String pkg, int... userIds) throws Exception {
        for (int userId : userIds) {
            // Installs straight through the engine, bypassing the presenter, so only refreshApps
            // can bring these clones into the grid.
            VirtualCore.J().installAsUser(pkg, userId);
        }
        activity.presenter.refreshApps();
        // Waits until the grid holds exactly one tile per requested user, so stale tiles from an
        // earlier state fail the wait.
        await(() -> tiles(pkg).size() == userIds.length);
        return tiles(pkg);
    }

    /** The grid's tiles of the package's clones; the fixed tiles have no package. */
    private List<AppData> tiles(String pkg) {
        // Tiles with a null package are skipped because pkg.equals(null) is false.
        return activity.adapter.getAppList().stream().filter(t -> pkg.equals(t.getPackageName())).collect(Collectors.toList());
    }

    private void drainStarted() {
        // Pops recorded starts until none remain; the empty body is intended.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static PrvInstallInfo lastInstallInfo() {
        List<PrvInstallInfo> infos = AppConfig.getInstance().getInstallInfos();
        return infos.get(infos.size() - 1);
    }

    static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance rebuild the singleton, and for
        // AppConfig reload what it stored.
        instance.set(null, null);
    }

    /** Waits for the background work and runs its callbacks on the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds of 10 ms, about 5 s, idling the main looper each time so posted
        // callbacks can make the condition true; the final assertTrue fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
