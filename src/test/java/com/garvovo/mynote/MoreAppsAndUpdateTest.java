/*
 * Tests the More apps screen and the update check against an HttpServer running in the test
 * process on a free local port. setUp starts the server and points the more-apps and version URLs
 * in StaticData at it, so each test only puts the bodies it wants into pages, and other paths get
 * 404. The versionHeld latch lets a test stall the version response so two checks overlap. Every
 * update test waits through updateDialogAfterCheck. It idles the looper until no ProgressDialog
 * shows, then finds the update dialog by its message view.
 */
package com.garvovo.mynote;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.fragment.MoreAppFragment;
import com.garvovo.mynote.fragment.SettingFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings -> More apps and the app update check, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndUpdateTest {

    /** What the local server answers, by path; other paths get 404. */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** The version API answers once this is open. */
    private volatile CountDownLatch versionHeld = new CountDownLatch(0);
    /**
     * Started in setUp and stopped in tearDown with no delay, so each test binds its own port.
     */
    private HttpServer server;
    /**
     * Scheme, host and port of the server, used both for the StaticData URLs and inside the served
     * XML.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        TestApp.noServers();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One handler serves every path and looks the body up in pages at request time, so bodies
        // put after start are still served.
        server.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            // Only the version path waits on the latch; the default latch has count 0 and returns
            // at once.
            if (exchange.getRequestURI().getPath().equals("/version")) {
                try {
                    versionHeld.await();
                } catch (InterruptedException e) {
                    // Wrapped because the handler's signature only allows IOException.
                    throw new IOException(e);
                }
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            // A length of -1 means no body, which the 404 case needs; a 200 sends the exact byte
            // count of the UTF-8 body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // These StaticData fields are static and shared across tests, so each setUp sets them
        // again after noServers.
        StaticData.MORE_APPS_URL = base + "/more_apps.xml";
        StaticData.FORCEFULLY_UPDATE_API = base + "/version";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void moreAppsListsTheCatalogButThisAppAndATapOpensTheLink() throws Exception {
        // Three products, one carrying this app's package name, which the list is expected to
        // leave out.
        pages.put("/more_apps.xml", "<?xml version=\"1.0\"?><apps>" + product("Alpha", "com.other.alpha")
                + product("My Note", "com.garvovo.mynote") + product("Beta", "com.other.beta") + "</apps>");
        HomeActivity home = openMoreApps();
        final ListView list = home.findViewById(R.id.fragment_more_app);
        // The catalogue is fetched in the background, so the adapter only appears after the looper
        // has delivered the result.
        TestApp.waitFor(() -> list.getAdapter() != null);

        // Two rows are left, Alpha and Beta, with this app's own entry dropped.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Beta", text(row, R.id.row_more_app_list_textview_name));
        assertEquals("About Beta", text(row, R.id.row_contact_list_textview_phone));
        // Clicking Beta is expected to open its url_android value, with the &amp; entity decoded
        // to a plain ampersand.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.example/details?id=com.other.beta&hl=en", view.getDataString());
    }

    @Test
    public void moreAppsOfflineAlertsAndClosesTheScreen() throws Exception {
        HomeActivity home = TestApp.startHome();
        // With no active network set before the screen opens, the app's connectivity check fails
        // and it shows the offline alert.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openMoreApps(home);
        // The More apps fragment stays in place while the alert shows; only the OK button leaves
        // it.
        assertTrue(TestApp.shownFragment(home) instanceof MoreAppFragment);
        assertEquals("No internet connection.", text(TestApp.latestDialog().getWindow().getDecorView(), R.id.dialog_comman_textview_msg));

        TestApp.latestDialog().findViewById(R.id.dialog_comman_textview_ok).performClick();
        // OK is expected to go back to the settings fragment.
        assertTrue(TestApp.shownFragment(home) instanceof SettingFragment);
    }

    @Test
    public void forcedUpdateOnResumeCannotBeDismissed() throws Exception {
        // Version 2 with forced set to Yes, served to the check HomeActivity runs on start.
        pages.put("/version", version("2", "Yes"));
        TestApp.startHome();
        Dialog dialog = updateDialogAfterCheck();
        assertEquals("Please update to 2", text(dialog.getWindow().getDecorView(), R.id.d_update_app_textview_msg));
        // A forced update hides the dismiss control and makes the dialog not cancelable, so back
        // cannot close it either.
        assertEquals(View.GONE, dialog.findViewById(R.id.d_update_app_textview_dismiss).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void optionalUpdateShowsOnceInFiveDaysUnlessAsked() throws Exception {
        pages.put("/version", version("2", "No"));
        TestApp.startHome();
        Dialog dialog = updateDialogAfterCheck();
        // An optional update keeps the dismiss control visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.d_update_app_textview_dismiss).getVisibility());
        dialog.findViewById(R.id.d_update_app_textview_dismiss).performClick();
        assertFalse(dialog.isShowing());

        // A second start right after dismissal must show no dialog, which is the once-in-five-days
        // limit, but asking from the side menu shows it anyway.
        HomeActivity home = TestApp.startHome();
        assertNull(updateDialogAfterCheck());
        home.findViewById(R.id.sidemenu_textview_app_update).performClick();
        assertNotNull(updateDialogAfterCheck());
    }

    @Test
    public void askedWhileUpToDateToastsAndAFailedCheckShowsTheServerMessage() throws Exception {
        // Version 1 gives no update dialog on start, and asking from the menu then ends in the
        // latest-version toast.
        pages.put("/version", version("1", "No"));
        HomeActivity home = TestApp.startHome();
        // Lets the start check finish first, so it does not overlap the menu request.
        updateDialogAfterCheck();
        home.findViewById(R.id.sidemenu_textview_app_update).performClick();
        assertNull(updateDialogAfterCheck());
        assertEquals("You are using the latest version.", ShadowToast.getTextOfLatestToast());

        // With ws_status false, the server's Message text is expected in the common alert dialog.
        pages.put("/version", "{\"ws_status\":\"false\",\"Message\":\"Service down\"}");
        home.findViewById(R.id.sidemenu_textview_app_update).performClick();
        updateDialogAfterCheck();
        assertEquals("Service down", text(TestApp.latestDialog().getWindow().getDecorView(), R.id.dialog_comman_textview_msg));
    }

    @Test
    public void askingWhileTheResumeCheckRunsLeavesNoLoadingDialogOpen() throws Exception {
        pages.put("/version", version("1", "No"));
        // A count of 1 stalls the version response, so the start check is still running when the
        // menu check begins.
        versionHeld = new CountDownLatch(1);
        HomeActivity home = TestApp.startHome(); // its check waits for the server
        home.findViewById(R.id.sidemenu_textview_app_update).performClick();
        // Releasing the latch lets both requests finish; afterwards no ProgressDialog may still be
        // showing.
        versionHeld.countDown();
        // If a progress dialog stayed open, waitFor would time out here.
        assertNull(updateDialogAfterCheck());
        assertEquals("You are using the latest version.", ShadowToast.getTextOfLatestToast());
    }

    private HomeActivity openMoreApps() {
        return openMoreApps(TestApp.startHome());
    }

    /**
     * Idles after each click so the fragment transaction commits before the next view lookup.
     */
    private static HomeActivity openMoreApps(HomeActivity home) {
        home.findViewById(R.id.sidemenu_textview_setting).performClick();
        TestApp.idle();
        home.findViewById(R.id.f_setting_textview_more_apps).performClick();
        TestApp.idle();
        return home;
    }

    /** Waits until the check's progress dialog has closed; returns the update dialog showing, if any. */
    private static Dialog updateDialogAfterCheck() throws Exception {
        // After waitFor's 400 tries 25 ms apart it throws AssertionError. It returns null when the
        // check ended in a toast, an alert or nothing.
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.d_update_app_textview_msg) != null).findFirst().orElse(null);
    }

    /**
     * The title fills both the title and the About description, which the row shows.
     */
    private String product(String title, String packageName) {
        // url_android last: the product ends right after a field; &amp; makes the parser split the text
        return "<product><title>" + title + "</title><description>About " + title + "</description><image>" + base
                + "/icon.png</image><url_ios>https://ios.example/" + title + "</url_ios>"
                + "<url_android>https://play.example/details?id=" + packageName + "&amp;hl=en</url_android></product>";
    }

    /**
     * The JSON the version API returns on success; for example, version("2", "Yes") yields the
     * message Please update to 2.
     */
    private static String version(String number, String forced) {
        return "{\"ws_status\":\"true\",\"data\":{\"version_no\":\"" + number + "\",\"if_forcefully_update\":\"" + forced
                + "\",\"message\":\"Please update to " + number + "\"}}";
    }

    /**
     * Reads the text of a TextView found by id under parent; a missing id throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
