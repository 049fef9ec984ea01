/*
 * Gives every grid cell an equal inset on all four sides.
 */
package app.wallpaper.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Half the spacing on each side of every item, so neighbours end up one full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int half;

    public GridSpacingDecoration(int spacing)
    {
        // Integer division drops an odd remainder: spacing 9 gives 4 per side, so neighbours end
        // up 8 apart and the outer edges get only 4.
        this.half = spacing / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        outRect.set(half, half, half, half);
    }
}
