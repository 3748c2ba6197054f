/*
 * Checks the settings fragment of HomeActivity. setUp starts home with consent stored, opens the
 * side menu and clicks Settings, so each test begins on that screen. One test picks a theme colour
 * through HomeMenuTest's dialog helpers. One changes the date-format spinner and follows it to the
 * notes list. The feedback tests fill the form and read the mail intent inside the chooser, and
 * the last test opens the privacy policy WebView.
 */
package com.garvovo.mynote;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.garvovo.mynote.fragment.FeedBackFragment;
import com.garvovo.mynote.fragment.PrivacyPolicyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: theme colour, date format, feedback and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        TestApp.noServers();
        home = TestApp.startHome();
        // The side menu must be open before its Settings entry can be clicked.
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        home.findViewById(R.id.sidemenu_textview_setting).performClick();
        // Commits the fragment transaction so the settings views exist when the tests look them
        // up.
        TestApp.idle();
    }

    @Test
    public void themeFromSettingsIsSavedAndApplied() {
        home.findViewById(R.id.f_setting_theme_color).performClick();
        // Opens the same eight-swatch dialog the side menu uses.
        HomeMenuTest.tapColour((RecyclerView) TestApp.latestDialog().findViewById(R.id.d_recycle_tag), 6); // teal

        // The theme colour and a separate status bar colour are saved together by one tap.
        assertEquals("#00897B", TestApp.prefs().getString(TestApp.context().getString(R.string.sp_theme_color), null));
        assertEquals("#00695C", TestApp.prefs().getString(TestApp.context().getString(R.string.sp_status_bar_color), null));
        assertEquals(0xFF00897B, HomeMenuTest.colourOf(home.findViewById(R.id.rl_home_toolbar_header)));
        assertEquals(0xFF00897B, HomeMenuTest.colourOf(home.findViewById(R.id.sidemenu_rl_side_menu_back)));
        assertEquals(0xFF00695C, home.getWindow().getStatusBarColor());
    }

    @Test
    public void chosenDateFormatIsSavedShownAgainAndUsedByTheList() {
        // A fixed millisecond value, so the expected date can be formatted again in the test.
        long when = 1700000000000L;
        ContentValues row = new ContentValues();
        row.put(MySQLiteHelper.KEY_NOTE_TITLE, "Dentist");
        row.put(MySQLiteHelper.KEY_NOTE_DESC, "Tuesday");
        // The date is stored as a millisecond string, which the list formats with the saved
        // pattern.
        row.put(MySQLiteHelper.KEY_NOTE_DATE_TIME, String.valueOf(when));
        row.put(MySQLiteHelper.KEY_IS_NOTE, "true");
        row.put(MySQLiteHelper.KEY_SEQUENCE_NO, 1);
        row.put(MySQLiteHelper.KEY_NOTE_COLOR, "#FFFFFF");
        // Written straight into the note table, so the notes list should hold this one row at
        // position 0.
        home.getDataBase().addRowIntoTable(MySQLiteHelper.TABLE_NOTE, row);

        Spinner spinner = home.findViewById(R.id.f_setting_textview_set_date);
        // The selection shown when no format has been saved yet.
        assertEquals("dd MMM yyyy", spinner.getSelectedItem());
        spinner.setSelection(4); // yyyy-MM-dd
        // The new pattern reaches preferences only after the looper runs the selection listener.
        TestApp.idle();
        assertEquals("yyyy-MM-dd", TestApp.prefs().getString(TestApp.context().getString(R.string.sp_date_format), null));

        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        home.findViewById(R.id.sidemenu_textview_home).performClick();
        TestApp.idle();
        // Going home reloads the notes list, which must now format dates with the new pattern.
        RecyclerView list = home.findViewById(R.id.f_recycle_note);
        // Laid out so a view holder exists for position 0; without layout it would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.r_note_list_textview_date_time);
        // The expected text is formatted here from the same milliseconds with Locale.US and the
        // default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(when)), date.getText().toString());

        // The menu is not reopened before this click; the rebuilt spinner must show the saved
        // pattern.
        home.findViewById(R.id.sidemenu_textview_setting).performClick();
        TestApp.idle();
        assertEquals("yyyy-MM-dd", ((Spinner) home.findViewById(R.id.f_setting_textview_set_date)).getSelectedItem());
    }

    @Test
    public void feedbackOpensMailChooserWithComposedText() {
        openFeedback();
        type(R.id.f_feedback_edittext_name, "Ann Lee");
        type(R.id.f_feedback_edittext_mo_no, "5550100");
        type(R.id.f_feedback_edittext_comment, "Lovely app");
        // With all three fields filled, the body has Name, Mobile and Comment sections.
        home.findViewById(R.id.f_feedback_textview_send).performClick();

        // Feedback starts a chooser that wraps the mail intent, so the mail is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto address is the one in StaticData.
        assertEquals(StaticData.SEND_FEEDBACK_MAIL, mail.getData().getSchemeSpecificPart());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Sections are split by blank lines, followed by a --- footer.
        assertTrue(text, text.startsWith("Name :- Ann Lee\n\nMobile No :- 5550100\n\nComment :- Lovely app\n\n\n---"));
        // The footer carries the app version, the device model and the OS release from Build.
        assertTrue(text, text.contains("\nApp Version: 1\nDevice: " + android.os.Build.MODEL
                + "\nOS Version: " + android.os.Build.VERSION.RELEASE));
    }

    @Test
    public void blankNameOrCommentSetsErrorAndSendsNothingAndMobileIsOptional() {
        openFeedback();
        EditText name = home.findViewById(R.id.f_feedback_edittext_name);
        EditText comment = home.findViewById(R.id.f_feedback_edittext_comment);
        // The name is left blank, so sending must set the name error and start nothing.
        type(R.id.f_feedback_edittext_comment, "Lovely app");
        home.findViewById(R.id.f_feedback_textview_send).performClick();
        assertEquals(home.getString(R.string.val_name), String.valueOf(name.getError()));
        assertNull(shadowOf(home).getNextStartedActivity());

        type(R.id.f_feedback_edittext_name, "Ann");
        // A comment of spaces only is expected to be rejected the same way as an empty one.
        type(R.id.f_feedback_edittext_comment, "   ");
        home.findViewById(R.id.f_feedback_textview_send).performClick();
        assertEquals(home.getString(R.string.val_comment), String.valueOf(comment.getError()));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Mobile stays empty here, and the body must then leave out the Mobile line entirely.
        type(R.id.f_feedback_edittext_comment, "Lovely app");
        home.findViewById(R.id.f_feedback_textview_send).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Name :- Ann\n\nComment :- Lovely app\n"));
        assertFalse(text, text.contains("Mobile"));
    }

    @Test
    public void privacyPolicyScreenLoadsThePolicyUrl() {
        // The URL is the one noServers pointed at a local port.
        home.findViewById(R.id.f_setting_textview_pp).performClick();
        assertTrue(TestApp.shownFragment(home) instanceof PrivacyPolicyFragment);
        WebView page = home.findViewById(R.id.f_privacy_policy_webview);
        assertEquals(StaticData.PRIVACY_POLICY_URL, shadowOf(page).getLastLoadedUrl());
    }

    private void openFeedback() {
        home.findViewById(R.id.f_setting_textview_feedback).performClick();
        assertTrue(TestApp.shownFragment(home) instanceof FeedBackFragment);
        // Each call pops one queued start; the empty loop leaves none behind, so later reads see
        // only the send intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the storage permission request of onResume
        }
    }

    /**
     * Replaces the field's whole text, so a second call for the same field overwrites the first.
     */
    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }
}
