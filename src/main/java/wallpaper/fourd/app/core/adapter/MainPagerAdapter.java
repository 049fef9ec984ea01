/*
 * Gives the pager the fragments of the list it was built with, by position, and the count follows
 * the list's current size.
 */
package wallpaper.fourd.app.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments. The default behaviour keeps setUserVisibleHint calls, which
 * the pages use to log their show events.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public MainPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list is kept as given, not copied; changing its size without notifyDataSetChanged()
        // makes ViewPager throw.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
