/*
 * Seeds the vocabulary table through the same VocabularyDatabase singleton the app reads, then
 * drives two screens the way the system would and hands each built activity to show, without
 * asserting anything. The rows are inserted first so that the screens built afterwards find them.
 * show locates the first ViewPager in the window with findPager. It reads the visible texts with
 * texts, taking the title from the pager's surroundings and the cards from each page the adapter
 * builds. It then renders the decor view into a bitmap.
 */
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.toeflvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import helper.VocabularyDatabase;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric: puts three words into the app's database, starts
 * the launcher as a tap on its icon would, then the notification screen as a notification tap
 * would, and prints each screen's title and cards and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the Robolectric application, so the rows go into the very database the activities
        // open; getDatabase builds a new helper whenever the application instance changes.
        SQLiteDatabase db = VocabularyDatabase.getInstance().getDatabase(RuntimeEnvironment.getApplication());
        // Meaning and example go in as UTF-8 bytes for the BLOB columns; the bold tag is stored as
        // it stands, and the notification test expects it shown as "to become less intense".
        addWord(db, 1, "abate", "v", "to become <b>less</b> intense", "The storm abated by morning.");
        addWord(db, 2, "benign", "adj", "gentle and kind", "A benign smile.");
        addWord(db, 3, "candid", "adj", "honest and direct", "Thank you for your candid answer.");

        // The class to start is read from the launcher intent rather than named here, so whichever
        // activity is declared as the launcher is the one built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loaded by reflection and built with setup, which takes it through create, start and
        // resume and makes it visible; a launcher that starts another screen and finishes in
        // onCreate never shows anything of its own.
        Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Robolectric records started activities instead of launching them, so the intent the
        // launcher fired is taken from its shadow and built by hand with its extras intact.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        show(Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get(), "pager");

        // VERB_ID 1 selects the row with _id 1, abate, as the word the notification card shows.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), ShowPhraseActivityViewpagerFromNotification.class);
        fromNotification.putExtra("VERB_ID", 1);
        show(Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, fromNotification).setup().get(), "notification");
    }

    /**
     * Only the given columns are set, so flag and isremember take their schema default of 0;
     * SQLiteDatabase.insert reports a rejected row, such as a duplicate _id, by returning -1
     * rather than throwing.
     */
    private static void addWord(SQLiteDatabase db, int id, String keyword, String type, String meaning, String example) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("keyword", keyword);
        values.put("type", type);
        values.put("meaning", meaning.getBytes(StandardCharsets.UTF_8));
        values.put("example", example.getBytes(StandardCharsets.UTF_8));
        db.insert("vocabulary", null, values);
    }

    /**
     * Precondition: the activity's window must contain a ViewPager, and the first child of that
     * pager's parent is taken as the screen's header.
     */
    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        ViewPager pager = findPager(screen);
        StringBuilder title = new StringBuilder();
        // If the pager is itself its parent's first child, the title is made of the pager's page
        // texts.
        texts(((ViewGroup) pager.getParent()).getChildAt(0), title);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + title);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder card = new StringBuilder();
            // Each page is built afresh into a throwaway FrameLayout, so cards not yet scrolled
            // into view are read too and the pager's own children stay untouched; three words give
            // cards 1 to 3.
            texts((View) adapter.instantiateItem(new FrameLayout(activity), i), card);
            System.out.println("  card " + (i + 1) + ": " + card);
        }
        // The decor view has a laid-out size because setup made the activity visible, and the
        // class's NATIVE graphics mode lets draw render real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist; PNG is
        // lossless and ignores the quality argument of 100.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote target/" + name + ".png");
    }

    /**
     * Depth-first, children in index order, returning the first ViewPager met, or null when the
     * tree holds none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager)
            return (ViewPager) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null)
                    return pager;
            }
        return null;
    }

    /**
     * Appends the text of every visible, non-empty TextView in tree order, separated by " | ". A
     * view that is not VISIBLE is skipped together with its whole subtree, so collapsed parts of a
     * card print nothing. Buttons are TextViews and are included.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
