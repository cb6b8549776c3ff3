/*
 * Keeps one static Context set in onCreate and one TextToSpeech slot that pages store into and
 * read through the application instance.
 */
package com.bratedex.app.en.toeflvocabulary.Application;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;

/** Holds the application context and the one TextToSpeech engine that every page uses. */
public class TitanApplication extends Application {
    /**
     * Null until onCreate has run; the application context lives as long as the process.
     */
    private static Context appContext;
    /**
     * Null until a caller stores an engine; the pager test finds it set only after the voice-data
     * check passes.
     */
    private TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(TextToSpeech textToSpeech) {
        this.textToSpeech = textToSpeech;
    }
}
