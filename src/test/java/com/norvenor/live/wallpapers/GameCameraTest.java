/*
 * Covers the game page and the camera screens. Game categories load from the stub server, with
 * their ids kept in GameIdCache and the saved list used as a fallback when the summary request
 * fails. The camera screens run against cameras registered with ShadowCamera. The checks cover the
 * front and back buttons, the permission request, the recommend row with its links, and which
 * camera the preview opens. GrayStatus.camera_page_app_recommend_control is static, so the test
 * that sets it resets it in a finally.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.wallpaper.fragment.GameFragment;
import app.wallpaper.util.GameIdCache;
import app.wallpaper.util.LocalDataStore;

public class GameCameraTest extends AppTestBase {
    private static RecyclerView.Adapter<?> games(GameFragment game) {
        // The game list's adapter, found through the page's view.
        return ((RecyclerView) game.getView().findViewById(R.id.rv_game)).getAdapter();
    }

    @Test
    public void gamePageLoadsCategoriesByStoredIdsAndFallsBack() throws Exception {
        GameFragment game = page(startMain(), GameFragment.class);
        // A first start shows 4 entries and stores category id 1.
        waitFor(() -> games(game).getItemCount() == 4);
        assertEquals(Collections.singletonList(1), GameIdCache.getInstance().getIds());

        // The next start loads the categories other than the stored one.
        GameFragment next = page(startMain(), GameFragment.class);
        // 8 entries this time, and the stored ids become 1, 2 and 3.
        waitFor(() -> games(next).getItemCount() == 8);
        assertEquals(Arrays.asList(1, 2, 3), GameIdCache.getInstance().getIds());

        // From here summary requests fail; the finally puts failPath back.
        server.failPath = "category_summary";
        try {
            next.onRefresh();
            // A refresh with the summary failing still shows the 8 saved games.
            waitFor(() -> requests("category_summary") > 0 && games(next).getItemCount() == 8);
            // Without the saved list there is nothing to fall back on, so the fail text shows and
            // the list empties.
            LocalDataStore.getInstance().preferences.edit().remove("saved_games").apply();
            next.onRefresh();
            waitFor(() -> next.getView().findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
            assertEquals(0, games(next).getItemCount());
        } finally {
            server.failPath = "none";
        }
    }

    private static void addCamera(int id, int facing) {
        // ShadowCamera keeps the info under the id, so the activity sees a camera with that
        // facing.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void cameraButtonsNeedTheCameraAndItsPermission() {
        // Only a back camera exists, so the front button only shows a toast.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraMainActivity activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        page.findViewById(R.id.fl_camera_front_wallpaper).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no front facing camera"));

        page.findViewById(R.id.fl_camera_back_wallpaper).performClick();
        // The back button asks for CAMERA, and denying it toasts a request to open permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the request without answering it, so the result is passed in by
        // hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please open permissions", ShadowToast.getTextOfLatestToast());

        // With the permission granted, the same click starts the preview with the back facing as
        // its extra.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.findViewById(R.id.fl_camera_back_wallpaper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, started.getIntExtra("facing", -1));
    }

    @Test
    public void cameraPageShowsLinksRecommendRowAndAds() {
        // Turning the flag on shows the recommend row.
        GrayStatus.camera_page_app_recommend_control = true;
        try {
            CameraMainActivity activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
            View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_recommend).getVisibility());
            // The native ad container holds a single "Ad" text.
            assertEquals(Collections.singletonList("Ad"), texts(page.findViewById(R.id.fl_native_ad_container)));
            assertTrue(logged("Outline").contains("camera_insert_ads_show=camera_insert_ads_show"));
            // Each icon opens a VIEW link whose query names the target app's id.
            page.findViewById(R.id.iv_item_new_emoji).performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().contains("id=com.newfunny.emojis"));
            page.findViewById(R.id.iv_item_emoji_keyboard).performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=com.efficient.emojis.keyboards"));
        } finally {
            GrayStatus.camera_page_app_recommend_control = false;
        }
        // With the flag back off, a new screen hides the row.
        Fragment hidden = Robolectric.buildActivity(CameraMainActivity.class).setup().get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, hidden.getView().findViewById(R.id.ll_recommend).getVisibility());
    }

    @Test
    public void previewOpensTheCameraOfItsFacing() {
        // Back camera at id 0 and front at id 1, so asking for the front one must open id 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class)
                .putExtra("facing", Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The surface callback is called by hand with the holder of the activity's SurfaceView,
        // after which the camera is previewing.
        activity.surfaceCreated(find(activity.getWindow().getDecorView(), SurfaceView.class).getHolder());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }
}
