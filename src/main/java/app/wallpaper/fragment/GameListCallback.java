/*
 * Passes the games in a response to GameFragment.loadGame by index, skipping any whose id is
 * already in GameIdCache.
 */
package app.wallpaper.fragment;

import android.util.Log;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.util.GameIdCache;

import java.util.ArrayList;
import java.util.List;

public class GameListCallback extends ListCallback<GameListBean> {
  private final GameFragment fragment;

  GameListCallback(GameFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(List<GameListBean> t) {
    if (t == null) return;
    List<Integer> ids = GameIdCache.getInstance().getIds();
    if (ids == null) {
      // With no cached id list, only index 0 is loaded, with a new empty id list.
      fragment.loadGame(t, new ArrayList<>(), 0);
    } else {
      for (int i = 0; i < t.size(); i++) {
        boolean loadGame = true;
        // Item i is loaded unless a stored id equals its id.
        for (int j = 0; j < ids.size(); j++) {
          if (t.get(i).getId() == ids.get(j).intValue()) {
            loadGame = false;
            break;
          }
        }
        if (loadGame) {
          fragment.loadGame(t, ids, i);
        }
      }
      // If the fragment reports no loaded ids while the cache holds some, the cached list is
      // cleared and loading restarts from index 0.
      if (fragment.getLoadedIds() == null && ids.size() != 0) {
        ids.clear();
        fragment.loadGame(t, ids, 0);
      }
    }
  }

  @Override
  public void onFailure(Throwable t) {
    Log.d("GameFragment", "fetchData onFailure");
  }
}
