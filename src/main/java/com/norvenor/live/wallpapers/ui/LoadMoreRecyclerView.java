/*
 * The flags gate onScrolled, so a load fires once per arrival at the bottom. loading then stays
 * true until the owner calls updateItemCount or setLoadError(true). If neither is called after a
 * page request, no further page is ever requested.
 */
package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks its listener for the next page when scrolled to the end, unless a load is under way, the
 * list is fully loaded, or auto loading is off.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * False until setAutoLoadMoreEnable(true) is called, so a new view never loads on its own.
     */
    private boolean autoLoadMoreEnable;
    /**
     * Stays set until setHasLoadAll(false) is called.
     */
    private boolean hasLoadAll;
    private boolean loading;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        this.autoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    // A failed load ends the current one, so the next scroll to the end tries again.
    public void setLoadError(boolean error) {
        // setLoadError(false) leaves the flag untouched.
        if (error) {
            loading = false;
        }
    }

    // Called once a page of the given size is shown: the load is over.
    public void updateItemCount(int count) {
        loading = false;
    }

    public void notifyItemChanged(int position) {
        // An adapter must be set beforehand, because getAdapter() returns null otherwise.
        getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (autoLoadMoreEnable && !loading && !hasLoadAll && onLoadMoreListener != null
                && !canScrollVertically(1)) {
            // Set before calling out, so further scroll events during the same load do not fire
            // again.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
