/*
 * Base activity for the app's screens. onCreate installs StrictMode policies, colours the status
 * bar on Lollipop and later, opens the shared preferences file, and creates the helper objects and
 * a database helper. On each resume, any screen other than the splash asks for write-storage
 * access until the user denies it, and a grant recreates the database helper. The fragment,
 * header, menu, colour and logging methods have empty bodies and getMainRootView returns null, so
 * a subclass only gets behaviour from them by overriding.
 */
package com.garvovo.mynote.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.garvovo.mynote.MyApplication;
import com.garvovo.mynote.R;
import com.garvovo.mynote.common.AppAlertDialog;
import com.garvovo.mynote.common.CommonMethod;
import com.garvovo.mynote.database.MySQLiteHelper;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    private CommonMethod mCommonMethod;
    private AppAlertDialog mAppAlertDialog;
    MySQLiteHelper mySQLiteHelper;
    private MyApplication mApplication;

    /**
     * Set by checkStoragePermission each time it runs, so it reflects the state at the last resume
     * rather than at launch.
     */
    boolean hasPermissionWriteStorage;
    /**
     * Set when the user denies the storage request, so the resume that follows the system dialog
     * does not ask again.
     */
    private boolean isPermissionDenied;

    /**
     * Public so subclasses and helpers can read and write the same file that MyApplication and the
     * widget provider use.
     */
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the policies are in force for the rest of this activity's
        // setup.
        enableStrictMode();
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // draw the status bar background instead of a translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status bar ignores the colour set on the next line, so that flag has
            // to be cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        }

        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        mApplication = (MyApplication) getApplication();
        mCommonMethod = new CommonMethod(this);
        mAppAlertDialog = new AppAlertDialog(this);
        // The helper is created whether or not storage access has been granted yet; a later grant
        // replaces it.
        initDatabase();


    }

    public CommonMethod getmCommonMethod() {
        return mCommonMethod;
    }

    public AppAlertDialog getmAppAlertDialog() {
        return mAppAlertDialog;
    }

    private void initDatabase() {
        mySQLiteHelper = new MySQLiteHelper(getApplicationContext());
    }


    public View getMainRootView() {
        return null;
    }


    @Override
    protected void onResume() {

        // The splash screen never asks for storage access; every other activity checks on each
        // resume until the user denies it.
        if (!(this instanceof SplashActivity) && !isPermissionDenied) {
            // Because this runs on every resume, the system dialog comes back each time the screen
            // returns until the user either grants access or denies it.
            checkStoragePermission();
        }
        if (hasPermissionWriteStorage) {
        }

        super.onResume();
    }

    public void checkStoragePermission() {
        ArrayList<String> mStringsPermission = new ArrayList<>();
        // Checked against the application context; the result is kept in the field for onResume to
        // read.
        hasPermissionWriteStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasPermissionWriteStorage) {
            mStringsPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only one permission can be added, so the array has length 0 or 1, and a length of 0
        // means nothing is requested.
        String[] mStringArray = new String[mStringsPermission.size()];
        for (int i = 0; i < mStringsPermission.size(); i++) {
            mStringArray[i] = mStringsPermission.get(i);
        }

        if (mStringArray.length > 0) {
            // Request code 0 must match the case in onRequestPermissionsResult, or the answer is
            // ignored.
            ActivityCompat.requestPermissions(this, mStringArray, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array, which Android sends when the request is interrupted, sets
                // neither outcome, so the next resume asks again.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Replaces the helper created in onCreate, so getDataBase returns a
                        // different instance after a grant.
                        initDatabase();
                    } else {
                        // This is an instance field and is not saved, so a newly created activity
                        // asks again even after a denial here.
                        isPermissionDenied = true;
                    }
                }
                break;

        }
    }


    public MySQLiteHelper getDataBase() {
        return mySQLiteHelper;
    }


    public String getUserFiled(String type) {
        // Reassigns the shared field on each call; a missing key gives an empty string.
        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        return mSharedPreferences.getString(type, "");
    }


    public void replaceFragment(Fragment fragment, boolean isAnimate) {
    }

    public void removePreviousFragment() {
    }

    public void setFirebaseLogEvent(String event_trigger, Bundle bundle_part) {

    }

    public void setFirebaseScreenLogEvent(String scrrenName) {

    }

    public void setAddVisible(int visible) {

    }

    public MyApplication getMyApplication() {
        return mApplication;
    }

    public void setHeaderTitle(int resID) {

    }

    public void setRightImagesVisibility(int visibility, int visibility2, int visibility3) {

    }

    public void HeaderFirstIconClick(View.OnClickListener onClickListener) {

    }

    public void HeaderSecondIconClick(View.OnClickListener onClickListener) {

    }

    public void HeaderThirdIconClick(View.OnClickListener onClickListener) {

    }

    public void setFirstHeaderImage(Drawable draw) {

    }

    public void setMenuImage(Drawable draw) {

    }

    public void MenuIconClick(View.OnClickListener onClickListener, boolean isOpen) {

    }

    public void setSecondHeaderImage(Drawable draw) {

    }

    public void setThirdHeaderImage(Drawable draw) {

    }

    public void setHeaderColor(String strReseource) {
    }

    public void setSideMenuBack(String theme_color) {
    }

    public void setStatusBarColor(String color_code) {

    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    public void enableStrictMode() {

        // The permit calls that follow the detect calls switch disk read and write checks off
        // again, so this thread policy only logs network access on the calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .permitDiskWrites()
                .permitDiskReads()
                .detectNetwork()
                .penaltyLog()
                .build());
        // The VM policy covers the whole process and logs SQLite cursors and databases that are
        // garbage-collected without being closed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .build());


    }

    /**
     * Wraps the given view in a ripple layout with fixed colour, alpha, radius and timing;
     * rippleDelayClick holds the click until the ripple has played. Any exception from the builder
     * is printed and swallowed, so callers never see a failure.
     */
    public void setRippleEffect(View view) {
        try{
            MaterialRippleLayout.on(view)
                    .rippleColor(ContextCompat.getColor(this, R.color.ripple_color))
                    .rippleBackground(ContextCompat.getColor(this, android.R.color.transparent))
                    .rippleAlpha(0.2f)
                    .rippleDelayClick(true)
                    .rippleRoundedCorners(15)
                    .rippleHover(true)
                    .rippleDiameterDp(20)
                    .rippleDuration(300)
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
