/*
 * Launches the app's manifest launcher activity under Robolectric against a freshly started portal
 * stub, then renders its window into a PNG and prints the visible texts. The server address is set
 * before the activity is built so that the app's requests go to the stub. After setup, the main
 * looper is idled so that posted work shows on screen. The decor view is then measured, laid out
 * and drawn at a fixed 1080x1920 before printText walks it.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belveria.apps.codegenius.piradius_pro.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalServer;

/**
 * Starts the app the way it runs here, with Robolectric as its host: the portal stub on 127.0.0.1, the app pointed
 * at it, the launcher activity from the manifest, then a PNG of the screen (target/start-screen.png) and its text.
 * Run by the README's start command; kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalServer portal = PortalServer.start();
        MyApplication.SERVER_NAME = portal.baseUrl();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher intent is restricted to this app's package, so the resolved activity is the
        // app's own entry point from its manifest.
        ResolveInfo found = context.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(context, found.activityInfo.name);
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(found.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The decor view is given an exact size equal to the bitmap's, so the whole screen is
        // drawn at one fixed phone size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + found.activityInfo.name + " against " + portal.baseUrl());
        System.out.println("Screen: " + png.getAbsolutePath());
        printText(screen);
        portal.stop();
    }

    /**
     * Walks the view tree depth first and prints the text of each visible TextView, or its hint
     * when the text is empty. An invisible or gone view is skipped together with all of its
     * children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // For example, an empty EditText with the hint "Password" prints "Password", while one
            // holding typed text prints that text instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
