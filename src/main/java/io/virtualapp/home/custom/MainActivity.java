/*
 * Runs the home screen: a three-column grid of cloned apps mixed with feature tiles, remote gift
 * links, one-tap preload tiles and a final add button, plus a bottom bar that appears while a tile
 * is dragged. onCreate binds views, builds the recycler, menu, rating popup and billing, and then
 * drives the presenter, which must already be set through setPresenter when presenter.init() runs
 * right after HomeInitializer is constructed. The presenter reports back through the AppListView
 * callbacks (onAppsLoaded, onAppAdded, onAppRemoved, showLoading and the rest), and taps go back
 * to it through launchApp, addApp and removeApp. Many taps first try an interstitial ad behind a
 * 1.5 s loading popup, and billing setup decides VIP state and whether the upgrade button shows.
 */
package io.virtualapp.home.custom;

import support.web.link.browser.UrlOpener;
import lib.store.prefs.Prefs;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.game.virtual.controller.Ads.AdMobManager;
import com.game.virtual.controller.Ads.EnumAdUnitId;
import com.game.virtual.dialog.RatingDialog;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.f;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.virtualapp.R;
import io.virtualapp.about.AboutActivity;
import io.virtualapp.abs.ui.TaskExecutor;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.config.AppConfig;
import io.virtualapp.dialog.Plugin64DialogView;
import io.virtualapp.dialog.VipTipDialogView;
import io.virtualapp.helpers.DialogHelper;
import io.virtualapp.helpers.AnalyticsTracker;
import io.virtualapp.home.ListAppActivity;
import io.virtualapp.home.adapters.decorations.ItemOffsetDecoration;
import io.virtualapp.home.HomeContract;
import io.virtualapp.home.HomeInitializer;
import io.virtualapp.home.location.LocationSettingsActivity;
import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AddAppButton;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.EmptyAppData;
import io.virtualapp.home.models.GiftsDay;
import io.virtualapp.home.models.ModifyLocationButton;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PreloadAppButton;
import io.virtualapp.home.models.RemoAds;
import io.virtualapp.home.models.SecretZoneButton;
import io.virtualapp.widgets.TwoGearsView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class MainActivity extends VActivity implements HomeContract.AppListView, FeatureBillingHelper.FeatureBillingCallback {
    private static final String TAG = MainActivity.class.getSimpleName();
    private TwoGearsView loadingView;
    private RecyclerView appList;
    private View deleteArea;
    private View menuButton, updateButton;
    private View bottomArea;
    private TextView settingText, deleteText;
    private Handler handler;
    /**
     * Assigned only in setPresenter; nearly every callback and tap handler calls through it, so it
     * must be non-null before onCreate reaches presenter.init().
     */
    HomeContract.AppListPresenter presenter;
    private ModifyLocationButton modifyLocationButton;
    private SecretZoneButton secretZoneButton;
    private BasePopupView dialogPopup;
    private BasePopupView ratingPopup;
    /**
     * Kept so that onRestart can take this tile out of the grid once the user becomes VIP; it
     * stays null for VIP users because onAppsLoaded never creates it then.
     */
    private RemoAds remoAds;
    AnalyticsTracker analytics;
    /**
     * Created as the last step of onCreate and shown for 1500 ms before each ready interstitial,
     * so the ad opens behind a visible loading notice.
     */
    BasePopupView loadingPopup;

    private PopupMenu popupMenu;

    private boolean started = false;
    /**
     * Static handle to the most recently created activity, set in onCreate and used by
     * finishInstance and by the exit dialog in onBackPressed.
     */
    private static MainActivity instance = null;
    MainAdapter adapter;


    /**
     * Opens the app picker either after the add-app interstitial closes, through the close
     * listener, or at once when no ad is ready. The ready path waits 1500 ms with the loading
     * popup showing before calling show().
     */
    private void showAddAppAd() {
        final InterstitialAd interstitial = AdMobManager.getInstance(this).loadInterstitial(this, EnumAdUnitId.APP_ADD_INTERSTITIAL,
                new AdMobManager.AdClosedListener() {
                    @Override
                    public void onAdClosed(InterstitialAd interstitialAd) {
                        ListAppActivity.start(MainActivity.this);
                    }
                });
        if (AdMobManager.getInstance(this).isAdReady(interstitial)) {
            loadingPopup.show();
            // A Handler created without a looper binds to the calling thread, which here is the UI
            // thread of a click or dialog callback, so the delayed dismiss and show run on it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingPopup.dismiss();
                    interstitial.show();
                }
            }, 1500);
        } else {
            ListAppActivity.start(this);
        }
    }

    /**
     * Installs the single grid click listener, which picks an action by the runtime type of the
     * tapped AppData; the order of the instanceof checks matters only if a type extends another.
     */
    private void bindItemClicks() throws Exception {
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {

        // Debounces taps: while "installPreload" was marked within the last 1300 ms every tap is
        // ignored. Only the add and preload branches mark it, so those two actions block any tile
        // for 1.3 s afterwards.
        if (!Once.beenDone(TimeUnit.MILLISECONDS, 1300, "installPreload")) {
            AppData item = adapter.getAppList().get(position);
            // A tile whose install or launch is still in progress takes no action, which stops
            // double launches.
            if (!item.isLoading()) {
                if (item instanceof AddAppButton) {
                    showAddAppAd();
                    Once.markDone("installPreload");
                    analytics.trackEvent(AnalyticsTracker.mainCloneEvent, "");
                } else if (item instanceof ModifyLocationButton) {
                    // Feature codes go to startFeatureActivity: 2 opens location, 3 opens secret
                    // zone, and 1 (the remove-ads tile) falls through to the upgrade screen.
                    startFeatureActivity(2);
                    analytics.trackEvent(AnalyticsTracker.modifyLocationEvent, "");
                } else if (item instanceof SecretZoneButton) {
                    startFeatureActivity(3);
                    analytics.trackEvent(AnalyticsTracker.secretZoneEvent, "");
                } else if (item instanceof GiftsDay) {
                    // Gift tiles open their link only when one was supplied; a null URL makes the
                    // tap do nothing.
                    if (item.getGoogleUrl() != null) {
                        UrlOpener.open(item.getGoogleUrl());
                    }
                } else if (item instanceof RemoAds) {
                    startFeatureActivity(1);
                } else if (item instanceof PreloadAppButton) {
                    Once.markDone("installPreload");
                    installPreload(((PreloadAppButton) item));
                } else {
                    if (position != 0) {
                        adapter.notifyItemChanged(position);
                    }
                    // Stops here for an extra user space without VIP; canUseApp has already shown
                    // the upgrade tip.
                    if (!canUseApp(item)) {
                        return;
                    }
                    // When an ad is ready, the launch is handed to InterstitialAdHandler and
                    // ShowAdTask together with the item, so only the no-ad branch below launches,
                    // refreshes and logs directly.
                    final InterstitialAd interstitial = AdMobManager.getInstance(this).loadInterstitial(this, EnumAdUnitId.APP_START_INTERSTITIAL,
                            new InterstitialAdHandler(this, item));
                    if (AdMobManager.getInstance(this).isAdReady(interstitial)) {
                        loadingPopup.show();
                        new Handler().postDelayed(new ShowAdTask(MainActivity.this, interstitial), 1500);
                    } else {
                        presenter.launchApp(item);
                        adapter.refreshItem(item);
                        // The event value joins the package and user, for example
                        // "_com.example.app,userId:1".
                        analytics.trackEvent(AnalyticsTracker.launchPackageKey, "_" + item.getPackageName() + ",userId:" + item.getUserId());
                    }
                }
            }
        }
        });
    }


    /**
     * Finishes whichever instance onCreate stored last; it depends on an activity having been
     * created first.
     */
    public static void finishInstance() {
        instance.finish();
    }

    /**
     * Looks up every view the other init steps use, so onCreate must call it before initRecycler
     * and initMenu. VIP users never see the upgrade button.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.pb_loading_app);
        appList =  findViewById(R.id.home_launcher);
        menuButton =  findViewById(R.id.home_menu);
        updateButton =  findViewById(R.id.home_update);
        if (AppConfig.getInstance().getVirtualVip()) {
            updateButton.setVisibility(View.GONE);
        }
        bottomArea =  findViewById(R.id.bottom_area);
        settingText =  findViewById(R.id.enter_app_setting_text);
        deleteArea =  findViewById(R.id.delete_app_area);
        deleteText =  findViewById(R.id.delete_app_text);
    }

    /**
     * Reads the advertising ID on the shared background executor because the lookup blocks and
     * must not run on the main thread. Any of the three checked failures is only printed.
     */
    private void logAdvertisingId(){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    LogUtils.e("GAID: "+idInfo.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends a native-ad card as a grid footer, after the spacer footer that initRecycler sets,
     * and preloads the interstitial that showAddAppAd later requests.
     */
    private void addFooterAd() {
        View v = View.inflate(this, R.layout.my_small_template, null);
        TemplateView myTemplate = v.findViewById(R.id.my_template);
        adapter.addFooterView(v);
        AdMobManager.getInstance(this).loadNativeAd(this, myTemplate,
                EnumAdUnitId.MAIN_NATIVE);
        AdMobManager.getInstance(this).preloadInterstitial(this, EnumAdUnitId.APP_ADD_INTERSTITIAL);
    }

    /**
     * Builds the back-press rating popup once; autoDismiss(false) keeps it open on outside taps,
     * so the dialog has to close itself.
     */
    private void initRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog(this, this, true);
        ratingPopup = new XPopup
                .Builder(this)
                .hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(ratingDialog);
    }

    /**
     * Sets up the billing utility with two in-app product IDs and three subscription IDs, then
     * registers a FeatureBillingHelper with this activity as its callback. Setup results arrive
     * later through onSetupCompleted and the purchase callbacks.
     */
    private void initBilling() {
        GoogleBillingUtil.setDebug(false);
        GoogleBillingUtil.setAutoConsume(true);
        GoogleBillingUtil.setAutoAcknowledge(true);
        GoogleBillingUtil.setSkus(new String[]{"vip_virtual_gps", "vip_secret_zone"},
                new String[]{"vip_year", "vip_month_one", "vip_year_now"});
        GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new FeatureBillingHelper(GoogleBillingUtil.getInstance(), this))
                .build(this);
    }

    /**
     * Order matters here: the adapter is attached before any footer is added, the 10 dp spacer
     * goes in with setFooterView before addFooterAd appends the ad, and the touch helper is
     * attached before enableDragItem receives it. Click binding runs last, and any exception it
     * throws is only printed.
     */
    private void initRecycler() {
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3); //参二为列数
        appList.setLayoutManager(layoutManager);

        // Starts with a null list; the real items arrive when the presenter calls onAppsLoaded.
        adapter = new MainAdapter(R.layout.item_launcher_app, null);
        View emptyView = new View(this);
        emptyView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, TaskExecutor.dpToPx(this,10)));
        appList.setAdapter(adapter);
        adapter.setFooterView(emptyView); //底部间隔

        addFooterAd();

        ItemDragAndSwipeCallback callback = new DragSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(appList);
        adapter.enableDragItem(touchHelper); // enable drag.
        appList.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.desktop_divider));
        try {
            bindItemClicks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the overflow menu with speed-up, rating and about entries, forces its icons to show,
     * and wires the menu and upgrade buttons. It needs bindViews to have set menuButton and
     * updateButton.
     */
    private void initMenu() {
        popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light), menuButton);
        Menu menu = popupMenu.getMenu();
        setOptionalIconsVisible(menu, true);
        menu.add(R.string.kill_all_app).setIcon(R.drawable.ic_speed_up).setOnMenuItemClickListener(item -> {
            f.h().g();
            Toast.makeText(this, R.string.speed_up, Toast.LENGTH_SHORT).show();
            analytics.trackEvent(AnalyticsTracker.speedUpEvent, "");
            return true;
        });
        menu.add(getString(R.string.rating)).setIcon(R.drawable.ic_rating).setOnMenuItemClickListener(item -> {
            analytics.trackEvent(AnalyticsTracker.appRatingEvent, "");
            // Unlike the back-press popup, the menu builds a fresh rating dialog on every tap and
            // passes false as its third argument.
            RatingDialog ratingDialog = new RatingDialog(this, this, false);
            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .autoDismiss(false)
                    .asCustom(ratingDialog)
                    .show();

            return true;
        });
        menu.add(getString(R.string.about_us)).setIcon(R.drawable.ic_about_us).setOnMenuItemClickListener(item -> {
            analytics.trackEvent(AnalyticsTracker.aboutUsEvent, "");
            ActivityUtils.startActivity(AboutActivity.class);
            return true;
        });
        this.menuButton.setOnClickListener(v -> {
            popupMenu.show();
            analytics.trackEvent(AnalyticsTracker.appMenuEvent, "");
        });
        this.updateButton.setOnClickListener(v -> {
            analytics.trackEvent(AnalyticsTracker.appLockEvent, "");
            ActivityUtils.startActivity(StartVip.class);
        });
    }

    /**
     * Request 5 returns a parcelable list of chosen apps, which are added one by one through the
     * presenter. Request 6 returns a package and a user ID that defaults to -1 when missing. Any
     * exception, including one from a null intent on request 6, is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
                List<AppInfoLite> appInfoLiteList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
                if (appInfoLiteList != null) {
                    for (AppInfoLite info : appInfoLiteList) {
                        presenter.addApp(info);
                    }
                }
            } else if (requestCode == 6 && resultCode == RESULT_OK) {
                String pkg = data.getStringExtra("pkg");
                int userId = data.getIntExtra("user_id", -1);
                f.h().a(userId, pkg);
                analytics.trackEvent(AnalyticsTracker.launchPackageKey, "_" + pkg + ",userId:" + userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never finishes the activity directly, because super is not called. While "DailyRating"
     * has no mark within the last day the rating popup shows; after that the exit dialog, given
     * this instance, decides what happens.
     */
    @Override
    public void onBackPressed() {
        if (!Once.beenDone(TimeUnit.DAYS, 1, "DailyRating")) {
            ratingPopup.show();
        } else {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showExitDialog(instance,instance);
        }
    }

    /**
     * Sets up the screen in dependency order: views, then the grid, menu, rating popup and
     * billing, then the presenter's init and start, then the VIP prompt. The loading popup is
     * created last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0, 0 turns off the enter transition for this activity.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        instance = this;
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        setContentView(R.layout.activity_home);
        analytics = AnalyticsTracker.getInstance(this);
        // Bound to the main looper; the drag callback uses it to hide the bottom bar 200 ms after
        // a drop.
        handler = new Handler(Looper.getMainLooper());
        bindViews();
        initRecycler();
        initMenu();
        initRatingDialog();
        initBilling();
        new HomeInitializer(MainActivity.this);
        presenter.init();
        presenter.start();
        showFirstLaunchVip();
        loadingPopup = DialogHelper.getInstance().showLoading(this, getString(R.string.dialog_ad_load));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    /**
     * On returning to this screen, for example from the upgrade page, a VIP or unexpired user
     * loses the remove-ads tile, all header views and the upgrade button.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppConfig.getInstance().getVirtualVip() || AppConfig.getInstance().isNotExpired()) {
            if (remoAds != null) {
                adapter.removeItem(remoAds);
            }
            adapter.removeAllHeaderView();
            updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (started) {
            started = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the presenter each time the screen leaves view.
        presenter.onStop();
    }

    public void checkVirtualEngine() {
        if (!com.lody.virtual.c_2.c()) return;
        if (!com.lody.virtual.c_2.b()) {
        }
    }

    /**
     * Runs on every onCreate, not only the first: any non-VIP user gets the "firstlaunch"
     * preference set to true and is sent to the VIP screen.
     */
    public void showFirstLaunchVip(){
        if(!AppConfig.getInstance().getVirtualVip()) {
            Prefs.put("firstlaunch",true);
            StartVip.start(this);
        }
    }

    /**
     * User 0 is always allowed, and so is any negative ID. A positive ID needs VIP; for example
     * userId 1 without VIP shows the tip popup and returns false.
     */
    private boolean canUseApp(AppData item) {
        int userId = item.getUserId();
        if (userId > 0 && !AppConfig.getInstance().getVirtualVip()) {
            VipTipDialogView vipTipDialogView = new VipTipDialogView(getContext());
            new XPopup.Builder(getContext()).hasShadowBg(true).autoDismiss(true).asCustom(vipTipDialogView).show();
            return false;
        }
        return true;
    }

    /**
     * Launches only real app entries, single or multi-package; feature tiles, buttons and
     * placeholders at that index are ignored.
     */
    private void startAppAt(int pos) {
        AppData ad = adapter.getAppList().get(pos);
        if (ad instanceof PackageAppData || ad instanceof MultiplePackageAppData) {
            presenter.launchApp(ad);
        }
    }

    /**
     * Has its own 1300 ms debounce under "startVirtualAct", separate from the tap debounce. Types
     * 2 and 3 open the feature screen when that feature is already on, or its intro screen when it
     * is off. Any other type opens the VIP screen with the type as the introduction index.
     */
    private void startFeatureActivity(int type) {
        if (!Once.beenDone(TimeUnit.MILLISECONDS, 1300, "startVirtualAct")) {
            Once.markDone("startVirtualAct");
            if (type == 2) {
                if (AppConfig.getInstance().getVirtualGpsOpen()) {
                    startActivity(new Intent(this, LocationSettingsActivity.class));
                } else {
                    startActivity(new Intent(this, VirtualGPS.class));
                }
            } else if (type == 3) {
                if (AppConfig.getInstance().getSecretZoneOpen()) {
                    startActivity(new Intent(this, SecretZonePatternActivity.class));
                } else {
                    startActivity(new Intent(this, SecretZone.class));
                }
            } else {
                Intent intent = new Intent(this, StartVip.class);
                intent.putExtra(FeatureUpgradeActivity.introductionIndexKey, type);
                ActivityUtils.startActivity(intent);
            }
        }
    }

    @Override
    public void onSetupCompleted() {
        // Counts subscription purchases after billing setup: zero clears VIP and shows the upgrade
        // button, while a non-zero count only hides the button and does not set VIP here.
        int result = GoogleBillingUtil.getInstance().getSubsPurchaseCount(this);
        if (result == 0) {
            AppConfig.getInstance().setVirtualVip(false);
        }
        if (updateButton != null) {
            updateButton.setVisibility(result != 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs up to three gates in order: a VirtualCore check that may show the 64-bit plugin dialog
     * and stop, a second check that may return silently, and then a non-cancelable confirm dialog.
     * On OK the deferred work runs first and shows a success or failure toast, and the done step
     * refreshes the app list after it.
     */
    @Override
    public void checkGmsInstall() {
        if (!VirtualCore.J().r()) {
            Plugin64DialogView plugin64DialogView = new Plugin64DialogView(this, this);
            new XPopup.Builder(this).hasShadowBg(true).autoDismiss(true)
                    .asCustom(plugin64DialogView).show();
            return;
        }
        if (!com.lody.virtual.c_2.c()) return;

        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.text_install_gms)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> defer()
                        .when(() -> {
                            com.lody.virtual.c_2.a(0);
                            if (com.lody.virtual.c_2.b()) {
                                ToastUtils.showLong(getString(R.string.install_GMS));
                            } else {
                                ToastUtils.showLong(getString(R.string.install_fial));
                            }
                        })
                        .done(v -> {
                            presenter.refreshApps();
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Slides the bar down by its own height over 500 ms, starting from offset 0. It is set to GONE
     * on both end and cancel, so an interrupted animation never leaves it half visible.
     */
    @Override
    public void hideBottomBar() {
        bottomArea.setTranslationY(0);
        ObjectAnimator slidAnim = ObjectAnimator.ofFloat(bottomArea, "translationY", 0, bottomArea.getHeight());
        slidAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slidAnim.setDuration(500);
        slidAnim.start();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopSpin();
    }

    /**
     * REORDER_TO_FRONT brings an existing instance to the front instead of stacking a new one;
     * NEW_TASK lets a non-activity context start it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts a newly installed app into the first EmptyAppData placeholder, or appends it when no
     * placeholder is found. It then records a preload for the watched packages.
     */
    @Override
    public void onAppAdded(AppData data) {
        List<AppData> list = adapter.getAppList();
        boolean added = false;
        for (int i = 0; i < list.size(); i++) {
            AppData item = list.get(i);
            if (item instanceof EmptyAppData) {
                adapter.replaceItem(i, data);
                added = true;
                break;
            }
        }
        if (!added) {
            adapter.addItem(data);
            appList.smoothScrollToPosition(adapter.getItemCount() - 1); // 这样就可以一点添加就滚动到新图标
        }
        preloadSpecialApp(data);
        refreshList();
    }

    @Override
    public void showEngineNotice() {
        Intent launchIntent = com.lody.virtual.e.a_2.a(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.engine_notice_title)
                .setMessage(R.string.engine_notice_content)
                .setCancelable(false)
                .setNegativeButton(R.string.engine_notice_btn, (dialog, which) -> {
                    try {
                        startActivity(launchIntent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    @Override
    public void setPresenter(HomeContract.AppListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Calls the hidden setOptionalIconsVisible on the menu's implementation class through
     * reflection, because the public Menu interface has no such method. If the call fails the
     * error is printed and the icons stay hidden.
     */
    private static void setOptionalIconsVisible(Menu menu, boolean visible) {
        try {
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes an index into the app list, with the header offset already removed by the caller. The
     * item is captured before the dialog opens, so the later removal targets that same item.
     */
    private void confirmDeleteApp(int position) {
        AppData item = adapter.getAppList().get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip_delete)
                .setMessage(getString(R.string.text_delete_app, item.getName()))
                .setPositiveButton(android.R.string.yes, (dialog, which) ->
                        presenter.removeApp(item)
                )
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * For a fixed set of six packages, refreshes the list and stores a true preference keyed by
     * the package name. addPreloadButtons reads that same key, so after one install the preload
     * tile for that app stops appearing.
     */
    private void preloadSpecialApp(AppData data) {
        if (data.getPackageName().equals("com.whatsapp")
                || data.getPackageName().equals("com.facebook.katana")
                || data.getPackageName().equals("com.zhiliaoapp.musically")
                || data.getPackageName().equals("com.kwai.video")
                || data.getPackageName().equals("com.mobile.legends")
                || data.getPackageName().equals("jp.naver.line.android")) {
            presenter.refreshApps();
            Prefs.put(data.getPackageName(), true);
        }
    }

    private void installPreload(PreloadAppButton item) {
        requestInstall(item);
    }

    /**
     * Logs the guide being shown; OK goes through the same ad-then-picker flow as the add tile,
     * and cancel only logs.
     */
    @Override
    public void showAddAppGuide() {
        analytics.trackEvent(AnalyticsTracker.guideDialogEvent, "");
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.text_add_app_guide)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    analytics.trackEvent(AnalyticsTracker.guideDialogConfirmEvent, "");
                    showAddAppAd();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        analytics.trackEvent(AnalyticsTracker.guideDialogCancelEvent, ""))
                .show();
    }

    @Override
    public void onAppRemoved(AppData data) {
        adapter.removeItem(data);
        refreshList();
    }

    /**
     * Mirror of hideBottomBar: it starts the bar one height below, makes it visible, and slides it
     * up to offset 0 over 500 ms.
     */
    @Override
    public void showBottomBar() {
        bottomArea.setTranslationY(bottomArea.getHeight());
        bottomArea.setVisibility(View.VISIBLE);
        bottomArea.animate().translationY(0).setDuration(500).start();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startSpin();
    }

    /**
     * Offers a preload tile for each of the six watched packages that has no stored preload flag,
     * is installed on the device (getAppInfo is non-null), and for which VirtualCore.J().b(pkg, 0)
     * returns null. If reading preferences throws, the flags not yet read stay false, so those
     * packages are still candidates. The raw List lets the tiles go straight into the caller's
     * AppData list, before the add button that onAppsLoaded appends.
     */
    private void addPreloadButtons(List list) {
        Boolean hasPreloadWhatsapp = false;
        Boolean hasPreloadFacebook = false;
        Boolean hasPreloadMusically = false;
        Boolean hasPreloadKwai = false;
        Boolean hasPreloadML = false;
        Boolean hasPreloadLine = false;

        try {
            hasPreloadWhatsapp = Prefs.get("com.whatsapp", false);
            hasPreloadFacebook = Prefs.get("com.facebook.katana", false);
            hasPreloadMusically = Prefs.get("com.zhiliaoapp.musically", false);
            hasPreloadKwai = Prefs.get("com.kwai.video", false);
            hasPreloadML = Prefs.get("com.mobile.legends", false);
            hasPreloadLine = Prefs.get("jp.naver.line.android", false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        List<String> addedList = new ArrayList<String>();
        if (!hasPreloadWhatsapp) {
            addedList.add("com.whatsapp");
        }
        if (!hasPreloadFacebook) {
            addedList.add("com.facebook.katana");
        }
        if (!hasPreloadMusically) {
            addedList.add("com.zhiliaoapp.musically");
        }
        if (!hasPreloadKwai) {
            addedList.add("com.kwai.video");
        }
        if (!hasPreloadML) {
            addedList.add("com.mobile.legends");
        }
        if (!hasPreloadLine) {
            addedList.add("jp.naver.line.android");
        }

        for (int i = 0; i < addedList.size(); i++) {
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(addedList.get(i));
            if (VirtualCore.J().b(addedList.get(i), 0) == null && appInfo != null) {
                PreloadAppButton button = new PreloadAppButton(this);
                button.setName(getString(R.string.proload) + " " + appInfo.getName());
                button.setPackageName(appInfo.getPackageName());
                button.setPackagePath(appInfo.getPackagePath());
                button.setVersionName(appInfo.getVersionName());
                button.setVersionCode(appInfo.getVersionCode());
                button.setIcon(appInfo.getIcon());
                button.setAppInfo(appInfo);
                list.add(button);
            }

        }

    }

    /**
     * Connects drag gestures to the bottom bar: onSelectedChanged marks the dragged holder and
     * shows the bar, onChildDraw decides which half the item is over, and clearView acts on that
     * choice when the item is released.
     */
    private class DragSwipeCallback extends ItemDragAndSwipeCallback {

        /**
         * Set on every active drag frame and read once on release; they keep their last value
         * until the next drag redraws.
         */
        boolean desktopTarget, deleteTarget;
        /**
         * Reused scratch array for getLocationInWindow, so it is not allocated on every frame.
         */
        int[] location = new int[2];
        RecyclerView.ViewHolder selectedHolder;

        public DragSwipeCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        /**
         * Scale is reset for every holder, but drop actions run only for the holder that started
         * the drag and only while the bar is showing. The bar hides 200 ms later, and the item
         * becomes either a shortcut request, checked first with canUseApp, or a delete
         * confirmation.
         */
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            super.clearView(recyclerView, viewHolder);
            if (selectedHolder == viewHolder) {
                if (!(bottomArea.getVisibility() == View.VISIBLE)) {
                } else {
                    handler.postDelayed(MainActivity.this::hideBottomBar, 200);
                    List<AppData> applist = adapter.getAppList();
                    // Converts the adapter position to a list index; for example adapter position
                    // 3 with one header gives list index 2.
                    int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                    AppData item = applist.get(position);
                    if (desktopTarget) {
                        if (canUseApp(item)) {
                            presenter.createShortcut(item.getUserId(), item.getPackageName());
                            // The event name carries the package only when analyticsEnabled is
                            // true; the value always carries it with a leading underscore.
                            analytics.trackEvent(AnalyticsTracker.analyticsEnabled?AnalyticsTracker.shortcutEventPrefix+item.getPackageName()
                                    :AnalyticsTracker.shortcutEventPrefix, "_" + item.getPackageName());
                        }
                    } else if (deleteTarget) {
                        confirmDeleteApp(position);
                        analytics.trackEvent(AnalyticsTracker.analyticsEnabled?AnalyticsTracker.deleteEventPrefix+item.getPackageName()
                                :AnalyticsTracker.deleteEventPrefix, "_" + item.getPackageName());
                    }
                }
                // Cleared here so that the next drag's onSelectedChanged sees a new holder and
                // enlarges it again.
                selectedHolder = null;
            }
        }

        /**
         * Tiles whose canReorder() is false get zero flags and cannot be dragged. A null list or
         * an index outside the list falls back to the default flags, for example a footer at index
         * equal to the list size, which throws IndexOutOfBoundsException and is caught.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            try {
                int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                if (adapter.getAppList() == null) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
                AppData item = adapter.getAppList().get(position);
                LogUtils.e("datagetName:" + item.getName());
                if (!item.canReorder()) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) { // 处于拖动状态
                // The location array is shared by three views and overwritten by each call.
                // selectedX and selectedY must be taken from it before it is reused for bottomArea
                // and deleteArea.
                // super.onChildDraw has already moved the item by (dX, dY), so its location holds the drag.
                viewHolder.itemView.getLocationInWindow(location);// 获取正在拖动的item在X方向的坐标和Y方向的坐标
                int selectedX = location[0];
                int selectedY = location[1];
                bottomArea.getLocationInWindow(location);
                // The item counts as over the bar when its top is at or below the bar's top minus
                // the bar's height. For example, with the bar at y 1800 and height 200 the
                // threshold is 1600; an item at y 1650 and x 100, with the delete area starting at
                // x 540, lands on the desktop (shortcut) half.
                if (selectedY >= location[1] - bottomArea.getHeight()) {
                    deleteArea.getLocationInWindow(location);
                    if (selectedX < location[0]) {
                        desktopTarget = true;
                        deleteTarget = false;
                        settingText.setTextColor(getResources().getColor(R.color.selected_desktop));
                        deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    } else {
                        desktopTarget = false;
                        deleteTarget = true;
                        deleteText.setTextColor(getResources().getColor(R.color.selected_delete));
                        settingText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                } else {
                    desktopTarget = false;
                    deleteTarget = false;
                    deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    settingText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        }

        /**
         * On drag start the chosen tile grows to 1.2x and the bottom bar is shown if it is gone.
         * super runs for every state, including idle, when the holder is null.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (selectedHolder != viewHolder) {
                    selectedHolder = viewHolder;
                    viewHolder.itemView.setScaleX(1.2f);
                    viewHolder.itemView.setScaleY(1.2f);
                    if (bottomArea.getVisibility() == View.GONE) {
                        showBottomBar();
                    }
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Builds the final grid order by editing the presenter's list in place: secret zone at 0,
     * location at 1, the remove-ads tile at 2 for non-VIP users, then remote gift tiles, then
     * preload tiles, and the add button last.
     */
    @Override
    public void onAppsLoaded(List<AppData> dataList) {
        if (AppConfig.getInstance().getVirtualVip()) {
        }
        secretZoneButton = new SecretZoneButton(this);
        dataList.add(0, secretZoneButton);
        modifyLocationButton = new ModifyLocationButton(this);
        dataList.add(1, modifyLocationButton);
        int initY = 1;
        if (!AppConfig.getInstance().getVirtualVip()) {
            initY++;
            remoAds = new RemoAds(this);
            dataList.add(initY, remoAds);
        }

        List<AdListBean.Data> ad = AppConfig.getInstance().getAdList();
        if (ad != null && ad.size() > 1) {
            for (int i = 1; i < ad.size(); i++) {  //默认不要第一个
                 // The list always holds the tiles inserted above, so this test is always true and
                 // each gift tile moves one slot further. For example, for a non-VIP user with
                 // three remote entries, entries 1 and 2 go to indexes 3 and 4; a VIP user's go to
                 // 2 and 3.
                 if(!dataList.isEmpty()) {
                     initY++;
                 }
                AdListBean.Data item = ad.get(i);
                dataList.add(initY, new GiftsDay(this,
                        item.getApkName(), item.getIconUrl(), item.getGoogleUrl()));
            }
        }

        //预安装app
        addPreloadButtons(dataList);

        dataList.add(new AddAppButton(this));

        // Handing the finished list to the adapter comes before hideLoading, so the spinner stays
        // up until the grid has its data.
        adapter.setAppList(dataList);

        hideLoading();
        refreshList();
    }

    @Override
    public void onLoadError(Throwable err) {
        err.printStackTrace();
        hideLoading();
    }

    /**
     * Asks for storage read permission only when both the device API and the VirtualCore.J().n()
     * value are at least 23. If permission is missing it sends request code 0 and adds nothing, so
     * the tile has to be tapped again once permission is granted.
     */
    private void requestInstall(PreloadAppButton appButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && VirtualCore.J().n() >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                presenter.addApp(appButton.getAppInfoLite());
            }
        } else {
            presenter.addApp(appButton.getAppInfoLite());
        }
    }

    @Override
    public void refreshApp(AppData data) {
        // Re-binds one tile after the presenter changes its state, for example its loading flag.
        adapter.refreshItem(data);
    }

    private void refreshList() {
    }

    @Override
    public void onBillingReady() {

    }

    @Override
    public void onPurchaseCompleted() {
    }

    @Override
    public void onPurchaseFailed(int purchaseCode) {

    }

}
