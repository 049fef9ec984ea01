/*
 * Base for the app tests. It starts one shared stub server before the first class and adds a
 * gyroscope before each test. Its helpers start the main screen, pump the main looper while
 * network threads answer, and search views, pages, logs and server requests.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.wallpaper.fragment.FourKFragment;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against one stub server, which api.host points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and never reset here, so its request and feedback lists grow across every test class;
     * tests compare counts taken before and after an action.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once per subclass, so the null check starts the server and sets the
        // property only once, before any test starts an activity.
        if (server == null) {
            server = new StubServer(0);
            System.setProperty("api.host", server.host);
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. Sleeping gives the OkHttp threads time, and
        // idling runs what they posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // A last idle and check, so a condition met during the final sleep still passes.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** FourDActivity on a device with storage and, unless the test removed it, a gyroscope. */
    public static FourDActivity startMain() {
        // Storage is marked mounted before setup(), which takes the activity through create, start
        // and resume.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(FourDActivity.class).setup().get();
    }

    @Before
    public void addGyroscope() {
        // Runs before each test body, so a test that needs no gyroscope removes it afterwards.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    }

    /** The 4K page of a new main screen, once it shows the first page. */
    public static FourKFragment firstPage() throws InterruptedException {
        FourKFragment fourK = page(startMain(), FourKFragment.class);
        // 20 items is one full first page.
        waitFor(() -> fourK.getAdapter().getItemCount() == 20);
        return fourK;
    }

    /** How many requests the stub server got whose path and query contain the text. */
    public static long requests(String part) {
        // A plain substring match over every request since the server started, across all tests.
        return server.requests.stream().filter(request -> request.contains(part)).count();
    }

    /** The first view of the type under the root. */
    public static <T> T find(View root, Class<T> type) {
        // Depth-first, root first; returns null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test in the loop condition makes plain views skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Messages logged under the tag (the analytics stand-ins log each event). */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    /** The first page of the given type in the main pager, or in the home page's pager. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(FourDActivity activity, Class<T> type) {
        // pages.get(0) must be the home page, whose pager holds the 4K and camera pages; an
        // activity with no fragments throws here.
        List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        pages.addAll(pages.get(0).getChildFragmentManager().getFragments());
        // Main pager pages are searched before the home page's children.
        for (Fragment page : pages) {
            if (type.isInstance(page)) {
                return (T) page;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Texts of the TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Button and other TextView subclasses are collected too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
