package playback;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * One ExoPlayer shown in a StyledPlayerView, for the editor's preview and the result screen. Each
 * initialize builds a new player; release frees it. Calls without a player do nothing.
 */
public class PlayerController {

    private ExoPlayer player;
    private StyledPlayerView playerView;

    public PlayerController(Context context) {
    }

    /**
     * Loads the video into a new player bound to the view, paused at the start.
     */
    public void initialize(Context context, StyledPlayerView view, Uri uri) {
        release();
        player = new ExoPlayer.Builder(context).build();
        playerView = view;
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void playFrom(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
            player.play();
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean getPlayWhenReady() {
        return player != null && player.getPlayWhenReady();
    }

    public void release() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
