/*
 * Hosts the app's main screen: a toolbar, a side drawer and a content frame where the note, to-do,
 * tag and setting fragments are swapped in. Fragments drive the toolbar through the overridden
 * header, icon and color setters, and they change screens through replaceFragment. The drawer
 * handler clears the back stack before each new destination. On each resume the activity binds the
 * in-app billing service, which can mark the user premium and hide the ad banner, and it starts a
 * background check against an update endpoint whose JSON answer may show an update dialog. The
 * theme picker dialog saves the chosen colors to shared preferences and reapplies them to the
 * toolbar, drawer, status bar and current fragment.
 */
package com.garvovo.mynote.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvovo.mynote.R;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.garvovo.mynote.fragment.AddNoteFragment;
import com.garvovo.mynote.fragment.AddToDoListFragmentNew;
import com.garvovo.mynote.fragment.NoteFragment;
import com.garvovo.mynote.fragment.SettingFragment;
import com.garvovo.mynote.fragment.TagListFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds this same activity typed as the base class, so the base helpers (common method, alert
     * dialog, ripple effect, database) are reached through one reference.
     */
    private BaseFragmentActivity mActivity;

    private TextView mTextViewTitle, mTextViewSidemenuSetting, mTextViewSideMenuToDo, mTextViewSideMenuTag,
            mTextViewSideMenuNote, mTextViewSideMenuRate, mTextViewSideMenuShare, mTextViewSideMenuAppUpdate,
            mTextViewSideMenuTheme, mTextViewSideMenuHome;

    /**
     * The note ID and note flag come from the launching intent's extras; a non-empty ID makes
     * onCreate open that item's editor on top of the note list, and the last string holds the
     * "ws_status" value of the latest update response.
     */
    private String mStringNoteID = "", mStringIsNote = "", mStringResponse = "";

    private ProgressDialog mProgressDialog;

    private ImageView mImageViewMenu, mImageViewSearch, mImageViewFilterTag, mImageViewFilter, mImageViewAdClose;

    /**
     * Hex strings of the form "#RRGGBB" for the current toolbar and status bar colors; they start
     * from the first entry of each color array and change when a theme is picked.
     */
    private String mStringThemeColor = "", mStringstatusBarColor = "";

    private DrawerLayout mDrawerLayout;

    public SharedPreferences mSharedPreferences;

    public SharedPreferences.Editor mEditor;

    public MySQLiteHelper mySQLiteHelper;

    public AdView mAdView;

    /**
     * Parallel color arrays loaded from resources in onCreate; the theme adapter reads both at the
     * same position, so the status bar array must have at least as many entries as the theme
     * array.
     */
    int[] theme_colors = new int[0], status_bar_colors = new int[0];

    private Dialog mDialogAppUpdate, mDialogThemeColor;

    private RelativeLayout mRelativeLayoutSideMenuBack, mRelativeLayoutHeaderToolbar, mRelativeLayoutAds;

    private ImageView mImageViewSideMenuBack;

    private RecyclerView mRecyclerViewDialogTag;

    /**
     * Installed version code from the package manager, compared with the server's version number;
     * it stays 1 if the lookup throws.
     */
    private int mVersionCode = 1;

    /**
     * Set only by the drawer's update item, so onPostExecute can tell a manual check (always give
     * feedback) from the automatic check on resume (stay quiet unless an update applies).
     */
    boolean is_appUpdate_click = false;

    private ThemeColorAdapter mThemeColorAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;


    @SuppressLint("CommitPrefEdits")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before getWidgetReference, and getWidgetReference before
        // registerEvent and loadBanner, because both use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;

        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // Obtain the Firebase Analytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);

        theme_colors = mActivity.getResources().getIntArray(R.array.theme_color);
        status_bar_colors = mActivity.getResources().getIntArray(R.array.status_theme_color);

        // Masking with 0xFFFFFF drops the alpha byte before formatting, so a color int 0xFF123456
        // becomes "#123456".
        mStringThemeColor = String.format("#%06X", (0xFFFFFF & theme_colors[0]));
        mStringstatusBarColor = String.format("#%06X", (0xFFFFFF & status_bar_colors[0]));

        // Until the user has accepted, the privacy policy dialog opens on each launch; its accept
        // button writes this flag.
        if (!mSharedPreferences.getBoolean(getString(R.string.sp_pp), false)) {
            showPPDialog();
        }

        getWidgetReference();
        registerEvent();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mStringNoteID = extras.getString(getString(R.string.b_note_id), "");
            mStringIsNote = extras.getString(getString(R.string.b_is_note), "");
        }

        // For an item ID, the note list is placed first without a back stack entry and the editor
        // is then added with one, so Back leaves the editor for the list; "true" opens the note
        // editor and any other value opens the to-do editor.
        if (!mStringNoteID.equalsIgnoreCase("")) {
            if (mStringIsNote.equalsIgnoreCase("true")) {
                openNote(false);
                AddNoteFragment mAddNoteFragment = new AddNoteFragment();
                Bundle mBundle = new Bundle();
                mBundle.putString(getString(R.string.b_note_id), mStringNoteID);
                mAddNoteFragment.setArguments(mBundle);
                mActivity.replaceFragment(mAddNoteFragment, true);
            } else {
                openNote(false);
                AddToDoListFragmentNew mAddToDoListFragment = new AddToDoListFragmentNew();
                Bundle mBundle = new Bundle();
                mBundle.putString(getString(R.string.b_note_id), mStringNoteID);
                mAddToDoListFragment.setArguments(mBundle);
                mActivity.replaceFragment(mAddToDoListFragment, true);
            }

        } else {
            openNote(false);
        }

        loadBanner();
        mySQLiteHelper = mActivity.getDataBase();
    }


    /**
     * With isBack false the list replaces the content frame without a back stack entry, which the
     * drawer's Home item and onCreate rely on.
     */
    public void openNote(boolean isBack) {
        NoteFragment noteFragment = new NoteFragment();
        replaceFragment(noteFragment, isBack);

    }

    /**
     * Premium users get no ad request and the ad container is hidden; for others the listener
     * shows the container when an ad loads and hides it when loading fails.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!(getMyApplication().getPremiumUser())) {

            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    setAddVisible(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    setAddVisible(View.VISIBLE);
                }
            });
        } else {
            setAddVisible(View.GONE);
        }
    }

    /**
     * Shows a full-screen, non-cancelable policy page, so it closes only through its two buttons:
     * accept stores the flag read in onCreate, and cancel finishes the activity.
     */
    public void showPPDialog() {
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_privacy_policy);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WebView mWebViewPp = mDialog.findViewById(R.id.d_privacy_policy_webview);
        mWebViewPp.loadUrl(StaticData.PRIVACY_POLICY_URL);

        TextView mButton = mDialog.findViewById(R.id.d_privacy_policy_textview_accept);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEditor.putBoolean(getString(R.string.sp_pp), true);
                mEditor.apply();
                mDialog.dismiss();
            }
        });

        TextView mButtonCancel = mDialog.findViewById(R.id.d_privacy_policy_textview_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void setFirebaseLogEvent(String event_name, Bundle bundle) {
        mFirebaseAnalytics.logEvent(event_name, bundle);
    }

    @Override
    public void setFirebaseScreenLogEvent(String event_name) {
        mFirebaseAnalytics.setCurrentScreen(mActivity, event_name, null);
    }


    @Override
    public void replaceFragment(Fragment mFragment, boolean addBackStack) {
        mActivity.getmCommonMethod().hideKeyboard(getWindow().getDecorView());
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        mFragmentTransaction.replace(R.id.content_frame, mFragment);
        if (addBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        mActivity.getmCommonMethod().hideKeyboard(getWindow().getDecorView());
        if (mActivity.getMyApplication().getPremiumUser()) {
            mActivity.setAddVisible(View.GONE);
        }
        try {
            // Explicit intent for the Play Store billing service; on connection mServiceConn calls
            // checkownedItems, and any failure to bind is only printed.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new BackProcessUpdateApp().execute();
        super.onResume();
    }

    // Set the title of Toolbar
    @Override
    public void setHeaderTitle(int title) {
        mTextViewTitle.setText(title);
    }

    @Override
    public void setHeaderColor(String color) {
        mRelativeLayoutHeaderToolbar.setBackgroundColor(Color.parseColor(color));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setStatusBarColor(String color) {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }

    @Override
    public void setRightImagesVisibility(int visibility1, int visibility2, int visibility3) {
        mImageViewSearch.setVisibility(visibility1);
        mImageViewFilterTag.setVisibility(visibility2);
        mImageViewFilter.setVisibility(visibility3);
    }

    @Override
    public void setAddVisible(int visible) {
        if (!(getMyApplication().getPremiumUser())) {
            mRelativeLayoutAds.setVisibility(visible);
        } else {
            mRelativeLayoutAds.setVisibility(View.GONE);
        }
    }

    @Override
    public void HeaderFirstIconClick(View.OnClickListener listener) {
        mImageViewSearch.setOnClickListener(listener);
    }

    @Override
    public void setMenuImage(Drawable drawable) {
        mImageViewMenu.setImageDrawable(drawable);
    }

    @Override
    public void MenuIconClick(View.OnClickListener onClickListener, boolean is_menu) {
        if (is_menu) {
            mImageViewMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.getmCommonMethod().hideKeyboard(getWindow().getDecorView());
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            });
        } else
            mImageViewMenu.setOnClickListener(onClickListener);
    }

    @Override
    public void HeaderSecondIconClick(View.OnClickListener listener) {
        mImageViewFilterTag.setOnClickListener(listener);
    }

    @Override
    public void HeaderThirdIconClick(View.OnClickListener listener) {
        mImageViewFilter.setOnClickListener(listener);
    }

    @Override
    public void setFirstHeaderImage(Drawable drawable) {
        mImageViewSearch.setImageDrawable(drawable);
    }

    @Override
    public void setSecondHeaderImage(Drawable drawable) {
        mImageViewFilterTag.setImageDrawable(drawable);
    }

    @Override
    public void setThirdHeaderImage(Drawable drawable) {
        mImageViewFilter.setImageDrawable(drawable);
    }

    @Override
    public void removePreviousFragment() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    @Override
    public View getMainRootView() {
        return findViewById(R.id.root_view);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getWidgetReference() {
        mImageViewMenu = findViewById(R.id.toolbar_default_img_menu);
        mActivity.setRippleEffect(mImageViewMenu);
        mImageViewSearch = findViewById(R.id.toolbar_default_img_search);
        mActivity.setRippleEffect(mImageViewSearch);
        mImageViewFilterTag = findViewById(R.id.toolbar_default_img_filter_tag);
        mActivity.setRippleEffect(mImageViewFilterTag);
        mImageViewFilter = findViewById(R.id.toolbar_default_img_filter);
        mActivity.setRippleEffect(mImageViewFilter);
        mTextViewTitle = findViewById(R.id.toolbar_default_textview_title);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTextViewSidemenuSetting = findViewById(R.id.sidemenu_textview_setting);
        mTextViewSideMenuToDo = findViewById(R.id.sidemenu_textview_to_do);
        mTextViewSideMenuTag = findViewById(R.id.sidemenu_textview_tag);
        mTextViewSideMenuRate = findViewById(R.id.sidemenu_textview_rate);
        mTextViewSideMenuShare = findViewById(R.id.sidemenu_textview_share);
        mTextViewSideMenuNote = findViewById(R.id.sidemenu_textview_note);
        mTextViewSideMenuAppUpdate = findViewById(R.id.sidemenu_textview_app_update);
        mTextViewSideMenuTheme = findViewById(R.id.sidemenu_textview_theme);
        mTextViewSideMenuHome = findViewById(R.id.sidemenu_textview_home);

        mRelativeLayoutSideMenuBack = findViewById(R.id.sidemenu_rl_side_menu_back);
        mImageViewSideMenuBack = findViewById(R.id.sidemenu_img_side_menu_back);

        setSideMenuBack(mActivity.getMyApplication().getThemeColor());

        mRelativeLayoutHeaderToolbar = findViewById(R.id.rl_home_toolbar_header);
        setHeaderColor(mActivity.getMyApplication().getThemeColor());
        setStatusBarColor(mActivity.getMyApplication().getStatusBarColor());

        mRelativeLayoutAds = findViewById(R.id.activity_home_linear_ads);

        mAdView = findViewById(R.id.adView);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mImageViewAdClose = findViewById(R.id.activity_home_img_add_close);
    }


    @Override
    public void setSideMenuBack(String theme_color) {
        if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_1))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_2))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_green_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_3))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_black_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_4))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_brown_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_5))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_1_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_6))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_7))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_green_side_menu));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_8))) {
            mRelativeLayoutSideMenuBack.setBackgroundColor(Color.parseColor(theme_color));
            mImageViewSideMenuBack.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.theme_black_side_menu));
        }
    }

    /**
     * Routes each drawer item, the menu icon and the ad close icon to this activity's onClick, and
     * adds a ripple to each drawer item.
     */
    private void registerEvent() {

        mImageViewMenu.setOnClickListener(this);

        mTextViewSidemenuSetting.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSidemenuSetting);

        mTextViewSideMenuToDo.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuToDo);

        mTextViewSideMenuTag.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuTag);

        mTextViewSideMenuRate.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuRate);

        mTextViewSideMenuShare.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuShare);

        mTextViewSideMenuNote.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuNote);

        mTextViewSideMenuAppUpdate.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuAppUpdate);

        mTextViewSideMenuTheme.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuTheme);

        mTextViewSideMenuHome.setOnClickListener(this);
        mActivity.setRippleEffect(mTextViewSideMenuHome);

        mImageViewAdClose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        mActivity.getmCommonMethod().hideKeyboard(getWindow().getDecorView());
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START, true);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 1) {
                super.onBackPressed();
            } else {
                Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (mFragment instanceof NoteFragment) {
                    mActivity.getmAppAlertDialog().showDeleteAlert(getString(R.string.lbl_exit_alt), new InterfaceDialogClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    });
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            mDrawerLayout.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (v == mTextViewSidemenuSetting) {
            mActivity.removePreviousFragment();
            mActivity.replaceFragment(new SettingFragment(), true);
        } else if (v == mTextViewSideMenuToDo) {
            mActivity.removePreviousFragment();
            NoteFragment mNoteFragment = new NoteFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.b_is_note), "false");
            mNoteFragment.setArguments(mBundle);
            mActivity.replaceFragment(mNoteFragment, true);
        } else if (v == mTextViewSideMenuTag) {
            mActivity.removePreviousFragment();
            mActivity.replaceFragment(new TagListFragment(), true);
        } else if (v == mTextViewSideMenuNote) {
            mActivity.removePreviousFragment();
            NoteFragment mNoteFragment = new NoteFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.b_is_note), "true");
            mNoteFragment.setArguments(mBundle);
            mActivity.replaceFragment(mNoteFragment, true);
        } else if (v == mTextViewSideMenuRate) {
            // Opens the store page through any app that handles the link; if no app can handle it,
            // startActivity throws, because nothing here catches it.
            Uri uri = Uri.parse(StaticData.PLAY_STORE_LINK);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v == mTextViewSideMenuShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, StaticData.SHARE_TEXT_LINK);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (v == mTextViewSideMenuAppUpdate) {
            // Marks the check as manual before starting it, so onPostExecute shows either the
            // update dialog or a toast saying no update is needed.
            is_appUpdate_click = true;
            new BackProcessUpdateApp().execute();
        } else if (v == mTextViewSideMenuTheme) {
            showDialogThemeColorList();
        } else if (v == mTextViewSideMenuHome) {
            mActivity.removePreviousFragment();
            NoteFragment mNoteFragment = new NoteFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString(getString(R.string.b_is_note), "");
            mNoteFragment.setArguments(mBundle);
            mActivity.replaceFragment(mNoteFragment, false);
        } else if (v == mImageViewAdClose) {
            // Tapping the ad close icon opens the purchase restore screen.
            startActivity(new Intent(mActivity, RestorePurchaseActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("StaticFieldLeak")
    public class BackProcessUpdateApp extends AsyncTask<String, Void, String> {

        /**
         * Stays "" when the request fails, and the JSON parse in onPostExecute then throws and is
         * caught, so no dialog or toast appears.
         */
        String responseData = "";

        @Override
        protected void onPreExecute() {
            // A check still running (the one started on resume) keeps this field, so its dialog
            // is closed before the field takes the new one.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = ProgressDialog.show(HomeActivity.this, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends a form-encoded POST with an empty body (the writer is flushed and closed with
            // nothing written), reads the reply line by line with a newline after each, and closes
            // the reader and connection in finally.
            BufferedReader reader = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(StaticData.FORCEFULLY_UPDATE_API);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestMethod("POST");

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.flush();
                wr.close();
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                responseData = sb.toString();
                System.out.print("RESPONSE==" + responseData);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (!getmCommonMethod().isNetError && !getmCommonMethod().isError) {
                    try {
                        JSONObject mObject = new JSONObject(responseData);
                        mStringResponse = mObject.getString("ws_status");

                        // A "ws_status" other than "true" shows the response's "Message" text; a
                        // missing key throws and is caught below.
                        if (mStringResponse.equalsIgnoreCase("true")) {
                            JSONObject mObjectData = mObject.optJSONObject("data");
                            String version_no = mObjectData.optString("version_no");
                            String version_update = mObjectData.optString("if_forcefully_update");
                            String version_message = mObjectData.optString("message");

                            // The server version is parsed as a double; with version code 11 and
                            // "12" the check passes, while an empty or non-numeric value throws
                            // NumberFormatException and is caught.
                            if (is_appUpdate_click) {
                                if (mVersionCode < Double.parseDouble(version_no)) {
                                    showUpdateAppDialog(version_message, version_update);
                                } else {
                                    Toast.makeText(mActivity, getString(R.string.lbl_update_alert), Toast.LENGTH_SHORT).show();
                                }
                                is_appUpdate_click = false;
                            } else {
                                // On the automatic check a forced update shows the dialog on each
                                // check, while an optional one is throttled by the stored time.
                                if (mVersionCode < Double.parseDouble(version_no)) {
                                    if (version_update.equalsIgnoreCase("Yes")) {
                                        showUpdateAppDialog(version_message, version_update);
                                    } else {
                                        // The dialog appears only once the current time passes the
                                        // stored time plus 432000000 milliseconds; with a stored
                                        // time of 1000000 it shows only after 433000000. The
                                        // current time is then saved so the wait starts again.
                                        long show_time = mActivity.getMyApplication().getUpdateDialogTime() + 432000000;
                                        if (System.currentTimeMillis() > show_time) {
                                            mEditor.putLong(getString(R.string.sp_update_time), System.currentTimeMillis());
                                            mEditor.commit();
                                            showUpdateAppDialog(version_message, version_update);
                                        }
                                    }
                                }
                            }
                        } else {
                            getmAppAlertDialog().showDialog(mObject.getString("Message"), false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                super.onPostExecute(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }

    }

    /**
     * Closes any update dialog still showing, so at most one is on screen, then builds a
     * full-screen dialog tinted with the theme color.
     */
    private void showUpdateAppDialog(String msg, String isForcefullyupdate) {
        if (mDialogAppUpdate != null && mDialogAppUpdate.isShowing()) {
            mDialogAppUpdate.dismiss();
        }
        mDialogAppUpdate = new Dialog(HomeActivity.this, R.style.PauseDialog);
        mDialogAppUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAppUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogAppUpdate.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        mDialogAppUpdate.setContentView(R.layout.dialog_update_app);
        mDialogAppUpdate.setCancelable(true);
        mDialogAppUpdate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialogAppUpdate.show();

        TextView mTextViewTitle, mTextViewMessage, mTextViewUpdate, mTextViewDismiss;
        CardView mCardViewDismiss;
        ImageView mImageViewBanner;
        RelativeLayout mRelativeLayoutBack;

        mTextViewTitle = mDialogAppUpdate.findViewById(R.id.d_update_app_textview_title);
        mTextViewMessage = mDialogAppUpdate.findViewById(R.id.d_update_app_textview_msg);
        mTextViewUpdate = mDialogAppUpdate.findViewById(R.id.d_update_app_textview_update);
        mTextViewDismiss = mDialogAppUpdate.findViewById(R.id.d_update_app_textview_dismiss);
        mCardViewDismiss = mDialogAppUpdate.findViewById(R.id.card_view_dismiss);
        mImageViewBanner = mDialogAppUpdate.findViewById(R.id.d_update_app_img_banner);
        mRelativeLayoutBack = mDialogAppUpdate.findViewById(R.id.d_update_app_rl_banner);

        mTextViewTitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        mTextViewUpdate.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

        setUpdateDialogBanner(mActivity.getMyApplication().getThemeColor(), mImageViewBanner, mRelativeLayoutBack);

        mTextViewMessage.setText(msg);

        // For a forced update the dismiss controls are hidden and the dialog can't be cancelled,
        // leaving the update button as the only action.
        if (isForcefullyupdate.equalsIgnoreCase("Yes")) {
            mTextViewDismiss.setVisibility(View.GONE);
            mCardViewDismiss.setVisibility(View.GONE);
            mDialogAppUpdate.setCancelable(false);
        }

        mTextViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market URI first and falls back to the web store page when
                // no activity handles that scheme.
                final String appPackageName = getPackageName(); // package name of the app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        mTextViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogAppUpdate.cancel();
            }
        });
    }

    /**
     * Uses the same color-to-image mapping as setSideMenuBack, applied to the update dialog's
     * banner; an unmatched color leaves the banner as laid out.
     */
    private void setUpdateDialogBanner(String theme_color, ImageView mImageViewBanner, RelativeLayout mRelativeLayout) {
        if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_1))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_2))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_green_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_3))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_black_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_4))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_brown_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_5))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_1_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_6))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_blue_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_7))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_green_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        } else if (theme_color.equalsIgnoreCase(getString(R.string.theme_color_8))) {
            mImageViewBanner.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.theme_black_side_menu));
            mRelativeLayout.setBackgroundColor(Color.parseColor(theme_color));
        }
    }

    /**
     * Reuses the tag list dialog layout for the theme picker: its add icon is hidden and its list
     * becomes a four-column grid of color swatches.
     */
    private void showDialogThemeColorList() {

        mDialogThemeColor = new Dialog(mActivity);
        mDialogThemeColor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogThemeColor.setContentView(R.layout.dialog_tag_list);


        final Window window = mDialogThemeColor.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialogThemeColor.setCancelable(true);

        TextView mTextViewTitle = mDialogThemeColor.findViewById(R.id.txt_title);
        mTextViewTitle.setText(getString(R.string.lbl_select_theme));

        RelativeLayout mRelativeLayouttitle = mDialogThemeColor.findViewById(R.id.d_tag_dialog_rl_title);
        mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

        ImageView mImageViewAdd = mDialogThemeColor.findViewById(R.id.d_tag_img_add);
        mImageViewAdd.setVisibility(View.GONE);

        mRecyclerViewDialogTag = mDialogThemeColor.findViewById(R.id.d_recycle_tag);
        mRecyclerViewDialogTag.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerViewDialogTag.setHasFixedSize(true);
        mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());

        setThemeColor();

        TextView mTextViewCancel = mDialogThemeColor.findViewById(R.id.d_tag_tv_cancel);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                mDialogThemeColor.dismiss();
            }
        });
        mDialogThemeColor.show();
    }

    /**
     * A new adapter is created each time the picker opens; it reads the color arrays directly, so
     * the grid shows one swatch per theme color.
     */
    private void setThemeColor() {
        mThemeColorAdapter = new ThemeColorAdapter();
        mRecyclerViewDialogTag.setAdapter(mThemeColorAdapter);
    }

    public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.MyViewHolder> {

        @Override
        public ThemeColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_theme_color_list, parent, false);

            return new ThemeColorAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ThemeColorAdapter.MyViewHolder holder, final int position) {
            // Draws each swatch from the theme color at that position, formatted as "#RRGGBB" the
            // same way as in onCreate.
            holder.mImageViewColor.setBackground(StaticData.getThemeFloatbutton(mActivity, "circle_color_picker", String.format("#%06X", (0xFFFFFF & theme_colors[position]))));
        }

        @Override
        public int getItemCount() {
            return theme_colors.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView mImageViewColor;

            public MyViewHolder(View view) {
                super(view);
                // The whole row is clickable, so a tap anywhere on it picks that swatch's color.
                view.setOnClickListener(this);

                mImageViewColor = view.findViewById(R.id.r_color_img_bg);
            }

            @Override
            public void onClick(View v) {
                // Closes the picker, takes the theme and status bar colors at the tapped position,
                // and saves both with commit. It then repaints the toolbar, drawer header and
                // status bar, and tells the current fragment to recolor its button.
                if (mDialogThemeColor.isShowing()) {
                    mDialogThemeColor.dismiss();
                }
                mStringThemeColor = String.format("#%06X", (0xFFFFFF & theme_colors[getAdapterPosition()]));
                mStringstatusBarColor = String.format("#%06X", (0xFFFFFF & status_bar_colors[getAdapterPosition()]));
                mActivity.mEditor.putString(getString(R.string.sp_theme_color), mStringThemeColor);
                mActivity.mEditor.putString(getString(R.string.sp_status_bar_color), mStringstatusBarColor);
                mActivity.mEditor.commit();
                mActivity.setHeaderColor(mStringThemeColor);
                mActivity.setSideMenuBack(mStringThemeColor);
                mActivity.setStatusBarColor(mStringstatusBarColor);

                Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // Only the note list, tag list and setting fragments are recolored; any other
                // fragment in the content frame keeps its colors until it is recreated.
                if (mFragment instanceof NoteFragment) {
                    ((NoteFragment) mFragment).changeAddButtonColor();
                } else if (mFragment instanceof TagListFragment) {
                    ((TagListFragment) mFragment).changeAddButtonColor();
                } else if (mFragment instanceof SettingFragment) {
                    ((SettingFragment) mFragment).changeThemeButtonColor();
                }
                // Logs the chosen theme color as a setting event through the activity's Firebase
                // helper.
                Bundle bundle = new Bundle();
                bundle.putString(EventType.SETTING_THEME_COLOR, mStringThemeColor);
                mActivity.setFirebaseLogEvent(EventType.SETTING_EVENT, bundle);
            }
        }
    }

    // In-App Billing
    ServiceConnection mServiceConn = new ServiceConnection() {
        // The binder becomes the billing interface, and owned purchases are checked right away;
        // when the service disconnects, the field is cleared to null.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkownedItems();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private IInAppBillingService mService = null;

    /**
     * Asks the billing interface at version 3 for owned one-time products. On response code 0,
     * which is success for this interface, a non-empty purchase list saves the premium flag and
     * hides the ads. An empty list changes nothing, so a saved premium flag is never cleared here.
     */
    private void checkownedItems() {
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (purchaseDataList.size() > 0) {
                    mEditor.putBoolean(getString(R.string.sp_is_premium), true);
                    mEditor.commit();
                    setAddVisible(View.GONE);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
