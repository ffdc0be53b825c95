/*
 * Walks a chain of up to five activities: each one is built from the intent the previous one
 * started, the main looper is drained, and its decor view is drawn to a bitmap before the next
 * started intent is read.
 */
package io.virtualapp.home.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.virtualapp.home.models.AppData;

/**
 * The README's start command: runs the app in Robolectric as the launcher does, follows every
 * activity it starts, prints each with the home grid's tiles and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        // This is the intent a launcher would use; if the package has none, the loop below never
        // runs.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The loop stops when an activity starts nothing, because getNextStartedActivity then
        // gives null, or after five screens, so activities that keep starting each other can't
        // loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            // The class is loaded from the intent's component name, so each started intent has to
            // name its target explicitly.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("Reached " + type.getName());
            if (activity instanceof MainActivity) {
                // This reads the adapter field directly, so that field must stay visible to this
                // package.
                for (AppData tile : ((MainActivity) activity).adapter.getAppList()) {
                    System.out.println("  tile: " + tile.getName() + " [" + tile.getClass().getSimpleName() + "]");
                }
            }
            // The view is drawn only after settling so the picture shows loaded content;
            // createBitmap throws if the decor view has zero width or height.
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // Files are named by simple class name, so a screen reached twice overwrites its
            // earlier PNG.
            try (FileOutputStream out = new FileOutputStream(new File(screens, type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Drains the main looper thirty times with a 100 ms real sleep after each pass, about 3 s in
     * all, so work posted later from other threads still gets run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
