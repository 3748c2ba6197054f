/*
 * Seeds the app's SQLite database directly through MySQLiteHelper, then starts HomeActivity under
 * Robolectric and checks what the notes list and the Tags screen show and write back. The static
 * helpers insert, note, sequence and tag write rows. The private helpers list, row and titles read
 * the rendered rows, idling the main looper first, while more, sort, filter and search drive the
 * toolbar and its dialogs. Each test seeds its rows before TestApp.startHome, since the list is
 * read from the database when the screen starts. One test calls the helper's list queries directly
 * to reach type and sort codes that the screen tests leave unexercised.
 */
package com.garvovo.mynote.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;
import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes list with its search, filter, sort, grid and drag, and the Tags screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough that every row of these lists is laid out
public class NoteListTest {

    /**
     * Built fresh before each test; every seeding helper writes through it and the assertions on
     * stored rows read through it.
     */
    private MySQLiteHelper db;
    /**
     * Set by each test only after its rows are seeded, and reassigned when a test restarts the
     * activity to check what persisted.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestApp.noServers();
        // The helper is created on the test application's context, so rows written here are the
        // ones HomeActivity later loads.
        db = new MySQLiteHelper(TestApp.context());
    }

    /** Puts column/value pairs into a row of the table through the app's helper; returns its id. */
    static long insert(MySQLiteHelper db, String table, Object... pairs) {
        // Arguments alternate column name and value, so an odd count fails on pairs[i + 1] with an
        // index error.
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored as text through String.valueOf, so booleans go in as "true" or
            // "false" and longs as decimal digits.
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // Returns whatever insertOrUpdate gives back; callers use it as the new row's id for
        // links, sequences and to-do items.
        return db.insertOrUpdate(table, v);
    }

    /** A note row with the columns the editors write (date 14 Nov 2023 midday UTC); sequence = own id. */
    static long note(MySQLiteHelper db, String title, String desc, String color, boolean isNote, long insertDate) {
        // Every note gets the same n_date_time, so the date column looks the same on every row;
        // only insert_date differs, and the sort tests rely on it.
        long id = insert(db, "tbl_note", "n_date_time", 1699963200000L, "n_title", title, "n_desc", desc, "n_color", color,
                "is_note", isNote, "cat_id", 0, "is_updated", false, "is_deleted", false, "s_id", "", "insert_date", insertDate);
        // Giving each note its own id as its sequence makes the default list order follow
        // insertion order until a test overrides it.
        sequence(db, id, id);
        return id;
    }

    /**
     * Overwrites one note's KEY_SEQUENCE_NO; the list's default order is ascending by this value,
     * so tests use it to force a particular order.
     */
    static void sequence(MySQLiteHelper db, long id, long seq) {
        ContentValues v = new ContentValues();
        v.put(MySQLiteHelper.KEY_SEQUENCE_NO, seq);
        db.updateRecord("tbl_note", v, "n_id = ?", new String[]{"" + id});
    }

    /**
     * Adds one tag and then one join row per given note, so passing no ids leaves an unlinked tag;
     * returns the tag id, which the direct query test joins into a list.
     */
    static long tag(MySQLiteHelper db, String name, long... noteIds) {
        long tagId = insert(db, "tbl_tag", "tag_name", name, "is_updated", false, "is_deleted", false, "s_id", "", "insert_date", 1);
        for (long n : noteIds) {
            insert(db, "tbl_tag_note_join", "n_id", n, "tag_id", tagId, "is_updated", false, "is_deleted", false, "s_id", "", "insert_date", 1);
        }
        return tagId;
    }

    /**
     * Idling first lets pending loads, adapter updates and layout finish, so the views read
     * afterwards match the current data.
     */
    private RecyclerView list() {
        TestApp.idle();
        return home.findViewById(R.id.f_recycle_note);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out; the tall
     * screen qualifier keeps every row laid out so this does not throw.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Walks adapter positions in order and reads each row's title view, so the result mirrors the
     * on-screen order and not the database order.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(i).findViewById(R.id.r_note_list_textview_title)).getText().toString());
        }
        return out;
    }

    /**
     * The toolbar title, which the filter test shows switching between "My Note", "Notes" and
     * "To-Do" as the type filter changes.
     */
    private String header() {
        return ((TextView) home.findViewById(R.id.toolbar_default_textview_title)).getText().toString();
    }

    /**
     * Opens the toolbar's menu, taps one entry, and returns the dialog that entry opened, since it
     * is now the latest one shown.
     */
    private Dialog more(int entry) {
        home.findViewById(R.id.toolbar_default_img_filter).performClick();
        TestApp.latestDialog().findViewById(entry).performClick();
        return TestApp.latestDialog();
    }

    private void sort(int entry) {
        more(R.id.p_more_textview_sort).findViewById(entry).performClick();
    }

    /**
     * Setting the text is enough to re-filter the list; no submit action is sent.
     */
    private void search(String text) {
        ((TextView) home.findViewById(R.id.f_note_list_edittext_search)).setText(text);
    }

    /** Filter dialog: taps the type segment and the named tags, then OK or Cancel. */
    private void filter(int type, boolean ok, String... tags) {
        // Picks the type segment before touching tags, so the tag choice is made within the
        // already chosen type.
        Dialog d = more(R.id.p_more_textview_filter);
        d.findViewById(type).performClick();
        RecyclerView tagList = d.findViewById(R.id.d_recycle_tag);
        // Lets the dialog's tag list bind its rows before they are read.
        TestApp.idle();
        // Only attached child rows are visited, so a tag must be on screen to be ticked; matching
        // is by exact checkbox label.
        for (int i = 0; i < tagList.getChildCount(); i++) {
            CheckBox box = tagList.getChildAt(i).findViewById(R.id.r_tag_cb_tag);
            if (Arrays.asList(tags).contains(box.getText().toString())) {
                box.performClick();
            }
        }
        // OK applies both type and tags; Cancel is used below to show that the type change still
        // takes effect while the tag selection is dropped.
        d.findViewById(ok ? R.id.d_tag_tv_ok : R.id.d_tag_tv_cancel).performClick();
    }

    @Test
    public void listShowsEveryEntryBySequenceWithColourBodyItemsAndChosenDate() {
        // The body holds HTML; row 1 checks that bold is reduced to plain text and that the
        // blockquote becomes a separate paragraph.
        long a = note(db, "Alpha", "<b>Bold</b> text<blockquote>quoted</blockquote>", "#FFFFFF", true, 1);
        long b = note(db, "Beta", "milk", "#000000", false, 2);
        long c = note(db, "Gamma", "<p>third</p>", "#FF8800", true, 3);
        // Four items for the to-do list, with only "eggs" finished, so the row can show which box
        // is checked and that a fourth item is not displayed.
        for (String item : new String[]{"milk", "eggs", "bread", "jam"}) {
            insert(db, "tbl_to_do_item", "t_id", b, "t_item_name", item, "is_finish", item.equals("eggs"), "is_deleted", false);
        }
        // These sequences reorder the notes to Gamma, Alpha, Beta, the reverse of their ids for
        // Gamma and a swap for the rest.
        sequence(db, c, 1);
        sequence(db, a, 2);
        sequence(db, b, 3);
        // The date format preference must be written before the activity starts, so the rows are
        // bound with the "yyyy-MM-dd" pattern.
        TestApp.prefs().edit().putString(TestApp.context().getString(R.string.sp_date_format), "yyyy-MM-dd").commit();
        home = TestApp.startHome();

        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles());
        // trim drops the trailing line breaks left by the paragraph and quote rendering; the blank
        // line before "quoted" comes from the blockquote.
        assertEquals("Bold text\n\nquoted", ((TextView) row(1).findViewById(R.id.r_note_list_textview_desc)).getText().toString().trim());
        assertEquals("2023-11-14", ((TextView) row(1).findViewById(R.id.r_note_list_textview_date_time)).getText().toString());
        View todo = row(2);
        // A to-do row with colour #000000 gets a black background, and the next check shows its
        // title switching to white for contrast.
        assertEquals(Color.BLACK, ((ColorDrawable) todo.findViewById(R.id.r_note_list_rl_bg).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) todo.findViewById(R.id.r_note_list_textview_title)).getCurrentTextColor());
        assertEquals(View.GONE, todo.findViewById(R.id.r_note_list_textview_desc).getVisibility());
        // Only three checkboxes exist, so the row shows milk, eggs and bread and leaves out the
        // fourth item, jam; only index 1, eggs, is checked.
        int[] boxes = {R.id.r_to_do_list_checkbox_1, R.id.r_to_do_list_checkbox_2, R.id.r_to_do_list_checkbox_3};
        String[] names = {"milk", "eggs", "bread"};
        for (int i = 0; i < 3; i++) {
            CheckBox box = todo.findViewById(boxes[i]);
            assertEquals(names[i], box.getText().toString());
            assertEquals(i == 1, box.isChecked());
        }
    }

    @Test
    public void emptyListShowsNoNotesTextAndBackAsksBeforeExit() {
        home = TestApp.startHome();
        // With no rows at all the list view is hidden and the empty-state text takes its place.
        assertEquals(View.GONE, list().getVisibility());
        TextView empty = home.findViewById(R.id.f_note_txt_no_note);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No notes yet", empty.getText().toString());

        // Both the down and up events are sent; the confirmation dialog appears instead of the
        // activity closing immediately.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = TestApp.latestDialog();
        assertEquals("Do you want to exit?", ((TextView) ask.findViewById(R.id.dialog_comman_textview_msg)).getText().toString());
        ask.findViewById(R.id.dialog_comman_textview_ok).performClick();
        // Only OK in the confirmation actually finishes the activity.
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchMatchesTitleBodyOrTagWithinTypeFilterAndClearRestores() {
        note(db, "Shopping", "<p>apples</p>", "#FFFFFF", true, 1);
        long weekend = note(db, "Weekend", "milk", "#FFFFFF", false, 2);
        long ideas = note(db, "Ideas", "<p>buy milk</p>", "#FFFFFF", true, 3);
        // Both a to-do list and a note carry "Errands", so searching by tag name returns entries
        // whose title and body don't match.
        tag(db, "Errands", weekend, ideas);
        home = TestApp.startHome();
        // The search field is opened from the toolbar before any text is typed.
        home.findViewById(R.id.toolbar_default_img_search).performClick();

        // "shop" matches "Shopping", so title matching ignores case.
        search("shop");
        assertEquals(Arrays.asList("Shopping"), titles());
        // "milk" matches the to-do list through its description and the note through its HTML
        // body, in sequence order.
        search("milk");
        assertEquals(Arrays.asList("Weekend", "Ideas"), titles());
        search("errand");
        assertEquals(Arrays.asList("Weekend", "Ideas"), titles());
        // Clearing the search restores every entry in the default order.
        home.findViewById(R.id.f_note_list_img_clear).performClick();
        assertEquals(Arrays.asList("Shopping", "Weekend", "Ideas"), titles());

        // After the notes-only filter is applied, search is opened again, and the tag match now
        // excludes the tagged to-do list "Weekend".
        filter(R.id.d_tag_tv_note, true);
        home.findViewById(R.id.toolbar_default_img_search).performClick();
        search("errand");
        assertEquals(Arrays.asList("Ideas"), titles());
    }

    @Test
    public void filterByTypeAndTagsSetsHeaderAndAddButtonsAndCancelDropsTags() {
        long n1 = note(db, "Note one", "<p>x</p>", "#FFFFFF", true, 1);
        long t1 = note(db, "List one", "x", "#FFFFFF", false, 2);
        note(db, "List two", "x", "#FFFFFF", false, 3);
        tag(db, "Work", n1, t1);
        home = TestApp.startHome();
        // fab_menu and the single add button swap visibility, depending on whether both types or a
        // single type is shown.
        View fab = home.findViewById(R.id.fab_menu);
        View add = home.findViewById(R.id.f_note_imageview_add);

        // The To-Do filter shows only to-do lists, sets the header and replaces the menu with the
        // single add button.
        filter(R.id.d_tag_tv_to_do, true);
        assertEquals("To-Do", header());
        assertEquals(Arrays.asList("List one", "List two"), titles());
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());

        // The All type combined with the "Work" tag shows every tagged entry of both types, with
        // the header back to "My Note".
        filter(R.id.d_tag_tv_all, true, "Work");
        assertEquals("My Note", header());
        assertEquals(Arrays.asList("Note one", "List one"), titles());
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        // Toggling grid and back again keeps the filtered titles in the same order.
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick(); // grid, then list again
        assertEquals(Arrays.asList("Note one", "List one"), titles());
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        more(R.id.p_more_textview_sort).cancel();   // sort opened, nothing chosen
        assertEquals(Arrays.asList("Note one", "List one"), titles());

        // After Cancel the header still reads "My Note", so the type was not applied; the sort
        // that follows reloads the list, and all three entries return because the tag selection
        // was dropped.
        filter(R.id.d_tag_tv_note, false);          // Cancel: type kept, tags dropped
        assertEquals("My Note", header());
        sort(R.id.d_sort_textview_by_date);
        assertEquals(3, titles().size());

        filter(R.id.d_tag_tv_note, true);
        assertEquals("Notes", header());
        assertEquals(Arrays.asList("Note one"), titles());
        // With the Notes filter on, the single add button opens the note editor.
        add.performClick();
        assertTrue(TestApp.shownFragment(home) instanceof AddNoteFragment);
    }

    @Test
    public void deleteIconAsksThenRemovesTheEntryWithItsItemsAndLinks() {
        note(db, "Keep", "x", "#FFFFFF", true, 1);
        long gone = note(db, "Gone", "milk", "#FFFFFF", false, 2);
        insert(db, "tbl_to_do_item", "t_id", gone, "t_item_name", "milk", "is_finish", false, "is_deleted", false);
        tag(db, "Work", gone);
        home = TestApp.startHome();

        // The delete icon on "Gone" only opens a confirmation; the Cancel below leaves both
        // entries.
        row(1).findViewById(R.id.r_note_list_img_delete).performClick();
        Dialog ask = TestApp.latestDialog();
        assertEquals("Are you sure you want to delete this?", ((TextView) ask.findViewById(R.id.dialog_comman_textview_msg)).getText().toString());
        ask.findViewById(R.id.dialog_comman_textview_cancel).performClick();
        assertEquals(Arrays.asList("Keep", "Gone"), titles());

        row(1).findViewById(R.id.r_note_list_img_delete).performClick();
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        assertEquals(Arrays.asList("Keep"), titles());
        // Confirming removes the note row together with its to-do items and its tag links, while
        // the other note remains.
        assertEquals(1, db.read("select * from tbl_note").getRow().size());
        assertEquals(0, db.read("select * from tbl_to_do_item").getRow().size());
        assertEquals(0, db.read("select * from tbl_tag_note_join").getRow().size());
    }

    @Test
    public void sortByDateOrLastUpdateWithAndWithoutTags() {
        // insert_date acts as the last-update stamp here: "Old" has the lowest id but the largest
        // insert_date.
        long old = note(db, "Old", "x", "#FFFFFF", true, 3000);     // created first, updated last
        long mid = note(db, "Mid", "x", "#FFFFFF", false, 1000);
        long last = note(db, "New", "x", "#FFFFFF", true, 2000);
        // Sequence 9 moves "Old" to the end of the default order: Mid at 2, New at 3, Old at 9.
        sequence(db, old, 9);
        tag(db, "Work", mid, last);
        home = TestApp.startHome();
        assertEquals(Arrays.asList("Mid", "New", "Old"), titles());

        // By last update, the larger insert_date comes first: Old 3000, New 2000, Mid 1000.
        sort(R.id.d_sort_textview_by_last_update);
        assertEquals(Arrays.asList("Old", "New", "Mid"), titles());
        // By date, the result follows creation order, which here is ascending id: Old, Mid, New.
        sort(R.id.d_sort_textview_by_date);
        assertEquals(Arrays.asList("Old", "Mid", "New"), titles());

        // With the "Work" tag filter on, both sorts keep the same rules but include only Mid and
        // New.
        filter(R.id.d_tag_tv_all, true, "Work");
        sort(R.id.d_sort_textview_by_last_update);
        assertEquals(Arrays.asList("New", "Mid"), titles());
        sort(R.id.d_sort_textview_by_date);
        assertEquals(Arrays.asList("Mid", "New"), titles());
    }

    @Test
    public void gridToggleIsRememberedAcrossStarts() {
        note(db, "One", "x", "#FFFFFF", true, 1);
        home = TestApp.startHome();
        // The list starts in linear layout when no grid preference is stored.
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        // The toggle writes the sp_is_grid preference, and the restart below reads it back to
        // choose the layout manager.
        assertTrue(TestApp.prefs().getBoolean(TestApp.context().getString(R.string.sp_is_grid), false));

        home = TestApp.startHome();
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertFalse(TestApp.prefs().getBoolean(TestApp.context().getString(R.string.sp_is_grid), true));
    }

    /**
     * Coordinates are relative to the view that receives the event; downTime is 0 and metaState is
     * 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void dragByHandleOrByLongPressAfterAReloadRewritesSequenceAndTheMovedRowOpensItsOwnNote() {
        note(db, "Alpha", "x", "#FFFFFF", true, 1);
        note(db, "Beta", "x", "#FFFFFF", false, 2);
        sequence(db, note(db, "Gamma", "x", "#FFFFFF", true, 3), 40);
        home = TestApp.startHome();
        RecyclerView rv = list();
        View first = row(0);
        View handle = first.findViewById(R.id.r_note_list_img_drag);
        // The handle's centre is converted from window coordinates into the RecyclerView's own
        // coordinates by subtracting the two window locations.
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        rv.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;

        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));   // the handle starts the drag
        TestApp.idle();
        // A small move first, then one reaching past both the first and second rows, carries Alpha
        // below Beta.
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + 5));
        TestApp.idle();
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + first.getHeight() + row(1).getHeight()));
        TestApp.idle();

        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), titles());
        // Sequences are rewritten as positions 1 to 3 for the whole list, including Gamma, which
        // goes from 40 to 3; the concatenation is aliased to n_title so titles(DataHolder) can
        // read it.
        assertEquals(Arrays.asList("2Alpha", "1Beta", "3Gamma"),
                titles(db.read("select n_sequence_no || n_title as n_title from tbl_note order by n_id")));
        // Position 0 now opens Beta's to-do editor, so the click follows the moved data and not
        // the row's old position.
        row(0).performClick();                                             // Beta is a to-do list
        assertTrue(TestApp.shownFragment(home) instanceof AddToDoListFragmentNew);
        // The toolbar menu icon acts as back here; returning reloads the list from the database
        // before the second drag.
        home.findViewById(R.id.toolbar_default_img_menu).performClick();  // back: the list reloads

        rv = list();                                                       // a long press on Alpha drags it last
        // getX and getY are already relative to the RecyclerView, so no window offset is needed
        // for the long-press drag.
        x = row(1).getX() + row(1).getWidth() / 2f;
        y = row(1).getY() + row(1).getHeight() / 2f;
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Advancing the clock past the long-press timeout, plus a 100 ms margin, lets the long
        // press start the drag without the handle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + 5));
        TestApp.idle();
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y + 2 * row(2).getHeight()));
        TestApp.idle();

        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles());
        // After the second drag, Alpha is 3, Beta 1 and Gamma 2, matching the new on-screen order.
        assertEquals(Arrays.asList("3Alpha", "1Beta", "2Gamma"),
                titles(db.read("select n_sequence_no || n_title as n_title from tbl_note order by n_id")));
        // The last row opens Alpha in the note editor, showing that the reloaded rows bind to
        // their own notes.
        row(2).performClick();
        assertTrue(TestApp.shownFragment(home) instanceof AddNoteFragment);
        assertEquals("Alpha", ((TextView) home.findViewById(R.id.f_add_note_edittext_title)).getText().toString());

        // A fresh start shows the same order, because it comes from the stored sequence numbers.
        home = TestApp.startHome();
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles());
    }

    /**
     * Reads the title column from every returned row in query order; other queries alias their
     * value to n_title so this one helper serves them all.
     */
    private static List<String> titles(DataHolder rows) {
        List<String> out = new ArrayList<>();
        for (LinkedHashMap<String, String> r : rows.getRow()) {
            out.add(r.get(MySQLiteHelper.KEY_NOTE_TITLE));
        }
        return out;
    }

    @Test
    public void typeFilterTagAndSortBranchesOfTheListQueries() {
        long n1 = note(db, "n1", "x", "#FFFFFF", true, 40);
        long t1 = note(db, "t1", "x", "#FFFFFF", false, 10);
        long n2 = note(db, "n2", "x", "#FFFFFF", true, 30);
        note(db, "t2", "x", "#FFFFFF", false, 20);
        // Tag ids are joined as a comma-and-space list, the form these helper queries take; t1 is
        // linked to both tags.
        String tags = tag(db, "A", n1, t1) + ", " + tag(db, "B", t1, n2);

        // the branches the screen tests above don't take
        assertEquals(Arrays.asList("t1", "t2"), titles(db.getSearchNotelist("x", "3")));
        // Type "2" keeps notes and "3" keeps to-do lists; t1 appears once even though it carries
        // both tags, and the untagged t2 is excluded.
        assertEquals(Arrays.asList("n1", "n2"), titles(db.getFilterTagNotelist(tags, "2")));
        assertEquals(Arrays.asList("t1"), titles(db.getFilterTagNotelist(tags, "3")));
        assertEquals(Arrays.asList("n1", "n2"), titles(db.getSortNotelist("1", "2", tags)));
        assertEquals(Arrays.asList("t1"), titles(db.getSortNotelist("2", "3", tags)));
        assertEquals(Arrays.asList("n1", "n2"), titles(db.getSortWithoutTagNotelist("1", "2")));
        // Sort code "2" puts the larger insert_date first: t2 at 20 comes before t1 at 10.
        assertEquals(Arrays.asList("t2", "t1"), titles(db.getSortWithoutTagNotelist("2", "3")));
    }

    /**
     * Tag names are aliased to n_title so titles(DataHolder) can list them in table order.
     */
    private List<String> tagNames() {
        return titles(db.read("select tag_name as n_title from tbl_tag"));
    }

    /**
     * Idles first so the tag list has been rebound after an add, rename or delete.
     */
    private View tagRow(int position) {
        TestApp.idle();
        return ((RecyclerView) home.findViewById(R.id.f_recycle_tag)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the name into the open add/rename dialog and taps OK; returns the dialog shown next. */
    private Dialog enter(String name) {
        Dialog d = TestApp.latestDialog();
        ((TextView) d.findViewById(R.id.d_tag_et_tag_name)).setText(name);
        d.findViewById(R.id.d_tag_tv_ok).performClick();
        return TestApp.latestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.dialog_comman_textview_msg)).getText().toString();
    }

    @Test
    public void tagsScreenAddsRenamesAndDeletesRefusingNamesEqualIgnoringCaseAndSpaces() {
        long plan = note(db, "Plan", "x", "#FFFFFF", true, 1);
        tag(db, "Work", plan);
        tag(db, "Home", plan);
        home = TestApp.startHome();
        // The side-menu Tags entry swaps in TagListFragment and sets the toolbar title.
        home.findViewById(R.id.sidemenu_textview_tag).performClick();
        assertTrue(TestApp.shownFragment(home) instanceof TagListFragment);
        assertEquals("Tags", header());

        home.findViewById(R.id.f_tag_imageview_add).performClick();
        // A new tag is appended after the seeded ones in both the table and the list.
        enter("Travel");
        assertEquals(Arrays.asList("Work", "Home", "Travel"), tagNames());
        assertEquals("Travel", ((TextView) tagRow(2).findViewById(R.id.r_tag_textview_tag_name)).getText().toString());
        home.findViewById(R.id.f_tag_imageview_add).performClick();
        // " w ORK " is refused as equal to "Work", so comparison ignores case and spaces; the
        // returned dialog is the error, and no row is added.
        assertEquals("This tag already exists.", message(enter(" w ORK ")));
        assertEquals(Arrays.asList("Work", "Home", "Travel"), tagNames());

        // The rename dialog opens pre-filled with the current name.
        tagRow(1).findViewById(R.id.r_tag_img_edit).performClick();
        assertEquals("Home", ((TextView) TestApp.latestDialog().findViewById(R.id.d_tag_et_tag_name)).getText().toString());
        enter("House");
        tagRow(1).findViewById(R.id.r_tag_img_edit).performClick();
        // A rename colliding with another tag, ignoring case and spaces, is refused in the same
        // way, and the name stays "House".
        assertEquals("This tag already exists.", message(enter("TRA vel")));
        assertEquals(Arrays.asList("Work", "House", "Travel"), tagNames());

        // Deleting "Work" after confirmation removes it from the table and the adapter.
        tagRow(0).findViewById(R.id.r_tag_img_delete).performClick();
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        assertEquals(Arrays.asList("House", "Travel"), tagNames());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.f_recycle_tag)).getAdapter().getItemCount());
        // The note keeps only its "House" link; if the deleted tag's join row had remained, the
        // left join would have added a second entry.
        assertEquals(Arrays.asList("House"), titles(db.read("select t.tag_name as n_title from tbl_tag_note_join j"
                + " left join tbl_tag t on t.tag_id = j.tag_id where j.n_id = " + plan)));
    }
}
