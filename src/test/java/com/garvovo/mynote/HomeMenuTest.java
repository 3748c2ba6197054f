/*
 * Drives the home screen's side menu under Robolectric. setUp starts HomeActivity with consent
 * stored and every server URL pointed at a local port. The navigation test opens the menu from the
 * toolbar icon, clicks an entry, and checks the fragment in the content frame, the toolbar title
 * or the intent started. The theme test picks a swatch in the colour dialog, checks the saved
 * preferences and the repainted views, then builds a SplashActivity to see the saved colour
 * carried over. tapColour and colourOf are static so SettingsTest reuses them.
 */
package com.garvovo.mynote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.activities.SplashActivity;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.fragment.NoteFragment;
import com.garvovo.mynote.fragment.SettingFragment;
import com.garvovo.mynote.fragment.TagListFragment;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu and the theme colour chosen from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Replaced in setUp before every test, and every helper below acts on it.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // TestApp requires this before the activity starts, so checks made during start go to a
        // local port instead of the URLs in StaticData.
        TestApp.noServers();
        // The no-argument startHome stores privacy consent first, so no consent dialog sits over
        // the menu.
        home = TestApp.startHome();
    }

    @Test
    public void sideMenuEntriesOpenTheirScreensAndIntents() {
        // Each menu() call reopens the side menu, clicks one entry and idles the looper before
        // reading the content frame's fragment.
        assertTrue(menu(R.id.sidemenu_textview_setting) instanceof SettingFragment);
        assertTrue(menu(R.id.sidemenu_textview_tag) instanceof TagListFragment);
        assertTrue(menu(R.id.sidemenu_textview_note) instanceof NoteFragment);
        // Notes, To-Do and Home all show NoteFragment, so only the toolbar title tells them apart.
        assertEquals("Notes", title());
        assertTrue(menu(R.id.sidemenu_textview_to_do) instanceof NoteFragment);
        assertEquals("To-Do", title());
        assertTrue(menu(R.id.sidemenu_textview_home) instanceof NoteFragment);
        assertEquals("My Note", title());
        // Five navigations leave the back stack empty, so the test expects each entry to replace
        // the fragment without adding a back-stack entry.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());

        // Empties the queue of started activities, so the next read returns the rate intent and
        // nothing started earlier.
        drainStarted();
        home.findViewById(R.id.sidemenu_textview_rate).performClick();
        // Rate is expected to open the store link from StaticData with ACTION_VIEW.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(StaticData.PLAY_STORE_LINK, rate.getDataString());

        home.findViewById(R.id.sidemenu_textview_share).performClick();
        // Share is expected to send the plain-text link from StaticData as EXTRA_TEXT.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(StaticData.SHARE_TEXT_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void themeFromSideMenuIsSavedAppliedAndUsedBySplash() {
        // The menu is opened first so the theme entry can be clicked, as menu() does.
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        home.findViewById(R.id.sidemenu_textview_theme).performClick();
        Dialog dialog = TestApp.latestDialog();
        RecyclerView colours = dialog.findViewById(R.id.d_recycle_tag);
        // The dialog's list holds eight swatches.
        assertEquals(8, colours.getAdapter().getItemCount());
        tapColour(colours, 2); // black, status bar #000000
        // A tap on a swatch is expected to close the dialog straight away.
        assertFalse(dialog.isShowing());

        // Theme and status bar colours are saved under separate keys and read with a null default,
        // so a missing key fails the assert.
        assertEquals("#212121", TestApp.prefs().getString(TestApp.context().getString(R.string.sp_theme_color), null));
        assertEquals("#000000", TestApp.prefs().getString(TestApp.context().getString(R.string.sp_status_bar_color), null));
        // 0xFF212121 is #212121 with full alpha, the form that ColorDrawable.getColor and
        // getStatusBarColor return.
        assertEquals(0xFF212121, colourOf(home.findViewById(R.id.rl_home_toolbar_header)));
        assertEquals(0xFF212121, colourOf(home.findViewById(R.id.sidemenu_rl_side_menu_back)));
        assertEquals(0xFF000000, home.getWindow().getStatusBarColor());
        assertEquals(0xFF212121, ((FloatingActionMenu) home.findViewById(R.id.fab_menu)).getMenuButtonColorNormal());

        // A splash built after the change must read the saved colour too, which shows it was
        // stored and not only applied to this activity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0xFF212121, colourOf(splash.findViewById(R.id.rl_spalsh_back)));
    }

    /** Taps the swatch at the given position of the theme colour dialog. */
    static void tapColour(RecyclerView colours, int position) {
        // RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 1000);
        colours.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs posted work so the tap's effects are in place before the caller asserts.
        TestApp.idle();
    }

    /**
     * Fails with ClassCastException if the background is not a ColorDrawable, and with
     * NullPointerException if there is none.
     */
    static int colourOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Returns whatever fragment sits in the content frame after the click; shownFragment idles
     * first so the transaction has committed.
     */
    private Fragment menu(int id) {
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        home.findViewById(id).performClick();
        return TestApp.shownFragment(home);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.toolbar_default_textview_title)).getText().toString();
    }

    /**
     * Each call pops one started intent; the empty loop stops at the first null, leaving the queue
     * empty.
     */
    private void drainStarted() {
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
    }
}
