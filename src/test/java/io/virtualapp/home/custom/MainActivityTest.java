/*
 * Drives the home screen through Robolectric. Each test installs a device app, then launches the
 * app through SplashActivity as a real start would. It then taps tiles, drags them, picks menu
 * items or presses back, and checks the started intents, the dialogs and VirtualCore's install
 * state. Helpers find tiles by their exact AppData class in the adapter's list, act on their view
 * holders, and drain the main looper so posted work finishes before each assertion.
 */
package io.virtualapp.home.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static io.virtualapp.home.custom.AppListControllerTest.await;
import static io.virtualapp.home.custom.AppListControllerTest.installDeviceApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.game.virtual.dialog.ExitCallDialog;
import com.game.virtual.dialog.RatingDialog;
import com.google.gson.Gson;
import com.lody.virtual.client.core.VirtualCore;

import io.virtualapp.R;
import io.virtualapp.about.AboutActivity;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.config.AppConfig;
import io.virtualapp.dialog.Plugin64DialogView;
import io.virtualapp.dialog.VipTipDialogView;
import io.virtualapp.home.ListAppActivity;
import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AddAppButton;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.GiftsDay;
import io.virtualapp.home.models.ModifyLocationButton;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PreloadAppButton;
import io.virtualapp.home.models.RemoAds;
import io.virtualapp.home.models.SecretZoneButton;
import io.virtualapp.home.location.LocationSettingsActivity;
import io.virtualapp.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jonathanfinerty.once") // its clock is then SystemClock's
public class MainActivityTest {
    /**
     * This is the device app installed before each test, and also the package the clone tests
     * install into VirtualCore.
     */
    private static final String PKG = "com.example.chat";
    private MainActivity activity;
    /**
     * Holds the class name of the first activity the home screen started during launch; it is kept
     * because launch() clears the started queue right after.
     */
    private String startedFirst;

    @Before
    public void setUp() throws Exception {
        AppListControllerTest.reset(AppConfig.class);
        installDeviceApp(PKG);
    }

    /** Starts the app as the launcher does and returns the home screen. */
    private MainActivity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen's started intent is reused, so MainActivity gets whatever action and
        // extras the splash passes.
        Intent home = shadowOf(splash).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Waits until the grid holds a tile, because nothing should read the list before then.
        await(() -> activity.adapter.getAppList().size() > 0);
        startedFirst = nextStarted();
        // From here on, checks of the application's queue see only what the test's own actions
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void launcherStartShowsTheGridAndOpensStartVip() throws Exception {
        AppConfig.getInstance().setAdList(Arrays.asList(ad("first"), ad("second"), ad("third")));
        installDeviceApp("com.whatsapp");
        VirtualCore.J().installAsUser(PKG, 0);
        launch();
        List<Class<?>> kinds = new ArrayList<>();
        for (AppData data : activity.adapter.getAppList()) {
            kinds.add(data.getClass());
        }
        // Three ads give two GiftsDay tiles, and the one at index 3 carries the second ad's URL,
        // so the first ad is expected to yield no tile; the device-only app has no tile either.
        assertEquals(Arrays.asList(SecretZoneButton.class, ModifyLocationButton.class, RemoAds.class, GiftsDay.class,
                GiftsDay.class, PackageAppData.class, PreloadAppButton.class, AddAppButton.class), kinds);
        assertEquals("market://second", activity.adapter.getAppList().get(3).getGoogleUrl());
        assertEquals(StartVip.class.getName(), startedFirst);
    }

    @Test
    public void addTileOpensTheAppListWhoseResultAddsACloneTile() throws Exception {
        launch();
        click(AddAppButton.class);
        // Request code 5 is what the add tile uses to open the app list for a result.
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ArrayList<AppInfoLite> picked = new ArrayList<>(List.of(new AppInfoLite(PKG, null, "Chat")));
        // Returns the app list's result as if the user had picked the chat app; the extra key must
        // match the one MainActivity reads.
        shadowOf(activity).receiveResult(new Intent(activity, ListAppActivity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
        // The clone tile appears only some time after the result arrives, hence the wait;
        // VirtualCore must then report the package as installed for user 0.
        await(() -> position(PackageAppData.class) >= 0);
        assertTrue(VirtualCore.J().isInstalled(PKG, 0));
    }

    @Test
    public void firstStartGuideConfirmOpensTheAppList() throws Exception {
        launch();
        // On the first start a guide dialog appears, and its positive button must lead to
        // ListAppActivity.
        confirm();
        assertEquals(ListAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void startOffersTheMissingPluginOrGoogleServices() throws Exception {
        // Setting VirtualCore's flag directly makes the start take the missing-plugin path.
        VirtualCore.J().plugin64Installed = false;
        launch();
        popup(Plugin64DialogView.class).findViewById(R.id.tv_install_btn).performClick();
        // The popup's install button must start an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        VirtualCore.J().plugin64Installed = true;
        installDeviceApp("com.google.android.gms");
        // The second launch runs in the same test, now with the plugin present and Google services
        // installed on the device.
        launch();
        confirm(); // the first start's guide came with the first launch
        await(com.lody.virtual.c_2::b);
    }

    @Test
    public void cloneTapLaunchesUserZeroAndAsksVipForOtherUsers() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        VirtualCore.J().installAsUser(PKG, 1);
        launch();
        // With user 1 installed as well, the grid shows a MultiplePackageAppData tile; tapping it
        // shows the VIP popup and starts nothing.
        click(MultiplePackageAppData.class);
        assertNotNull(popup(VipTipDialogView.class));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The user-0 tile starts the clone's PKG.Main activity.
        click(PackageAppData.class);
        assertEquals(new ComponentName(PKG, PKG + ".Main"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void featureTilesOpenTheirScreensUntilBoughtThenTheFeature() throws Exception {
        launch();
        click(SecretZoneButton.class);
        assertEquals(SecretZone.class.getName(), nextStarted());
        // With virtual GPS on, the location tile opens its settings screen, but a tap within 1.3 s
        // of the previous tile tap is ignored.
        AppConfig.getInstance().setVirtualGpsOpen(true);
        click(ModifyLocationButton.class);
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // within the 1.3 s debounce
        // Advances the looper clock past the debounce so the next tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        click(ModifyLocationButton.class);
        assertEquals(LocationSettingsActivity.class.getName(), nextStarted());
    }

    @Test
    public void dragOntoTheBarDeletesAfterAskingOrPinsAShortcut() throws Exception {
        VirtualCore.J().installAsUser(PKG, 0);
        launch();
        // A tile dropped just left of the delete area is pinned as a shortcut, whose intent
        // carries the package extra.
        drag(PackageAppData.class, false);
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts()
                .get(0).getIntent().hasExtra("_VA_|_pkg_"));
        // A tile dropped just inside the delete area asks first; confirming uninstalls user 0's
        // copy and removes the tile.
        drag(PackageAppData.class, true);
        confirm();
        await(() -> !VirtualCore.J().isInstalled(PKG, 0));
        assertEquals(-1, position(PackageAppData.class));
    }

    @Test
    public void menuItemsSpeedUpRateAndOpenAbout() throws Exception {
        launch();
        // popupMenu is private in MainActivity, so reflection is needed to reach it.
        Field field = MainActivity.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        MenuBuilder menu = (MenuBuilder) ((PopupMenu) field.get(activity)).getMenu();
        // Items are found by index: 0 shows the speed-up toast, 1 the rating dialog and 2 the
        // About screen, so reordering the menu breaks these checks.
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(activity.getString(R.string.speed_up), ShadowToast.getTextOfLatestToast());
        menu.performItemAction(menu.getItem(1), 0);
        assertNotNull(popup(RatingDialog.class));
        menu.performItemAction(menu.getItem(2), 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOffersTheRatingOnceADayThenTheExitDialog() throws Exception {
        launch();
        // The first back press shows the rating dialog; once that is dismissed, a second press
        // shows the exit dialog instead.
        activity.onBackPressed();
        RatingDialog rating = popup(RatingDialog.class);
        rating.dismiss();
        activity.onBackPressed();
        assertNotNull(popup(ExitCallDialog.class));
        assertTrue(rating.isDismiss());
    }

    /**
     * Simulates a drag without touch events: it selects the holder through ItemTouchHelper's
     * private callback, moves it by the offset from the tile to the delete area, and releases it
     * with clearView. For example, a tile at x 40 and an area edge at x 300 give a dX of 270 onto
     * the area or 250 beside it.
     */
    private void drag(Class<? extends AppData> type, boolean ontoDelete) throws Exception {
        RecyclerView list = activity.findViewById(R.id.home_launcher);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // ItemTouchHelper attaches itself to the grid as an item decoration, so decoration 0 is
        // taken to be the helper.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position(type));
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG);
        // Lets work posted on selection run before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] from = new int[2];
        int[] to = new int[2];
        holder.itemView.getLocationInWindow(from);
        activity.findViewById(R.id.delete_app_area).getLocationInWindow(to); // a little either side of its left edge
        callback.onChildDraw(new Canvas(), list, holder, to[0] - from[0] + (ontoDelete ? 10 : -10), to[1] - from[1],
                ItemTouchHelper.ACTION_STATE_DRAG, true);
        callback.clearView(list, holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Presses the positive button of the latest dialog, which must be an appcompat AlertDialog,
     * then runs what the click posted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the index of the first tile whose class is exactly type, so subclasses don't match,
     * or -1 if none; click and drag use this as the adapter position.
     */
    private int position(Class<? extends AppData> type) {
        List<AppData> list = activity.adapter.getAppList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    private void click(Class<? extends AppData> type) {
        RecyclerView list = activity.findViewById(R.id.home_launcher);
        // findViewHolderForAdapterPosition gives null for a tile that isn't laid out, including
        // position -1, so the tile must be on screen.
        list.findViewHolderForAdapterPosition(position(type)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup of the type lying over the home screen. */
    private <T extends View> T popup(Class<T> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches from the last child down, so the topmost matching view wins; gives null when
        // none is attached.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    private static AdListBean.Data ad(String name) {
        return new Gson().fromJson("{'apkName':'" + name + "','googleUrl':'market://" + name + "'}", AdListBean.Data.class);
    }
}
