package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against one stub server, which api.host points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0);
            System.setProperty("api.host", server.host);
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static FourDActivity startMain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(FourDActivity.class).setup().get();
    }

    /** The first page of the given type in the main pager, or in the home page's pager. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(FourDActivity activity, Class<T> type) {
        List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        pages.addAll(pages.get(0).getChildFragmentManager().getFragments());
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
