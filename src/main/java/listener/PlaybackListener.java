/*
 * In both the failure and the stop paths, onStatus comes before onFinished.
 */
package listener;

/** Follows one playback of AudioPlayer: status text while it runs, then the end. */
public interface PlaybackListener {
    void onFinished();

    void onStatus(String status);
}
