/*
 * Checks the note editor against its stored rows. Each test opens AddNoteFragment from the home
 * FAB and edits the title, HTML body, tags and colour through the toolbar and dialogs. It leaves
 * by the back icon or a pause, then reads tbl_note, tbl_tag and tbl_tag_note_join through the
 * activity's MySQLiteHelper. The notes list is also checked row by row against the same data. The
 * helpers all use the home field, which each test sets first. click idles after the tap, type does
 * not, and notes() sorts by n_sequence_no, which is the order the list rows are compared in.
 */
package com.garvovo.mynote.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;
import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.jrummyapps.android.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note editor, reached from the notes list. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteFragmentTest {

    /**
     * Each test sets this field before calling any helper, since every helper dereferences it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestApp.noServers();
    }

    @Test
    public void writesNoteWithColourAndNewTagAndListShowsIt() {
        home = TestApp.startHome();
        openNewNote();
        type(R.id.f_add_note_edittext_title, "Shopping");
        // RichEditor is a WebView whose JavaScript does not run here; setHtml fills what getHtml returns.
        ((RichEditor) home.findViewById(R.id.fragment_create_document_editor)).setHtml("<b>milk</b> and eggs");

        click(R.id.toolbar_default_img_filter_tag); // no tags yet: the add-tag dialog
        Dialog addTag = TestApp.latestDialog();
        ((EditText) addTag.findViewById(R.id.d_tag_et_tag_name)).setText(" Home ");
        addTag.findViewById(R.id.d_tag_tv_ok).performClick();
        TestApp.latestDialog().findViewById(R.id.d_tag_tv_ok).performClick(); // tag list reopened, OK
        ViewGroup labels = home.findViewById(R.id.label_view);
        assertEquals("Home", ((TextView) labels.getChildAt(0)).getText().toString());

        click(R.id.toolbar_default_img_search); // colour picker
        Dialog picker = TestApp.latestDialog();
        TestApp.rows((RecyclerView) picker.findViewById(R.id.d_custom_cp_recycle_tag), 5000).get(13).performClick(); // dark grey
        picker.findViewById(R.id.d_tag_tv_ok).performClick();
        // On the dark grey background the title text turns white.
        assertEquals(Color.WHITE, ((EditText) home.findViewById(R.id.f_add_note_edittext_title)).getCurrentTextColor());

        click(R.id.toolbar_default_img_menu); // back saves
        // Exactly one row means the back icon saved the note once.
        List<LinkedHashMap<String, String>> notes = notes();
        assertEquals(1, notes.size());
        assertEquals("Shopping", notes.get(0).get("n_title"));
        // The body is stored exactly as the HTML passed to setHtml, tags included.
        assertEquals("<b>milk</b> and eggs", notes.get(0).get("n_desc"));
        assertEquals("#424242", notes.get(0).get("n_color"));
        // The join table links the note's n_id to the tag row named Home.
        assertEquals("Home", db().read("select t.tag_name from tbl_tag_note_join j join tbl_tag t on t.tag_id = j.tag_id"
                + " where j.n_id = " + notes.get(0).get("n_id")).getRow().get(0).get("tag_name"));

        assertTrue(TestApp.shownFragment(home) instanceof NoteFragment);
        // The list row strips the HTML, so "<b>milk</b> and eggs" shows as "milk and eggs". The
        // row is painted with the stored "#424242" as an opaque ARGB int, 0xFF424242.
        View row = TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 5000).get(0);
        assertEquals("Shopping", text(row, R.id.r_note_list_textview_title));
        assertEquals("milk and eggs", text(row, R.id.r_note_list_textview_desc));
        assertEquals(0xFF424242, ((ColorDrawable) row.findViewById(R.id.r_note_list_rl_bg).getBackground()).getColor());
    }

    @Test
    public void emptyNoteIsNotSavedAndBlankTitleBecomesUntitled() {
        home = TestApp.startHome();
        openNewNote();
        // Going back from an editor with no title and no body stores nothing.
        click(R.id.toolbar_default_img_menu);
        assertEquals(0, notes().size());

        openNewNote();
        // A title of only spaces counts as blank; because the body is present the note is still
        // stored, under "Untitled".
        type(R.id.f_add_note_edittext_title, "   ");
        ((RichEditor) home.findViewById(R.id.fragment_create_document_editor)).setHtml("only a body");
        click(R.id.toolbar_default_img_menu);
        assertEquals("Untitled", notes().get(0).get("n_title"));
    }

    @Test
    public void laterSavesUpdateTheSameRowAndKeepItsPlace() {
        // sp_pp is stored as true before the activity starts. The controller is kept so the test
        // can pause and resume the activity.
        TestApp.prefs().edit().putBoolean(TestApp.context().getString(R.string.sp_pp), true).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        TestApp.idle();
        openNewNote();
        type(R.id.f_add_note_edittext_title, "First");
        click(R.id.toolbar_default_img_menu);

        openNewNote();
        type(R.id.f_add_note_edittext_title, "Second");
        controller.pause(); // a pause saves
        TestApp.idle();
        // The pause stored "Second" as a new row next to "First".
        assertEquals(2, notes().size());
        controller.resume();
        click(R.id.toolbar_default_img_filter); // share the saved note, whose body was never touched
        TestApp.latestDialog().findViewById(R.id.p_more_textview_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // A body that was never touched is stored as an empty string.
        assertEquals("", notes().get(1).get("n_desc"));
        type(R.id.f_add_note_edittext_title, "Second, edited");
        click(R.id.toolbar_default_img_menu); // the same row again, still in place
        openNewNote();
        type(R.id.f_add_note_edittext_title, "Third");
        click(R.id.toolbar_default_img_menu);

        // Row 0 is "First" because the list follows n_sequence_no order.
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 5000).get(0).performClick(); // reopen "First"
        TestApp.idle();
        click(R.id.toolbar_default_img_filter); // more -> delete, cancelled: pauses still save
        TestApp.latestDialog().findViewById(R.id.p_more_textview_delete).performClick();
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_cancel).performClick();
        type(R.id.f_add_note_edittext_title, "First, edited");
        // The title typed after the cancelled delete is written by this pause.
        controller.pause();
        assertEquals("First, edited", notes().get(0).get("n_title"));
        controller.resume();
        click(R.id.toolbar_default_img_menu);

        List<LinkedHashMap<String, String>> notes = notes();
        // There are three rows, not four, because the later saves of "Second" and "First" updated
        // their rows instead of inserting new ones.
        assertEquals(3, notes.size());
        assertEquals("First, edited", notes.get(0).get("n_title"));
        assertEquals("Second, edited", notes.get(1).get("n_title"));
        assertEquals("Third", notes.get(2).get("n_title"));
        // The list keeps the same order, so editing a note does not move it.
        List<View> rows = TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 5000);
        assertEquals("Second, edited", text(rows.get(1), R.id.r_note_list_textview_title));
        assertEquals("Third", text(rows.get(2), R.id.r_note_list_textview_title));
    }

    @Test
    public void tagFieldSuggestsCreatesAndRefusesDuplicatesAndColourCancelRestores() {
        home = TestApp.startHome();
        ContentValues tag = new ContentValues();
        tag.put(MySQLiteHelper.KEY_TAG_NAME, "Home");
        db().insertOrUpdate(MySQLiteHelper.TABLE_TAG, tag);
        openNewNote();
        type(R.id.f_add_note_edittext_title, "Tagged");
        EditText field = home.findViewById(R.id.f_add_note_edittext_tag);
        // "om" is part of "Home", so the first suggestion row is that tag, and clicking it
        // attaches it.
        field.setText("om");
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_note_recycle__suggest_tag), 5000).get(0).performClick();
        field.setText("Work");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE); // no match: a new tag
        field.setText("wo rk");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE); // same name ignoring case and spaces
        // The duplicate is refused with the alt_tag_name message. OK dismisses it without adding a
        // label, which leaves Home and Work.
        assertEquals(TestApp.context().getString(R.string.alt_tag_name),
                ((TextView) TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_msg)).getText().toString());
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.label_view)).getChildCount());

        View background = home.findViewById(R.id.f_add_note_rl_bg);
        // The current background is read first so that the tapped row differs from it: row 1 when
        // the background is white, otherwise row 0.
        int before = ((ColorDrawable) background.getBackground()).getColor();
        click(R.id.toolbar_default_img_search);
        Dialog picker = TestApp.latestDialog();
        TestApp.rows((RecyclerView) picker.findViewById(R.id.d_custom_cp_recycle_tag), 5000).get(before == Color.WHITE ? 1 : 0).performClick();
        // A tap previews the colour straight away, and cancel restores the colour held before the
        // dialog opened.
        assertTrue(before != ((ColorDrawable) background.getBackground()).getColor());
        picker.findViewById(R.id.d_custom_cp_tv_cancel).performClick();
        assertEquals(before, ((ColorDrawable) background.getBackground()).getColor());

        click(R.id.toolbar_default_img_menu);
        // There are two tag rows, so "wo rk" created no tag. group_concat gives "Home,Work",
        // showing both tags are linked.
        assertEquals(2, db().read("select * from tbl_tag").getRow().size());
        assertEquals("Home,Work", db().read("select group_concat(t.tag_name) as names from tbl_tag_note_join j"
                + " join tbl_tag t on t.tag_id = j.tag_id").getRow().get(0).get("names"));
    }

    @Test
    public void colourDialogKeepsACustomColourAndTheUnsavedTagsOfASavedNote() {
        home = TestApp.startHome();
        ContentValues tag = new ContentValues();
        tag.put(MySQLiteHelper.KEY_TAG_NAME, "Home");
        db().insertOrUpdate(MySQLiteHelper.TABLE_TAG, tag);
        openNewNote();
        type(R.id.f_add_note_edittext_title, "Painted");
        click(R.id.toolbar_default_img_search);
        Dialog picker = TestApp.latestDialog();
        // The picker tab exposes the ColorPickerView, and its set colour is what OK applies.
        picker.findViewById(R.id.d_custom_cp_tv_picker).performClick();
        ((ColorPickerView) picker.findViewById(R.id.d_custom_cp_pickerview)).setColor(0xFF123456, true);
        picker.findViewById(R.id.d_tag_tv_ok).performClick();
        click(R.id.toolbar_default_img_menu);

        // Reopens the saved "Painted" note.
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 5000).get(0).performClick();
        TestApp.idle();
        ((EditText) home.findViewById(R.id.f_add_note_edittext_tag)).setText("Hom");
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_note_recycle__suggest_tag), 5000).get(0).performClick();
        click(R.id.toolbar_default_img_search); // opens on the custom colour; OK without a tap
        TestApp.latestDialog().findViewById(R.id.d_tag_tv_ok).performClick();
        // OK without a tap keeps the custom 0xFF123456 rather than a palette colour, and the
        // unsaved Home label survives the dialog.
        assertEquals(0xFF123456, ((ColorDrawable) home.findViewById(R.id.f_add_note_rl_bg).getBackground()).getColor());
        assertEquals("Home", ((TextView) ((ViewGroup) home.findViewById(R.id.label_view)).getChildAt(0)).getText().toString());

        click(R.id.toolbar_default_img_menu);
        // The colour is stored as #RRGGBB without alpha, and a single join row shows the tag was
        // linked once.
        assertEquals("#123456", notes().get(0).get("n_color"));
        assertEquals(1, db().read("select * from tbl_tag_note_join").getRow().size());
    }

    @Test
    public void moreSharesTheTextAndDeletesNoteWithItsLinks() {
        home = TestApp.startHome();
        ContentValues tag = new ContentValues();
        tag.put(MySQLiteHelper.KEY_TAG_NAME, "Home");
        db().insertOrUpdate(MySQLiteHelper.TABLE_TAG, tag);
        openNewNote();
        type(R.id.f_add_note_edittext_title, "Doomed");
        ((EditText) home.findViewById(R.id.f_add_note_edittext_tag)).setText("Hom");
        TestApp.rows((RecyclerView) home.findViewById(R.id.f_add_note_recycle__suggest_tag), 5000).get(0).performClick();
        ((RichEditor) home.findViewById(R.id.fragment_create_document_editor)).setHtml("<i>bye</i>");
        click(R.id.toolbar_default_img_menu);
        assertEquals(1, db().read("select * from tbl_tag_note_join").getRow().size());

        TestApp.rows((RecyclerView) home.findViewById(R.id.f_recycle_note), 5000).get(0).performClick();
        TestApp.idle();
        click(R.id.toolbar_default_img_filter);
        TestApp.latestDialog().findViewById(R.id.p_more_textview_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its EXTRA_TEXT carries the title and
        // the body as plain text, without the <i> tag.
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("Doomed") && sent.contains("bye") && !sent.contains("<i>"));

        click(R.id.toolbar_default_img_filter);
        TestApp.latestDialog().findViewById(R.id.p_more_textview_delete).performClick();
        Dialog confirm = TestApp.latestDialog();
        // Delete asks first, showing lbl_delete_alt.
        assertEquals(TestApp.context().getString(R.string.lbl_delete_alt),
                ((TextView) confirm.findViewById(R.id.dialog_comman_textview_msg)).getText().toString());
        confirm.findViewById(R.id.dialog_comman_textview_ok).performClick();
        // OK removes the note and its tag links but keeps the tag row itself, then shows the notes
        // list again.
        assertEquals(0, notes().size());
        assertEquals(0, db().read("select * from tbl_tag_note_join").getRow().size());
        assertEquals(1, db().read("select * from tbl_tag").getRow().size());
        assertTrue(TestApp.shownFragment(home) instanceof NoteFragment);
    }

    private void openNewNote() {
        home.findViewById(R.id.fab_add_note).performClick();
        // The editor is asserted straight after the click, with no idle in between.
        assertTrue(TestApp.shownFragment(home) instanceof AddNoteFragment);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // idle after the tap lets the result of the click settle before the caller reads views or
        // rows.
        TestApp.idle();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private MySQLiteHelper db() {
        return home.getDataBase();
    }

    private List<LinkedHashMap<String, String>> notes() {
        // The list shows notes by n_sequence_no, so notes().get(i) lines up with list row i.
        return db().read("select * from tbl_note order by n_sequence_no").getRow();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
