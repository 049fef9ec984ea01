/*
 * The listener decides everything: callers open the dialog and may reset the stars with setRating,
 * and any whole-star choice from 1 to 5 saves the flag and closes it.
 */
package wallpaper.fourd.app.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RatingBar;

import app.wallpaper.util.LocalDataStore;

/**
 * Five stars. Once the user rates, "RATING_VALUE" is stored and the app stops asking.
 */
public class RatingDialog extends Dialog {
    private final RatingBar ratingBar;

    public RatingDialog(Activity activity) {
        super(activity);
        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 limits values to whole stars, 0 to 5.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // setRating(0) also calls this listener, and this check keeps such a reset from saving
            // or dismissing.
            if (rating > 0) {
                LocalDataStore.getInstance().preferences.edit().putBoolean("RATING_VALUE", true).apply();
                dismiss();
            }
        });
        setContentView(ratingBar);
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }
}
