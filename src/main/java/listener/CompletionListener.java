/*
 * A single callback, which RecordingFiles runs on the activity's UI thread.
 */
package listener;

/** Called once a playback started for a page has ended. */
public interface CompletionListener {
    void onComplete();
}
