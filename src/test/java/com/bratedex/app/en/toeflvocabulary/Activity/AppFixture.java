/*
 * Provides test helpers shared by the two screen tests. They seed and read rows through the app's
 * own VocabularyDatabase and write preferences synchronously before a screen is built. They also
 * read what Robolectric's shadows record: the resource an ImageView's drawable came from, and the
 * latest popup window. The toggle asserts check the database and the icon after each tap, so the
 * word's row must exist first. Popup lookups work only after a button click has opened the menu.
 */
package com.bratedex.app.en.toeflvocabulary.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import helper.VocabularyDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Words in the app's own database, and the user's view of the screens' popups and pages. */
final class AppFixture {

    /**
     * Unlike the example's insert, flag and isremember are set explicitly and the example is
     * derived, so word "x" gets "A x here.", which the tests compare with a card's example view.
     */
    static void addWord(int id, String keyword, String meaning, int flag, int remember) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("keyword", keyword);
        values.put("type", "n");
        values.put("meaning", meaning.getBytes(StandardCharsets.UTF_8));
        values.put("example", ("A " + keyword + " here.").getBytes(StandardCharsets.UTF_8));
        values.put("flag", flag);
        values.put("isremember", remember);
        VocabularyDatabase.getInstance().getDatabase(RuntimeEnvironment.getApplication()).insert("vocabulary", null, values);
    }

    /**
     * The column name is spliced into the SQL text, so it must be a real column; an id with no row
     * leaves the cursor empty and getInt throws.
     */
    static int column(int id, String column) {
        try (Cursor cursor = VocabularyDatabase.getInstance().getDatabase(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT " + column + " FROM vocabulary WHERE _id = ?", new String[] { String.valueOf(id) })) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Two taps on a toggle flip the word's column in the database and the toggle's icon, and back. */
    static void assertTwoTapsFlip(View toggle, int wordId, String column, int offIcon, int onIcon) {
        int before = column(wordId, column);
        // The icon must already match the stored state before any tap.
        assertEquals(before == 1 ? onIcon : offIcon, image(toggle));
        // Visits the flipped value, then the original: starting from 0 the taps must give 1 then
        // 0, starting from 1 they give 0 then 1.
        for (int value : new int[] { 1 - before, before }) {
            toggle.performClick();
            assertEquals(value, column(wordId, column));
            assertEquals(value == 1 ? onIcon : offIcon, image(toggle));
        }
    }

    /** A first tap on the toggle shows the hidden view with the open icon, a second hides it again. */
    static void assertToggleShowsAndHides(View toggle, View hidden, int closedIcon, int openIcon) {
        assertEquals(View.GONE, hidden.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(openIcon, image(toggle));
        toggle.performClick();
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(closedIcon, image(toggle));
    }

    static void putInt(String key, int value) {
        // commit writes synchronously, so nothing is pending when the activity under test is built
        // and reads the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value).commit();
    }

    static void useTheme(String theme) {
        // Stored as a String, not an int; the tests use "2".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme_preference_updated", theme).commit();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int image(View view) {
        // Returns the resource id Robolectric recorded when the drawable was loaded, so icons
        // compare as plain ints.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The page the pager shows now. */
    static View shownPage(ViewPager pager) {
        // Runs queued main-looper work first so page changes or rebuilds have settled; the shown
        // page is the child whose left edge equals scrollX, e.g. with scrollX 1080 the child laid
        // out at left 1080.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    /**
     * Reads the check state from the latest popup's list, which is the menu opened by the last
     * button click.
     */
    static boolean isChecked(int itemId) {
        ListView list = popupList();
        return ((MenuItem) list.getAdapter().getItem(position(list, itemId))).isChecked();
    }

    /** Taps the open popup menu's item with this id. */
    static void choose(int itemId) {
        ListView list = popupList();
        // Passes the position found for the id and the id itself, as a tap would, with no row
        // view.
        list.performItemClick(null, position(list, itemId), itemId);
    }

    /**
     * Maps a menu item id to its adapter position; an id not in the open menu fails the test.
     */
    private static int position(ListView list, int itemId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId)
                return i;
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView popupList() {
        // Robolectric keeps the last popup window shown in the application; its content is
        // searched for the first ListView.
        return find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /**
     * Depth-first over the children; returns null when the tree holds no ListView.
     */
    private static ListView find(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null)
                return list;
        }
        return null;
    }
}
