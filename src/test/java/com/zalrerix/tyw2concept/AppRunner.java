/*
 * Walks through the app's screens under Robolectric, starting from the launch intent of the
 * manifest's launcher activity. For each screen it draws the window into a PNG and writes its
 * visible view tree to a text file, both named NN-ClassName. It then runs the main looper and
 * follows the next activity the app started. The loop stops when no activity was started or when
 * the screen limit is reached. Native graphics mode and the fixed 360x640 dp xhdpi qualifiers keep
 * the pictures real and of one size.
 */
package com.zalrerix.tyw2concept;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a person would, under Robolectric, with the stand-ins of stubs/ on loopback:
 *   mvn -B test -Dtest=AppRunner [-Dapp.out=target/screenshots] [-Dapp.screens=6]
 * Launches the manifest's launcher activity, lets the main looper run, follows each activity that
 * the app starts next, and writes OUT/NN-Activity.png and OUT/NN-Activity.txt (the view tree).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    /**
     * LoopbackStandIns starts the loopback servers before each test and stops them after it.
     */
    private final LoopbackStandIns standIns = new LoopbackStandIns();

    @Before
    public void startStandIns() throws Exception {
        standIns.start();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void run() throws Exception {
        // Both system properties are optional. By default files go to target/screenshots and at
        // most 6 screens are taken.
        File outDir = new File(System.getProperty("app.out", "target/screenshots"));
        outDir.mkdirs();
        int screens = Integer.getInteger("app.screens", 6);
        Application app = RuntimeEnvironment.getApplication();
        // If the package has no launcher activity this is null and the loop takes no screens.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; next != null && n <= screens; n++) {
            // Class.forName yields Class<?>, so the cast to an Activity class is unchecked.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup runs create, start and resume, and visible attaches the window so it can be
            // drawn.
            Activity activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            shot(activity, new File(outDir, String.format("%02d-%s", n, cls.getSimpleName())));
            // Three seconds of main-looper time let delayed posts run, such as a screen that
            // starts the next one after a pause.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // Only activities started since the last call are returned, so each iteration picks up
            // the newest start; null ends the loop.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void shot(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at exactly the display size, so it has bounds
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(base.getPath() + ".png")) {
            // compress returns false when it cannot write the PNG, and the assertion turns that
            // into a failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        StringBuilder tree = new StringBuilder();
        dump(root, 0, tree);
        try (OutputStream os = new FileOutputStream(base.getPath() + ".txt")) {
            os.write(tree.toString().getBytes("UTF-8"));
        }
        System.out.println("AppRunner: " + base.getPath() + ".png");
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) sb.append(" @").append(v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
