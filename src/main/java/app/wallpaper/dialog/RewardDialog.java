/*
 * Offers a rewarded ad in an alert dialog and forwards the ad's callbacks to the caller. The
 * caller must set listener, dismissCallback and cancelCallback before showTip, because each is
 * called without a null check when its button, the back press or the ad fires.
 */
package app.wallpaper.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import app.ads.AdListener;
import app.ads.display.InsertAdDisplay;
import app.wallpaper.config.AdUnitIds;
import app.wallpaper.util.analytics.EventLogger;

/**
 * Asks the user to watch a rewarded ad. "Watch" plays the ad and reports to the listener; "Close"
 * runs dismissCallback, and backing out runs cancelCallback.
 */
public class RewardDialog
{
    public interface RewardListener
    {
        void onUserEarnedReward();

        void onRewardedVideoAdClosed();
    }

    public RewardListener listener;
    public Runnable dismissCallback;
    public Runnable cancelCallback;

    private final Activity activity;
    private final String adUnit;
    private final String pageType;

    public RewardDialog(Activity activity, AdUnitIds.AdPlacement placement, String pageType)
    {
        this.activity = activity;
        // The unit is fixed here, so one dialog always plays the ad of the same placement.
        this.adUnit = AdUnitIds.getAdUnitId(placement);
        this.pageType = pageType;
    }

    public void showTip(String tip)
    {
        // The show event is logged before the dialog appears, so it counts every offer, whether or
        // not the user watches.
        EventLogger.getInstance().logEvent(pageType + "_reward_dialog_show");
        new AlertDialog.Builder(activity)
            .setMessage(tip)
            .setPositiveButton("Watch", (dialog, which) -> watchAd())
            .setNegativeButton("Close", (dialog, which) -> dismissCallback.run())
            .setOnCancelListener(dialog -> cancelCallback.run())
            .show();
    }

    private void watchAd()
    {
        new InsertAdDisplay(activity, adUnit, new AdListener()
        {
            @Override
            public void onUserEarnedReward()
            {
                listener.onUserEarnedReward();
            }

            @Override
            public void onAdClosed()
            {
                listener.onRewardedVideoAdClosed();
            }
        }, true).show();
    }
}
