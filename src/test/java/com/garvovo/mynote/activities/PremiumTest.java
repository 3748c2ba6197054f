/*
 * Drives the path from a free user to a premium one in Robolectric, with a billing stub that
 * starts with no purchases. The home screen's ad close icon and the settings go-premium row each
 * launch the restore screen. The test reads that screen's message and the premium flag kept in
 * shared preferences. startedActivity takes the launch intent that each click produced,
 * restoreMessage runs the restore screen on that intent and then tears it down, and premium reads
 * the stored flag. tearDown clears recorded purchases, so the next test starts unpaid.
 */
package com.garvovo.mynote.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and premium: the ad close icon and Settings "go premium" open the restore screen. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() {
        TestApp.noServers();
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.resetPurchasesForTest();
    }

    @Test
    public void restoreFindsNothingUnpaidAndMakesUserPremiumAfterPurchase() {
        HomeActivity home = TestApp.startHome();
        View banner = home.findViewById(R.id.activity_home_linear_ads);
        openSettings(home);
        // The banner and the go-premium row are read only after Settings has been opened and
        // idled.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.f_setting_ll_go_premium).getVisibility());

        home.findViewById(R.id.f_setting_textview_go_premium).performClick();
        // With no purchase recorded, the restore screen reports that none was found and leaves the
        // flag unset.
        assertEquals("No purchase was found for this account.", restoreMessage(startedActivity()));
        assertFalse(premium());

        // Once a purchase is recorded, the same restore flow succeeds; this time it is reached
        // through the ad close icon.
        IInAppBillingService.Stub.recordPurchaseForTest("premium");
        home.findViewById(R.id.activity_home_img_add_close).performClick();
        assertEquals("Your purchase has been restored.", restoreMessage(startedActivity()));
        assertTrue(premium());

        // Settings is opened again so the views reflect the new premium state, and both the banner
        // and the go-premium row are now GONE.
        openSettings(home);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.f_setting_ll_go_premium).getVisibility());
    }

    @Test
    public void homeMakesOwnerOfPurchasePremiumOnResume() {
        // The purchase exists before HomeActivity starts, so starting home alone sets the flag
        // without any restore screen.
        IInAppBillingService.Stub.recordPurchaseForTest("premium");
        HomeActivity home = TestApp.startHome();
        assertTrue(premium());
        openSettings(home);
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_linear_ads).getVisibility());
    }

    private static void openSettings(HomeActivity home) {
        home.findViewById(R.id.sidemenu_textview_setting).performClick();
        TestApp.idle();
    }

    private static Intent startedActivity() {
        // getNextStartedActivity consumes the launch, so each click's intent is checked once; if
        // nothing was launched, started is null and the getComponent call fails.
        Intent started = shadowOf((Application) TestApp.context()).getNextStartedActivity();
        assertEquals(RestorePurchaseActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Shows the restore screen until its billing answer is in, then leaves it. */
    private static String restoreMessage(Intent intent) {
        // setup takes the activity through create, start and resume with the given intent, and
        // idle runs before the message is read.
        ActivityController<RestorePurchaseActivity> screen = Robolectric.buildActivity(RestorePurchaseActivity.class, intent).setup();
        TestApp.idle();
        String message = ((TextView) screen.get().findViewById(R.id.a_restore_purchase_textview_msg)).getText().toString();
        // The restore screen is paused, stopped and destroyed so it does not stay alive for the
        // rest of the test.
        screen.pause().stop().destroy();
        return message;
    }

    private static boolean premium() {
        // A missing key reads as false, so a fresh install counts as not premium.
        return TestApp.prefs().getBoolean(TestApp.context().getString(R.string.sp_is_premium), false);
    }
}
