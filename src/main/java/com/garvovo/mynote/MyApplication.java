/*
 * Sets up the process before any activity runs: it replaces the SERIF typeface with a bundled
 * font, opens the shared preferences file, and starts Crashlytics through Fabric. The getters then
 * each read one setting from that file and return a fixed or resource fallback when the key was
 * never stored.
 */
package com.garvovo.mynote;

import android.app.Application;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.garvovo.mynote.common.TypefaceUtil;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    public void onCreate() {
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Roboto-Regular.ttf");
        // The activities and the widget open the same file by the same name.
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        // The editor is kept so other code can write through it later; applying it here with no
        // pending edits changes nothing in the file.
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        Fabric.with(this, new Crashlytics());
        super.onCreate();

    }

    public String getThemeColor() {
        return mSharedPreferences.getString(getString(R.string.sp_theme_color), "#4E362A");
    }

    public String getWidgetNoteID() {
        // An empty string stands for no note; the widget provider treats null or empty as not yet
        // set up.
        return mSharedPreferences.getString(getString(R.string.sp_note_id), "");
    }

    public String getStatusBarColor() {
        return mSharedPreferences.getString(getString(R.string.sp_status_bar_color), "#4D3022");
    }

    public String getDateFormate() {
        // When nothing is stored, the first date format from the string resources is the default.
        return mSharedPreferences.getString(getString(R.string.sp_date_format), getString(R.string.date_format_1));
    }


    public boolean is_grid() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_grid), false);
    }

    public long getUpdateDialogTime() {
        // Returns 0 until a time has been stored under this key.
        return mSharedPreferences.getLong(getString(R.string.sp_update_time), 0l);
    }

    public boolean getPremiumUser() {
        return mSharedPreferences.getBoolean(getString(R.string.sp_is_premium), false);
    }


}
