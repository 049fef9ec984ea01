/*
 * Builds the home pager in onViewCreated, with the 4K page at position 0 and the camera page at 1.
 * Both are hosted by this fragment's child manager, so they are created and destroyed with it.
 */
package wallpaper.fourd.app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.fragment.CameraFragment;

import app.wallpaper.fragment.FourKFragment;
import wallpaper.fourd.app.core.adapter.MainPagerAdapter;

import java.util.Arrays;

/**
 * The home page: the 4K wallpapers, then the camera page. The 4K page gets this page's arguments.
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Fragment fourKFragment = new FourKFragment();
        // Passes the same Bundle object, or null when this fragment has none.
        fourKFragment.setArguments(getArguments());
        ViewPager viewPager = view.findViewById(R.id.home_viewPager);
        // FragmentPagerAdapter calls getItem only for positions it holds no fragment for, so after
        // a restore the restored pages are shown, not these new ones.
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(),
                Arrays.asList(fourKFragment, new CameraFragment())));
    }
}
