/*
 * Runs one Robolectric test method as a program to show the app's start screen. main stores the
 * screenshot path in a system property and hands Host.launch to JUnitCore, which prints no
 * failures itself. Host starts FourDActivity through the AppTestBase helpers and waits until the
 * 4K grid has items and its first thumbnail has a drawable. It then prints each tab's texts and
 * every grid title, draws the window into a bitmap and writes it as PNG.
 */
package com.norvenor.live.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.wallpaper.fragment.FourKFragment;

/**
 * Starts the app outside Surefire: the stub server on localhost, then FourDActivity under
 * Robolectric (through JUnitCore); prints what the screen shows and saves a screenshot.
 * Usage: ./launch.sh [out.png]
 */
public class Launch {
    public static void main(String[] args) {
        // The path reaches the test method through a system property because JUnitCore creates the
        // Host instance itself and takes no arguments for it.
        System.setProperty("launch.png", args.length > 0 ? args[0] : "target/launch.png");
        // Request.method makes JUnit build the runner for Host and apply its annotations, such as
        // GraphicsMode, which a plain call to launch() would skip.
        Result result = new JUnitCore().run(Request.method(Host.class, "launch"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status 1 on any failure lets the calling script detect it, and System.exit ends the
        // JVM even if other threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * In NATIVE mode Canvas drawing produces real pixels; in Robolectric's legacy mode the saved
     * screenshot would stay blank.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host extends AppTestBase {
        @Test
        public void launch() throws Exception {
            FourDActivity activity = startMain();
            FourKFragment fourK = page(activity, FourKFragment.class);
            waitFor(() -> fourK.getAdapter().getItemCount() > 0);
            waitFor(() -> ((ImageView) fourK.getRecyclerView().getChildAt(0).findViewById(R.id.iv_thumbnail)).getDrawable() != null);
            for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
                System.out.println("tab " + i + ": " + texts(activity.tabLayout.getTabAt(i).getCustomView()));
            }
            System.out.println("4K grid: " + fourK.getAdapter().getItemCount() + " items");
            for (int i = 0; i < fourK.getAdapter().getItemCount(); i++) {
                System.out.println("  " + fourK.getAdapter().getItem(i).getTitle());
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if either
            // side is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png"))) {
                // PNG is lossless, so Android ignores the quality value 100 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + System.getProperty("launch.png"));
        }
    }
}
