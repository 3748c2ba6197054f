/*
 * Exercises the home-screen widget through Robolectric's widget host shadow. Notes are written in
 * the editor, a widget is created from MyWidgetProvider's layout, and a note is bound to it
 * through WidgetListActivity. The host's view for that widget id is then read to check the title,
 * body, colours and tap target. host is set in setUp, and the instance helpers openList,
 * tapWidget, titleView and text all read through host.getViewFor(id). The second test also sends
 * the system widget update and delete broadcasts to the provider and checks the preference keyed
 * by the widget id.
 */
package com.garvovo.mynote.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;
import com.garvovo.mynote.fragment.AddNoteFragment;
import com.garvovo.mynote.fragment.AddToDoListFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget driven as a launcher's widget host drives it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Shadow of the app's AppWidgetManager; it creates widget ids and holds the view shown for
     * each one.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        TestApp.noServers();
        host = shadowOf(AppWidgetManager.getInstance(TestApp.context()));
    }

    @Test
    public void widgetShowsNoteChosenInListOpensItAndFollowsItsSaves() {
        HomeActivity home = TestApp.startHome();
        // Palette position 10 is picked here; the colour array entry at that index is the widget
        // background asserted later.
        newNote(home, R.id.fab_add_note, R.id.f_add_note_edittext_title, "Shopping", 10);
        ((RichEditor) home.findViewById(R.id.fragment_create_document_editor)).setHtml("<b>Milk</b> &amp; eggs");
        save(home);

        // A new widget shows an empty title until a note has been picked for it.
        int id = host.createWidget(MyWidgetProvider.class, R.layout.activity_widget);
        assertEquals("", text(id, R.id.a_widget_textview_title));
        Activity list = openList(id);
        assertEquals("Shopping", ((TextView) list.findViewById(R.id.r_note_list_textview_title)).getText().toString());
        pickRow(list);
        // Picking a row finishes the list activity.
        assertTrue(list.isFinishing());

        assertEquals("Shopping", text(id, R.id.a_widget_textview_title));
        // The body is stored as HTML, but the widget shows plain text: the tags are dropped and
        // &amp; becomes &, and trim removes surrounding whitespace.
        assertEquals("Milk & eggs", text(id, R.id.a_widget_textview_desc).trim());
        assertEquals(TestApp.context().getResources().getIntArray(R.array.color)[10],
                ((ColorDrawable) host.getViewFor(id).findViewById(R.id.a_widget_ll_main).getBackground()).getColor());
        // On this background the title is opaque white; the to-do test shows that another
        // background gives another title colour.
        assertEquals(0xFFFFFFFF, titleView(id).getCurrentTextColor());

        // Tapping the widget opens the bound note in the note editor, and a title saved there
        // reaches the widget without another pick.
        HomeActivity opened = tapWidget(id);
        assertTrue(TestApp.shownFragment(opened) instanceof AddNoteFragment);
        EditText title = opened.findViewById(R.id.f_add_note_edittext_title);
        assertEquals("Shopping", title.getText().toString());
        title.setText("Shopping list");
        save(opened);
        assertEquals("Shopping list", text(id, R.id.a_widget_textview_title));
    }

    @Test
    public void todoWidgetOpensTodoEditorKeepsViewWhenNoteIsRemovedAndForgetsNoteWhenDeleted() {
        HomeActivity home = TestApp.startHome();
        newNote(home, R.id.fab_add_todo, R.id.f_add_to_do_edittext_title, "Errands", 1);
        save(home);
        int id = host.createWidget(MyWidgetProvider.class, R.layout.activity_widget);
        pickRow(openList(id));
        assertEquals("Errands", text(id, R.id.a_widget_textview_title));
        // With palette position 1 the title uses R.color.bg_text_color instead of white, so the
        // title colour follows the background.
        assertEquals(ContextCompat.getColor(TestApp.context(), R.color.bg_text_color), titleView(id).getCurrentTextColor());

        HomeActivity opened = tapWidget(id);
        assertTrue(TestApp.shownFragment(opened) instanceof AddToDoListFragmentNew);
        // The filter icon opens the more menu; delete asks for confirmation, and OK removes the
        // note.
        opened.findViewById(R.id.toolbar_default_img_filter).performClick();
        TestApp.latestDialog().findViewById(R.id.p_more_textview_delete).performClick();
        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        TestApp.idle();

        ComponentName provider = new ComponentName(TestApp.context(), MyWidgetProvider.class);
        // An update broadcast for a widget whose note is gone keeps the last shown title and keeps
        // the pref entry for the widget id.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals("Errands", text(id, R.id.a_widget_textview_title));
        assertTrue(TestApp.prefs().contains(String.valueOf(id)));

        // The delete broadcast is what removes the pref keyed by the widget id's decimal string.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(TestApp.prefs().contains(String.valueOf(id)));
    }

    /** Starts a note from the list's FAB, types the title and picks palette colour number colour. */
    private static void newNote(HomeActivity home, int fab, int titleField, String title, int colour) {
        // idle lets the editor fragment appear before its title field is looked up.
        home.findViewById(fab).performClick();
        TestApp.idle();
        ((EditText) home.findViewById(titleField)).setText(title);
        home.findViewById(R.id.toolbar_default_img_search).performClick();
        Dialog palette = TestApp.latestDialog();
        ((RecyclerView) palette.findViewById(R.id.d_custom_cp_recycle_tag)).getChildAt(colour).performClick();
        palette.findViewById(R.id.d_tag_tv_ok).performClick();
    }

    /** The editor's back arrow saves the note. */
    private static void save(HomeActivity home) {
        // idle follows so that the list is shown again before the next step.
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        TestApp.idle();
    }

    private Activity openList(int id) {
        host.getViewFor(id).findViewById(R.id.a_widget_img_menu).performClick();
        TestApp.idle();
        // The launch intent must carry the widget id under the b_widget_id key, and the list
        // activity is built from that same intent.
        Intent started = shadowOf((Application) TestApp.context()).getNextStartedActivity();
        assertEquals(id, started.getIntExtra(TestApp.context().getString(R.string.b_widget_id), 0));
        Activity list = Robolectric.buildActivity(WidgetListActivity.class, started).setup().get();
        TestApp.idle();
        return list;
    }

    private static void pickRow(Activity list) {
        ((RecyclerView) list.findViewById(R.id.a_widget_list_recycle_note)).getChildAt(0).performClick();
        TestApp.idle();
    }

    private HomeActivity tapWidget(int id) {
        host.getViewFor(id).findViewById(R.id.a_widget_ll_main).performClick();
        TestApp.idle();
        // The widget's tap launches an intent, which is passed to TestApp.startHome to create the
        // HomeActivity that opens the note.
        return TestApp.startHome(shadowOf((Application) TestApp.context()).getNextStartedActivity());
    }

    private static void send(Intent intent) {
        // idle after the broadcast lets the provider handle it before the caller asserts.
        TestApp.context().sendBroadcast(intent);
        TestApp.idle();
    }

    private TextView titleView(int id) {
        return host.getViewFor(id).findViewById(R.id.a_widget_textview_title);
    }

    private String text(int id, int view) {
        return ((TextView) host.getViewFor(id).findViewById(view)).getText().toString();
    }
}
