package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import wallpaper.fourd.app.core.adapter.MainPagerAdapter;
import wallpaper.fourd.app.core.callback.SensorErrorFeedbackCallback;
import wallpaper.fourd.app.core.dialog.RatingDialog;
import app.wallpaper.fragment.GameFragment;
import wallpaper.fourd.app.core.fragment.HomeFragment;
import wallpaper.fourd.app.core.fragment.MineFragment;
import app.wallpaper.util.AppUtils;
import app.wallpaper.util.CommonUtils;
import app.wallpaper.util.LocalDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen. It holds pages for home, an optional game page and mine. For two package names it
 * shows a title bar with a settings toggle instead of the tab strip.
 */
public class FourDActivity extends BaseAdsActivity {
    public MainPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public boolean showGameTab;
    public FrameLayout itemLayout;
    public TextView itemTitle;
    public ImageView settingButton;
    public ImageView settingBackButton;
    public ViewPager viewPager;
    public RatingDialog ratingDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // Set here and cleared in onDestroy, so it is true only between those two callbacks.
        MyApp.isMainActivityAlive = true;
        // The game tab needs both the remote switch and one of the listed package names. This flag
        // also picks the title and icon arrays below, so those arrays must match the fragment list
        // built from it.
        this.showGameTab = GrayStatus.game_tab && ("com.wallpaper.parallax.live3d".equals(getPackageName()) || "com.pixel3d.livng.wallpapers".equals(getPackageName()) || "com.funny.technology.dimensional".equals(getPackageName()) || "com.living3d.effect.wallpapers".equals(getPackageName()) || "com.live.norvenor.wallpaper".equals(getPackageName()) || "com.opengl.gyroscope.sensor".equals(getPackageName()));
        this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        this.ratingDialog = new RatingDialog(this);
        this.viewPager = (ViewPager) findViewById(R.id.wallpaper_viewPager);
        this.itemLayout = (FrameLayout) findViewById(R.id.fl_item);
        this.itemTitle = (TextView) findViewById(R.id.tv_item_title);
        this.itemTitle.setText(getString(R.string.all));
        this.settingButton = (ImageView) findViewById(R.id.iv_item_setting);
        this.settingBackButton = (ImageView) findViewById(R.id.iv_setting_back);
        if (getPackageName().equals("com.legend.sience.pictures")) {
            View cameraButton = findViewById(R.id.fb_camera_enter);
            cameraButton.setVisibility(0);
            cameraButton.setOnClickListener(view -> CameraMainActivity.launch(this));
        }
        // Settings is page 1. The two title-bar packages are not in the game-tab list, so in that
        // layout page 1 is always MineFragment.
        this.settingButton.setOnClickListener(view -> {
            this.itemTitle.setText(getString(R.string.Setting));
            this.settingButton.setVisibility(8);
            this.settingBackButton.setVisibility(0);
            scrollToPage(1);
        });
        // The order must match the fragments: home, then game when shown, then mine.
        String[] stringArray = getResources().getStringArray(this.showGameTab ? R.array.tab_m_game_titles : R.array.tab_main_titles);
        TypedArray iconArray = getResources().obtainTypedArray(this.showGameTab ? R.array.tab_m_game_drawable : R.array.tab_main_drawable);
        List<Fragment> fragments = new ArrayList<>();
        Fragment homeFragment = new HomeFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("is_vip_user", false);
        homeFragment.setArguments(bundle2);
        fragments.add(homeFragment);
        if (this.showGameTab) {
            Fragment liveFragment = new GameFragment();
            Bundle bundle3 = new Bundle();
            // Only the game page gets "is_vip_user" set to true.
            bundle3.putBoolean("is_vip_user", true);
            liveFragment.setArguments(bundle3);
            fragments.add(liveFragment);
        }
        Fragment mFragment = new MineFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putBoolean("is_vip_user", false);
        mFragment.setArguments(bundle4);
        fragments.add(mFragment);
        this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The limit equals the page count, so no page fragment is torn down when switching pages.
        this.viewPager.setOffscreenPageLimit(fragments.size());
        // This creates one tab per adapter page and replaces any existing tabs, so custom tab
        // views can only be set after it.
        this.tabLayout.setupWithViewPager(this.viewPager);
        int[] iconIds = new int[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            // A missing icon entry resolves to 0.
            iconIds[i] = iconArray.getResourceId(i, 0);
        }
        // The TypedArray is released once its ids are copied out; iconIds stays usable after this.
        iconArray.recycle();
        // getTabAt returns null past the last tab, so extra titles are skipped. An icon array
        // shorter than the titles would throw in createTabView.
        for (int i = 0; i < stringArray.length; i++) {
            TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(createTabView(i, stringArray, iconIds));
            }
        }
        // These two packages swap the tab strip for the title bar. onBackPressed treats them the
        // same way.
        if (getPackageName().equals("com.wallpapers.free.fictions") || getPackageName().equals("com.marvels.heroes.background")) {
            this.itemLayout.setVisibility(0);
            this.tabLayout.setVisibility(8);
        } else {
            this.itemLayout.setVisibility(8);
        }
        // Report a missing sensor once, unless it was already reported
        if (!CommonUtils.hasGyroscope() && !Boolean.valueOf(LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false))) {
            // Memory is divided by 1024 twice, so 4294967296 becomes "4096M".
            String message = "country:" + AppUtils.getCountry() +
                    ", brand:" + Build.BRAND +
                    ", model:" + Build.MODEL +
                    ", version:" + Build.VERSION.RELEASE +
                    ", total_memory:" + (AppUtils.getTotalMemory(this) / 1024L / 1024L) + "M";
            // LinkedHashMap keeps the fields in insertion order for the request.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pkgname", getPackageName());
            params.put("version", AppUtils.getVersionName(this));
            params.put("vercode", AppUtils.getVersionCode(this));
            params.put("did", AppUtils.formatDeviceId(AppUtils.getDeviceId(this)));
            params.put("deviceModel", Build.MODEL);
            params.put("os", Build.VERSION.RELEASE);
            params.put("language", AppUtils.getLanguage());
            params.put("country", AppUtils.getCountry());
            params.put("channelId", AppUtils.getChannelId(this));
            params.put("cpu", Build.BOARD);
            params.put("email", "Phone Sensor Error");
            params.put("message", message);
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new SensorErrorFeedbackCallback(this));
        }
    }

    /**
     * Inflated without a parent because the tab adopts the view. The index must be valid in both
     * arrays.
     */
    public View createTabView(int index, String[] titles, int[] icons) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(titles[index]);
        ((ImageView) inflate.findViewById(R.id.iv_icon)).setImageResource(icons[index]);
        return inflate;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FourDActivity.class));
    }

    /**
     * This does nothing before viewPager is assigned, and it jumps without animation.
     */
    public void scrollToPage(int page) {
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
        }
    }

    /**
     * For most packages, back goes to the home screen instead of finishing this activity. For the
     * two title-bar packages, back from page 0 goes home. From any other page it restores the
     * title bar and returns to page 0.
     */
    @Override
    public void onBackPressed() {
        if (!getPackageName().equals("com.wallpapers.free.fictions") && !getPackageName().equals("com.marvels.heroes.background")) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(67108864);
            startActivity(intent);
        } else if (this.viewPager.getCurrentItem() == 0) {
            Intent intent2 = new Intent("android.intent.action.MAIN");
            intent2.addCategory("android.intent.category.HOME");
            intent2.setFlags(67108864);
            startActivity(intent2);
        } else {
            this.settingButton.setVisibility(0);
            this.itemTitle.setText(getString(R.string.all));
            this.settingBackButton.setVisibility(8);
            scrollToPage(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 leads to the rating check.
        if (resultCode != 101) {
            return;
        }
        // The prompt needs three things: no stored rating, the remote switch on, and the other
        // check passing.
        if (!Boolean.valueOf(LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false)) && GrayStatus.rate_us_page_show_control && CommonUtils.hasGyroscope()) {
            int loadRatingCount = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0);
            // The dialog shows only at counts 2, 5 and 8. The count is raised by
            // incrementRatingCount, not here.
            if (loadRatingCount == 2 || loadRatingCount == 5 || loadRatingCount == 8) {
                showRatingDialog(false);
            }
            StringBuilder message = new StringBuilder("onActivityResult: ");
            message.append(loadRatingCount);
            Log.d("FourDActivity", message.toString());
        }
    }

    /**
     * If the dialog is already showing, nothing happens. A true argument resets the stars to 0
     * after showing.
     */
    public void showRatingDialog(boolean z) {
        if (!this.ratingDialog.isShowing()) {
            RatingDialog newDialog = this.ratingDialog;
            if (newDialog != null) {
                newDialog.show();
                if (z) {
                    this.ratingDialog.setRating(0.0f);
                }
            }
        }
    }

    public void incrementRatingCount() {
        // This is a read-then-write of the count. apply() stores it asynchronously.
        int loadRatingCount = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0) + 1;
        LocalDataStore.getInstance().preferences.edit().putInt("RATING_KEY", loadRatingCount).apply();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before super, so it is already false during the rest of destruction.
        MyApp.isMainActivityAlive = false;
        super.onDestroy();
    }
}
