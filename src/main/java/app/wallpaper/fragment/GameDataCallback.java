/*
 * Forwards a game list response to GameFragment to be saved and then shown; on failure it stops
 * the refresh spinner, re-enables pull-to-refresh and lets the fragment handle the failure.
 */
package app.wallpaper.fragment;

import android.util.Log;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameDataCallback extends ListCallback<GameBean> {
  private final GameFragment fragment;

  GameDataCallback(GameFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(List<GameBean> t) {
    fragment.saveGames(t);
    fragment.showGames(t);
  }

  @Override
  public void onFailure(Throwable t) {
    Log.d("GameFragment", "fetchData onFailure");
    fragment.getRefreshLayout().setEnabled(true);
    fragment.getRefreshLayout().setRefreshing(false);
    fragment.handleFailure();
  }
}
