/*
 * Static helpers that convert dates between text patterns, calendars and epoch milliseconds, build
 * screenshot bitmaps from views, and tint drawables or test colors. Every date method builds its
 * own SimpleDateFormat per call, so no formatter state is shared between calls. Most of them use
 * an English locale. When parsing fails, the stack trace is printed and the method falls back to
 * the input text, the current time, false or zero, depending on the method. takeScreenShot crops
 * the view's cached drawing just below the list's top edge and stacks getRecyclerViewScreenshot's
 * two-column rendering of the adapter items beneath it.
 */
package com.garvovo.mynote.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StaticData {

    /**
     * Pattern for a 12-hour clock with an AM/PM marker, so an evening time of 21:05 renders as
     * "09:05 PM".
     */
    public static String TIME_FORMAT_1 = "hh:mm a";

    public static String SEND_FEEDBACK_MAIL = "support@notes-app.example";

    public static String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.garvovo.mynote";

    public static String FORCEFULLY_UPDATE_API = "http://notes-app.example/api/version.php?platform=android";

    public static String SHARE_TEXT_LINK = "I have been using my eNotes a while and really liked it, its simple and very easy to make your day productive. Have a go and try yourself by downloading from below link:\n\nhttps://play.google.com/store/apps/details?id=com.garvovo.mynote";

    public static String PRIVACY_POLICY_URL = "http://notes-app.example/privacy-policy";

    public static String MORE_APPS_URL = "https://apps-catalog.example/webapi/more_apps.xml";

    /**
     * Reads mStringDate with oldFormat and writes it with newFormat; for example "21:05" read with
     * "HH:mm" and written with TIME_FORMAT_1 gives "09:05 PM".
     */
    public static String getDateInFormate(String mStringDate, String oldFormat, String newFormat) {
        // The English locale keeps month names and AM/PM markers the same whatever language the
        // device uses, both when parsing and when formatting.
        SimpleDateFormat dateFormat = new SimpleDateFormat(oldFormat,new Locale("en"));
        Date myDate = null;
        try {
            myDate = dateFormat.parse(mStringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that is not in oldFormat is returned as it is.
            return mStringDate;
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(newFormat, new Locale("en"));
        String formatedDate = timeFormat.format(myDate);
        return formatedDate;
    }

    public static String getFormatFromCalendar(Calendar calendar, String format) {
        Date mDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en"));
        String formatedDate = sdf.format(mDate);
        return formatedDate;
    }

    public static String getFormatedDateFromDate(Date mDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en"));
        String formatedDate = sdf.format(mDate);
        return formatedDate;
    }

    public static String getCurrentDate(String dateformat) {
        Calendar calendar = Calendar.getInstance();
        Date mDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat, new Locale("en"));
        String formatedDate = sdf.format(mDate);
        return formatedDate;
    }

    /**
     * If the text does not match dateformat, the calendar is returned unchanged, still holding the
     * current time.
     */
    public static Calendar getCalendarFromDate(String date, String dateformat) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat, Locale.ENGLISH);
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    public static Bitmap takeFullScreenShot(View view) {

        // Enable view to create a cache of its drawing
        view.setDrawingCacheEnabled(true);
        // Create a Bitmap of the content's views
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // Disable view drawing cache
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static Bitmap takeScreenShot(View view, RecyclerView mRecyclerView) {

        // Enable view to create a cache of its drawing
        view.setDrawingCacheEnabled(true);
        // Create a Bitmap of the content's views
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // Disable view drawing cache
        view.setDrawingCacheEnabled(false);

        // The header is cut at the list's top edge plus this 40sdp dimension, converted to pixels,
        // so the strip just below the list's top is kept too.
        int toolHeight = (int) mRecyclerView.getContext().getResources().getDimension(R.dimen._40sdp);
        int mainHeight = bitmap.getHeight();
        // The crop keeps the full width and only the top part. The view must be at least getTop()
        // plus toolHeight pixels tall, or createBitmap throws IllegalArgumentException.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), mRecyclerView.getTop() + toolHeight);

        Bitmap mBitmapGrid = getRecyclerViewScreenshot(mRecyclerView);

        // The canvas takes the larger of the original view height and header plus list; e.g. a
        // view 1000 high, header 300 and list 1200 gives 1500. Any space left over stays white
        // from drawColor.
        if (mainHeight < (bitmap.getHeight() + mBitmapGrid.getHeight())) {
            mainHeight = bitmap.getHeight() + mBitmapGrid.getHeight();
        }


        Bitmap mBitmapAll = Bitmap.createBitmap(
                bitmap.getWidth(),
                mainHeight, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(mBitmapAll);
        comboImage.drawColor(Color.WHITE);

        comboImage.drawBitmap(bitmap, 0f, 0f, null);
        comboImage.drawBitmap(mBitmapGrid, 0f, bitmap.getHeight(), null);


        return mBitmapAll;
    }

    /**
     * Get bitmap of RecyclerView
     */
    public static Bitmap getRecyclerViewScreenshot(RecyclerView view) {
        // The adapter must be set, because its item count decides how many cells are drawn.
        int size = view.getAdapter().getItemCount();
        int bigHeight;
        // An empty list has no row to bind or measure; a bitmap can't be 0 pixels high, so it is
        // one transparent line.
        if (size == 0) {
            return Bitmap.createBitmap(view.getMeasuredWidth(), 1, Bitmap.Config.ARGB_8888);
        }


        // A single holder of view type 0 is created and reused for every position, so all items
        // are drawn with this holder's layout.
        RecyclerView.ViewHolder holder = view.getAdapter().createViewHolder(view, 0);
        view.getAdapter().onBindViewHolder(holder, 0);

        // Each item is measured at exactly half the list width and with unbounded height, so two
        // items sit side by side in each row.
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(view.getWidth() / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        // bigHeight is the number of rows, size divided by two and rounded up; 5 items give 3
        // rows, 4 give 2.
        if (size % 2 == 0) {
            bigHeight = size / 2;
        } else {
            bigHeight = (size + 1) / 2;
        }

        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        int iHeight = 0;
        // The height is item 0's measured height times the row count. Later items are bound but
        // never re-measured, so every cell keeps item 0's size.
        final Bitmap bigBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), holder.itemView.getMeasuredHeight() * bigHeight,
                Bitmap.Config.ARGB_8888);
        final Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();


        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        // Item 0 goes at the left of the top row before the loop, which starts at 1.
        bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, iHeight, paint);
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();

        for (int i = 1; i < size; i++) {
            view.getAdapter().onBindViewHolder(holder, i);
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            // Even positions start a new row one item height lower and are drawn at the left; odd
            // ones go on the current row, shifted right by the item bitmap's width (half the
            // list). So positions 0 and 1 fill row 0, 2 and 3 sit at y = h, and 4 at y = 2h.
            if(i % 2 == 0){
                iHeight += holder.itemView.getMeasuredHeight();
                bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, iHeight, paint);
            }else{
                Bitmap mBitmap = holder.itemView.getDrawingCache();
                bigCanvas.drawBitmap(mBitmap, mBitmap.getWidth(), iHeight, paint);
            }

            // The cache is destroyed after each draw so the next bind rebuilds it from the new
            // content rather than reusing the old image.
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }

        return bigBitmap;
    }



    @SuppressLint("DefaultLocale")
    public static String twoDigit(double value) {
        // Rounds to two decimals in the default locale, so 3.456 gives "3.46", but the separator
        // may be a comma on some devices.
        return String.format("%.2f", value);
    }

    /**
     * Changes the passed calendar in place to 00:00:00 or 23:59:59 of its day and returns the
     * epoch milliseconds as text. The millisecond field is left as it was.
     */
    public static String getTodayDate(Calendar mCalendar, boolean start) {
        if (start) {
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        } else {
            mCalendar.set(Calendar.HOUR_OF_DAY, 23);
            mCalendar.set(Calendar.MINUTE, 59);
            mCalendar.set(Calendar.SECOND, 59);
        }
        return String.valueOf(mCalendar.getTimeInMillis());
    }

    /**
     * Parses the date with the given pattern and returns true if it lies in the future.
     *
     * @param pDateString date text
     * @param dateformat pattern of the date text
     * @return true if the date is after the current time
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isValidDate(String pDateString, String dateformat) {
        Date date = null;
        try {
            // Unlike most methods here, this parses with the device's default locale.
            date = new SimpleDateFormat(dateformat).parse(pDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that cannot be parsed counts as not in the future.
        return date != null && new Date().before(date);
    }

    public static String getFormatFromMilliseconds(long miliseconds, String format) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(miliseconds);
        Date mDate = mCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en"));
        String formatedDate = sdf.format(mDate);
        return formatedDate;
    }

    /**
     * Counts week steps from start until the step reaches or passes end, so a partial week counts
     * as a whole one: 7 days give 1, 8 days give 2 and the same day gives 0. Swapped arguments
     * give the negative count.
     */
    public static int getWeeksBetween(Date start, Date end) {
        int weeks = 0;

        if (end.before(start)) {
            return -getWeeksBetween(end, start);
        }

        // Both dates are moved to midnight so the time of day does not change the count.
        start = resetTime(start);
        end = resetTime(end);

        Calendar cal = Calendar.getInstance();
        cal.setTime(start);

        while (cal.getTime().before(end)) {
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            weeks++;
        }

        return weeks;
    }

    public static Date resetTime(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static long convertInMillis(String datetime, String dateformat) {
        // Returns 0 when parsing fails, which cannot be told apart from a real epoch time. Like
        // isValidDate, this uses the default locale.
        long timeInMilliseconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        try {
            Date mDate = sdf.parse(datetime);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }


    /**
     * Looks up the drawable by resource name in the app's own package and tints it with the color
     * text using SRC_IN, which keeps the shape's alpha. An empty name returns null, and an unknown
     * name makes getDrawable throw.
     */
    public static Drawable getThemeFloatbutton(Context mContext, String name, String color) {
        Drawable drawable = null;
        if (!name.equalsIgnoreCase("")) {
            drawable = mContext.getResources().getDrawable(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        }
        return drawable;
    }

    public static String html2text(String html) {
        // Every occurrence of "blockquote" is replaced with "p" before the HTML is reduced to
        // plain text. This applies in tags and in the note's own text alike.
        return String.valueOf(Html.fromHtml(html.replaceAll("blockquote", "p")));
    }

    public static String getStringColorCode(int colorcode) {
        // Drops the alpha byte and prints six uppercase hex digits, so 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF & colorcode);
    }

    public static boolean isColorDark(String color) {
        // Darkness is 1 minus the weighted brightness (0.299 red, 0.587 green, 0.114 blue) over
        // 255. For "#808080" the brightness is 128, so darkness is about 0.498 and the color is
        // not dark.
        double darkness = 1 - (0.299 * Color.red(Color.parseColor(color)) + 0.587 * Color.green(Color.parseColor(color)) + 0.114 * Color.blue(Color.parseColor(color))) / 255;
        // True for a dark color
        return !(darkness < 0.5);
    }


    /**
     * Uses reflection on private TextView and editor fields to tint the cursor drawable. Any
     * failure, such as a field missing on this platform version, is swallowed and the cursor stays
     * as it was.
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {

        Field field;
        try {
            // Get the cursor resource id
            field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Both entries of the array the editor receives hold the same tinted drawable.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }
}
