/*
 * The page's whole view is one padded TextView built in code, with no layout file.
 */
package wallpaper.fourd.app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

/**
 * The settings page. Its one row, "Rate us", opens the rating dialog with the stars reset.
 */
public class MineFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView rateUs = new TextView(getContext());
        rateUs.setText(R.string.rate_us);
        // setPadding takes pixels, so the inset varies with screen density.
        rateUs.setPadding(48, 48, 48, 48);
        // Because of this cast the page works only inside FourDActivity; any other host throws
        // ClassCastException on click.
        rateUs.setOnClickListener(v -> ((FourDActivity) requireActivity()).showRatingDialog(true));
        return rateUs;
    }
}
