/*
 * Offers subclasses two setup steps that they call themselves: one adds the keep-screen-on window
 * flag, and one sends volume keys to STREAM_MUSIC; neither runs automatically.
 */
package base;

import android.app.Activity;
import android.media.AudioManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the card screens: keeps the screen on while cards are studied and puts the
 * volume keys on the media stream, where pages speak words and play recordings.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Acts on the activity passed in, which need not be this one.
     */
    protected void attach(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
