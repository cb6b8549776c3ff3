/*
 * A synchronized singleton wrapping one SQLiteOpenHelper for vocabulary.db at version 1, whose
 * onCreate makes the vocabulary table. getDatabase must run before setBookmark or setRemember,
 * which write through the same helper.
 */
package helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's word database. The vocabulary table starts empty: the word list is not part of the
 * sources. The open helper is tied to the application that opened it, so a new application gets
 * its own database.
 */
public class VocabularyDatabase {
    private static final VocabularyDatabase INSTANCE = new VocabularyDatabase();
    /**
     * Compared by identity with each caller's application context to decide when the helper must
     * be rebuilt.
     */
    private Context appContext;
    private SQLiteOpenHelper openHelper;

    public static VocabularyDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        if (openHelper == null || app != appContext) {
            appContext = app;
            openHelper = new SQLiteOpenHelper(app, "vocabulary.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // flag and isremember are NOT NULL with default 0, so rows inserted without
                    // them count as neither bookmarked nor remembered; meaning and example are
                    // BLOBs holding text bytes.
                    db.execSQL("CREATE TABLE vocabulary (_id INTEGER PRIMARY KEY, keyword TEXT, type TEXT, "
                            + "meaning BLOB, example BLOB, flag INTEGER NOT NULL DEFAULT 0, "
                            + "isremember INTEGER NOT NULL DEFAULT 0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * Before any getDatabase call openHelper is null, so update has no database to write to.
     */
    public void setBookmark(int id, boolean on) {
        update(id, "flag", on);
    }

    public void setRemember(int id, boolean on) {
        update(id, "isremember", on);
    }

    /**
     * Stores 1 for on and 0 for off in the row with that _id; an id with no row updates nothing
     * and raises no error.
     */
    private synchronized void update(int id, String column, boolean on) {
        ContentValues values = new ContentValues();
        values.put(column, on ? 1 : 0);
        openHelper.getWritableDatabase().update("vocabulary", values, "_id = ?", new String[] { String.valueOf(id) });
    }
}
