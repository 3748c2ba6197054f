/*
 * Covers the app's start and the privacy consent gate on HomeActivity. The launch test follows the
 * manifest's launcher intent into SplashActivity, waits for it to finish, then starts the intent
 * it queued. The other tests start HomeActivity with or without the consent flag in preferences.
 * They then inspect the consent dialog, the stored flag or the storage permission request. setUp
 * points the server URLs at a local port before any activity is built.
 */
package com.garvovo.mynote;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.activities.SplashActivity;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.fragment.NoteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start and privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.noServers();
    }

    @Test
    public void launcherSplashHandsOverToHomeWithNotesList() throws Exception {
        // Read from the manifest's launcher entry, so the test fails if another activity is
        // declared as launcher.
        Intent launch = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The splash finishes when its timer runs out; waitFor polls for about 10 s.
        TestApp.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // This overload stores no consent, yet the notes fragment is expected in the content
        // frame.
        HomeActivity home = TestApp.startHome(next);
        assertTrue(TestApp.shownFragment(home) instanceof NoteFragment);
        TextView title = home.findViewById(R.id.toolbar_default_textview_title);
        assertEquals("My Note", title.getText().toString());

        // MyApplication put the asset font in place of Typeface.SERIF, the theme's typeface.
        Typeface appFont = Typeface.createFromAsset(TestApp.context().getAssets(), "fonts/Roboto-Regular.ttf");
        assertEquals(appFont, Typeface.SERIF);
        // A freshly created serif typeface must differ, showing SERIF no longer holds the system
        // font.
        assertNotEquals(Typeface.create("serif", Typeface.NORMAL), Typeface.SERIF);
        assertEquals(appFont, title.getTypeface());
    }

    @Test
    public void backDuringTheSplashLeavesTheAppClosed() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back pressed before the timer fires must finish the splash.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // The splash's timer is its own Thread subclass; wait until it has run out.
        TestApp.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(SplashActivity.class.getName() + "$")));
        // Once the timer thread is gone, no start of the next activity may have been queued.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedStoragePermissionIsNotAskedAgainWhenTheSystemDialogCloses() {
        // Consent is stored, so the permission request is what remains to check.
        TestApp.prefs().edit().putBoolean(TestApp.context().getString(R.string.sp_pp), true).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Robolectric records the last requestPermissions call; its first permission must be the
        // storage write.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        home.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming stands for the system dialog closing, and onResume must not ask
        // again.
        controller.pause().resume();
        // assertSame shows the recorded request is still the first one, so no new request was
        // made.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void acceptedConsentIsStoredAndNotAskedAgain() {
        // Preferences start empty in each test, so without stored consent the dialog should
        // appear.
        HomeActivity home = TestApp.startHome(new Intent(TestApp.context(), HomeActivity.class));
        List<Dialog> asked = consentDialogs();
        assertEquals(1, asked.size());
        Dialog dialog = asked.get(0);
        assertTrue(dialog.isShowing());
        assertEquals(StaticData.PRIVACY_POLICY_URL,
                shadowOf((WebView) dialog.findViewById(R.id.d_privacy_policy_webview)).getLastLoadedUrl());

        dialog.findViewById(R.id.d_privacy_policy_textview_accept).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        // Accepting keeps the activity open.
        assertFalse(home.isFinishing());
        assertTrue(TestApp.prefs().getBoolean(TestApp.context().getString(R.string.sp_pp), false));

        // Once consent is stored, a second start must add no dialog, so the count stays at the one
        // from the first start.
        TestApp.startHome(new Intent(TestApp.context(), HomeActivity.class));
        assertEquals(1, consentDialogs().size());
    }

    @Test
    public void cancelledConsentClosesTheAppAndStoresNothing() {
        HomeActivity home = TestApp.startHome(new Intent(TestApp.context(), HomeActivity.class));
        consentDialogs().get(0).findViewById(R.id.d_privacy_policy_textview_cancel).performClick();
        TestApp.idle();
        assertTrue(home.isFinishing());
        // contains is false, so cancelling writes no value at all, not even false.
        assertFalse(TestApp.prefs().contains(TestApp.context().getString(R.string.sp_pp)));
    }

    private static List<Dialog> consentDialogs() {
        // Idles first so dialogs posted during start are shown.
        TestApp.idle();
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Consent dialogs are told apart by their accept button. getShownDialogs also keeps
            // dialogs that have since closed, which is why the earlier count stays at one.
            if (dialog.findViewById(R.id.d_privacy_policy_textview_accept) != null) {
                found.add(dialog);
            }
        }
        return found;
    }
}
