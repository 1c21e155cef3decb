package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;

/**
 * Plays one audio file for the trimmer screen with the platform's MediaPlayer. Positions are in
 * ms. Until a file is open every call does nothing (and the position is 0).
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private MediaPlayer mediaPlayer;

    public AudioPlayer(Context context) {
    }

    /**
     * Opens the file at path, replacing any file opened before. Audio has no picture, so the view
     * is not used.
     */
    public void initialize(Context context, PlayerView playerView, String path) {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            mediaPlayer = player;
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + path, e);
            player.release();
        }
    }

    public void playFrom(long ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) ms);
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long ms) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) ms);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
