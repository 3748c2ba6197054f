package com.garvovo.mynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvovo.mynote.common.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as Android starts it: the launcher intent from the manifest,
 * the splash, then the activity it hands over to. Prints what the home screen shows.
 * Run with: mvn -q test -Dtest=StartApp (plain "mvn test" skips it: the name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The version server can't be had here: point it at this machine.
        StaticData.FORCEFULLY_UPDATE_API = "http://localhost:9/version";
        StaticData.PRIVACY_POLICY_URL = "http://localhost:9/privacy-policy";

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launch);
        // An activity that finishes hands over to the one it started (the splash after ~4 s).
        while (true) {
            for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (!activity.isFinishing() || next == null) {
                break;
            }
            activity = start(next);
        }
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.toolbar_default_textview_title);
        System.out.println("header: " + title.getText());
        RecyclerView list = activity.findViewById(R.id.f_recycle_note);
        TextView empty = activity.findViewById(R.id.f_note_txt_no_note);
        if (list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            System.out.println("notes: " + list.getAdapter().getItemCount());
        } else if (empty != null) {
            System.out.println("list: " + empty.getText());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("started " + activity.getClass().getSimpleName());
        return activity;
    }
}
