/*
 * Checks the to-do editor, whose items are rows of a RecyclerView. The rows form a pending
 * section, a "Completed" header and the ticked items beneath it. Each test opens
 * AddToDoListFragmentNew from the home FAB or from the first notes-list row, types into rows found
 * by position or by a visible add control, ticks checkboxes, and leaves by the back icon or a
 * pause. Saved data is read through MySQLiteHelper: the note row, its to-do items with their
 * finished flags, its tag links, and the three-checkbox preview in the notes list. screen and
 * savedItems flatten the editor and the stored items into strings, so a whole order can be
 * compared in one assertion.
 */
package com.garvovo.mynote.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;
import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.MySQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The to-do editor reached from the notes list's "to-do" add button. */
@RunWith(RobolectricTestRunner.class)
public class AddToDoListFragmentNewTest {

    /**
     * Started fresh in setUp; the pause test replaces it with an activity built from a controller.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestApp.noServers();
        home = TestApp.startHome();
    }

    @Test
    public void typedTickedListIsSavedAndPreviewedInTheNotesList() {
        openNewList();
        ((EditText) home.findViewById(R.id.f_add_to_do_edittext_title)).setText("Shop");
        addItems("Milk", "Eggs", "Bread");
        // Row 0 is not an item, so row 1 is Milk and row 2 is Eggs.
        tick(row(2));
        back();

        Map<String, String> note = home.getDataBase().getNotelist("").getRow().get(0);
        assertEquals("Shop", note.get(MySQLiteHelper.KEY_NOTE_TITLE));
        // A to-do note is stored with is_note set to "false".
        assertEquals("false", note.get(MySQLiteHelper.KEY_IS_NOTE));
        // Pending items are listed with "•   " and the ticked ones after them with "✓   ", one per
        // line, so the ticked Eggs comes last.
        assertEquals("•   Milk\n•   Bread\n✓   Eggs", note.get(MySQLiteHelper.KEY_NOTE_DESC));
        // The item rows are stored in the same order: pending items first, then completed ones.
        assertEquals("Milk false, Bread false, Eggs true", savedItems(note.get(MySQLiteHelper.KEY_NOTE_ID)));

        // The notes list preview shows the items as checkboxes in that same order, with their
        // ticks.
        View preview = TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 3000).get(0);
        assertEquals("Milk false, Bread false, Eggs true", preview(preview));
    }

    @Test
    public void tickMovesAnItemUnderCompletedAndUntickBackToTheTop() {
        openNewList();
        // The trailing "" leaves a blank row after B.
        addItems("A", "B", "");
        tick(row(2));
        // Ticking B moves it below the Completed header and strikes its text through; the blank
        // row stays pending and reads as "()".
        assertEquals("[A] () Completed: [B]done", screen());
        assertTrue((((EditText) row(4).findViewById(R.id.r_dynamic_edittext)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Row 2 is now the blank row, and ticking it leaves the screen unchanged.
        tick(row(2));
        assertEquals("a blank row is not moved", "[A] () Completed: [B]done", screen());

        // Unticking B at row 4 puts it back at the top of the pending section, and the Completed
        // header is no longer shown.
        tick(row(4));
        assertEquals("[B] [A] ()", screen());
    }

    @Test
    public void addNeedsTextCloseRemovesBlankRowsAreDroppedAndEmptyListIsNotSaved() {
        openNewList();
        // A single row offers no close icon, and leaving that empty list stores no note.
        assertEquals("close hidden on the only row", View.GONE, row(1).findViewById(R.id.r_dynamic_img_close).getVisibility());
        back();
        assertEquals(0, home.getDataBase().getNotelist("").getRow().size());

        openNewList();
        addItems("Keep", "Drop", "");
        // Add does nothing while the last row is blank, so no row is added.
        lastPendingRow().findViewById(R.id.r_dynamic_ll_add).performClick();
        assertEquals("add needs text in the last row", "[Keep] [Drop] ()", screen());
        // The close icon on row 2 removes Drop.
        row(2).findViewById(R.id.r_dynamic_img_close).performClick();
        assertEquals("[Keep] ()", screen());
        back();

        Map<String, String> note = home.getDataBase().getNotelist("").getRow().get(0);
        // The blank title becomes "Untitled", and the blank row is dropped, so only Keep is
        // stored.
        assertEquals("Untitled", note.get(MySQLiteHelper.KEY_NOTE_TITLE));
        assertEquals("•   Keep", note.get(MySQLiteHelper.KEY_NOTE_DESC));
        assertEquals("Keep false", savedItems(note.get(MySQLiteHelper.KEY_NOTE_ID)));
    }

    @Test
    public void itemsKeepTheirTextWhenRowsScrollOutAndBack() {
        openNewList();
        String[] names = new String[15];
        for (int i = 0; i < names.length; i++) {
            names[i] = "item" + i;
        }
        addItems(names);
        RecyclerView items = home.findViewById(R.id.f_add_to_do_recycle_dynamic);
        // Fifteen items are added, then the list scrolls down and back up in 100-pixel steps so
        // that row views get recycled. The saved names show that each text stayed with its item
        // rather than with its view.
        TestApp.rows(items, 300);
        for (int i = 0; i < 20; i++) {
            items.scrollBy(0, 100);
        }
        for (int i = 0; i < 20; i++) {
            items.scrollBy(0, -100);
        }
        back();
        // Note id 1 is the only note this test saves; String.join produces "item0 false, item1
        // false, …, item14 false".
        assertEquals(String.join(" false, ", names) + " false", savedItems("1"));
    }

    @Test
    public void reopenShowsSectionsAndSavingAgainReplacesTheItems() {
        openNewList();
        addItems("Milk", "Eggs");
        tick(row(2));
        back();
        openSavedList();
        // A reopened list that still has pending items shows no extra blank row, and the ticked
        // item appears under Completed.
        assertEquals("[Milk] Completed: [Eggs]done", screen());

        // Ticking Milk moves it under Completed after Eggs, so the saved order becomes Eggs, Milk.
        tick(row(1));
        back();
        assertEquals("Eggs true, Milk true", savedItems("1"));
        openSavedList();
        // With every item done, a blank pending row is added so there is a row to type into.
        assertEquals("an all-done list still has a row to type into", "() Completed: [Eggs]done [Milk]done", screen());
        addItems("Jam");
        back();
        // Saving again replaces the stored items: Jam is added with no repeated Eggs or Milk.
        assertEquals("Jam false, Eggs true, Milk true", savedItems("1"));
    }

    @Test
    public void tagsSurviveAColourChangeAndDoneOnTheEmptyTagFieldDoesNothing() {
        openNewList();
        EditText tagField = home.findViewById(R.id.f_add_to_do_edittext_tag);
        // Done on the empty tag field creates no tag.
        tagField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, home.getDataBase().getTaglist().getRow().size());

        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        Dialog addTag = TestApp.latestDialog();
        ((EditText) addTag.findViewById(R.id.d_tag_et_tag_name)).setText("Work");
        addTag.findViewById(R.id.d_tag_tv_ok).performClick();
        // The second OK closes the tag list that reopens after the add dialog.
        TestApp.latestDialog().findViewById(R.id.d_tag_tv_ok).performClick();
        tagField.setText("Home");
        tagField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tagField.onEditorAction(EditorInfo.IME_ACTION_DONE); // again on the cleared field: no empty tag

        home.findViewById(R.id.toolbar_default_img_search).performClick();
        Dialog picker = TestApp.latestDialog();
        // Palette position 4 should match entry 4 of the colour array; the stored code is checked
        // against it below.
        TestApp.rows((RecyclerView) picker.findViewById(R.id.d_custom_cp_recycle_tag), 3000).get(4).performClick();
        picker.findViewById(R.id.d_tag_tv_ok).performClick();
        addItems("Call");
        back();

        Map<String, String> note = home.getDataBase().getNotelist("").getRow().get(0);
        int[] colors = home.getResources().getIntArray(R.array.color);
        // Both codes are upper-cased, so only their value is compared, not their letter case.
        assertEquals(StaticData.getStringColorCode(colors[4]).toUpperCase(), note.get(MySQLiteHelper.KEY_NOTE_COLOR).toUpperCase());
        assertEquals(2, home.getDataBase().getTaglist().getRow().size());
        // Work and Home both exist as tags and both are linked to the note.
        assertEquals(2, home.getDataBase().getTagsFromID(note.get(MySQLiteHelper.KEY_NOTE_ID)).getRow().size());

        openSavedList(); // untick "Work", then change the colour: the unsaved selection stays
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        Dialog tags = TestApp.latestDialog();
        // The first row of the tag dialog is unticked. After a colour change and back, only one
        // link remains, so the colour dialog kept the unsaved selection.
        TestApp.rows((RecyclerView) tags.findViewById(R.id.d_recycle_tag), 3000).get(0).findViewById(R.id.r_tag_cb_tag).performClick();
        tags.findViewById(R.id.d_tag_tv_ok).performClick();
        home.findViewById(R.id.toolbar_default_img_search).performClick();
        picker = TestApp.latestDialog();
        TestApp.rows((RecyclerView) picker.findViewById(R.id.d_custom_cp_recycle_tag), 3000).get(5).performClick();
        picker.findViewById(R.id.d_tag_tv_ok).performClick();
        back();
        assertEquals(1, home.getDataBase().getTagsFromID(note.get(MySQLiteHelper.KEY_NOTE_ID)).getRow().size());
    }

    @Test
    public void aCancelledDeleteLeavesSavingOnPauseOn() {
        // Built with a controller so the activity can be paused.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        TestApp.idle();
        openNewList();
        addItems("Milk");
        back();
        openSavedList();
        home.findViewById(R.id.toolbar_default_img_filter).performClick();
        TestApp.latestDialog().findViewById(R.id.p_more_textview_delete).performClick();
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_cancel).performClick();
        ((EditText) home.findViewById(R.id.f_add_to_do_edittext_title)).setText("Milk run");
        // The cancelled delete left the editor open, and the title typed afterwards is written by
        // this pause.
        controller.pause();
        assertEquals("Milk run", home.getDataBase().getNotelist("").getRow().get(0).get(MySQLiteHelper.KEY_NOTE_TITLE));
    }

    @Test
    public void aLongItemBreaksItsLineOnceAndTheBreakCanBeDeleted() {
        openNewList();
        EditText item = row(1).findViewById(R.id.r_dynamic_edittext);
        String text = "Pick up the parcel from the post office today";
        assertEquals(45, text.length());
        item.setText(text);
        // Setting the 45-character text makes the row append a single "\n". Deleting that
        // character at index 45 leaves it gone rather than adding it back.
        assertEquals(text + "\n", item.getText().toString());
        item.getText().delete(45, 46);
        assertEquals(text, item.getText().toString());
    }

    @Test
    public void shareSendsTitleAndItemsAndDeleteRemovesListItemsAndLinks() {
        openNewList();
        ((EditText) home.findViewById(R.id.f_add_to_do_edittext_title)).setText("Trip");
        home.findViewById(R.id.toolbar_default_img_filter_tag).performClick();
        Dialog addTag = TestApp.latestDialog();
        ((EditText) addTag.findViewById(R.id.d_tag_et_tag_name)).setText("Travel");
        addTag.findViewById(R.id.d_tag_tv_ok).performClick();
        TestApp.latestDialog().findViewById(R.id.d_tag_tv_ok).performClick();
        addItems("Tickets", "Bag");
        tick(row(1));
        back();
        openSavedList();

        home.findViewById(R.id.toolbar_default_img_filter).performClick();
        TestApp.latestDialog().findViewById(R.id.p_more_textview_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text holds the title and the items in stored order: the pending Bag first,
        // then the ticked Tickets.
        assertTrue(text, text.contains("Trip") && text.contains("•   Bag\n✓   Tickets"));

        home.findViewById(R.id.toolbar_default_img_filter).performClick();
        TestApp.latestDialog().findViewById(R.id.p_more_textview_delete).performClick();
        Dialog ask = TestApp.latestDialog();
        assertEquals(home.getString(R.string.lbl_delete_alt), ((TextView) ask.findViewById(R.id.dialog_comman_textview_msg)).getText().toString());
        // Confirming removes the note, every to-do item and the tag links of note 1, then returns
        // to the notes list.
        ask.findViewById(R.id.dialog_comman_textview_ok).performClick();

        assertTrue(TestApp.shownFragment(home) instanceof NoteFragment);
        assertEquals(0, home.getDataBase().getNotelist("").getRow().size());
        assertEquals(0, home.getDataBase().getToDoItemList().getRow().size());
        assertEquals(0, home.getDataBase().getTagsFromID("1").getRow().size());
    }

    private void openNewList() {
        home.findViewById(R.id.fab_add_todo).performClick();
        // The editor is asserted right after the click, with no idle in between.
        assertTrue(TestApp.shownFragment(home) instanceof AddToDoListFragmentNew);
    }

    private void openSavedList() {
        // These tests have one note, so row 0 of the notes list is that note.
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 3000).get(0).performClick();
        assertTrue(TestApp.shownFragment(home) instanceof AddToDoListFragmentNew);
    }

    /** The header back icon. */
    private void back() {
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        // Leaving has to replace the editor; which fragment follows is not asserted.
        assertFalse(TestApp.shownFragment(home) instanceof AddToDoListFragmentNew);
    }

    /** Types each name into the last pending row, pressing "add item" between names. */
    private void addItems(String... names) {
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                // Add is pressed on the last pending row before every name after the first, so the
                // first name fills the row that is already there.
                lastPendingRow().findViewById(R.id.r_dynamic_ll_add).performClick();
            }
            ((EditText) lastPendingRow().findViewById(R.id.r_dynamic_edittext)).setText(names[i]);
        }
    }

    private View lastPendingRow() {
        // Keeps the last row whose add control is present and visible; returns null when no row
        // has one.
        View last = null;
        for (View v : TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_to_do_recycle_dynamic), 3000)) {
            if (v.findViewById(R.id.r_dynamic_ll_add) != null && v.findViewById(R.id.r_dynamic_ll_add).getVisibility() == View.VISIBLE) {
                last = v;
            }
        }
        return last;
    }

    private View row(int index) {
        // The index counts every row shown, header rows included.
        return TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_to_do_recycle_dynamic), 3000).get(index);
    }

    private static void tick(View row) {
        row.findViewById(R.id.r_dynamic_cb).performClick();
    }

    /** The editor's rows: "[name]" ("done" appended when ticked) and the shown section headers. */
    private String screen() {
        List<String> shown = new ArrayList<>();
        for (View v : TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_to_do_recycle_dynamic), 3000)) {
            // TextView rows are section headers, and they are listed with ":" only while visible.
            if (v instanceof TextView) {
                if (v.getVisibility() == View.VISIBLE) {
                    shown.add(((TextView) v).getText() + ":");
                }
            } else {
                String name = ((EditText) v.findViewById(R.id.r_dynamic_edittext)).getText().toString();
                shown.add("[" + name + "]" + (((CheckBox) v.findViewById(R.id.r_dynamic_cb)).isChecked() ? "done" : ""));
            }
        }
        // A blank item reads "[]" and is rewritten as "()"; a blank ticked row would therefore
        // read "()done".
        return String.join(" ", shown).replace("[]", "()");
    }

    private String savedItems(String noteId) {
        List<String> items = new ArrayList<>();
        // Each stored item becomes "name finished", and the items are joined with ", " in the
        // order getToDoItem returns them.
        for (Map<String, String> r : home.getDataBase().getToDoItem(noteId).getRow()) {
            items.add(r.get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME) + " " + r.get(MySQLiteHelper.KEY_IS_FINISH));
        }
        return String.join(", ", items);
    }

    private static String preview(View listRow) {
        List<String> items = new ArrayList<>();
        // A list row has three preview checkboxes; hidden ones are skipped, so a list with fewer
        // items produces fewer entries.
        for (int id : new int[]{R.id.r_to_do_list_checkbox_1, R.id.r_to_do_list_checkbox_2, R.id.r_to_do_list_checkbox_3}) {
            CheckBox box = listRow.findViewById(id);
            if (box.getVisibility() == View.VISIBLE) {
                items.add(box.getText() + " " + box.isChecked());
            }
        }
        return String.join(", ", items);
    }
}
