/*
 * Owns the app's SQLite file and gives the rest of the app table and column name constants plus
 * helper methods to insert, update, replace, delete and query rows. onCreate builds the note, tag,
 * tag-note join, to-do item and category tables the first time the database is opened. Every query
 * method builds its SQL, with or without bound arguments, and hands it to the private read. read
 * copies each cursor row into a DataHolder as column-name and string-value pairs. The search,
 * filter and sort methods share one convention: a filter of "2" keeps rows whose is_note is
 * 'true', "3" keeps rows whose is_note is 'false', and any other value keeps both.
 */
package com.garvovo.mynote.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Database Name and Version
     */
    private static final String DATABASE_NAME = "mynote.sqlite";
    /**
     * Passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade with the stored and new
     * versions on the next open, while a fresh install runs only onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table Names
     */
    public static String TABLE_NOTE = "tbl_note";
    /**
     * These names are the same strings written out literally in onCreate and in the queries below,
     * so changing a value here alone does not change the SQL those methods run.
     */
    public static String TABLE_TAG = "tbl_tag";
    public static String TABLE_TODO = "tbl_to_do";
    public static String TABLE_TODO_ITEM = "tbl_to_do_item";
    public static String TABLE_TAG_NOTE_JOIN = "tbl_tag_note_join";
    public static String TABLE_CATEGORY = "tbl_category";

    /**
     * Common Keys
     */
    public static String KEY_NOTE_ID = "n_id";
    public static String KEY_TAG_ID = "tag_id";
    public static String KEY_TAG_NAME = "tag_name";

    /**
     * Notes Table Keys
     */
    public static String KEY_NOTE_DATE_TIME = "n_date_time";
    public static String KEY_NOTE_TITLE = "n_title";
    public static String KEY_NOTE_DESC = "n_desc";
    public static String KEY_NOTE_COLOR = "n_color";
    /**
     * Stored as TEXT; the queries compare it with the strings 'true' and 'false'.
     */
    public static String KEY_IS_NOTE = "is_note";
    public static String KEY_SEQUENCE_NO = "n_sequence_no";

    /**
     * is_updated, is_deleted, s_id and insert_date are columns of all five tables created in
     * onCreate.
     */
    public static String KEY_IS_UPDATED = "is_updated";
    /**
     * getSearchNotelist returns only notes whose is_deleted holds the text 'false'.
     */
    public static String KEY_IS_DELETED = "is_deleted";
    public static String KEY_SERVER_ID = "s_id"; // this id means, id from server side
    public static String KEY_INSERT_DATE = "insert_date";

    /**
     * To-Do Table Keys
     */
    public static String KEY_TO_DO_ID = "t_id";

    /**
     * Note and Tag Join Table Keys
     */
    public static String KEY_N_T_ID = "n_t_id";

    /**
     * To-Do Item Table Keys
     */
    public static String KEY_TO_DO_ITEM_ID = "t_item_id";
    public static String KEY_TO_DO_ITEM_NAME = "t_item_name";
    /**
     * Stored as TEXT and matched by getToDoItemPending against the string it is given.
     */
    public static String KEY_IS_FINISH = "is_finish";

    /**
     * Category Table Keys
     */
    public static String KEY_CATEGORY_ID = "cat_id";
    /**
     * cat_id is also a column of tbl_note.
     */
    public static String KEY_CATEGORY_NAME = "cat_name";

    /**
     * Nothing is opened here: the file is created and onCreate runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing for a table that already exists. An
        // INTEGER PRIMARY KEY column is an alias for SQLite's rowid, so an insert that leaves n_id
        // out gets a new unique id.
        String CREATE_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS  "
                + "tbl_note (n_id INTEGER PRIMARY KEY, "
                + "n_date_time TEXT, n_title TEXT, "
                + "n_desc TEXT,  n_color TEXT, "
                + "is_note TEXT, cat_id INTEGER, n_sequence_no"
                + " INTEGER,is_updated TEXT, is_deleted TEXT, "
                + "s_id TEXT, insert_date INTEGER)";
        db.execSQL(CREATE_NOTE_TABLE);

        String CREATE_TAG_TABLE = "CREATE TABLE IF NOT EXISTS  "
                + "tbl_tag (tag_id INTEGER PRIMARY KEY, "
                + "tag_name TEXT, is_updated TEXT, "
                + "is_deleted TEXT, "
                + "s_id TEXT, insert_date INTEGER)";

        db.execSQL(CREATE_TAG_TABLE);
        // Each row pairs one n_id with one tag_id, so a note with three tags has three rows here.
        String CREATE_TAG_NOTE_JOIN_TABLE = "CREATE TABLE IF NOT EXISTS "
                + "tbl_tag_note_join (n_t_id"
                + " INTEGER PRIMARY KEY, n_id TEXT , tag_id"
                + " TEXT , is_updated TEXT, is_deleted TEXT, s_id TEXT, "
                + "insert_date INTEGER)";
        db.execSQL(CREATE_TAG_NOTE_JOIN_TABLE);

        // Items are grouped by t_id; getToDoItem and getToDoItemPending select items by that
        // column.
        String CREATE_TO_DO_ITEM_TABLE = "CREATE TABLE IF NOT EXISTS "
                + "tbl_to_do_item (t_item_id"
                + " INTEGER PRIMARY KEY, t_id INTEGER, "
                + "t_item_name TEXT, is_finish TEXT, "
                + "is_updated TEXT, is_deleted TEXT, "
                + "s_id TEXT, insert_date INTEGER)";
        db.execSQL(CREATE_TO_DO_ITEM_TABLE);

        // cat_id is not declared PRIMARY KEY here, so SQLite keeps its own hidden rowid and does
        // not require cat_id values to be unique.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS "
                + "tbl_category (cat_id INTEGER, "
                + "cat_name TEXT, is_updated TEXT, is_deleted"
                + " TEXT, s_id TEXT, insert_date INTEGER)";
        db.execSQL(CREATE_CATEGORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Visits each version step in order; going from 1 to 3 visits 2, then 3. The switch has no
        // cases, so every step does nothing.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                default:
                    break;
            }
        }
    }

    /**
     * insert returns -1 instead of throwing on a constraint conflict, and that result is dropped,
     * so callers get no sign of failure. A thrown exception is printed and swallowed.
     */
    public void addRowIntoTable(String table_name, ContentValues values) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        try {
            writableDatabase.insert(table_name, null, values);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * WhereField is a WHERE clause whose ? marks are bound in order to complareValue, and a null
     * WhereField updates every row. Returns the number of rows changed, or 0 when none match or an
     * SQLException is caught.
     */
    public int updateRecord(String tableName, ContentValues cValue, String WhereField, String[] complareValue) {
        int mRowsAffected = 0;

        SQLiteDatabase db = getReadableDatabase();
        try {
            mRowsAffected = db.update(tableName, cValue, WhereField, complareValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return mRowsAffected;
    }

    /**
     * Returns true only if at least one row had key_id equal to id. Unlike deleteRowFromTable,
     * exceptions are not caught here and reach the caller.
     */
    public boolean deleteRecord(String tableName, String key_id, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return (db.delete(tableName, key_id + "=?", new String[]{id}) > 0);
    }

    /**
     * Runs the same delete as deleteRecord but returns nothing and prints and swallows any
     * exception.
     */
    public void deleteRowFromTable(String table_name, String column_name, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(table_name, column_name + " = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replace runs INSERT OR REPLACE. A row that clashes on a primary key or unique column is
     * deleted and the new one inserted, so columns missing from cValue are not carried over from
     * the old row. Returns the new rowid, or -1 on failure.
     */
    public long insertOrUpdate(String tableName, ContentValues cValue) {
        long mResult = -1;

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            mResult = sqLiteDatabase.replace(tableName, null, cValue);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return mResult;
    }

    /**
     * Runs SQL with no bound arguments, so the statement must contain no ? marks.
     */
    public DataHolder read(String sql) {
        return read(sql, null);
    }

    // Runs the query with bound arguments and copies every row into a DataHolder
    private DataHolder read(String sql, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        DataHolder _holder = null;

        // rawQuery does not step the cursor. On an empty result moveToFirst leaves isAfterLast
        // true, so the loop runs zero times and an empty holder is returned.
        Cursor c = db.rawQuery(sql, selectionArgs);

        if (c != null) {
            c.moveToFirst();
            _holder = new DataHolder();
            while (!c.isAfterLast()) {
                // Every column is read with getString, so numbers come back as text and SQL NULL
                // comes back as null.
                int count = c.getColumnCount();
                _holder.CreateRow();
                for (int i = 0; i < count; i++) {
                    _holder.setmColoumn(c.getColumnName(i), c.getString(i));
                }
                _holder.AddRow();
                c.moveToNext();
            }
        }
        // All values are already copied into the holder, so the cursor can be closed before
        // returning.
        c.close();
        return _holder;
    }

    public DataHolder getTaglist() {

        String query = "Select * From tbl_tag";

        return read(query);
    }

    /**
     * text is wrapped in % so it matches anywhere in the title or description; "milk" becomes
     * "%milk%". A % or _ typed by the user also acts as a wildcard.
     */
    public DataHolder getNotelist(String text) {

        String query = "Select * From tbl_note as n WHERE n.n_title LIKE ?"
                + " OR n.n_desc LIKE ? ORDER BY n.n_sequence_no ASC";
        String like = "%" + text + "%";
        return read(query, new String[]{like, like});
    }

    /**
     * SQLite's LIKE ignores case for ASCII letters by default, so "Work" matches a tag named work.
     */
    public DataHolder getSuggestedTaglist(String text) {

        String query = "SELECT * FROM 'tbl_tag' where tag_name LIKE ?";

        return read(query, new String[]{"%" + text + "%"});
    }

    /**
     * The LEFT JOINs keep notes that have no tags; their tag_name is NULL, so they match only on
     * title or description. GROUP BY n_id folds a note with several matching tags back into one
     * row.
     */
    public DataHolder getSearchNotelist(String text, String mStringMainFilter) {
        String query;
        if (mStringMainFilter.equalsIgnoreCase("2")) {
            query = "select N.* from tbl_note as N LEFT JOIN tbl_tag_note_join as TN ON(N.n_id = TN.n_id)" +
                    " LEFT JOIN tbl_tag T ON (TN.tag_id = t.tag_id) where (N.is_deleted = 'false' and N.is_note='true' )" +
                    "and (N.n_title LIKE ? " +
                    "or N.n_desc LIKE ? OR T.tag_name LIKE ?" +
                    ") group by N.n_id ORDER BY N.n_sequence_no ASC";
        } else if (mStringMainFilter.equalsIgnoreCase("3")) {
            query = "select N.* from tbl_note as N LEFT JOIN tbl_tag_note_join as TN ON(N.n_id = TN.n_id)" +
                    " LEFT JOIN tbl_tag T ON (TN.tag_id = t.tag_id) where (N.is_deleted = 'false' and N.is_note='false' )" +
                    "and (N.n_title LIKE ? " +
                    "or N.n_desc LIKE ? OR T.tag_name LIKE ?" +
                    ") group by N.n_id ORDER BY N.n_sequence_no ASC";
        } else {
            query = "select N.* from tbl_note as N LEFT JOIN tbl_tag_note_join as TN ON(N.n_id = TN.n_id)" +
                    " LEFT JOIN tbl_tag T ON (TN.tag_id = t.tag_id) where N.is_deleted = 'false' " +
                    " and (N.n_title LIKE ? " +
                    "or N.n_desc LIKE ? OR T.tag_name LIKE ?" +
                    ") group by N.n_id ORDER BY N.n_sequence_no ASC";
        }
        String like = "%" + text + "%";
        // The three bound values fill the title, description and tag name LIKE marks in that
        // order.
        return read(query, new String[]{like, like, like});
    }

    /**
     * String.valueOf turns a null is_note into the text "null" rather than a null binding. is_note
     * is bound first, then the pattern twice, matching the order of the ? marks.
     */
    public DataHolder getOnlyNotelist(String text, String is_note) {

        String query = "Select * From tbl_note as n WHERE n.is_note=? AND (n.n_title LIKE ?"
                + " OR n.n_desc LIKE ?) ORDER BY n.n_sequence_no ASC";
        String like = "%" + text + "%";

        return read(query, new String[]{String.valueOf(is_note), like, like});
    }

    /**
     * n_id is the primary key, so this yields at most one row.
     */
    public DataHolder getNoteDetails(String id) {
        String query = "Select * From tbl_note as n WHERE n.n_id=?";

        return read(query, new String[]{String.valueOf(id)});
    }

    /**
     * Returns the join rows for a note, holding tag ids but not names; getTagName resolves one
     * tag_id to its tbl_tag row.
     */
    public DataHolder getTagsFromID(String id) {
        String query = "Select * From tbl_tag_note_join as n WHERE n.n_id=?";

        return read(query, new String[]{String.valueOf(id)});
    }

    public DataHolder getTagName(String id) {
        String query = "Select * From tbl_tag as t WHERE t.tag_id=?";

        return read(query, new String[]{String.valueOf(id)});
    }

    public DataHolder getToDoItem(String to_do_id) {
        String query = "Select * From tbl_to_do_item as t WHERE t.t_id=?";

        return read(query, new String[]{String.valueOf(to_do_id)});
    }

    /**
     * Both values are bound as strings, so is_finish must match the stored text exactly, apart
     * from LIKE-free equality rules.
     */
    public DataHolder getToDoItemPending(String to_do_id, String is_finish) {
        String query = "Select * From tbl_to_do_item as t WHERE t.t_id=? AND t.is_finish=?";

        return read(query, new String[]{String.valueOf(to_do_id), String.valueOf(is_finish)});
    }

    /**
     * tag_id is a comma-separated list such as "4, 7". splitIds gives ["4","7"] and
     * placeholders(2) gives "?,?", so the clause becomes IN (?,?) with those two values bound. A
     * note carrying any listed tag appears once because of GROUP BY n.n_id.
     */
    public DataHolder getFilterTagNotelist(String tag_id, String mStringMainFilter) {
        String query;
        String[] ids = splitIds(tag_id);
        String in = placeholders(ids.length);
        if (mStringMainFilter.equalsIgnoreCase("2")) {
            query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                    "WHERE t.tag_id IN (" + in + ") AND n.is_note='true' GROUP by n.n_id ORDER BY n.n_sequence_no ASC";
        } else if (mStringMainFilter.equalsIgnoreCase("3")) {
            query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                    "WHERE t.tag_id IN (" + in + ") AND n.is_note='false' GROUP by n.n_id ORDER BY n.n_sequence_no ASC";
        } else {
            query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                    "WHERE t.tag_id IN (" + in + ") GROUP by n.n_id ORDER BY n.n_sequence_no ASC";
        }

        return read(query, ids);
    }

    /**
     * Trims spaces around each id, so "3, 5" gives ["3","5"]. split drops trailing empty pieces,
     * so "3,5," also gives two ids.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * placeholders(3) returns "?,?,?". The count must equal the number of values bound, or SQLite
     * rejects the query.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Type "1" adds no ORDER BY, so row order is not guaranteed. Any other type orders by
     * insert_date, highest value first. The tag list and filter work as in getFilterTagNotelist.
     */
    public DataHolder getSortNotelist(String type, String mStringMainFilter, String tag_id) {
        String query;
        String[] ids = splitIds(tag_id);
        String in = placeholders(ids.length);
        if (type.equalsIgnoreCase("1")) {
            if (mStringMainFilter.equalsIgnoreCase("2")) {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") AND n.is_note='true' GROUP by n.n_id";
            } else if (mStringMainFilter.equalsIgnoreCase("3")) {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") AND n.is_note='false' GROUP by n.n_id";
            } else {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") GROUP by n.n_id";
            }
        } else {
            if (mStringMainFilter.equalsIgnoreCase("2")) {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") AND n.is_note='true' GROUP by n.n_id ORDER BY n.insert_date DESC";
            } else if (mStringMainFilter.equalsIgnoreCase("3")) {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") AND n.is_note='false' GROUP by n.n_id ORDER BY n.insert_date DESC";
            } else {
                query = "Select * From tbl_note n inner join tbl_tag_note_join t on n.n_id=t.n_id " +
                        "WHERE t.tag_id IN (" + in + ") GROUP by n.n_id ORDER BY n.insert_date DESC";
            }
        }

        return read(query, ids);
    }

    /**
     * Same type and filter rules as getSortNotelist but with no tag join, so it needs no bound
     * arguments.
     */
    public DataHolder getSortWithoutTagNotelist(String type, String mStringMainFilter) {
        String query;
        if (type.equalsIgnoreCase("1")) {
            if (mStringMainFilter.equalsIgnoreCase("2")) {
                query = "Select * From tbl_note as n WHERE n.is_note='true'";
            } else if (mStringMainFilter.equalsIgnoreCase("3")) {
                query = "Select * From tbl_note as n WHERE n.is_note='false'";
            } else {
                query = "Select * From tbl_note";
            }
        } else {
            if (mStringMainFilter.equalsIgnoreCase("2")) {
                query = "Select * From tbl_note as n WHERE n.is_note='true' ORDER BY insert_date DESC";
            } else if (mStringMainFilter.equalsIgnoreCase("3")) {
                query = "Select * From tbl_note as n WHERE n.is_note='false' ORDER BY insert_date DESC";
            } else {
                query = "Select * From tbl_note ORDER BY insert_date DESC";
            }
        }

        return read(query);
    }

    /**
     * Returns every note row, whatever is_deleted holds, in no guaranteed order.
     */
    public DataHolder getAllNote()
    {
        String query = "Select * From tbl_note";

        return read(query);
    }

    public DataHolder getTagsList()
    {
        String query = "Select * From tbl_tag";

        return read(query);
    }

    /**
     * Returns items across every t_id, not just one list.
     */
    public DataHolder getToDoItemList()
    {
        String query = "Select * From tbl_to_do_item";

        return read(query);
    }

    /**
     * Returns every note-tag link row.
     */
    public DataHolder getTagNoteList()
    {
        String query = "Select * From tbl_tag_note_join";

        return read(query);
    }
}
