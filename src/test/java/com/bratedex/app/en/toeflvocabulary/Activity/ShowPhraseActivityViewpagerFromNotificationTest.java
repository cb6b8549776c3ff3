/*
 * Robolectric tests of the screen opened from a daily notification, each starting it with a
 * VERB_ID naming one word and reading the card the pager shows. Two words are inserted before each
 * test: abate, with a bold tag in its meaning and remembered, and benign, with neither flag. The
 * tests cover the header and window settings and how the display-language and transcript
 * preferences arrange the card. They also cover the option menu saving a choice and rebuilding the
 * card, the flag and remember toggles, the up button and theme 2's colours.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.toeflvocabulary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratedex.app.en.toeflvocabulary.Activity.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPhraseActivityViewpagerFromNotificationTest {

    @Before
    public void words() {
        // The markup in abate's meaning lets a test check that tags are stripped from the
        // displayed text.
        addWord(1, "abate", "to become <b>less</b> intense", 0, 1);
        addWord(2, "benign", "gentle", 0, 0);
    }

    private static ShowPhraseActivityViewpagerFromNotification start(int verbId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhraseActivityViewpagerFromNotification.class);
        intent.putExtra("VERB_ID", verbId);
        // setup takes the activity through create, start and resume, so the card exists on return.
        return Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, intent).setup().get();
    }

    private static View card(ShowPhraseActivityViewpagerFromNotification activity) {
        return shownPage((ViewPager) activity.findViewById(R.id.viewPager));
    }

    @Test
    public void showsTheWordWithTheDisplayOptionsAndToggles() {
        // Preferences are written before start because the card is laid out from them when built;
        // with pref_display_lang 1 the meaning takes the top term view and the word with its type
        // goes below, as the asserts show.
        putInt("pref_display_lang", 1);
        putInt("PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
        ShowPhraseActivityViewpagerFromNotification activity = start(2);
        // The header shows a fixed category, and the keep-screen-on flag and music volume stream
        // show both BaseActivity setup steps were applied.
        assertEquals("Daily Notification", ((TextView) activity.findViewById(R.id.header_category)).getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        View card = card(activity);
        assertEquals("gentle", text(card, R.id.eng_term));
        // The label is the keyword followed by its type in brackets; every fixture word has type
        // n.
        assertEquals("benign (n)", text(card, R.id.kor_term));
        assertEquals("A benign here.", text(card, R.id.transcript));
        // With option 2 for language and transcript, the word and the example both start hidden
        // behind arrow toggles.
        assertToggleShowsAndHides(card.findViewById(R.id.toggle_show_meaning_button), card.findViewById(R.id.kor_term),
                R.drawable.ic_keyboard_arrow_down_24px, R.drawable.ic_keyboard_arrow_up_24px);
        assertToggleShowsAndHides(card.findViewById(R.id.toggle_show_transcript_button), card.findViewById(R.id.transcript),
                R.drawable.ic_keyboard_arrow_down_24px, R.drawable.ic_keyboard_arrow_up_24px);
    }

    @Test
    public void menuSavesTheOptionAndRebuildsTheCard() {
        ShowPhraseActivityViewpagerFromNotification activity = start(1);
        assertEquals("to become less intense", text(card(activity), R.id.kor_term));
        activity.findViewById(R.id.show_cat_option_button).performClick();
        // With no stored preferences the menu marks menu_eng_kor_show and
        // menu_eng_always_show_trans as checked.
        assertTrue(isChecked(R.id.menu_eng_kor_show));
        assertTrue(isChecked(R.id.menu_eng_always_show_trans));

        // The choice is saved and toasted at once, the toast text keeping its trailing space; the
        // rebuilt card appears only after the main looper runs, hence the idle before reading it.
        choose(R.id.menu_kor_show);
        assertEquals(1, helper.PrefsHelper.getInt(activity, "pref_display_lang", 2));
        assertEquals("Show meaning ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        View card = card(activity);
        assertEquals("to become less intense", text(card, R.id.eng_term));
        // In meaning-only mode the meaning moves to the top term view and the lower one is
        // collapsed.
        assertEquals(View.GONE, card.findViewById(R.id.kor_term).getVisibility());

        activity.findViewById(R.id.show_cat_option_button).performClick();
        choose(R.id.menu_eng_always_hide_trans);
        // menu_eng_always_hide_trans stores transcript option 1, and the rebuilt card hides its
        // whole transcript header.
        assertEquals(1, helper.PrefsHelper.getInt(activity, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card(activity).findViewById(R.id.transcript_header).getVisibility());
    }

    @Test
    public void flagAndRememberTapsFlipTheDatabaseAndBack() {
        // Row 1 starts with flag 0 and isremember 1, so the flag goes to 1 and back while remember
        // goes to 0 and back.
        View card = card(start(1));
        assertTwoTapsFlip(card.findViewById(R.id.flag_button), 1, "flag", R.drawable.ic_flag_off, R.drawable.ic_flag_on);
        assertTwoTapsFlip(card.findViewById(R.id.remember_button), 1, "isremember", R.drawable.ic_remember_off, R.drawable.ic_remember_on);
    }

    @Test
    public void upInsideTheAppFinishesAndThemeTwoIsGreen() {
        ShowPhraseActivityViewpagerFromNotification activity = start(1);
        // The up button finishes this activity.
        activity.findViewById(R.id.up_btn).performClick();
        assertTrue(activity.isFinishing());

        // The theme is read when an activity is created, so a new start is needed to see it.
        useTheme("2");
        activity = start(1);
        View bar = (View) activity.findViewById(R.id.header_category).getParent();
        // Theme "2" paints the header's parent with the green colour resource and the top term in
        // green_dark.
        assertEquals(activity.getColor(R.color.green), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.green_dark), ((TextView) card(activity).findViewById(R.id.eng_term)).getCurrentTextColor());
    }
}
