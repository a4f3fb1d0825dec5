package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belveria.apps.codegenius.piradius_pro.LoginActivity;
import com.belveria.apps.codegenius.piradius_pro.MyApplication;
import com.belveria.apps.codegenius.piradius_pro.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/**
 * Base of the tests: each test starts from a fresh app and a freshly seeded portal stub on 127.0.0.1. The stub is
 * started once for the tests of this class loader, on one port, so that the URLs the app computes once from
 * MyApplication.SERVER_NAME (app.Config's) stay right, and is seeded again before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    private static final Path APP_SOURCES = Paths.get("src/main/java");
    /** The static numbers, flags and texts of the app's classes as the first test of this class loader found them. */
    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();
    private static List<Field> appStatics;
    private static PortalServer shared;
    protected PortalServer portal;
    private static ThreadPoolExecutor tasks;

    @Before
    public void startPortal() throws Exception {
        // The app's AsyncTasks run one after another, as AsyncTask.execute runs them, on a thread of this test's own,
        // so that none outlives it.
        tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        if (shared == null) {
            shared = PortalServer.start();
        }
        portal = shared;
        portal.reseed();
        // Set before the app's classes are first loaded, so that what they compute from it names this portal.
        MyApplication.SERVER_NAME = portal.baseUrl();
        resetStatics();
        // Material's snackbar queue begins empty too: a snackbar still showing when a test ended (its timeout never runs on
        // the paused looper) would hold back every later one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void stopPortal() throws Exception {
        // Let the work this test started finish against its portal: a late one would fail in the next test.
        finishWork();
        tasks.shutdownNow();
        // MyApplication.onCreate installs Picasso's singleton once per process; Robolectric makes a new
        // application for every test in the same class loader.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Each test is a new start of the app, as on a device: the static lists and maps of the app's classes (all of
     * them start empty in its code) begin empty, and their static numbers, flags and texts hold their first values
     * again, whatever an earlier test in this class loader left in them.
     */
    private static void resetStatics() throws Exception {
        for (Field field : appStatics()) {
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(field.getModifiers()) && (field.getType().isPrimitive() || field.getType() == String.class)) {
                if (FIRST_VALUES.containsKey(field)) {
                    field.set(null, FIRST_VALUES.get(field));
                } else {
                    FIRST_VALUES.put(field, value);
                }
            }
        }
    }

    /** The static fields of the app's classes, found once for this class loader. */
    private static List<Field> appStatics() throws Exception {
        if (appStatics == null) {
            List<Path> sources;
            try (Stream<Path> walk = Files.walk(APP_SOURCES)) {
                sources = walk.filter(file -> file.toString().endsWith(".java")).collect(Collectors.toList());
            }
            appStatics = new ArrayList<>();
            for (Path source : sources) {
                String name = APP_SOURCES.relativize(source).toString().replaceAll("\\.java$", "").replace(File.separatorChar, '.');
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        appStatics.add(field);
                    }
                }
            }
        }
        return appStatics;
    }

    /** Runs the app until the work it started (its AsyncTasks, Picasso's loads and the callbacks they post) is done. */
    public static void finishWork() throws Exception {
        ThreadPoolExecutor picasso = picassoPool();
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        } while ((busy(tasks) || busy(picasso) || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        return pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    /** The download pool of Picasso's singleton, when the app made one. */
    private static ThreadPoolExecutor picassoPool() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object picasso = singleton.get(null);
        if (picasso == null) {
            return null;
        }
        Field dispatcher = Picasso.class.getDeclaredField("dispatcher");
        dispatcher.setAccessible(true);
        Object value = dispatcher.get(picasso);
        Field service = value.getClass().getDeclaredField("service");
        service.setAccessible(true);
        return (ThreadPoolExecutor) service.get(value);
    }

    /**
     * Signs in through the login screen, as a user does, and opens the home screen it routes to, waiting until the
     * home shows the text given and has done loading its data from the portal.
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
            finishWork();
            return activity;
        } catch (Exception e) {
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

    /** The view of a list's row, once the list has it, laid out as the screen would show it. */
    public static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id inside parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the date in the picker that a tap on the field opens, as a user does. */
    public static void pickDate(Activity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown on the activity's screen, snackbars included. */
    public static List<String> texts(Activity activity) {
        List<String> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    /** Whether the screen shows this text, waiting for it with the clock moving, so that layout passes happen. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return texts(activity).contains(text);
            });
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
