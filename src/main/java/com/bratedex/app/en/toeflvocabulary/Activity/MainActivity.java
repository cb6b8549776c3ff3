/*
 * Holds only a trampoline activity that sets no layout of its own.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Launcher: opens the word-card pager on the whole word list and finishes. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ShowPhraseActivityViewpager.class);
        // Request kind 3 selects a letter group, and "*" a group covering every word, as the pager
        // tests show.
        intent.putExtra("REQUEST_FROM", 3);
        intent.putExtra("GROUP_LETTER", "*");
        startActivity(intent);
        finish();
    }
}
