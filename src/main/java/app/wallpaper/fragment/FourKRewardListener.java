/*
 * Receives rewarded-ad events for FourKFragment's unlock dialog. Earning the reward unlocks the
 * clicked item, persists the unlocked ids and sets pendingUnlock; the later close event opens the
 * preview and clears the flag. Closing without a reward may show the insert ad instead.
 */
package app.wallpaper.fragment;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.config.PageType;
import app.wallpaper.dialog.RewardDialog;
import app.wallpaper.util.LocalDataStore;

public class FourKRewardListener implements RewardDialog.RewardListener
{
    private final FourKFragment fragment;

    FourKRewardListener(FourKFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onUserEarnedReward()
    {
        Log.d("FourKFragment", "onUserEarnedReward");

        fragment.setPendingUnlock(true);

        final FourKWallpaperItem.DataBeanX.DataBean wallpaper =
            fragment.getAdapter().getItem(fragment.getClickedPosition());

        if (wallpaper == null)
        {
            return;
        }

        fragment.getUnlockedIds().add(wallpaper.getId());
        wallpaper.setLock(false);
        fragment.getRecyclerView().notifyItemChanged(fragment.getClickedPosition());

        // The whole set is saved each time under the key the fragment loads at startup.
        LocalDataStore.getInstance().saveStringSet("4k_unlock_ids", fragment.getUnlockedIds());
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        Log.d("FourKFragment", "onRewardedVideoAdClosed");

        if (fragment.isPendingUnlock())
        {
            // clickedPosition is an item index: getItem takes it as is, and toAdapterPosition
            // converts it for the preview.
            fragment.openPreview(fragment.getAdapter().toAdapterPosition(fragment.getClickedPosition()),
                fragment.getAdapter().getItem(fragment.getClickedPosition()));

            fragment.setPendingUnlock(false);
        }
        else if (GrayStatus.incentive_ad_watching_quit)
        {
            // Same alternation as onBackFromDetail with its own counter under R_4k: with the
            // control flag on, odd counts show the ad and even counts skip it.
            int count = LocalDataStore.getInstance().preferences.getInt("R_4k", 0);

            if (GrayStatus.incentive_ad_watching_quit_control)
            {
                count++;
                LocalDataStore.getInstance().preferences.edit()
                    .putInt("R_4k", count).apply();
                if (count % 2 == 0)
                {
                    return;
                }
            }

            fragment.showInsertAd(PageType.FOUR_K);
        }
    }
}
