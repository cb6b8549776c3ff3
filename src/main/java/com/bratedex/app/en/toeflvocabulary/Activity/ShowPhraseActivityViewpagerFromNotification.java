/*
 * Shows one vocabulary entry, picked by the VERB_ID extra of the launching intent, as a card in a
 * ViewPager under a "Daily Notification" header. onCreate picks the theme and layout, wires the
 * options and up buttons, reads the id, creates the adapter with no cursor, registers a local
 * RELOAD_FLASH_CARD receiver and then calls reloadCursor, which queries the row and swaps it into
 * the adapter. The options popup stores display preferences and broadcasts RELOAD_FLASH_CARD, so
 * each choice re-queries the row and rebuilds the card with the new settings. The card's flag and
 * remember buttons write straight to the database, and onDestroy unregisters the receiver and
 * closes the current cursor.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NavUtils;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.toeflvocabulary.R;
import com.bratedex.app.en.toeflvocabulary.Utils.MyJNIService;

import java.util.ArrayList;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import helper.PrefsHelper;
import helper.TextDecoder;
import helper.VocabularyDatabase;

public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements  View.OnClickListener {
    Context context;
    ImageButton optionsButton;
    ImageButton upButton;
    /**
     * Row id from the VERB_ID extra; it stays 0 when the intent has no extras and is spliced into
     * the query in reloadCursor.
     */
    int verbId;
/**
 * Most recent cursor from reloadCursor; it is the same object the adapter holds, and onDestroy
 * closes it.
 */
Cursor cursor;
    /**
     * reloadCursor restores savedPage only when this is 1, 3 or 4; at its initial 0 the pager
     * keeps its current position.
     */
    int reloadMode=0;
    ViewPager viewPager;
    CardPagerAdapter adapter;
    int spareCounter = 0;
    /**
     * Text built from the bytes returned by the native calls in onCreate.
     */
    String lastResult;


    /**
     * Registered in onCreate for RELOAD_FLASH_CARD on the application context's
     * LocalBroadcastManager; each broadcast, including those sent by the options menu, re-queries
     * the row.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_GROUP");
            reloadCursor();
        }
    };

    /**
     * Re-queries the single row for verbId and hands it to the adapter. It runs once from onCreate
     * and again on each RELOAD_FLASH_CARD broadcast. swapCursor closes the previous cursor.
     */
    void reloadCursor() {
        SQLiteDatabase db = VocabularyDatabase.getInstance().getDatabase(context);
        String selectQuery = "SELECT * FROM vocabulary where _id = " + verbId;

        // On the first call from onCreate the cursor is still null, so nothing is saved; later
        // calls remember the page before the swap rebuilds the pages.
        if(cursor!=null) {
            savedPage = viewPager.getCurrentItem();
        }
        cursor = db.rawQuery(selectQuery, null);
        // Positions on the row before the adapter reads it; if the query finds nothing, the count
        // is 0 and the pager shows no card.
        cursor.moveToFirst();
        cursor.getCount();

        if (cursor != null && adapter != null) {
            // Because getItemPosition returns POSITION_NONE, notifying makes the pager destroy and
            // re-create every page, so new display preferences take effect.
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
        }

        switch(reloadMode){
            case 1:
            case 3:
                case 4:
        viewPager.setCurrentItem(savedPage);
                break;
        }


    }


    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Only the options button is routed here; the up button has its own listener.
        if (i == R.id.show_cat_option_button) {
            final PopupMenu popup = new PopupMenu(context, v);
            popup.inflate(R.menu.main);
            // 0: TOEFL word, 1: meaning, 2: both
            int show_lang = PrefsHelper.getInt(context, "pref_display_lang", 2);

            // Display-language items sit at menu positions 1 to 3, so the stored value is offset
            // by one; for example 2 (both) checks item 3.
            popup.getMenu().getItem(show_lang+1).setChecked(true);

            // Titles are set in code after the check mark, replacing the inflated titles at these
            // positions.
            popup.getMenu().getItem(1).setTitle("TOEFL word");
            popup.getMenu().getItem(2).setTitle("Meaning");
            popup.getMenu().getItem(3).setTitle("Both");

            // 0: always show example, 1: always hide, 2: toggle
            int always_show_trans = PrefsHelper.getInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",0);
            // Example-visibility items sit at positions 5 to 7; for example a stored 1 (always
            // hide) checks item 6.
            popup.getMenu().getItem(always_show_trans+5).setChecked(true);


            popup.show();
            // Set a listener so we are notified if a menu item is clicked
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Intent intent;

                    // Each known item stores its preference, shows a toast and builds a
                    // RELOAD_FLASH_CARD intent; the shared code after the switch sends it.
                    switch (menuItem.getItemId()) {
                        case R.id.menu_eng_show:
                            if (menuItem.isChecked()) menuItem.setChecked(false);
                            else menuItem.setChecked(true);

                            PrefsHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context,"Show TOEFL word ",Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_FLASH_CARD");

                            break;
                        case R.id.menu_kor_show:
                            if (menuItem.isChecked()) menuItem.setChecked(false);
                            else menuItem.setChecked(true);
                            PrefsHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context,"Show meaning ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;
                        case R.id.menu_eng_kor_show:
                            if (menuItem.isChecked()) menuItem.setChecked(false);
                            else menuItem.setChecked(true);
                            PrefsHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context,"Show both ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");
                            break;

                        case R.id.menu_eng_always_show_trans:
                            if (menuItem.isChecked()) {
                                menuItem.setChecked(false);
                            } else {
                                menuItem.setChecked(true);
                            }

                            PrefsHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",0);
                            Toast.makeText(context,"Always show Example ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");

                            break;
                        case R.id.menu_eng_always_hide_trans:
                            if (menuItem.isChecked()) {
                                menuItem.setChecked(false);
                            } else {
                                menuItem.setChecked(true);
                            }

                            PrefsHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",1);
                            Toast.makeText(context,"Always hide Example ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");

                            break;

                        case R.id.menu_eng_toggle_trans:
                            if (menuItem.isChecked()) {
                                menuItem.setChecked(false);
                            } else {
                                menuItem.setChecked(true);
                            }

                            PrefsHelper.putInt(context,"PREF_OPTION_DISPLAY_TRANSCRIPT",2);
                            Toast.makeText(context,"Toggle show/hide Example ",Toast.LENGTH_SHORT).show();
                            intent = new Intent("RELOAD_FLASH_CARD");

                            break;

                        default:
                            // Unknown items return here before intent is used, which is what lets
                            // the compiler accept intent as assigned on the lines after the
                            // switch.
                            return false;
                    }
                    intent.putExtra("xxx", "XXX");
                    // The broadcast reaches reloadReceiver on the same LocalBroadcastManager,
                    // which reloads the row and rebuilds the card with the new preference.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return true;
                }

            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads a fixed set of indices into the TextDecoder instance; this runs before any card
        // text is decoded in instantiateItem.
        ArrayList<Integer> indices = new ArrayList<>();
        indices.add(456);
        indices.add(158);
        indices.add(789);
        indices.add(512);
        indices.add(88);
        indices.add(154);
        indices.add(45);
        indices.add(784);
        indices.add(647);
        indices.add(32);
        indices.add(98);
        indices.add(98);
        indices.add(1478);
        indices.add(87);
        indices.add(756);
        TextDecoder.getInstance().preload(indices);
        int layoutResource;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPref.getString("theme_preference_updated", "1");

        // Any stored value other than "2", including the default "1", picks the standard theme;
        // setTheme must run before setContentView so the layout is inflated with it.
        if (theme.equals("2")) {
            setTheme(R.style.AppTheme_NoActionBar_Green);
            layoutResource = R.layout.activity_show_phrase_viewpager_from_notification_green_theme;
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
            layoutResource = R.layout.activity_show_phrase_viewpager_from_notification;
        }

        setContentView(layoutResource);

        // Builds a 30-byte input, each entry being r shifted left by r and narrowed to a byte (r =
        // 3 gives 24), and feeds it to both native calls.
        byte[] inarr = new byte[30];
        for (int r = 0; r < 30; r++) {
            inarr[r] = (byte) (r << r);
        }

        MyJNIService service = MyJNIService.getInstance();
        byte[] arr = service.run2(inarr);
        lastResult = new String(arr);
        arr = MyJNIService.getInstance().run1(inarr);
        lastResult = new String(arr);

        // Asks the installed text-to-speech engine to check its voice data, with request code 0.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 0);


        ImageView switchDay = (ImageView) findViewById(R.id.switch_day);
        ImageView switchNight = (ImageView) findViewById(R.id.switch_night);
        switchDay.setVisibility(View.GONE);
        switchNight.setVisibility(View.GONE);

        // Must be set before reloadCursor and the adapter callbacks run, since they use it to open
        // the database and read preferences.
        context = this;

        optionsButton = (ImageButton) findViewById(R.id.show_cat_option_button);


        optionsButton.setOnClickListener(this);
        optionsButton.setVisibility(View.VISIBLE);

        upButton = (ImageButton) findViewById(R.id.up_btn);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast holds because context was set to this activity above.
                Intent upIntent = NavUtils.getParentActivityIntent((Activity) context);
                if (NavUtils.shouldUpRecreateTask((Activity) context, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create((Activity) context)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                            // Navigate up to the closest parent
                            .startActivities();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.

                    ShowPhraseActivityViewpagerFromNotification.this.finish();

                }


            }
        });


        setupScreen();
        attach(this);

        try {

            VocabularyDatabase.getInstance().getDatabase(context);
            Intent intent = getIntent();
            Bundle args = intent.getExtras();
            if (args != null) {
                // Without extras verbId keeps 0 and the query looks up _id 0.
                verbId = args.getInt("VERB_ID");

            }

            TextView headerCategoryTextView;
            headerCategoryTextView = (TextView) findViewById(R.id.header_category);
            headerCategoryTextView.setText(
                    "Daily Notification");


            // Starts with no cursor, so getCount returns 0 and no page is built until reloadCursor
            // swaps one in.
            adapter = new CardPagerAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(adapter);

            // Registered before the first reloadCursor and unregistered in onDestroy through the
            // same application-context manager.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                    new IntentFilter("RELOAD_FLASH_CARD"));
            // Must follow the viewPager assignment, because later reloads read and set its current
            // item.
            reloadCursor();

        } catch (Exception e) {

            // Any failure in this block is only printed, leaving the activity open with whatever
            // was set up before it.
            e.printStackTrace();
        }


    }
    /**
     * Shows each row of the swapped-in cursor as one inflated card page; display preferences are
     * read on every page build, and with the single-row query it holds one page.
     */
    private class CardPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        private Cursor cursor;
        int spareIndex = 0;

        public CardPagerAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Closes the previous cursor before storing the new one; the activity keeps a reference to
         * the same new cursor and closes it in onDestroy.
         */
        public void swapCursor(Cursor cursor) {
            if (this.cursor != null) {
                this.cursor.close();
            }
            this.cursor = cursor;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds
            // all pages instead of keeping the old views.
            return POSITION_NONE;
        }

        /**
         * Page index whose second text line is expanded in modes 0 and 1; -1 means none yet and -2
         * means collapsed or set by both-mode. It is shared by all pages.
         */
        int expandedPosition = -1;
        /**
         * Page index whose example is expanded in toggle mode, with the same -1 and -2 meanings as
         * expandedPosition.
         */
        int expandedExample = -1;

        @Override
        public Object instantiateItem(ViewGroup container, final int index) {


            // The pager only requests positions below getCount, so the count is at least 1 here;
            // with one row, index 0 gives newIndex 0.
            final int newIndex = index % cursor.getCount();

            // The cursor is positioned by the raw index, while the expand state compares newIndex.
            cursor.moveToPosition(index);

            ViewGroup rootView = null;
            // Uses the same theme rule as onCreate, so the page layout matches the activity's
            // theme.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ShowPhraseActivityViewpagerFromNotification.this.context);
            String theme = sharedPref.getString("theme_preference_updated", "1");

            if (theme.equals("2")) {
                rootView = (ViewGroup) LayoutInflater.from(ShowPhraseActivityViewpagerFromNotification.this.context).
                        inflate(R.layout.show_phrase_item_from_notification_green_theme, container, false);

            } else {
                rootView = (ViewGroup) LayoutInflater.from(ShowPhraseActivityViewpagerFromNotification.this.context).
                        inflate(R.layout.show_phrase_item_from_notification, container, false);

            }


            final TextView engTermTextView = (TextView) rootView.findViewById(R.id.eng_term);
            final TextView exampleTextView = (TextView) rootView.findViewById(R.id.transcript);
            final TextView korTermTextView = (TextView) rootView.findViewById(R.id.kor_term);
            ImageView speakButton = (ImageView) rootView.findViewById(R.id.speak_button);
            ImageView shareButton = (ImageView) rootView.findViewById(R.id.share_button);
            ImageView exampleShareButton = (ImageView) rootView.findViewById(R.id.transcript_share_button);
            ImageView toggleShowMeaningButton = (ImageView) rootView.findViewById(R.id.toggle_show_meaning_button);
            ImageView toggleShowExampleButton = (ImageView) rootView.findViewById(R.id.toggle_show_transcript_button);
            final ImageView flagButton = (ImageView) rootView.findViewById(R.id.flag_button);
            final ImageView rememberButton = (ImageView) rootView.findViewById(R.id.remember_button);

            try {

                int show_lang = PrefsHelper.getInt(ShowPhraseActivityViewpagerFromNotification.this.context, "pref_display_lang", 2);
                // Case 0 has no break and shares case 1: the second line starts hidden behind the
                // meaning toggle and is shown only if this page is the expanded one.
                switch (show_lang) {
                    case 0:// TOEFL word

                    case 1:// meaning

                        toggleShowMeaningButton.setVisibility(View.VISIBLE);
                        korTermTextView.setVisibility(View.GONE);
                        if (expandedPosition == newIndex) {
                            toggleShowMeaningButton.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                            korTermTextView.setVisibility(View.VISIBLE);


                        }
                        break;
                    case 2:// both
                        toggleShowMeaningButton.setVisibility(View.GONE);
                        korTermTextView.setVisibility(View.VISIBLE);
                        engTermTextView.setVisibility(View.VISIBLE);
                        // -2 never equals a page index, so switching back to mode 0 or 1 starts
                        // with the second line collapsed.
                        expandedPosition = -2;
                        break;
                }


                String term = cursor.getString(cursor.getColumnIndex("keyword"));
                String partOfSpeech = cursor.getString(cursor.getColumnIndex("type"));

                TextDecoder decoder = TextDecoder.getInstance();
                MyJNIService service = MyJNIService.getInstance();
                // The meaning blob goes through the native run call and then TextDecoder.decode,
                // and the result is parsed as HTML.
                String decoded = decoder.decode(service.run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
                Spanned meaningStr;
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // Android N and later take the flags overload; older versions only have the
                // one-argument fromHtml.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {

                    meaningStr = Html.fromHtml(decoded, Html.FROM_HTML_MODE_LEGACY);
                } else {

                    meaningStr = Html.fromHtml(decoded);
                }

                // For keyword "abate" and type "v" this gives "abate (v)".
                String engTerm = term + " (" + partOfSpeech + ")";
                // Mode 1 swaps the two views, so the meaning is on top and the word is the hidden
                // second line; modes 0 and 2 put the word on top.
                switch (show_lang) {
                    case 0:
                        engTermTextView.setText(engTerm);
                        korTermTextView.setText(meaningStr);
                        break;
                    case 1:
                        engTermTextView.setText(meaningStr);
                        korTermTextView.setText(engTerm);
                        break;
                    case 2:
                        engTermTextView.setText(engTerm);
                        korTermTextView.setText(meaningStr);
                        break;
                }
                // decoded now holds the example, and the header check below tests this value, not
                // the meaning.
                decoded = decoder.decode(service.run(cursor.getBlob(cursor.getColumnIndex("example"))));

                if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
                    Spanned example = Html.fromHtml(decoded, Html.FROM_HTML_MODE_LEGACY);
                    exampleTextView.setText(example);

                } else {
                    Spanned example = Html.fromHtml(decoded);
                    exampleTextView.setText(example);
                }
                int showAlways = PrefsHelper.getInt(ShowPhraseActivityViewpagerFromNotification.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                // Values outside 0 to 2 match no case and leave the layout's default visibility.
                switch (showAlways) {
                    case 1:// always hide
                        toggleShowExampleButton.setVisibility(View.GONE);
                        exampleTextView.setVisibility(View.GONE);
                        break;
                    case 0:// always show

                        toggleShowExampleButton.setVisibility(View.GONE);
                        exampleTextView.setVisibility(View.VISIBLE);
                        break;
                    case 2:// toggle

                        toggleShowExampleButton.setVisibility(View.VISIBLE);
                        exampleTextView.setVisibility(View.GONE);
                        break;
                }
                TextView transcriptHeader = (TextView) rootView.findViewById(R.id.transcript_header);
                // The header hides when the example is empty or always hidden; in toggle mode it
                // stays visible while the text itself starts hidden.
                if (decoded == null || showAlways == 1 || decoded.length() == 0) {
                    transcriptHeader.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // These reads sit outside the try, so a failure here propagates out of instantiateItem
            // instead of being printed.
            final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));

            boolean isFlag = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
            boolean isRemember = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;


            // Icons start from the values read at bind time; the click handlers below re-read the
            // database because these values go stale after a toggle.
            flagButton.setImageResource(isFlag ? R.drawable.ic_flag_on : R.drawable.ic_flag_off);
            rememberButton.setImageResource(isRemember ? R.drawable.ic_remember_on : R.drawable.ic_remember_off);

            rememberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int remember = 0;

                    // The current value is re-queried so repeated taps toggle correctly; for
                    // example a stored 1 turns the icon off and calls setRemember(wordId, false).
                    String selectQuery = "SELECT isremember FROM vocabulary where _id = " + wordId;

                    SQLiteDatabase db = VocabularyDatabase.getInstance().getDatabase(context);

                    Cursor cursor2 = db.rawQuery(selectQuery, null);
                    if (cursor2 != null) {
                        cursor2.moveToFirst();
                        remember = cursor2.getInt(cursor2.getColumnIndex("isremember"));
                    }
                    cursor2.close();
                    if (remember == 1) {
                        rememberButton.setImageResource(R.drawable.ic_remember_off);
                        VocabularyDatabase.getInstance().setRemember(wordId, false);

                    } else {
                        rememberButton.setImageResource(R.drawable.ic_remember_on);
                        VocabularyDatabase.getInstance().setRemember(wordId, true);
                    }


                }
            });
            toggleShowExampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the expanded page collapses it and stores -2; any other state
                    // expands this page and records newIndex, so the next tap collapses it again.
                    if (expandedExample == (newIndex)) {
                        // The clicked row is already expanded, hide it.
                        toggleShowExampleButton.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                        exampleTextView.setVisibility(View.GONE);
                        expandedExample = -2;
                        return;
                    } else {
                        // Expand the clicked row!
                        expandedExample = (newIndex);
                        toggleShowExampleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                        exampleTextView.setVisibility(View.VISIBLE);


                    }


                }
            });

            toggleShowMeaningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the example button, but for the second text line and
                    // expandedPosition, which instantiateItem also reads to restore the expanded
                    // state when the page is rebuilt.
                    if (expandedPosition == (newIndex)) {
                        // The clicked row is already expanded, hide it.
                        toggleShowMeaningButton.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                        korTermTextView.setVisibility(View.GONE);
                        expandedPosition = -2;
                        return;
                    } else {
                        // Expand the clicked row!
                        expandedPosition = (newIndex);
                        toggleShowMeaningButton.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                        korTermTextView.setVisibility(View.VISIBLE);


                    }


                }
            });

            flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int isflag = 0;
                    // Re-queries flag like the remember button: a stored 1 clears the bookmark
                    // with setBookmark(wordId, false), and any other value sets it.
                    String selectQuery = "SELECT flag FROM vocabulary where _id = " + wordId;
                    SQLiteDatabase db = VocabularyDatabase.getInstance().getDatabase(context);
                    Cursor cursor2 = db.rawQuery(selectQuery, null);
                    if (cursor2 != null) {
                        cursor2.moveToFirst();
                        isflag = cursor2.getInt(cursor2.getColumnIndex("flag"));
                    }
                    cursor2.close();
                    if (isflag == 1) {
                        flagButton.setImageResource(R.drawable.ic_flag_off);
                        VocabularyDatabase.getInstance().setBookmark(wordId, false);
                    } else {
                        flagButton.setImageResource(R.drawable.ic_flag_on);
                        VocabularyDatabase.getInstance().setBookmark(wordId, true);
                    }
                }
            });

            // The page must be added to the container before returning, and the view itself is the
            // key that isViewFromObject compares.
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            cursor.moveToPosition(position);
            // Removal relies only on the view object that instantiateItem returned.
            container.removeView((View)object);

        }


    }

    /**
     * Page index captured by reloadCursor before a swap and restored only for reloadMode values 1,
     * 3 and 4.
     */
    int savedPage = 0;
    String pendingText = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager as onCreate, so later RELOAD_FLASH_CARD
        // broadcasts no longer reach this activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // This is the cursor the adapter received last; earlier ones were closed by swapCursor.
        if (cursor != null) {
            cursor.close();
        }
    }

}
