/*
 * Shows games in a two-column grid, filled from the server and backed by a JSON copy in
 * preferences. onViewCreated builds the adapter and asks for the categories. loadGame then records
 * a category id, saves the id list through GameIdCache and requests that category's games. New
 * games are saved together with the ones already shown, before showGames appends them.
 * handleFailure falls back to that copy only while the grid is empty, and a refresh clears the
 * grid and the loaded ids and starts again from the categories.
 */
package app.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opengl.gyroscope.sensor.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.util.AppUtils;
import app.wallpaper.util.GameIdCache;
import app.wallpaper.util.LocalDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Games by category. The categories come first (GameListCallback); each category to load records
 * its id and requests its games (GameDataCallback). A failure shows the saved games or a fail view.
 */
public class GameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    private static final String SAVED_GAMES = "saved_games";

    private final List<GameBean> games = new ArrayList<>();
    /**
     * Null until the first loadGame and again after a refresh; it holds the list passed to
     * loadGame itself, not a copy.
     */
    private List<Integer> loadedIds;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView failView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        failView = findView(R.id.tv_fail);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
            {
                // ViewHolder is abstract, so an empty anonymous subclass is created; the cell
                // reuses the wallpaper item layout.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_wallpaper, parent, false))
                {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(games.get(position).name);
                Glide.with(holder.itemView).load(games.get(position).icon)
                    .into((ImageView) holder.itemView.findViewById(R.id.iv_thumbnail));
            }

            @Override
            public int getItemCount()
            {
                return games.size();
            }
        };
        RecyclerView recyclerView = findView(R.id.rv_game);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        requestCategories();
    }

    @Override
    public void onRefresh()
    {
        // The grid is emptied first, so handleFailure, which acts only on an empty grid, can fall
        // back to the saved games if the new requests fail.
        games.clear();
        adapter.notifyDataSetChanged();
        loadedIds = null;
        requestCategories();
    }

    private Map<String, String> params()
    {
        // A fresh map is built on each call, so the categoryId added in loadGame never leaks into
        // the category request.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", requireContext().getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(requireContext()));
        return params;
    }

    private void requestCategories()
    {
        RetrofitNetwork.INSTANCE.getRequest().listGameCategory(params()).enqueue(new GameListCallback(this));
    }

    void loadGame(List<GameListBean> categories, List<Integer> ids, int index)
    {
        int id = categories.get(index).getId();
        // Each id is added only once: with [3, 7], loading category 7 again leaves [3, 7].
        if (!ids.contains(id))
        {
            ids.add(id);
        }
        loadedIds = ids;
        // The ids are saved after every load, so the stored list always includes the category just
        // requested.
        GameIdCache.getInstance().saveIds(ids);

        Map<String, String> params = params();
        params.put("categoryId", Integer.toString(id));
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(params).enqueue(new GameDataCallback(this));
    }

    List<Integer> getLoadedIds()
    {
        return loadedIds;
    }

    // The games shown so far and these are kept together, for handleFailure.
    void saveGames(List<GameBean> newGames)
    {
        // Must run before showGames appends the same batch, or the saved copy would hold that
        // batch twice.
        List<GameBean> saved = new ArrayList<>(games);
        saved.addAll(newGames);
        LocalDataStore.getInstance().preferences.edit().putString(SAVED_GAMES, new Gson().toJson(saved)).apply();
    }

    void showGames(List<GameBean> newGames)
    {
        failView.setVisibility(View.GONE);
        // The refresh spinner stops whether the games came from the server or from the saved copy.
        refreshLayout.setRefreshing(false);
        games.addAll(newGames);
        adapter.notifyDataSetChanged();
    }

    SwipeRefreshLayout getRefreshLayout()
    {
        return refreshLayout;
    }

    void handleFailure()
    {
        // When games are already on screen they stay, and nothing else changes.
        if (!games.isEmpty())
        {
            return;
        }
        List<GameBean> saved = new Gson().fromJson(
            LocalDataStore.getInstance().preferences.getString(SAVED_GAMES, "[]"),
            new TypeToken<List<GameBean>>() {}.getType());
        // The default "[]" makes a missing copy parse as an empty list, which shows the fail view.
        if (saved.isEmpty())
        {
            failView.setVisibility(View.VISIBLE);
        }
        else
        {
            showGames(saved);
        }
    }
}
