package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Base of the tests: each test gets a freshly seeded portal stub on 127.0.0.1, and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start();
        MyApplication.SERVER_NAME = portal.baseUrl();
    }

    @After
    public void stopPortal() throws Exception {
        portal.stop();
        // MyApplication.onCreate installs Picasso's singleton once per process; Robolectric makes a new
        // application for every test in the same class loader.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Signs in through the login screen, as a user does, and opens the home screen it routes to, waiting until the
     * home shows the text given (so its data from the portal is loaded).
     */
    public static Activity signIn(String user, String password, String homeShows) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_user_email_login)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent home = nextStarted(login);
        try {
            Activity activity = launch(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home);
            waitForText(activity, homeShows);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks call the portal on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the intent names, as the app's own startActivity would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Every text shown on the activity's screen, snackbars included. */
    public static List<String> texts(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    /** Whether the screen shows this text, waiting for it. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitUntil(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + texts(activity));
        }
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
