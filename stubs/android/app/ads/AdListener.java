/*
 * Stand-in for an ad SDK's listener (no ad service can be had here): what a stand-in ad reports.
 */
package app.ads;

public interface AdListener {
    default void onAdLoaded() {
    }

    default void onAdClosed() {
    }

    // A rewarded ad watched to the end.
    default void onUserEarnedReward() {
    }
}
