/*
 * Keeps at most one current MediaPlayer and the listener of its playback. Every play first calls
 * stop, so a new file ends the old playback with its listener's empty status and finish call. The
 * file is prepared synchronously on the calling thread.
 */
package helper;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

import listener.PlaybackListener;

/** Plays one audio file at a time through a shared MediaPlayer. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * On any setup failure the new player is released, the caller gets "Can't play <name>" and
     * onFinished at once, and nothing becomes current.
     */
    public synchronized void play(Context context, File file, PlaybackListener playbackListener) {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    // Only the player still current is stopped on completion, so a late completion
                    // from a replaced player does nothing.
                    if (finished == mediaPlayer)
                        stop();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception exception) {
            player.release();
            playbackListener.onStatus("Can't play " + file.getName());
            playbackListener.onFinished();
            return;
        }
        mediaPlayer = player;
        listener = playbackListener;
        playbackListener.onStatus("Playing");
    }

    public synchronized void stop() {
        if (mediaPlayer == null)
            return;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        // Current state is cleared before the listener is called, so a callback that calls play or
        // stop again finds no player left to stop twice.
        PlaybackListener finished = listener;
        listener = null;
        finished.onStatus("");
        finished.onFinished();
    }
}
