/*
 * Settings screen with a theme color picker, a date format spinner and links to other screens.
 * Colors come from two parallel integer resource arrays, theme_color and status_theme_color. A
 * pick is turned into "#RRGGBB" strings, committed through the activity's shared editor and
 * applied at once to the header, side menu and status bar. The date format spinner commits the
 * chosen string on each selection. The premium row is hidden for premium users.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.activities.RestorePurchaseActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.StaticData;

public class SettingFragment extends Fragment implements View.OnClickListener {

    public BaseFragmentActivity mActivity;
    /**
     * Paired by index with status_bar_colors: picking swatch i uses entry i of both arrays. The
     * status array must be at least as long as this one, because the grid's item count comes from
     * this array alone.
     */
    int theme_colors[] = new int[0];
    int status_bar_colors[] = new int[0];
    String date_format[];
    private View rootView;
    private ImageView mImageViewThemeColor;
    private TextView mTextViewFeedback,
            mTextViewBackupRestore, mTextViewAboutUs,
            mTextViewMoreApps, mTextViewPP, mTextViewRestorePurchase;
    private LinearLayout mLinearLayoutPremium;
    private RecyclerView mRecyclerViewDialogTag;
    private Dialog mDialogThemeColor;
    private ThemeColorAdapter mThemeColorAdapter;
    private String mStringThemeColor = "";
    private String mStringstatusBarColor = "";
    private Spinner mSpinnerDateFormat;

    public SettingFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mActivity = (BaseFragmentActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        mActivity.setHeaderTitle(R.string.lbl_setting);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu));
        mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);


        theme_colors = mActivity.getResources().getIntArray(R.array.theme_color);
        status_bar_colors = mActivity.getResources().getIntArray(R.array.status_theme_color);
        // The mask drops the alpha byte and %06X zero-pads. For example, 0xFF3F51B5 gives
        // "#3F51B5" and 0xFF0000FF gives "#0000FF". Index 0 requires both arrays to be non-empty.
        mStringThemeColor = String.format("#%06X", 0xFFFFFF & theme_colors[0]);
        mStringstatusBarColor = String.format("#%06X", 0xFFFFFF & status_bar_colors[0]);
        mActivity.setAddVisible(View.VISIBLE);
        getWidgetReference(rootView);
        registerOnClick();
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.SETTING_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;
    }

    private void getWidgetReference(View v) {
        mImageViewThemeColor = v.findViewById(R.id.f_setting_theme_color);
        changeThemeButtonColor();
        mSpinnerDateFormat = v.findViewById(R.id.f_setting_textview_set_date);
        date_format = getResources().getStringArray(R.array.date_format);
        ArrayAdapter arrayAdapterdateformat = new ArrayAdapter<>(mActivity, R.layout.spinner_day_item
                , date_format);
        arrayAdapterdateformat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDateFormat.setAdapter(arrayAdapterdateformat);
        // The spinner is set to the array entry equal to the saved format. With no match it stays
        // at position 0, and with duplicates the last match wins because the loop does not break.
        String selected_date_format = mActivity.getMyApplication().getDateFormate();
        for (int i = 0; i < date_format.length; i++) {
            if (selected_date_format.equals(date_format[i])) {
                // The listener registered later in registerOnClick is still called for this
                // selection once the spinner is laid out. Opening the screen therefore commits the
                // shown format again.
                mSpinnerDateFormat.setSelection(i);
            }
        }
        mTextViewFeedback = v.findViewById(R.id.f_setting_textview_feedback);
        mTextViewBackupRestore = v.findViewById(R.id.f_setting_textview_backup_restore);
        mTextViewAboutUs = v.findViewById(R.id.f_setting_textview_about_us);
        mTextViewMoreApps = v.findViewById(R.id.f_setting_textview_more_apps);
        mTextViewPP = v.findViewById(R.id.f_setting_textview_pp);
        mTextViewRestorePurchase = v.findViewById(R.id.f_setting_textview_go_premium);
        mLinearLayoutPremium = v.findViewById(R.id.f_setting_ll_go_premium);
        // Premium users never see the premium row, so its click listener never fires for them.
        if (mActivity.getMyApplication().getPremiumUser()) {
            mLinearLayoutPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the swatch from the theme color currently saved in the application.
     * ThemeColorAdapter's click handler redraws it directly with the new value.
     */
    public void changeThemeButtonColor() {
        mImageViewThemeColor.setBackground(StaticData.getThemeFloatbutton(mActivity, "circle_color_picker"
                , mActivity.getMyApplication().getThemeColor()));
    }

    private void registerOnClick() {
        mActivity.MenuIconClick(null, true);
        mImageViewThemeColor.setOnClickListener(this);
        mSpinnerDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes date_format because the spinner's adapter was built from
                // that same array.
                mActivity.mEditor.putString(getString(R.string.sp_date_format), date_format[position]);
                // commit writes synchronously on the main thread, which is why the ApplySharedPref
                // lint check is suppressed.
                mActivity.mEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTextViewFeedback.setOnClickListener(this);
        mTextViewBackupRestore.setOnClickListener(this);
        mTextViewAboutUs.setOnClickListener(this);
        mTextViewMoreApps.setOnClickListener(this);
        mTextViewPP.setOnClickListener(this);
        mTextViewRestorePurchase.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in getWidgetReference.
        if (view == mImageViewThemeColor) {
            showDialogThemeColorList();
        } else if (view == mTextViewFeedback) {
            mActivity.replaceFragment(new FeedBackFragment(), true);
        } else if (view == mTextViewBackupRestore) {
            mActivity.replaceFragment(new BackupSelectionFragment(), true);
        } else if (view == mTextViewAboutUs) {

        } else if (view == mTextViewMoreApps) {
            mActivity.replaceFragment(new MoreAppFragment(), true);
        } else if (view == mTextViewRestorePurchase) {
            startActivity(new Intent(mActivity, RestorePurchaseActivity.class));
        } else if (view == mTextViewPP) {
            mActivity.replaceFragment(new PrivacyPolicyFragment(), true);
        }
    }

    /**
     * A new dialog is built on every open. The field keeps the latest one so the adapter's click
     * handler can dismiss it.
     */
    private void showDialogThemeColorList() {
        mDialogThemeColor = new Dialog(mActivity);
        mDialogThemeColor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogThemeColor.setContentView(R.layout.dialog_tag_list);
        Window window = mDialogThemeColor.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialogThemeColor.setCancelable(true);
        TextView mTextViewTitle = mDialogThemeColor.findViewById(R.id.txt_title);
        mTextViewTitle.setText(getString(R.string.lbl_select_theme));

        RelativeLayout mRelativeLayouttitle = mDialogThemeColor.findViewById(R.id.d_tag_dialog_rl_title);
        // The header takes the saved theme color. Color.parseColor throws IllegalArgumentException
        // if the saved string is not a valid color.
        mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        ImageView mImageViewAdd = mDialogThemeColor.findViewById(R.id.d_tag_img_add);
        mImageViewAdd.setVisibility(View.GONE);

        mRecyclerViewDialogTag = mDialogThemeColor.findViewById(R.id.d_recycle_tag);
        // The swatches are laid out in four columns.
        mRecyclerViewDialogTag.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerViewDialogTag.setHasFixedSize(true);
        mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());
        // Attaches a fresh adapter, so each open shows every color in theme_colors.
        setThemeColor();
        TextView mTextViewCancel = mDialogThemeColor.findViewById(R.id.d_tag_tv_cancel);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                // Closing without a pick leaves the saved colors unchanged.
                mDialogThemeColor.dismiss();
            }
        });
        mDialogThemeColor.show();
    }

    private void setThemeColor() {
        mThemeColorAdapter = new ThemeColorAdapter();
        mRecyclerViewDialogTag.setAdapter(mThemeColorAdapter);
    }

    public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_theme_color_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each swatch uses the same alpha-stripping conversion as the saved value, so the
            // swatch shows exactly the color that a pick stores.
            holder.mImageViewColor.setBackground(StaticData.getThemeFloatbutton(mActivity, "circle_color_picker"
                    , String.format("#%06X", 0xFFFFFF & theme_colors[position])));
        }

        @Override
        public int getItemCount() {
            return theme_colors.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView mImageViewColor;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mImageViewColor = view.findViewById(R.id.r_color_img_bg);
            }

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the choice is saved and applied.
                if (mDialogThemeColor.isShowing()) {
                    mDialogThemeColor.dismiss();
                }
                // One adapter position selects the matching entries from both color arrays.
                mStringThemeColor = (String.format("#%06X",
                        0xFFFFFF & theme_colors[getAdapterPosition()]));
                mStringstatusBarColor = (String.format("#%06X",
                        0xFFFFFF & status_bar_colors[getAdapterPosition()]));
                mActivity.mEditor.putString(getString(R.string.sp_theme_color), mStringThemeColor);
                mActivity.mEditor.putString(getString(R.string.sp_status_bar_color), mStringstatusBarColor);
                // The new colors are committed before the UI changes, so a later read from the
                // preferences already returns the new values.
                mActivity.mEditor.commit();
                mImageViewThemeColor.setBackground(StaticData.getThemeFloatbutton(mActivity, "circle_color_picker", mStringThemeColor));
                mActivity.setHeaderColor(mStringThemeColor);
                mActivity.setSideMenuBack(mStringThemeColor);
                // The header, side menu, status bar and the swatch above are updated in place
                // without recreating the activity.
                mActivity.setStatusBarColor(mStringstatusBarColor);
                Bundle bundle = new Bundle();
                bundle.putString(EventType.SETTING_THEME_COLOR, mStringThemeColor);
                // Logs the chosen theme color string as a setting event.
                mActivity.setFirebaseLogEvent(EventType.SETTING_EVENT, bundle);
            }
        }
    }
}
