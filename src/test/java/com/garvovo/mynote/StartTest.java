package com.garvovo.mynote;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.activities.SplashActivity;
import com.garvovo.mynote.fragment.NoteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestApp.noServers();
    }

    @Test
    public void launcherSplashHandsOverToHomeWithNotesList() throws Exception {
        Intent launch = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        TestApp.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = TestApp.startHome(next);
        assertTrue(TestApp.shownFragment(home) instanceof NoteFragment);
        assertEquals("My Note", ((TextView) home.findViewById(R.id.toolbar_default_textview_title)).getText().toString());
    }
}
