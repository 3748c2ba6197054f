/*
 * Builds dialogs for an activity from the shared dialog_comman layout, each with a transparent,
 * full-screen window, and also offers small EditText validators. showDialog reuses one Dialog
 * cached in a field, only swapping its message and OK handler on each call. showDeleteAlert and
 * showRestoreAlert build a new Dialog every time and call the given listener only when the confirm
 * button is pressed. The shorter showDeleteAlert overloads pass defaults down to the five-argument
 * version. On bad input, each validator puts an error on the field, moves focus to it, and returns
 * false.
 */
package com.garvovo.mynote.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovo.mynote.R;

import java.util.regex.Pattern;

public class AppAlertDialog {

    Activity mActivity;
    /**
     * Cached dialog for showDialog. It is created on the first call and reused by later ones.
     */
    Dialog mDialogComman;

    public AppAlertDialog(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void showDialog(String message, final boolean isFinish) {

        // Window setup happens only once; later calls skip straight to changing the message and
        // listener.
        if (mDialogComman == null) {
            mDialogComman = new Dialog(mActivity);
            mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogComman.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Together with the MATCH_PARENT size below, this lets the transparent window reach
            // behind the system bars and cover the whole screen.
            mDialogComman.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mDialogComman.setContentView(R.layout.dialog_comman);
            Window window = mDialogComman.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // A dialog that is already visible is closed first, so the new message is shown in a
        // freshly opened window.
        if (mDialogComman.isShowing()) {
            mDialogComman.dismiss();
        }

        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);

        mTextViewMessage.setText(message);
        // The click listener is replaced on every call, so it always uses this call's isFinish
        // value.
        mTextViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isFinish is true, the activity's back action runs before the dialog is
                // cancelled, for example to leave the screen after an error message.
                if (isFinish) {
                    mActivity.onBackPressed();
                }
                mDialogComman.cancel();
            }
        });

        // show can throw if the activity's window is no longer valid, such as a BadTokenException
        // while finishing. The exception is logged and no dialog appears.
        try {
            mDialogComman.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDeleteAlert(String msg, final InterfaceDialogClickListener listener) {

        // Passes an empty title through to the next overload.
        showDeleteAlert("", msg, listener);

    }

    public void showDeleteAlert(String title, String msg,
                                final InterfaceDialogClickListener listener) {
        // Defaults to both buttons being shown and the dialog being cancellable.
        showDeleteAlert(title, msg, listener, false, true);
    }

    public void showDeleteAlert(String title, String msg,
                                final InterfaceDialogClickListener listener, boolean singleButton,
                                boolean isCancellable) {

        // A local dialog separate from the cached field, so each alert has its own window and does
        // not disturb showDialog's.
        final Dialog mDialogComman = new Dialog(mActivity);

        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mDialogComman.setContentView(R.layout.dialog_comman);
        Window window = mDialogComman.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With isCancellable false, the back key and outside touches do not close the dialog; only
        // a button does.
        mDialogComman.setCancelable(isCancellable);

        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        // singleButton hides the No button and leaves Yes as the only choice.
        mTextViewCancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);

        mTextViewMessage.setText(msg);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_yes));
        mTextViewCancel.setText(mActivity.getString(R.string.lbl_no));

        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes. The No button cancels without
                // calling the listener.
                listener.onClick();
                mDialogComman.dismiss();
            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogComman.cancel();
            }
        });

        try {
            mDialogComman.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same dialog as the five-argument showDeleteAlert, with the buttons labelled OK
     * and Cancel instead of Yes and No.
     */
    public void showRestoreAlert(String title, String msg,
                                 final InterfaceDialogClickListener listener, boolean singleButton,
                                 boolean isCancellable) {
        final Dialog mDialogComman = new Dialog(mActivity);
        mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogComman.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogComman.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mDialogComman.setContentView(R.layout.dialog_comman);
        Window window = mDialogComman.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mDialogComman.setCancelable(isCancellable);

        TextView mTextViewMessage = mDialogComman.findViewById(R.id.dialog_comman_textview_msg);
        TextView mTextViewOk = mDialogComman.findViewById(R.id.dialog_comman_textview_ok);
        TextView mTextViewCancel = mDialogComman.findViewById(R.id.dialog_comman_textview_cancel);
        mTextViewCancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);

        mTextViewMessage.setText(msg);
        mTextViewOk.setText(mActivity.getString(R.string.lbl_ok));
        mTextViewCancel.setText(mActivity.getString(R.string.lbl_cancel));

        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
                mDialogComman.dismiss();
            }
        });
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogComman.cancel();
            }
        });

        try {
            mDialogComman.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text that is only whitespace counts as blank: "   " trims to length 0, so the error is set
     * and false is returned.
     */
    public boolean validateBlankField(EditText et, String msg) {
        boolean check = true;
        if (et.getText().toString().trim().length() == 0) {
            et.setError(msg);
            et.requestFocus();

            check = false;
        }
        return check;
    }

    /**
     * Only the trimmed length is checked. "12345" fails, while any ten characters pass, letters
     * included.
     */
    public boolean validateMoNo(EditText et, String msg) {
        boolean check = true;
        if (et.getText().toString().trim().length() < 10) {
            et.setError(msg);
            et.requestFocus();
            check = false;

        }
        return check;
    }

    /**
     * The untrimmed text is checked against the platform's Patterns.EMAIL_ADDRESS, so a leading or
     * trailing space makes it fail. The same match is run again for the return value.
     */
    public boolean checkValidEmail(EditText mEditText, String msg) {

        Pattern pattern = Patterns.EMAIL_ADDRESS;

        if (!pattern.matcher(mEditText.getText().toString()).matches()) {

            mEditText.setError(msg);
            mEditText.requestFocus();

        }

        return pattern.matcher(mEditText.getText().toString()).matches();

    }


}
