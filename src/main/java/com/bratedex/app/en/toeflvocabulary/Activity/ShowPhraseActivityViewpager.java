/*
 * Shows a swipeable deck of vocabulary cards, one per row of a query on the vocabulary table, with
 * the query chosen from the launching intent's REQUEST_FROM value and the saved filter preference.
 * onCreate reads the extras, attaches an empty PhraseAdapter to the ViewPager and calls
 * loadPhrases, which runs the query and hands the cursor to the adapter. Each page built by
 * instantiateItem decodes the meaning and example blobs, applies the display preferences, and
 * wires buttons for bookmark, remember, speech, recording playback and opening the word in another
 * screen. The popup menu saves display preferences and sends a local RELOAD_FLASH_CARD broadcast;
 * the receiver re-runs loadPhrases, and every page is rebuilt with the new settings. Speech uses
 * one TextToSpeech held by the application object, created through onActivityResult when it is
 * missing.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.toeflvocabulary.Application.TitanApplication;
import com.bratedex.app.en.toeflvocabulary.R;
import com.bratedex.app.en.toeflvocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import helper.AudioPlayer;
import helper.PrefsHelper;
import helper.RecordingFiles;
import helper.StoragePermissions;
import helper.TextDecoder;
import helper.VocabularyDatabase;

import listener.CompletionListener;
import listener.PlaybackListener;

public class ShowPhraseActivityViewpager extends BaseActivity implements
        TextToSpeech.OnInitListener , View.OnClickListener {

    /**
     * Starts with a null cursor, so it reports zero pages until loadPhrases supplies rows.
     */
    PhraseAdapter adapter;
    ImageButton menuButton;
    ImageButton backButton;
    TextToSpeech tts;
    /**
     * The latest query result; the same object is also held by the adapter, which closes the
     * previous one when a new cursor replaces it, while onDestroy closes the current one.
     */
    Cursor cursor;
    ViewPager viewPager;
    Context context;

    /**
     * Row id read from the extras; only the REQUEST_FROM 2 query uses it, to select that single
     * row.
     */
    int verbId;
    /**
     * Page to open on; it comes from the extras at first, and on a reload it is replaced by the
     * page currently shown so the user stays in place.
     */
    int listPosition = 0;

    /**
     * Letter prefix for REQUEST_FROM 3; the value "*" selects every word instead of a prefix.
     */
    String groupLetter = "";

    /**
     * Selects the query in loadPhrases: 1 bookmarks by keyword, 2 one row by id, 3 a letter group
     * or all words, 4 a block of ten ids or bookmarks by id.
     */
    int requestFrom = 0;
    /**
     * Block number for REQUEST_FROM 4; block n covers ids 10n-9 to 10n, and a value below 1
     * selects bookmarks instead.
     */
    int groupId = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the speech button uses when it launches the voice-data check.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The engine is stored on the application so every page's speech button finds it
                // through getTextToSpeech; this activity receives onInit when the engine is ready.
                this.tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                ((TitanApplication) getApplicationContext()).setTextToSpeech(this.tts);
                return;
            }
            // Any other result code only prints a message; the engine stays missing and the next
            // speech tap starts the check again.
            System.out.println("Request Install Text to speed");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the menu button is registered with this listener; the back button has its own.
        if (view.getId() == R.id.menu_action) {
            PopupMenu popupMenu = new PopupMenu(this.context, view);
            popupMenu.inflate(R.menu.pum_show_phrases);
            // The language setting 0 to 2 maps to menu items 1 to 3, so 2 (both) checks item 3
            // when the menu opens.
            int i = PrefsHelper.getInt(this.context, "pref_display_lang", 2);
            popupMenu.getMenu().getItem(i + 1).setChecked(true);
            popupMenu.getMenu().getItem(1).setTitle("TOEFL Word");
            popupMenu.getMenu().getItem(2).setTitle("Meaning");
            popupMenu.getMenu().getItem(3).setTitle("Both");
            // The example setting 0 to 2 maps to menu items 5 to 7, e.g. 1 (always hide) checks
            // item 6.
            int j = PrefsHelper.getInt(this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
            popupMenu.getMenu().getItem(j + 5).setChecked(true);
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem paramAnonymousMenuItem) {
                    Intent intent;
                    // Each handled item flips its own check mark, saves one setting and builds the
                    // reload intent; items not listed return false and send nothing.
                    switch (paramAnonymousMenuItem.getItemId()) {
                        default:
                            return false;
                        case R.id.ac_always_hide_transcript:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Setting value 1 hides the example and its toggle on every page.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Always hide Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.ac_always_show_transcript:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Setting value 0 shows the example on every page without a toggle.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Always show Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.ac_toggle_show_hide_transcript:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Setting value 2 hides the example behind a toggle that the user taps
                            // per page.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Toggle show/hide Example ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.ac_show_word_only:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Language value 0 puts the word and type in the label and hides the
                            // meaning behind a toggle.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "pref_display_lang", 0);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Show TOEFL Word ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.ac_show_meaning_only:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Language value 1 swaps the fields: the label shows the meaning and
                            // the word goes behind the toggle.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "pref_display_lang", 1);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Show meaning ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.ac_show_both:
                            if (paramAnonymousMenuItem.isChecked()) {
                                paramAnonymousMenuItem.setChecked(false);
                            } else {
                                paramAnonymousMenuItem.setChecked(true);
                            }
                            // Language value 2 shows word and meaning together with no toggle.
                            PrefsHelper.putInt(ShowPhraseActivityViewpager.this.context, "pref_display_lang", 2);
                            Toast.makeText(ShowPhraseActivityViewpager.this.context, "Show both ", Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                    }
                    intent.putExtra("xxx", "XXX");
                    // The broadcast is local to the app; this activity's own reloadReceiver picks
                    // it up and re-runs loadPhrases so the new setting takes effect on all pages.
                    LocalBroadcastManager.getInstance(ShowPhraseActivityViewpager.this.context).sendBroadcast(intent);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme value "2" selects the orange theme and layout; any other value, or
        // none, selects blue. instantiateItem repeats the same test to choose the card style.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getString("theme_preference_updated", "1")
                .equals("2")) {
            // setTheme is called before setContentView so the inflated layout uses the chosen
            // theme.
            setTheme(R.style.AppTheme_NoActionBar_Orange);
            setContentView(R.layout.activity_show_phrases_viewpager_orange);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_Blue);
            setContentView(R.layout.activity_show_phrases_viewpager_blue);
        }
        ImageView imageView1 = (ImageView) findViewById(R.id.ac_changeTheme);
        ImageView imageView2 = (ImageView) findViewById(R.id.ac_showSearch);
        // The theme switch and search icons in the shared toolbar layout are hidden on this
        // screen.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        // context is set before any code that uses it, since the menu, adapter and loadPhrases all
        // read this field.
        this.context = this;
        this.menuButton = (ImageButton) findViewById(R.id.menu_action);
        this.menuButton.setOnClickListener(this);
        this.menuButton.setVisibility(View.VISIBLE);
        this.backButton = (ImageButton) findViewById(R.id.back_action);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhraseActivityViewpager.this.finish();
            }
        });
        setupScreen();
        attach(this);
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras every value keeps its default (requestFrom 0), and loadPhrases
            // matches none of its branches.
            if (bundle != null) {
                this.verbId = bundle.getInt("VERB_ID");
                this.requestFrom = bundle.getInt("REQUEST_FROM");
                // Only REQUEST_FROM 1, 3 and 4 carry a starting page; 3 also carries a letter and
                // 4 a block number.
                if (this.requestFrom == 3) {
                    this.groupId = bundle.getInt("GROUP_ID");
                    this.listPosition = bundle.getInt("LISTPOSITION");
                    this.groupLetter = bundle.getString("GROUP_LETTER");
                }
                if (this.requestFrom == 1) {
                    this.listPosition = bundle.getInt("LISTPOSITION");
                }
                if (this.requestFrom == 4) {
                    this.listPosition = bundle.getInt("LISTPOSITION");
                    this.groupId = bundle.getInt("GROUP_ID");
                }
            }
            // The adapter starts without a cursor; loadPhrases gives it one once the query has
            // run.
            this.adapter = new PhraseAdapter(this, null);
            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            this.viewPager.setAdapter(this.adapter);
            // The receiver is registered before the first load so any reload broadcast sent while
            // this screen exists triggers loadPhrases; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
            loadPhrases();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the broadcast manager from calling loadPhrases on a destroyed
        // activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.reloadReceiver);
        // This closes the current cursor, which the adapter also holds; earlier cursors were
        // closed by changeCursor.
        if (this.cursor != null)
            this.cursor.close();
    }

    @Override
    public void onInit(int status) {
        String str;
        // On success it tries US English; it returns quietly when the language is usable and logs
        // an error when voice data is missing or the language is unsupported.
        if (status == TextToSpeech.SUCCESS) {
            int i = this.tts.setLanguage(Locale.US);
            if (i != TextToSpeech.LANG_MISSING_DATA && i != TextToSpeech.LANG_NOT_SUPPORTED) {
                return;
            }
            str = "This Language is not supported";
        } else {
            str = "Initilization Failed!";
        }
        Log.e("error", str);
    }

    /**
     * Builds one card view per cursor row and keeps show/hide and playback state shared by all
     * pages it creates.
     */
    private class PhraseAdapter extends PagerAdapter {
        /**
         * Shared by every page; each read must follow a moveToPosition for that page, because
         * building another page moves it.
         */
        private Cursor cursor;

        private LayoutInflater inflater;

        /**
         * Page whose hidden meaning is open: -1 at start, -2 after it is closed or in both-fields
         * mode, otherwise the page position; only one page at a time is recorded as open.
         */
        int meaningShownPosition = -1;

        /**
         * Page whose example is open under the toggle setting, using the same -2 and position
         * values as meaningShownPosition.
         */
        int exampleShownPosition = -1;

        /**
         * True while a recording started from any page is playing through AudioPlayer; shared by
         * all pages so one tap can stop another page's playback.
         */
        boolean isPlaying;

        /**
         * Holds the row id of the word whose recording was last started, not a page index; the
         * recording button compares it with its own word id.
         */
        int playingPosition = 0;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            this.cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null cursor, as before the first load, yields an empty pager.
            if (this.cursor == null)
                return 0;
            return this.cursor.getCount();
        }

        // pages are always rebuilt when the data changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // ViewPager asks only for positions below getCount, so i equals index. It is kept
            // as the page position that the show/hide toggles compare against.
            int i = index % this.cursor.getCount();
            // The cursor is moved before any column read below; the values that listeners need
            // later are copied into final locals because the cursor will move again.
            this.cursor.moveToPosition(index);
            // Theme value "2" picks card style 2, matching the orange screen layout chosen in
            // onCreate; otherwise style 1.
            boolean flag1 = PreferenceManager.getDefaultSharedPreferences(ShowPhraseActivityViewpager.this.context).getString("theme_preference_updated", "1").equals("2");
            int k = R.layout.phrase_layout_card_style_2;
            if (!flag1)
                k = R.layout.phrase_layout_card_style_1;
            View view = LayoutInflater.from(ShowPhraseActivityViewpager.this.context).inflate(k, container, false);

            TextView labelTextView = (TextView) view.findViewById(R.id.cLabel);
            TextView exampleTextView = (TextView) view.findViewById(R.id.cAnswerCard);
            TextView valueTextView = (TextView) view.findViewById(R.id.cCardValue);
            final ImageView ttsIcon = (ImageView) view.findViewById(R.id.v_playStopBtn);
            final ImageView recordingIcon = (ImageView) view.findViewById(R.id.vRecordingBtn);
            final ImageView listenImageView = (ImageView) view.findViewById(R.id.listenImageView);
            Button showMeaningBtn = (Button) view.findViewById(R.id.showMeaningBtn);
            final ImageView toggle_showMeaning_ImageView = (ImageView) view.findViewById(R.id.toggle_showMeaning_ImageView);
            final ImageView toggle_showExample_ImageView = (ImageView) view.findViewById(R.id.toggle_showExample_ImageView);
            View textToSpeed_LinearLayout = view.findViewById(R.id.textToSpeed_LinearLayout);
            View recording_LinearLayout = view.findViewById(R.id.recording_LinearLayout);
            View listening_LinearLayout = view.findViewById(R.id.listening_LinearLayout);
            ImageView bookmarkImageView = (ImageView) view.findViewById(R.id.bookmarkImageView);
            final ImageView rememberImageView = (ImageView) view.findViewById(R.id.rememberImageView);
            final TextView recordStatusTextView = (TextView) view.findViewById(R.id.recordStatusTextView);
            recordStatusTextView.setText("");
            final String word;
            // Resets the speech icon to play when a completion is reported.
            final CompletionListener onPlayingTTSDone = new CompletionListener() {
                @Override
                public void onComplete() {
                    ttsIcon.setImageResource(R.drawable.ic_play);
                }
            };
            // Given to RecordingFiles.playRecording so the headphone icon returns to its idle
            // image when the recording ends.
            final CompletionListener onPlayingUserRecordingDone = new CompletionListener() {
                @Override
                public void onComplete() {
                    listenImageView.setImageResource(R.drawable.ic_headphone_gray_icon);
                }
            };
            String type = this.cursor.getString(this.cursor.getColumnIndex("type"));
            word = this.cursor.getString(this.cursor.getColumnIndex("keyword"));
            final int pos = i;
            // Language setting, default 2 (both). Values 0 and 1 hide the second field behind a
            // toggle unless this page is the one recorded as open.
            int j = PrefsHelper.getInt(ShowPhraseActivityViewpager.this.context, "pref_display_lang", 2);
            if (j == 0 || j == 1) {
                toggle_showMeaning_ImageView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.GONE);
                if (this.meaningShownPosition == i) {
                    toggle_showMeaning_ImageView.setImageResource(R.drawable.ic_drawer_open_icon);
                    valueTextView.setVisibility(View.VISIBLE);
                }

            }
            else if (j == 2) {
                toggle_showMeaning_ImageView.setVisibility(View.GONE);
                valueTextView.setVisibility(View.VISIBLE);
                labelTextView.setVisibility(View.VISIBLE);
                // In both-fields mode no page is recorded as open, so after switching to a single
                // field every page starts with the second field hidden.
                meaningShownPosition = -2;
            }
            TextDecoder meaningDecoder = TextDecoder.getInstance();
            MyJNIService.getInstance();
            // Meaning and example are stored as blobs; each is passed through MyJNIService.run and
            // then TextDecoder.decode to get the HTML text shown on the card.
            String meaning = meaningDecoder.decode(MyJNIService.run(this.cursor.getBlob(this.cursor.getColumnIndex("meaning"))));

            int sdk = Build.VERSION.SDK_INT;

            // Html.fromHtml with a mode flag exists only from Android N; older devices use the
            // single-argument form.
            Spanned meaningSpanned = (sdk >= Build.VERSION_CODES.N) ? Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(meaning);
            String wordWithType = word +" ("+type+")";
            // For setting 1 the fields swap: valueTextView, the hidden one, holds the word and the
            // label holds the meaning. Settings 0 and 2 put the word in the label and the meaning
            // in the value field.
            if (j != 0) {
                if (j == 1) {
                    valueTextView.setText(wordWithType);
                    labelTextView.setText(meaningSpanned);
                }
                else if (j == 2) {
                    labelTextView.setText(wordWithType);
                    valueTextView.setText(meaningSpanned);
                }

            }
            else {
                labelTextView.setText(wordWithType);
                valueTextView.setText(meaningSpanned);

            }
            TextDecoder exampleDecoder = TextDecoder.getInstance();
            MyJNIService.getInstance();
            String example = exampleDecoder.decode(MyJNIService.run(this.cursor.getBlob(this.cursor.getColumnIndex("example"))));

            Spanned exampleSpanned = (sdk >= Build.VERSION_CODES.N) ? Html.fromHtml(example, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(example);
            exampleTextView.setText(exampleSpanned);

            // j is reused for the example setting: 0 shows the example, 1 hides it and its toggle,
            // 2 shows only the toggle.
            j = PrefsHelper.getInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
            if (j != 0) {
                if (j == 1) {
                    toggle_showExample_ImageView.setVisibility(View.GONE);
                    exampleTextView.setVisibility(View.GONE);
                }
                if (j == 2) {
                    toggle_showExample_ImageView.setVisibility(View.VISIBLE);
                    exampleTextView.setVisibility(View.GONE);
                }

            }
            else {
                toggle_showExample_ImageView.setVisibility(View.GONE);
                exampleTextView.setVisibility(View.VISIBLE);
            }
            TextView showExampleTextView = (TextView) view.findViewById(R.id.showExampleTextView);
            // The caption above the example is hidden when there is no example text or when
            // examples are always hidden.
            if (example == null || j == 1 || example.length() == 0)
                showExampleTextView.setVisibility(View.GONE);
            // Row id and cursor position are captured now because the listeners run later, after
            // the shared cursor has moved to other rows.
            final int wordId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
            final int position = this.cursor.getPosition();
            // A flag value of 1 marks a bookmark and isremember 1 a remembered word; any other
            // value counts as off.
            boolean isBookmarked = this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1;
            boolean isRemembered = this.cursor.getInt(this.cursor.getColumnIndex("isremember")) == 1;
            int rememberIcon = isRemembered ? R.drawable.remember_on_white : R.drawable.remember_off_white;
            int bookmarkIcon;

            if (isBookmarked) {
                bookmarkIcon = R.drawable.bookmarkon;
            }
            else {
                bookmarkIcon = R.drawable.bookmarkoff;
            }
            bookmarkImageView.setImageResource(bookmarkIcon);
            rememberImageView.setImageResource(rememberIcon);
            rememberImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    int j = 0;
                    // The current value is read from the database rather than this page's cursor,
                    // whose row may be outdated after earlier taps; the icon and the stored value
                    // are then flipped.
                    Cursor cursor = VocabularyDatabase.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context).rawQuery("SELECT isremember FROM vocabulary where _id = " + wordId, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        j = cursor.getInt(cursor.getColumnIndex("isremember"));
                    }
                    cursor.close();
                    if (j == 1) {
                        rememberImageView.setImageResource(R.drawable.remember_off_white);
                        VocabularyDatabase.getInstance().setRemember(wordId, false);
                    } else {
                        rememberImageView.setImageResource(R.drawable.remember_on_white);
                        VocabularyDatabase.getInstance().setRemember(wordId, true);
                    }
                }
            });
            toggle_showExample_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    // Tapping the page that is recorded as open closes it and sets -2; tapping any
                    // other page opens it and records that page, so the record follows the last
                    // opened page.
                    if (ShowPhraseActivityViewpager.PhraseAdapter.this.exampleShownPosition == pos) {
                        toggle_showExample_ImageView.setImageResource(R.drawable.ic_drawer_open_icon_gray);
                        exampleTextView.setVisibility(View.GONE);
                        ShowPhraseActivityViewpager.PhraseAdapter.this.exampleShownPosition = -2;
                    }
                    else {
                        ShowPhraseActivityViewpager.PhraseAdapter.this.exampleShownPosition = pos;
                        toggle_showExample_ImageView.setImageResource(R.drawable.ic_drawer_open_icon);
                        exampleTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
            toggle_showMeaning_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    // Same rule for the meaning toggle: close and set -2 when this page is the
                    // recorded one, otherwise open it and record this page's position.
                    if (ShowPhraseActivityViewpager.PhraseAdapter.this.meaningShownPosition == pos) {
                        toggle_showMeaning_ImageView.setImageResource(R.drawable.ic_drawer_open_icon_gray);
                        valueTextView.setVisibility(View.GONE);
                        ShowPhraseActivityViewpager.PhraseAdapter.this.meaningShownPosition = -2;
                    }
                    else {
                        ShowPhraseActivityViewpager.PhraseAdapter.this.meaningShownPosition = pos;
                        toggle_showMeaning_ImageView.setImageResource(R.drawable.ic_drawer_open_icon);
                        valueTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
            bookmarkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    int j = 0;
                    // Like the remember button, it reads the stored flag afresh and writes the
                    // opposite value, so repeated taps alternate correctly.
                    Cursor cursor = VocabularyDatabase.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context).rawQuery("SELECT flag FROM vocabulary where _id = " + wordId, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        j = cursor.getInt(cursor.getColumnIndex("flag"));
                    }
                    cursor.close();
                    if (j == 1) {
                        bookmarkImageView.setImageResource(R.drawable.bookmarkoff);
                        VocabularyDatabase.getInstance().setBookmark(wordId, false);
                    } else {
                        bookmarkImageView.setImageResource(R.drawable.bookmarkon);
                        VocabularyDatabase.getInstance().setBookmark(wordId, true);
                    }
                }
            });
            showMeaningBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    // Opens the same word in ShowPhraseActivityViewpagerFromNotification, passing
                    // the row id, the request type and this row's position so that screen can show
                    // the same list and place.
                    Intent intent = new Intent(ShowPhraseActivityViewpager.this.context, ShowPhraseActivityViewpagerFromNotification.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", wordId);
                    bundle.putInt("REQUEST_FROM", ShowPhraseActivityViewpager.this.requestFrom);
                    bundle.putInt("LISTPOSITION", position);
                    if (ShowPhraseActivityViewpager.this.requestFrom == 3)
                        bundle.putString("GROUP_LETTER", groupLetter);
                    if (ShowPhraseActivityViewpager.this.requestFrom == 4)
                        bundle.putInt("GROUP_ID", ShowPhraseActivityViewpager.this.groupId);
                    intent.putExtras(bundle);
                    ShowPhraseActivityViewpager.this.context.startActivity(intent);
                }
            });
            recording_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    // When playback ends, the mic icon is reset and the shared playing flag
                    // cleared so the next tap starts playback again.
                    PlaybackListener onPlayingUserRecordingDoneObj = new PlaybackListener() {
                        @Override
                        public void onFinished() {
                            recordingIcon.setImageResource(R.drawable.mic_icon);
                            ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = false;
                        }

                        @Override
                        public void onStatus(String status) {
                            recordStatusTextView.setText(status);
                        }
                    };
                    // The recording file name is derived from the word, so each word has one file
                    // in the recording directory.
                    File file = new File(RecordingFiles.getRecordingDir(ShowPhraseActivityViewpager.this.context), RecordingFiles.getFileName(word));
                    // Below Android M storage access needs no runtime grant; from M on, playback
                    // runs only after StoragePermissions.isGranted, and a tap without the grant
                    // does nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Idle: start this word's recording. Playing: stop, and if the playing
                        // word is a different one, start this word instead; a second tap on the
                        // same word only stops it.
                        if (!ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying) {
                            ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = true;
                            recordingIcon.setImageResource(R.drawable.mic_playing_recording_icon);
                            AudioPlayer.getInstance().play(ShowPhraseActivityViewpager.this.context, file, onPlayingUserRecordingDoneObj);
                            ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition = wordId;
                        } else {
                            AudioPlayer.getInstance().stop();
                            ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = false;
                            if (ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition != wordId) {
                                ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition = wordId;
                                recordingIcon.setImageResource(R.drawable.mic_playing_recording_icon);
                                AudioPlayer.getInstance().play(ShowPhraseActivityViewpager.this.context, file, onPlayingUserRecordingDoneObj);
                                ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = true;
                            }
                        }
                    } else if (StoragePermissions.isGranted(ShowPhraseActivityViewpager.this.context))
                        if (!ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying) {
                            ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = true;
                            recordingIcon.setImageResource(R.drawable.mic_playing_recording_icon);
                            AudioPlayer.getInstance().play(ShowPhraseActivityViewpager.this.context, file, onPlayingUserRecordingDoneObj);
                            ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition = wordId;
                        } else {
                            AudioPlayer.getInstance().stop();
                            ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = false;
                            if (ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition != wordId) {
                                ShowPhraseActivityViewpager.PhraseAdapter.this.playingPosition = wordId;
                                recordingIcon.setImageResource(R.drawable.mic_playing_recording_icon);
                                AudioPlayer.getInstance().play(ShowPhraseActivityViewpager.this.context, file, onPlayingUserRecordingDoneObj);
                                ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying = true;
                            }
                        }
                }
            });
            listening_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    try {
                        // Any recording started by the recording button is stopped first so the
                        // two playbacks do not overlap.
                        if (ShowPhraseActivityViewpager.PhraseAdapter.this.isPlaying)
                            AudioPlayer.getInstance().stop();
                        File file = new File(RecordingFiles.getRecordingDir(ShowPhraseActivityViewpager.this.context), RecordingFiles.getFileName(word));
                        // A missing file means nothing has been recorded for this word yet, so the
                        // user is asked to record first.
                        if (!file.exists()) {
                            Toast.makeText(ShowPhraseActivityViewpager.this.context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
                        } else {
                            listenImageView.setImageResource(R.drawable.pause_record_icon);
                            RecordingFiles.playRecording(word, onPlayingUserRecordingDone, (Activity) ShowPhraseActivityViewpager.this.context);
                        }
                        return;
                    }catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
            });
            // Speech progress callbacks can arrive off the UI thread, so both icon changes are
            // posted with runOnUiThread; errors leave the icon unchanged.
            UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    ((Activity)ShowPhraseActivityViewpager.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ttsIcon.setImageResource(R.drawable.ic_play);
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {}

                @Override
                public void onStart(String utteranceId) {
                    ((Activity)ShowPhraseActivityViewpager.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ttsIcon.setImageResource(R.drawable.ic_stop);
                        }
                    });
                }
            };
            textToSpeed_LinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param2View) {
                    try {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // The legacy speak call reports progress only when an utterance id is
                        // supplied, so the label text is passed as the id.
                        hashMap.put("utteranceId", labelTextView.getText().toString());
                        TitanApplication titanApplication = (TitanApplication) ShowPhraseActivityViewpager.this.context.getApplicationContext();
                        // The listener is attached on every tap because the engine is shared by
                        // all pages; the last tapped page receives the start and done callbacks.
                        if (titanApplication != null && titanApplication.getTextToSpeech() != null)
                            titanApplication.getTextToSpeech().setOnUtteranceProgressListener(utteranceProgressListener);
                        if (titanApplication.getTextToSpeech() != null) {
                            // QUEUE_FLUSH drops anything still being spoken, so a new tap
                            // interrupts the previous word.
                            titanApplication.getTextToSpeech().speak(word, TextToSpeech.QUEUE_FLUSH, hashMap);
                        } else {
                            // Without an engine the voice-data check is launched with request code
                            // 0, and onActivityResult creates the engine; the user must tap again
                            // to hear the word.
                            Intent intent = new Intent();
                            intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
                            ShowPhraseActivityViewpager.this.startActivityForResult(intent, 0);
                        }
                        return;
                    }catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        /**
         * Closes the previous cursor before taking the new one; because loadPhrases shares its
         * cursor with this adapter, this is where each replaced query result is closed.
         */
        public void changeCursor(Cursor cursor) {
            if (this.cursor != null)
                this.cursor.close();
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        public PhraseAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Synchronized so that overlapping reload broadcasts do not run two queries and cursor swaps
     * at the same time.
     */
    private synchronized void loadPhrases() {
        try {
            SQLiteDatabase sQLiteDatabase = VocabularyDatabase.getInstance().getDatabase(this.context);
            String str = "";
            // bound values for the query; only the letter-group query uses one
            String[] selectionArgs = null;
            // Filter for the numeric-block and all-words queries: 0 remembered words only, 1 words
            // not yet remembered, 2 every word.
            int i = PrefsHelper.getInt(this.context, "pref_display_type_deverb", 2);
            TextView textView = (TextView)findViewById(R.id.menu_title);
            int j = this.requestFrom;
            if (j != 1) {
                if (j != 2) {
                    if (j != 3) {
                        if (j == 4) {
                            String str1;
                            int k = this.groupId;
                            // Block n covers ten ids: for groupId 3, m = 20, so ids 21 to 30 are
                            // selected and the title reads "Review Vocabulary from 21 to 30".
                            if (k >= 1) {
                                int m = (k - 1) * 10;
                                j = m + 1;
                                k = m + 10;
                                StringBuilder builder;
                                if (i == 0) {
                                    builder = new StringBuilder();
                                    builder.append("SELECT * FROM vocabulary where ");
                                    builder.append(" (_id >= ");
                                    builder.append(j);
                                    builder.append(") AND ");
                                    builder.append(" (_id <= ");
                                    builder.append(k);
                                    builder.append(") ");
                                    builder.append(" AND ");
                                    builder.append(" (isremember = 1) ");
                                    builder.append(" ORDER by _id ASC");
                                    str = builder.toString();
                                }
                                else if (i == 1) {
                                    builder = new StringBuilder();
                                    builder.append("SELECT * FROM vocabulary where ");
                                    builder.append(" (_id >= ");
                                    builder.append(j);
                                    builder.append(") AND ");
                                    builder.append(" (_id <= ");
                                    builder.append(k);
                                    builder.append(") ");
                                    builder.append(" AND ");
                                    builder.append(" (isremember = 0) ");
                                    builder.append(" ORDER by _id ASC");
                                    str = builder.toString();
                                }
                                else if (i == 2) {
                                    builder = new StringBuilder();
                                    builder.append("SELECT * FROM vocabulary where ");
                                    builder.append(" (_id >= ");
                                    builder.append(j);
                                    builder.append(") AND ");
                                    builder.append(" (_id <= ");
                                    builder.append(k);
                                    builder.append(")");
                                    builder.append(" ORDER by _id ASC");
                                    str = builder.toString();
                                }
                                builder = new StringBuilder();
                                builder.append("Review Vocabulary from ");
                                builder.append(j);
                                builder.append(" to ");
                                builder.append(k);
                                str1 = builder.toString();
                            } else {
                                // A block number below 1 lists bookmarks in id order under the
                                // bookmark title instead.
                                str = "SELECT * FROM vocabulary where flag = 1 ORDER by _id  ASC";
                                str1 = "Your Bookmark";

                            }

                            textView.setText(str1);
                        }
                    }
                    else if (this.groupLetter.equals("*")) {
                        textView.setText("All ");
                        if (i == 0) {
                            str = "SELECT * FROM vocabulary where (isremember = 1) ORDER by keyword ASC ";
                        }
                        else if (i == 1) {
                            str = "SELECT * FROM vocabulary where (isremember = 0) ORDER by keyword ASC ";
                        }
                        else if (i == 2) {
                            str = "SELECT * FROM vocabulary  ORDER by keyword ASC ";
                        }
                    }
                    else {
                        // Any other letter is matched as a prefix with LIKE; the pattern is passed
                        // as a bound argument rather than placed in the SQL text.
                        String str5 = this.groupLetter + "%";
                        str = "SELECT * FROM vocabulary where keyword like ? ORDER by keyword ASC ";
                        selectionArgs = new String[] { str5 };
                        textView.setText("Group letter " + this.groupLetter);
                    }

                }
                else {
                    // REQUEST_FROM 2 loads only the one row whose id came in the extras.
                    str = "SELECT * FROM vocabulary where _id = " + this.verbId;
                    textView.setText("Search result");

                }

            }
            else {
                // REQUEST_FROM 1 lists bookmarks sorted by keyword without regard to case.
                str = "SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE ";
                textView.setText("Your Bookmark");

            }

            // A non-null cursor means this is a reload, so the page now on screen becomes the page
            // to return to after the new query.
            if (this.cursor != null)
                this.listPosition = this.viewPager.getCurrentItem();
            // The new cursor replaces the field's previous one; changeCursor below closes that old
            // cursor through the adapter, which holds the same object.
            this.cursor = sQLiteDatabase.rawQuery(str, selectionArgs);
            this.cursor.moveToFirst();
            this.cursor.getCount();
            if (this.cursor != null && this.adapter != null) {
                this.adapter.changeCursor(this.cursor);
                this.adapter.notifyDataSetChanged();

            }
            // Only list-based requests restore a saved page; REQUEST_FROM 2 has a single row and
            // stays on the first page.
            if (this.requestFrom == 1 || this.requestFrom == 3 || this.requestFrom == 4)
                this.viewPager.setCurrentItem(this.listPosition);

        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Reacts to RELOAD_FLASH_CARD broadcasts, sent by the popup menu, by reloading the query so
     * every page is rebuilt with the saved settings; the intent's contents are not used for the
     * reload.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_GROUP");
            ShowPhraseActivityViewpager.this.loadPhrases();
        }
    };


}
