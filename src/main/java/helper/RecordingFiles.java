/*
 * Maps a word to recordings/<word>.3gp under the app's external files directory and plays that
 * file through AudioPlayer, passing the end of playback back to the caller on the UI thread.
 */
package helper;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import listener.CompletionListener;
import listener.PlaybackListener;

/** Where the user's voice recordings of the words are kept, and their playback. */
public class RecordingFiles {

    public static File getRecordingDir(Context context) {
        return new File(context.getExternalFilesDir(null), "recordings");
    }

    public static String getFileName(String word) {
        // The word is used unchanged, so "apple" gives apple.3gp and differently cased words get
        // different files.
        return word + ".3gp";
    }

    public static void playRecording(String word, final CompletionListener listener, final Activity activity) {
        File file = new File(getRecordingDir(activity), getFileName(word));
        // Status texts are dropped; only the finish is forwarded. It can arrive inside play itself
        // when the file cannot be played, and runOnUiThread then runs it at once if called on the
        // UI thread.
        AudioPlayer.getInstance().play(activity, file, new PlaybackListener() {
            @Override
            public void onFinished() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }

            @Override
            public void onStatus(String status) {
            }
        });
    }
}
