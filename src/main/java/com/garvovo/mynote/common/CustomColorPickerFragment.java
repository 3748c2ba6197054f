/*
 * Shows a bottom-anchored dialog for choosing a color, either from a fixed palette grid or from a
 * free color picker, and reports choices through an InterfaceColorDialogClickListener.
 * Constructing the object loads the palette and opens the dialog at once. The dialog's click
 * handlers, the grid adapter and the picker callback share three fields: pos and is_found mark the
 * chosen palette entry, and is_picker records which tab is showing. The listener hears live values
 * from palette taps and picker moves. It then gets a final value on OK, or the opening color on
 * Cancel so the caller can revert.
 */
package com.garvovo.mynote.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerView;
import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;

public class CustomColorPickerFragment implements ColorPickerView.OnColorChangedListener {

    BaseFragmentActivity mActivity;
    private Dialog mDialogThemeColor;
    /**
     * Created inside showColorPickerDialog; the view holder's click handler calls
     * notifyDataSetChanged on it to move the check mark.
     */
    ColorListAdapter mThemeColorAdapter;
    int[] colors = {};
    /**
     * Index into colors of the marked palette entry; it starts at 0 and means nothing until
     * is_found is true.
     */
    int pos;
    private String mStringOldColor = "";
    private ColorPickerView mColorPickerView;
    InterfaceColorDialogClickListener mInterfaceColorDialogClickListener;
    /**
     * True once the opening color matched a palette entry or a palette cell was tapped; switching
     * tabs does not clear it.
     */
    boolean is_found = false;
    /**
     * True while the picker tab is showing; the OK handler reads it to choose where the result
     * comes from.
     */
    boolean is_picker = false;

    public CustomColorPickerFragment(String mStringSelectedColor, InterfaceColorDialogClickListener mInterfaceColorDialogClickListener, BaseFragmentActivity activity) {
        mStringOldColor = mStringSelectedColor;
        this.mInterfaceColorDialogClickListener = mInterfaceColorDialogClickListener;
        mActivity = activity;

        // The palette must be loaded before the dialog is built, since the dialog scans it for the
        // opening color and the grid takes its size from it.
        colors = mActivity.getResources().getIntArray(R.array.color);
        showColorPickerDialog();
    }

    @SuppressLint("NewApi")
    public void showColorPickerDialog() {
        mDialogThemeColor = new Dialog(mActivity);
        mDialogThemeColor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogThemeColor.setContentView(R.layout.dialog_custom_color_picker);

        // Back presses and outside touches can't dismiss the dialog, so it closes through Cancel
        // or OK, and each of those reports a final color.
        mDialogThemeColor.setCancelable(false);

        Window window = mDialogThemeColor.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.style.DialogSlideAnim;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        RelativeLayout mRelativeLayouttitle = mDialogThemeColor.findViewById(R.id.d_tag_dialog_rl_title);
        // Color.parseColor throws IllegalArgumentException if the stored theme color string is not
        // a valid color.
        mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

        final LinearLayout mLinearLayoutColors = mDialogThemeColor.findViewById(R.id.d_custom_cp_ll_colors);
        LinearLayout mLinearLayoutPicker = mDialogThemeColor.findViewById(R.id.d_custom_cp_ll_picker);

        final String theme_color = mActivity.getMyApplication().getThemeColor();

        final LinearLayout mLinearLayoutSelecter = mDialogThemeColor.findViewById(R.id.d_custom_cp_ll_selecter);
        final TextView mTextViewColors = mDialogThemeColor.findViewById(R.id.d_custom_cp_tv_colors);
        ImageView mImageViewLine1 = mDialogThemeColor.findViewById(R.id.d_custom_cp_img_line_1);
        final TextView mTextViewPicker = mDialogThemeColor.findViewById(R.id.d_custom_cp_tv_picker);


        // An empty opening color skips the match, leaving is_found false so no palette cell is
        // marked.
        if (!mStringOldColor.equalsIgnoreCase("")) {
            // The loop has no break, so if the palette holds the same color twice the last match
            // wins; matches at 3 and 10 leave pos at 10.
            for (int i = 0; i < colors.length; i++) {
                if (mStringOldColor.equalsIgnoreCase(StaticData.getStringColorCode(colors[i]))) {
                    is_found = true;
                    pos = i;
                }
            }
        }

        //////////////////////////////////Color////////////////

        mLinearLayoutColors.setVisibility(View.VISIBLE);
        mLinearLayoutPicker.setVisibility(View.GONE);

        mImageViewLine1.setBackgroundColor(Color.parseColor(theme_color));

        // Opening state: the palette tab is shown and highlighted, and the picker tab gets
        // theme-colored text with no fill.
        setSelecterBack(mTextViewColors, mTextViewPicker, theme_color);

        mLinearLayoutSelecter.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_main_round));
        // The cast needs filter_main_round to inflate as a shape drawable; the 4 px stroke
        // outlines the tab selector in the theme color.
        GradientDrawable drawableNote = (GradientDrawable) mLinearLayoutSelecter.getBackground();
        drawableNote.setStroke(4, Color.parseColor(theme_color));

        ////////////////////Picker//////////////////////


        mColorPickerView = mDialogThemeColor.findViewById(R.id.d_custom_cp_pickerview);
        // No previous color means there is nothing to preset in the picker
        if (!mStringOldColor.equalsIgnoreCase("")) {
            // The listener is attached only after this preset, so the preset cannot reach
            // onColorChanged and is not reported back as a change.
            mColorPickerView.setColor(Color.parseColor(mStringOldColor), true);
        }
        mColorPickerView.setOnColorChangedListener(this);

        mTextViewColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_picker = false;
                // Only the view state changes here; the palette selection held in pos and is_found
                // stays as it was.
                setSelecterBack(mTextViewColors, mTextViewPicker, theme_color);

                mLinearLayoutColors.setVisibility(View.VISIBLE);
                mLinearLayoutPicker.setVisibility(View.GONE);

            }
        });


        mTextViewPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_picker = true;

                // Mirror image of setSelecterBack with the picker as the selected tab, but using
                // the right-rounded fill drawable for its shape.
                mTextViewColors.setTextColor(Color.parseColor(theme_color));
                mTextViewPicker.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

                mTextViewPicker.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_right_round_fill));
                mTextViewColors.setBackground(null);
                GradientDrawable drawableToDo = (GradientDrawable) mTextViewPicker.getBackground();
                drawableToDo.setColor(Color.parseColor(theme_color));

                mLinearLayoutColors.setVisibility(View.GONE);
                mLinearLayoutPicker.setVisibility(View.VISIBLE);

            }
        });

        RecyclerView mRecyclerViewDialogTag = mDialogThemeColor.findViewById(R.id.d_custom_cp_recycle_tag);
        // Seven columns, so a palette of 14 colors fills two rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mActivity, 7);
        mRecyclerViewDialogTag.setLayoutManager(mLayoutManager);
        mRecyclerViewDialogTag.setHasFixedSize(true);
        mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());
        mThemeColorAdapter = new ColorListAdapter();
        mRecyclerViewDialogTag.setAdapter(mThemeColorAdapter);


        TextView mTextViewCancel = mDialogThemeColor.findViewById(R.id.d_custom_cp_tv_cancel);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                // Reporting the opening color undoes any live values already sent by palette taps
                // or picker moves.
                mInterfaceColorDialogClickListener.onClick(mStringOldColor);
                mDialogThemeColor.dismiss();
            }
        });

        TextView mTextViewOK = mDialogThemeColor.findViewById(R.id.d_tag_tv_ok);
        mTextViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogThemeColor.dismiss();

                // The choice comes from the tab showing when OK is pressed, not from the last
                // control touched. If nothing was matched or tapped, the palette tab reports the
                // color the dialog opened with.
                if (is_picker) {
                    String mStringSelectedColor = StaticData.getStringColorCode(mColorPickerView.getColor());
                    mInterfaceColorDialogClickListener.onClick(mStringSelectedColor);
                } else if (is_found) {
                    String mStringSelectedColor = StaticData.getStringColorCode(colors[pos]);
                    mInterfaceColorDialogClickListener.onClick(mStringSelectedColor);
                } else {
                    mInterfaceColorDialogClickListener.onClick(mStringOldColor);
                }
            }
        });


        mDialogThemeColor.show();


    }

    @Override
    public void onColorChanged(int color) {

        // Reads the view's current color rather than the argument and reports it at once, so the
        // caller gets a live value on each picker move; OK sends the final one again.
        String mStringSelectedColor = StaticData.getStringColorCode(mColorPickerView.getColor());
        mInterfaceColorDialogClickListener.onClick(mStringSelectedColor);
    }


    //////////////////////////////////////////////Adapter//////////////////////////////////////////////////////////////
    public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.MyViewHolder> {

        @Override
        public ColorListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color_list, parent, false);
            return new ColorListAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ColorListAdapter.MyViewHolder holder, final int position) {
            // Each cell's circle is tinted with its palette color through
            // StaticData.getThemeFloatbutton.
            holder.mImageViewColor.setBackground(StaticData.getThemeFloatbutton(mActivity, "circle_color_picker", StaticData.getStringColorCode(colors[position])));


            // Checking is_found keeps cell 0 from being marked while pos still holds its default.
            if (pos == position && is_found) {
                holder.mImageViewSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mImageViewSelect.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // An empty palette array gives an empty grid.
            return colors.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView mImageViewColor, mImageViewSelect;

            public MyViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);
                mImageViewColor = view.findViewById(R.id.r_color_img_bg);
                mImageViewSelect = view.findViewById(R.id.r_color_img_select);

            }

            @Override
            public void onClick(View v) {
                // A tap sets the palette selection and reports it to the listener at once, before
                // OK is pressed.
                is_found = true;
                pos = getAdapterPosition();
                String mStringSelectedColor = StaticData.getStringColorCode(colors[getAdapterPosition()]);
                mInterfaceColorDialogClickListener.onClick(mStringSelectedColor);
                // Rebinds every cell so the old check mark hides and the new one shows.
                mThemeColorAdapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Marks the first view as the selected tab with white text on a theme-colored fill, and resets
     * the second to theme-colored text with no background; the cast needs
     * filter_textview_with_round_fill to be a shape drawable.
     */
    private void setSelecterBack(TextView mTextViewSelected, TextView mTextView, String theme_color) {
        mTextViewSelected.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mTextView.setTextColor(Color.parseColor(theme_color));


        mTextViewSelected.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_textview_with_round_fill));
        mTextView.setBackground(null);
        GradientDrawable drawableAll = (GradientDrawable) mTextViewSelected.getBackground();
        drawableAll.setColor(Color.parseColor(theme_color));

    }
}
