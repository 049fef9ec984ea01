/*
 * Runs the main tabbed screen. onCreate puts a home fragment, an optional game fragment and a mine
 * fragment into a ViewPager and links it to a TabLayout, then gives each tab a custom view built
 * from matching title and icon arrays. For two package ids it hides the tab strip and shows a
 * title bar instead; its setting button moves to page 1, and onBackPressed brings the user back to
 * page 0. Without a gyroscope it posts a device report unless a stored flag is already set. Result
 * code 101 can trigger a rating dialog, and a static application flag records whether this
 * activity is alive.
 */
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

public class FourDActivity extends BaseAdsActivity {
    public MainPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * Picks which title and icon arrays are read and whether GameFragment goes in at index 1, so
     * the pager holds two or three pages.
     */
    public boolean showGameTab;
    public FrameLayout itemLayout;
    public TextView itemTitle;
    public ImageView settingButton;
    public ImageView settingBackButton;
    public ViewPager viewPager;
    /**
     * Created once in onCreate; showRatingDialog reuses this one instance.
     */
    public RatingDialog ratingDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // Raised here and cleared in onDestroy, so the flag spans the activity's lifetime.
        MyApp.isMainActivityAlive = true;
        // True only when the remote game_tab switch is on and the running package name is one of
        // the six listed ids; every other build gets two tabs.
        this.showGameTab = GrayStatus.game_tab && ("com.wallpaper.parallax.live3d".equals(getPackageName()) || "com.pixel3d.livng.wallpapers".equals(getPackageName()) || "com.funny.technology.dimensional".equals(getPackageName()) || "com.living3d.effect.wallpapers".equals(getPackageName()) || "com.live.norvenor.wallpaper".equals(getPackageName()) || "com.opengl.gyroscope.sensor".equals(getPackageName()));
        this.tabLayout = findViewById(R.id.tabLayout);
        this.ratingDialog = new RatingDialog(this);
        this.viewPager = findViewById(R.id.wallpaper_viewPager);
        this.itemLayout = findViewById(R.id.fl_item);
        this.itemTitle = findViewById(R.id.tv_item_title);
        // Starts on the "all" title to match page 0; the setting button and back handling swap it
        // later.
        this.itemTitle.setText(getString(R.string.all));
        this.settingButton = findViewById(R.id.iv_item_setting);
        this.settingBackButton = findViewById(R.id.iv_setting_back);
        // The camera entry button appears only for this one package id and stays hidden otherwise.
        if (getPackageName().equals("com.legend.sience.pictures")) {
            View cameraButton = findViewById(R.id.fb_camera_enter);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(view -> CameraMainActivity.launch(this));
        }
        // Switches the title bar into settings mode by swapping the two buttons, then jumps
        // straight to page 1.
        this.settingButton.setOnClickListener(view -> {
            this.itemTitle.setText(getString(R.string.Setting));
            this.settingButton.setVisibility(View.GONE);
            this.settingBackButton.setVisibility(View.VISIBLE);
            scrollToPage(1);
        });
        // Titles and icons come from the same flag as the fragment list, so titles[i] and
        // iconIds[i] describe page i.
        String[] titles = getResources().getStringArray(this.showGameTab ? R.array.tab_m_game_titles : R.array.tab_main_titles);
        TypedArray iconArray = getResources().obtainTypedArray(this.showGameTab ? R.array.tab_m_game_drawable : R.array.tab_main_drawable);
        List<Fragment> fragments = new ArrayList<>();
        Fragment homeFragment = new HomeFragment();
        Bundle homeArgs = new Bundle();
        // Home and mine pages get is_vip_user false, while the game page gets true.
        homeArgs.putBoolean("is_vip_user", false);
        homeFragment.setArguments(homeArgs);
        fragments.add(homeFragment);
        if (this.showGameTab) {
            Fragment gameFragment = new GameFragment();
            Bundle gameArgs = new Bundle();
            gameArgs.putBoolean("is_vip_user", true);
            gameFragment.setArguments(gameArgs);
            fragments.add(gameFragment);
        }
        Fragment mineFragment = new MineFragment();
        Bundle mineArgs = new Bundle();
        mineArgs.putBoolean("is_vip_user", false);
        mineFragment.setArguments(mineArgs);
        fragments.add(mineFragment);
        this.pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Setting the limit to the page count (2 or 3) keeps every page alive while the user moves
        // between tabs.
        this.viewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager creates one tab per adapter page, so the tabs must exist before
        // custom views are set below; getTabAt returns null past the last tab, and the null check
        // skips that case.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Resource ids are copied out before recycle; an entry that is not a resource becomes 0.
        int[] iconIds = new int[iconArray.length()];
        for (int i = 0; i < iconArray.length(); i++) {
            iconIds[i] = iconArray.getResourceId(i, 0);
        }
        iconArray.recycle();
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i, titles, iconIds));
            }
        }
        // Only these two package ids use the title-bar layout instead of the tab strip;
        // onBackPressed tests the same two ids.
        if (getPackageName().equals("com.wallpapers.free.fictions") || getPackageName().equals("com.marvels.heroes.background")) {
            this.itemLayout.setVisibility(View.VISIBLE);
            this.tabLayout.setVisibility(View.GONE);
        } else {
            this.itemLayout.setVisibility(View.GONE);
        }
        // Report a missing sensor once, unless it was already reported
        if (!CommonUtils.hasGyroscope() && !LocalDataStore.getInstance().preferences.getBoolean("has_push_sensor_error", false)) {
            // Total memory is divided by 1024 twice, so a value of 4294967296 is reported as
            // "4096M".
            String message = "country:" + AppUtils.getCountry() +
                    ", brand:" + Build.BRAND +
                    ", model:" + Build.MODEL +
                    ", version:" + Build.VERSION.RELEASE +
                    ", total_memory:" + (AppUtils.getTotalMemory(this) / 1024L / 1024L) + "M";
            // LinkedHashMap keeps the fields in insertion order; "email" holds a fixed label that
            // names the kind of report.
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
            // The post runs asynchronously, and SensorErrorFeedbackCallback handles the reply with
            // this activity as its context.
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params).enqueue(new SensorErrorFeedbackCallback(this));
        }
    }

    public View createTabView(int index, String[] titles, int[] icons) {
        // Inflated with no parent; index must be valid in both titles and icons.
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        ((TextView) tabView.findViewById(R.id.tv_title)).setText(titles[index]);
        ((ImageView) tabView.findViewById(R.id.iv_icon)).setImageResource(icons[index]);
        return tabView;
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FourDActivity.class));
    }

    /**
     * Does nothing before viewPager is assigned; false switches pages without a scroll animation.
     */
    public void scrollToPage(int page) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside the two title-bar packages, back sends the user to the home screen and this
        // activity is not finished.
        if (!getPackageName().equals("com.wallpapers.free.fictions") && !getPackageName().equals("com.marvels.heroes.background")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (this.viewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            this.settingButton.setVisibility(View.VISIBLE);
            this.itemTitle.setText(getString(R.string.all));
            this.settingBackButton.setVisibility(View.GONE);
            scrollToPage(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code FourKPreViewActivity sets after a wallpaper is applied; any other result
        // ends here.
        if (resultCode != 101) {
            return;
        }
        // The prompt needs three things: no stored RATING_VALUE, the remote rate-us switch on, and
        // a gyroscope present.
        if (!LocalDataStore.getInstance().preferences.getBoolean("RATING_VALUE", false) && GrayStatus.rate_us_page_show_control && CommonUtils.hasGyroscope()) {
            int loadRatingCount = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0);
            // The counter is only read here: a stored 5 shows the dialog, a 6 does not;
            // incrementRatingCount is what raises it.
            if (loadRatingCount == 2 || loadRatingCount == 5 || loadRatingCount == 8) {
                showRatingDialog(false);
            }
            Log.d("FourDActivity", "onActivityResult: " + loadRatingCount);
        }
    }

    /**
     * Shows the dialog only when it is not already on screen; passing true also resets the stars
     * to 0.
     */
    public void showRatingDialog(boolean resetRating) {
        if (!this.ratingDialog.isShowing()) {
            if (this.ratingDialog != null) {
                this.ratingDialog.show();
                if (resetRating) {
                    this.ratingDialog.setRating(0.0f);
                }
            }
        }
    }

    public void incrementRatingCount() {
        // A missing key reads as 0, so the first call stores 1; apply writes in the background.
        int loadRatingCount = LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0) + 1;
        LocalDataStore.getInstance().preferences.edit().putInt("RATING_KEY", loadRatingCount).apply();
    }

    @Override
    public void onDestroy() {
        MyApp.isMainActivityAlive = false;
        super.onDestroy();
    }
}
