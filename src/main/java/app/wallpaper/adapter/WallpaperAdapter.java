/*
 * Binds a list of wallpaper entries to grid cells, loads thumbnails with Glide and reports taps
 * through a public listener field. The adapter owns its list: replaceItems swaps it with a full
 * refresh, and addItems appends and announces only the new range. The VIP flag is fixed at
 * construction, so a change of status needs a new adapter.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem.DataBeanX.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of wallpaper thumbnails with their titles. Locked items carry a lock mark, except for VIP
 * users.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder>
{
    public interface OnItemClickListener
    {
        void onItemClick(int position, int viewHolderPosition, DataBean wallpaper);
    }

    /**
     * May stay null; taps are then ignored.
     */
    public OnItemClickListener onItemClickListener;

    private final Context context;
    private final boolean vipUser;
    private final List<DataBean> items = new ArrayList<>();

    public WallpaperAdapter(Context context, boolean vipUser)
    {
        this.context = context;
        this.vipUser = vipUser;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the passed list are
     * not seen.
     */
    public void replaceItems(List<DataBean> wallpapers)
    {
        items.clear();
        items.addAll(wallpapers);
        notifyDataSetChanged();
    }

    public void addItems(List<DataBean> wallpapers)
    {
        int start = items.size();
        items.addAll(wallpapers);
        // Only the appended range is announced: with 20 items and 10 new ones, positions 20 to 29
        // are inserted.
        notifyItemRangeInserted(start, wallpapers.size());
    }

    public DataBean getItem(int position)
    {
        // Out-of-range positions, including NO_POSITION, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    // The adapter has no header, so data and adapter positions are the same.
    public int toAdapterPosition(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position)
    {
        DataBean wallpaper = items.get(position);
        holder.title.setText(wallpaper.getTitle());
        // The lock shows only for a locked item and a non-VIP user.
        holder.lock.setVisibility(wallpaper.hasLock() && !vipUser ? View.VISIBLE : View.GONE);
        Glide.with(context).load(wallpaper.getThumbnail()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured when the cell is bound,
            // because addItems and replaceItems can move the item after binding. NO_POSITION means
            // the holder is being removed or laid out.
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION)
            {
                // Data and adapter positions are equal here, so the same index is passed twice.
                onItemClickListener.onItemClick(index, index, getItem(index));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder
    {
        final ImageView thumbnail;
        final ImageView lock;
        final TextView title;

        Holder(View view)
        {
            super(view);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            lock = view.findViewById(R.id.iv_lock);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
