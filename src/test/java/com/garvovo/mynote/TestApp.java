package com.garvovo.mynote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.StaticData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's servers pointed at this machine, the home screen started as the
 * splash starts it, and waiting for the app's background work.
 */
public final class TestApp {

    /** A port on this machine where nothing listens, for tests that don't serve the server. */
    public static final String NO_SERVER = "http://localhost:9";

    private TestApp() {
    }

    /** Points the servers at this machine; call before the activity starts. */
    public static void noServers() {
        StaticData.FORCEFULLY_UPDATE_API = NO_SERVER + "/version";
        StaticData.PRIVACY_POLICY_URL = NO_SERVER + "/privacy-policy";
        StaticData.MORE_APPS_URL = NO_SERVER + "/more_apps.xml";
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.sp_file_name), Context.MODE_PRIVATE);
    }

    /** Starts HomeActivity as SplashActivity does, with the privacy policy already accepted. */
    public static HomeActivity startHome() {
        prefs().edit().putBoolean(context().getString(R.string.sp_pp), true).commit();
        return startHome(new Intent(context(), HomeActivity.class));
    }

    public static HomeActivity startHome(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as AsyncTasks). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    public static Fragment shownFragment(HomeActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the list out at the given height (lists are not drawn here) and returns its rows in order. */
    public static List<View> rows(RecyclerView list, int height) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
