/*
 * Gathers helpers bound to one activity: hiding the keyboard, checking connectivity, formatting
 * dates and durations, deleting files recursively, and opening email and share choosers. The
 * constructor opens the private SharedPreferences file named by sp_file_name and keeps an editor
 * for it. The date helpers build a new Locale.US SimpleDateFormat on each call and read the time
 * through a Calendar in the device's default time zone. The duration helpers instead split a plain
 * millisecond count into hours, minutes and seconds with TimeUnit.
 */
package com.garvovo.mynote.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garvovo.mynote.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CommonMethod {

    Activity mActivity;

    public boolean isNetError = false;
    public boolean isError = false;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;


    public CommonMethod(Activity mActivity) {
        this.mActivity = mActivity;

        mSharedPreferences = mActivity.getSharedPreferences(mActivity.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
    }


    public void hideKeyboard(final View mEditText) {
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden after a 200 ms delay on this thread's Looper. new Handler()
            // needs a Looper, so this must be called on a Looper thread such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }, 200);
        }

    }

    /*Get date milisecond to customise date format*/
    public String getDate(long milliSeconds, String date_format) {

        // Locale.US keeps digits and month names in English whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat(date_format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }


    public boolean check_Internet() {

        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network exists, and the method then reports
        // false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            result = true;

        }

        return result;


    }

    /*this method is useful to get milliseconds from time*/
    public long getMillisecondFromTime(String hours, String minutes) {
        // millisecond stays 0 unless both values parse, because the sum is assigned only after
        // both conversions. For example, "1" and "30" give 3,600,000 + 1,800,000 = 5,400,000, and
        // "x" gives 0.
        long hoursmilli, minutsmilli, millisecond = 0;

        try {
            hoursmilli = Long.parseLong(hours) * 60 * 60 * 1000;
            minutsmilli = Long.parseLong(minutes) * 60 * 1000;
            millisecond = hoursmilli + minutsmilli;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return millisecond;
    }

    /*Get time milisecond to customise time format*/
    @SuppressLint("DefaultLocale")
    public String getTimeFromMiliseconds(long milliSeconds, String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        // Builds "HH:MM" from a duration using whole hours plus the leftover minutes. For example,
        // 5,400,000 ms gives "01:30". Hours do not wrap at 24, so 90,000,000 ms gives "25:00".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }   @SuppressLint("DefaultLocale")
    public String getTimeWithSecFromMiliseconds(long milliSeconds, String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        // Each field is the remainder after the larger units. For example, 3,725,000 ms is 1 h, 62
        // − 60 = 2 min and 3725 − 3720 = 5 s, giving "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds))
        );
    }

    /*Get date time milisecond to customise time format*/
    public String getDateTimeFromMiliseconds(long milliSeconds, String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }

    /**
     * Parses the text with oldFormat and writes it out with newFormat, for example from
     * "dd/MM/yyyy" to "yyyy-MM-dd".
     */
    public String getDateInFormateReverse(String mStringDate, String oldFormat, String newFormat) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(oldFormat, Locale.US);
        Date myDate = null;
        try {
            myDate = dateFormat.parse(mStringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that is not in oldFormat is returned as it is.
            return mStringDate;
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat(newFormat, Locale.US);
        String finalDate = timeFormat.format(myDate);

        return finalDate;


    }

    public void deleteRecursive(File fileOrDirectory) {

        try {
            // Children are deleted first so each directory is empty before its own delete. If
            // listFiles returns null, the resulting exception is caught and logged.
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            // A false result from delete is not checked, so a file that cannot be removed is
            // silently left in place.
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void sendFeedback(Context context, String maildata) {

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, addressed to the
        // StaticData feedback constant.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", StaticData.SEND_FEEDBACK_MAIL, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, maildata);
        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void shareNote(Context context,String share_data, boolean is_note) {

        /*Setup the share intent*/
        Intent shareintent = new Intent(Intent.ACTION_SEND);
        // The content is sent as text/html. is_note only changes the chooser's title.
        shareintent.setType("text/html");
        shareintent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareintent.putExtra(Intent.EXTRA_TEXT, share_data);
        if (is_note) {

            //Directly run the chooser
            context.startActivity(Intent.createChooser(shareintent, context.getString(R.string.lbl_share_note)));

        } else {

            //Directly run the chooser
            context.startActivity(Intent.createChooser(shareintent, context.getString(R.string.lbl_share_todo)));

        }


    }


}
