/*
 * Fragment base that gives subclasses a typed view lookup and a scroll-tracking hook; the
 * PageScrollListener it attaches reads getScrollThreshold back from this fragment to judge each
 * scroll step.
 */
package app.wallpaper.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseFragment extends Fragment
{
    private int scrollThreshold = 100;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id)
    {
        try
        {
            // Any exception, such as getView() being null before the view exists or after it is
            // destroyed, is printed and null is returned.
            return (T) getView().findViewById(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    protected void addPageScrollListener(RecyclerView recyclerView, String pageType)
    {
        recyclerView.addOnScrollListener(new PageScrollListener(this, pageType));
    }

    protected int getScrollThreshold()
    {
        return scrollThreshold;
    }
}
