/*
 * Reloads the fragment's interstitial loader each time an ad is closed, and skips the reload while
 * the fragment has no loader.
 */
package app.wallpaper.fragment;

import app.ads.AdListener;

/**
 * Loads the next interstitial once the shown one is closed.
 */
public class InsertAdListener implements AdListener
{
    private final InsertAdFragment fragment;

    InsertAdListener(InsertAdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed()
    {
        if (fragment.getAdLoader() != null)
        {
            fragment.getAdLoader().load();
        }
    }
}
