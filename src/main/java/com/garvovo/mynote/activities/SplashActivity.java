/*
 * Launch screen. If the activity was only brought to the front of an existing task, it closes at
 * once. Otherwise it goes full screen, shows a background image and colour chosen from the stored
 * theme colour, and a background thread waits about four seconds before opening HomeActivity.
 * Through the base class it also gets the shared preferences and helpers, and the base onResume
 * skips the storage request for this class.
 */
package com.garvovo.mynote.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvovo.mynote.R;

public class SplashActivity extends BaseFragmentActivity {

    /**
     * Total delay that the wait counter must reach; it counts up in the same 5 ms steps as the
     * sleep.
     */
    private int _splashTime = 4000;// splash duration in ms
    private int wait = 0;
    private RelativeLayout mRelativeLayoutBack;
    private ImageView mImageViewBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when the task already exists, so
        // closing here shows the running app without the delay.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //Remove title bar
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Remove notification bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //set content view AFTER ABOVE sequence (to avoid crash)
            setContentView(R.layout.activity_splash);

            mImageViewBack = findViewById(R.id.img_splash_back);
            mRelativeLayoutBack = findViewById(R.id.rl_spalsh_back);

            // mSharedPreferences is already open here because the base onCreate ran in
            // super.onCreate above.
            setSplashBack(getThemeColor());

            // Polls in 5 ms steps until wait reaches 4000, about 800 sleeps. The finally block
            // starts HomeActivity even if the thread is interrupted, unless the user has left the
            // splash with Back.
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (_splashTime > wait) {
                            sleep(5); //ms
                            wait = wait + 5;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (!isFinishing()) {
                            Intent mainActivity = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(mainActivity);
                            // Finishing removes the splash from the back stack, so Back from
                            // HomeActivity does not return to it.
                            finish();
                        }
                    }
                }
            };
            splashThread.start();
        }


    }

    /**
     * Compares, ignoring case, against eight theme colours from resources. Pairs 1 and 6, 2 and 7,
     * and 3 and 8 share a drawable but keep their own background colour. A colour that matches
     * none of the eight leaves both views as the layout draws them.
     */
    public void setSplashBack(String theme_color) {
        if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_1))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_blue_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_2))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_green_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_3))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_black_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_4))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_brown_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_5))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_blue_1_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_6))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_blue_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_7))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_green_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_8))) {
            mImageViewBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.theme_black_splash_back));
            mRelativeLayoutBack.setBackgroundColor(Color.parseColor(theme_color));
        }

    }

    /**
     * Same key and default as MyApplication.getThemeColor. When nothing is stored, the default
     * goes to setSplashBack and changes the screen only if it equals one of the eight theme
     * colours.
     */
    public String getThemeColor() {
        return mSharedPreferences.getString(getString(R.string.sp_theme_color), "#4E362A");
    }


}
