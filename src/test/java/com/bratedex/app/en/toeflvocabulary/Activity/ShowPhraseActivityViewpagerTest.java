/*
 * Robolectric tests of the word-card pager, started with a REQUEST_FROM kind and one extra. Kind 1
 * shows bookmarks with LISTPOSITION, 2 one word by VERB_ID, 3 a letter group by GROUP_LETTER, and
 * 4 a review block by GROUP_ID. Seven words with chosen flags and gapped ids are inserted before
 * each test: bookmarks are ids 1 to 3, and remembered words are ids 1, 4, 12 and 25. Further tests
 * cover display preferences, the action menu, the toggles, speech, recording playback, the
 * hand-off to the notification screen, back, theme 2 and the launcher.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.toeflvocabulary.Application.TitanApplication;
import com.bratedex.app.en.toeflvocabulary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bratedex.app.en.toeflvocabulary.Activity.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPhraseActivityViewpagerTest {

    @Before
    public void words() {
        // cherry, Banana and apple are bookmarked in id order 1, 2, 3, and the capital B shows how
        // each list orders mixed case; ids 12 and 15 fall in the review block 11 to 20, id 25
        // outside it.
        addWord(1, "cherry", "a red <b>fruit</b> — sweet", 1, 1);
        addWord(2, "Banana", "a yellow fruit", 1, 0);
        addWord(3, "apple", "a round fruit", 1, 0);
        addWord(4, "bread", "baked food", 0, 1);
        addWord(12, "bold", "brave", 0, 1);
        addWord(15, "brisk", "quick", 0, 0);
        addWord(25, "zeal", "eagerness", 0, 1);
    }

    private static ShowPhraseActivityViewpager start(int requestFrom, String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhraseActivityViewpager.class);
        intent.putExtra("REQUEST_FROM", requestFrom);
        // A String value goes in as a String extra and anything else as an Integer; a null extra
        // with a non-String value adds nothing.
        if (value instanceof String)
            intent.putExtra(extra, (String) value);
        else if (extra != null)
            intent.putExtra(extra, (Integer) value);
        return Robolectric.buildActivity(ShowPhraseActivityViewpager.class, intent).setup().get();
    }

    private static ViewPager pager(ShowPhraseActivityViewpager activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static String title(ShowPhraseActivityViewpager activity) {
        return ((TextView) activity.findViewById(R.id.menu_title)).getText().toString();
    }

    /** Each card's label, as the adapter builds it. */
    private static List<String> labels(ShowPhraseActivityViewpager activity) {
        // Each page is built afresh into a throwaway FrameLayout, so every card's label is read,
        // not only the pages the pager has created.
        PagerAdapter adapter = pager(activity).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            labels.add(text((View) adapter.instantiateItem(new FrameLayout(activity), i), R.id.cLabel));
        return labels;
    }

    private static View card(ShowPhraseActivityViewpager activity) {
        return shownPage(pager(activity));
    }

    @Test
    public void bookmarksInKeywordOrderIgnoringCaseOpenAtListPosition() {
        // Bookmarks sort apple, Banana, cherry with case ignored, and LISTPOSITION 2 opens on the
        // third of them, cherry.
        ShowPhraseActivityViewpager activity = start(1, "LISTPOSITION", 2);
        assertEquals("Your Bookmark", title(activity));
        assertEquals(Arrays.asList("apple (n)", "Banana (n)", "cherry (n)"), labels(activity));
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void searchShowsTheOneWord() {
        // VERB_ID picks the row by _id regardless of flags; bread is not bookmarked and is still
        // shown.
        ShowPhraseActivityViewpager activity = start(2, "VERB_ID", 4);
        assertEquals("Search result", title(activity));
        assertEquals(Arrays.asList("bread (n)"), labels(activity));
    }

    @Test
    public void letterGroupAndAllWithTheRememberedFilter() {
        // Group "b" takes keywords starting with b in either case, in keyword order: Banana, bold,
        // bread, brisk.
        ShowPhraseActivityViewpager activity = start(3, "GROUP_LETTER", "b");
        assertEquals("Group letter b", title(activity));
        assertEquals(Arrays.asList("Banana (n)", "bold (n)", "bread (n)", "brisk (n)"), labels(activity));

        // With no pref_display_type_deverb stored, "*" lists all seven words.
        assertEquals(7, labels(start(3, "GROUP_LETTER", "*")).size());
        // Value 0 keeps only remembered words, giving bold, bread, cherry and zeal from ids 12, 4,
        // 1 and 25 in keyword order, with the title "All ".
        putInt("pref_display_type_deverb", 0);
        activity = start(3, "GROUP_LETTER", "*");
        assertEquals("All ", title(activity));
        assertEquals(Arrays.asList("bold (n)", "bread (n)", "cherry (n)", "zeal (n)"), labels(activity));
        putInt("pref_display_type_deverb", 1);
        // Value 1 keeps the unremembered ids 2, 3 and 15; in this list capitals sort first, so
        // Banana comes before apple.
        assertEquals(Arrays.asList("Banana (n)", "apple (n)", "brisk (n)"), labels(start(3, "GROUP_LETTER", "*")));
    }

    @Test
    public void reviewBlockOfTenIdsOrBookmarksById() {
        putInt("pref_display_type_deverb", 0);
        // GROUP_ID 2 is the block of ids (2 - 1) * 10 + 1 to 2 * 10, that is 11 to 20; with the
        // remembered filter only bold (12) remains and brisk (15) is dropped.
        ShowPhraseActivityViewpager activity = start(4, "GROUP_ID", 2);
        assertEquals("Review Vocabulary from 11 to 20", title(activity));
        assertEquals(Arrays.asList("bold (n)"), labels(activity));

        // GROUP_ID 0 lists bookmarks instead, in id order unlike request 1; unremembered Banana
        // and apple appear, so the filter stored above does not apply here.
        activity = start(4, "GROUP_ID", 0);
        assertEquals("Your Bookmark", title(activity));
        assertEquals(Arrays.asList("cherry (n)", "Banana (n)", "apple (n)"), labels(activity));
    }

    @Test
    public void cardShowsWordMeaningAndExampleByTheDisplayOptions() {
        // By default the card shows the word as label, the meaning with its tag removed but the
        // dash kept, and the example, with no toggles.
        View card = card(start(2, "VERB_ID", 1));
        assertEquals("cherry (n)", text(card, R.id.cLabel));
        assertEquals("a red fruit — sweet", text(card, R.id.cCardValue));
        assertEquals("A cherry here.", text(card, R.id.cAnswerCard));
        assertEquals(View.GONE, card.findViewById(R.id.toggle_showMeaning_ImageView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.toggle_showExample_ImageView).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cAnswerCard).getVisibility());

        // Language 0 shows the word alone, and transcript option 1 hides the example, its header
        // and its toggle.
        putInt("pref_display_lang", 0);
        putInt("PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
        card = card(start(2, "VERB_ID", 1));
        assertEquals("cherry (n)", text(card, R.id.cLabel));
        assertEquals(View.GONE, card.findViewById(R.id.cCardValue).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cAnswerCard).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.showExampleTextView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.toggle_showExample_ImageView).getVisibility());

        // Language 1 swaps label and value so the meaning comes first; transcript option 2 puts
        // the word and the example behind toggles whose gray icon turns to the open one.
        putInt("pref_display_lang", 1);
        putInt("PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
        card = card(start(2, "VERB_ID", 1));
        assertEquals("a red fruit — sweet", text(card, R.id.cLabel));
        assertEquals("cherry (n)", text(card, R.id.cCardValue));
        assertToggleShowsAndHides(card.findViewById(R.id.toggle_showMeaning_ImageView), card.findViewById(R.id.cCardValue),
                R.drawable.ic_drawer_open_icon_gray, R.drawable.ic_drawer_open_icon);
        assertToggleShowsAndHides(card.findViewById(R.id.toggle_showExample_ImageView), card.findViewById(R.id.cAnswerCard),
                R.drawable.ic_drawer_open_icon_gray, R.drawable.ic_drawer_open_icon);
    }

    @Test
    public void menuSavesTheOptionAndReloadsThePagesOnTheSamePage() {
        // Transcript option 2 is stored first so the menu's transcript toggle item shows as
        // checked.
        putInt("PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
        ShowPhraseActivityViewpager activity = start(3, "GROUP_LETTER", "*");
        // Page 1 is chosen so the test can see that the reload keeps the position instead of
        // returning to the first card.
        pager(activity).setCurrentItem(1, false);
        activity.findViewById(R.id.menu_action).performClick();
        assertTrue(isChecked(R.id.ac_show_both));
        assertTrue(isChecked(R.id.ac_toggle_show_hide_transcript));

        // The reload runs on the main looper; page 1 of the full list, ordered Banana, apple, bold
        // and so on, is apple, now labelled with its meaning "a round fruit".
        choose(R.id.ac_show_meaning_only);
        assertEquals(1, helper.PrefsHelper.getInt(activity, "pref_display_lang", 2));
        assertEquals("Show meaning ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("a round fruit", text(card(activity), R.id.cLabel));

        activity.findViewById(R.id.menu_action).performClick();
        choose(R.id.ac_always_hide_transcript);
        assertEquals(1, helper.PrefsHelper.getInt(activity, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0));
        // The transcript choice toasts with a trailing space, and the rebuilt card has no example
        // toggle.
        assertEquals("Always hide Example ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card(activity).findViewById(R.id.toggle_showExample_ImageView).getVisibility());
    }

    @Test
    public void bookmarkAndRememberTapsFlipTheDatabaseAndBack() {
        // Banana (id 2) starts bookmarked and not remembered, so the flag goes to 0 and back while
        // remember goes to 1 and back.
        View card = card(start(2, "VERB_ID", 2));
        assertTwoTapsFlip(card.findViewById(R.id.bookmarkImageView), 2, "flag", R.drawable.bookmarkoff, R.drawable.bookmarkon);
        assertTwoTapsFlip(card.findViewById(R.id.rememberImageView), 2, "isremember", R.drawable.remember_off_white, R.drawable.remember_on_white);
    }

    @Test
    public void speakChecksVoiceDataFirstThenSpeaksTheWord() {
        ShowPhraseActivityViewpager activity = start(2, "VERB_ID", 3);
        View speak = card(activity).findViewById(R.id.textToSpeed_LinearLayout);
        // The first tap does not speak: it starts the voice-data check for a result, and only a
        // passing result stores a TextToSpeech on the application.
        speak.performClick();
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech engine = ((TitanApplication) activity.getApplication()).getTextToSpeech();
        assertNotNull(engine);
        // Idling lets the engine's initialisation run before the second tap, which speaks the
        // keyword of id 3, apple.
        shadowOf(Looper.getMainLooper()).idle();
        speak.performClick();
        assertEquals("apple", shadowOf(engine).getLastSpokenText());
    }

    /**
     * Registers one second of media at the recording path with ShadowMediaPlayer so prepare
     * succeeds there; the file itself is not created here.
     */
    private static File recording(String word) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "recordings/" + word + ".3gp");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    @Test
    public void listenPlaysTheRecordingOrAsksForOne() throws Exception {
        ShowPhraseActivityViewpager activity = start(2, "VERB_ID", 3);
        View listen = card(activity).findViewById(R.id.listening_LinearLayout);
        View icon = card(activity).findViewById(R.id.listenImageView);
        // With no recording file the listen tap only asks for one by toast.
        listen.performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());

        // Once the file exists and is registered, the tap plays it and shows the pause icon; two
        // seconds of looper time outlast the one-second clip, so the gray headphone icon returns.
        File file = recording("apple");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        listen.performClick();
        assertEquals(R.drawable.pause_record_icon, image(icon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_headphone_gray_icon, image(icon));
    }

    @Test
    public void recordingButtonPlaysWithPermissionAndSecondTapStops() {
        ShowPhraseActivityViewpager activity = start(2, "VERB_ID", 3);
        View card = card(activity);
        View button = card.findViewById(R.id.recording_LinearLayout);
        View icon = card.findViewById(R.id.vRecordingBtn);
        // The recording is registered but no file is made; while READ_EXTERNAL_STORAGE is denied
        // the tap plays nothing, leaving the status empty and the mic icon unchanged.
        recording("apple");
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        assertEquals(R.drawable.mic_icon, image(icon));
        assertEquals("", text(card, R.id.recordStatusTextView));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission granted the tap plays, showing the same "Playing" text AudioPlayer
        // reports, and a second tap stops playback, clearing status and icon.
        button.performClick();
        assertEquals("Playing", text(card, R.id.recordStatusTextView));
        assertEquals(R.drawable.mic_playing_recording_icon, image(icon));
        button.performClick();
        assertEquals("", text(card, R.id.recordStatusTextView));
        assertEquals(R.drawable.mic_icon, image(icon));
    }

    @Test
    public void showMeaningOpensTheNotificationScreenOnTheWordAndBackFinishes() {
        ShowPhraseActivityViewpager activity = start(3, "GROUP_LETTER", "*");
        // Page 2 of the full list is bold, so the meaning button sends VERB_ID 12, the word's _id
        // rather than its page index.
        pager(activity).setCurrentItem(2, false);
        card(activity).findViewById(R.id.showMeaningBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("VERB_ID", 0));

        // The back button finishes the pager.
        activity.findViewById(R.id.back_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeTwoGivesTheOrangeLayoutAndCardStyle() {
        // On this screen theme "2" gives orange and orange_dark, where the notification screen
        // uses green.
        useTheme("2");
        ShowPhraseActivityViewpager activity = start(2, "VERB_ID", 1);
        View bar = (View) activity.findViewById(R.id.menu_title).getParent();
        assertEquals(activity.getColor(R.color.orange), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.orange_dark), ((TextView) card(activity).findViewById(R.id.cLabel)).getCurrentTextColor());
    }

    @Test
    public void launcherStartsThePagerOnTheWholeListAndFinishes() {
        // Built with no intent; the pager intent it starts is read from the shadow, since
        // Robolectric does not launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("REQUEST_FROM", 0));
        assertEquals("*", started.getStringExtra("GROUP_LETTER"));
        assertTrue(main.isFinishing());
    }
}
