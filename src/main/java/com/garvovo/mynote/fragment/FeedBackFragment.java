/*
 * Collects a name, an optional mobile number and a comment, then formats them with the app version
 * code, device model and OS release into one text for the common-method helper's sendFeedback.
 * onCreateView sets the header and back button, and getWidgetReference reads the version details
 * once. The send tap builds the message from the fields' trimmed text at that moment, after the
 * name and comment pass blank-field validation.
 */
package com.garvovo.mynote.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.StaticData;

public class FeedBackFragment extends Fragment implements View.OnClickListener {

    public BaseFragmentActivity mActivity;
    private View rootView;
    private EditText mEditTextName, mEditTextMoNo, mEditTextComment;
    private TextView mTextViewSend;
    private String mStringName = "",
            mStringMoNo = "",
            mStringComment = "",
            str_mailformat = "",
            mStringAppVersion = "",
            mStringDevice = "",
            mStringOsVersion = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mActivity = ((BaseFragmentActivity) getActivity());
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        mActivity.setHeaderTitle(R.string.lbl_feedback);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_back));
        mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        getWidgetReference(rootView);
        registerOnClick();
        //Send firebase event for current screen
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.FEEDBACK_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;
    }


    private void getWidgetReference(View v) {
        mEditTextName = v.findViewById(R.id.f_feedback_edittext_name);
        mEditTextMoNo = v.findViewById(R.id.f_feedback_edittext_mo_no);
        mEditTextComment = v.findViewById(R.id.f_feedback_edittext_comment);
        mTextViewSend = v.findViewById(R.id.f_feedback_textview_send);
        // The send button's background is drawn from the application's current theme color.
        mTextViewSend.setBackground(StaticData.getThemeFloatbutton(mActivity, "send_button", mActivity.getMyApplication().getThemeColor()));
        try {
            // If the package lookup throws, all three details stay empty strings, because the OS
            // release and model are read only after a successful lookup.
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            mStringAppVersion = String.valueOf(pInfo.versionCode);
            mStringOsVersion = android.os.Build.VERSION.RELEASE;
            mStringDevice = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOnClick() {
        mActivity.MenuIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        }, false);
        mTextViewSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewSend) {
            mStringName = mEditTextName.getText().toString().trim();
            mStringMoNo = mEditTextMoNo.getText().toString().trim();
            mStringComment = mEditTextComment.getText().toString().trim();
            // The name must pass before the comment is checked, since && stops at the first
            // failing field; the mobile number is never validated.
            if (mActivity.getmAppAlertDialog().validateBlankField(mEditTextName, getString(R.string.val_name)) && mActivity.getmAppAlertDialog().validateBlankField(mEditTextComment, getString(R.string.val_comment))) {

                // An empty number drops the mobile line entirely. For example, name A and comment
                // B give "Name :- A", a blank line, then "Comment :- B".
                if (mStringMoNo.length() == 0) {
                    str_mailformat = "Name :- " + mStringName + "\n\nComment :- " + mStringComment;
                } else {
                    str_mailformat = "Name :- " + mStringName + "\n\nMobile No :- " + mStringMoNo + "\n\nComment :- " + mStringComment;
                }
                // The separator line and the version and device footer are appended in both cases.
                str_mailformat = str_mailformat + "\n\n\n-----------------------------------" + "\nApp Version: " + mStringAppVersion + "\nDevice: " + mStringDevice + "\nOS Version: " + mStringOsVersion;
                mActivity.getmCommonMethod().sendFeedback(mActivity, str_mailformat);
            }
        }
    }

}
