/*
 * Home-screen widget that shows one note per widget instance. The link between a widget and its
 * note is stored in shared preferences, with the widget id in decimal as the key and the note id
 * as the value. onUpdate and broadcasts of the update action redraw widgets through setDataOnView.
 * That method loads the note from SQLite, picks text colours from how dark the note colour is, and
 * wires taps to broadcasts back to this provider. onReceive then turns those broadcasts into
 * launches of HomeActivity or WidgetListActivity. initSP must run before any preference access,
 * and onReceive calls it before super dispatches to onUpdate or onDeleted.
 */
package com.garvovo.mynote.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.garvovo.mynote.R;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;

import java.util.Random;

public class MyWidgetProvider extends AppWidgetProvider {

    private static final String OpenAppp = "OpenAppp";
    private static final String OpenMenu = "OpenMenu";
    /**
     * Equal to the system update action, so both system updates and the app's own update
     * broadcasts take the first branch in onReceive.
     */
    public static String ACTION_TEXT_CHANGED = AppWidgetManager.ACTION_APPWIDGET_UPDATE;


    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initSP(context);
        for (int i = 0; i < appWidgetIds.length; i++) {
            int currentWidgetId = appWidgetIds[i];
            // A widget that has never been given a note returns an empty string here and is drawn
            // with only the menu button wired.
            String note_ID = mSharedPreferences.getString(String.valueOf(currentWidgetId), "");
            setDataOnView(context, currentWidgetId, note_ID);
        }

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must come before super.onReceive, because super dispatches to onUpdate and onDeleted,
        // and onDeleted uses mEditor without setting it up itself.
        initSP(context);
        super.onReceive(context, intent);
        // A system update that carries widget ids reaches onUpdate through super and also this
        // branch; with no b_widget_id extra the branch then redraws every widget a second time.
        if (intent.getAction().equals(ACTION_TEXT_CHANGED)) {
            // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so it never names a real widget.
            int widget_id = intent.getIntExtra(context.getString(R.string.b_widget_id), 0);

            if (widget_id == 0) {
                // no widget id given: refresh every widget
                updateData(context);
            } else {
                // The note id comes from the broadcast rather than preferences; setDataOnView
                // stores it under this widget id once drawing succeeds.
                String note_ID = intent.getStringExtra(context.getString(R.string.b_note_id));
                setDataOnView(context, widget_id, note_ID);
            }
        } else if (OpenAppp.equals(intent.getAction())) {
            String note_id = intent.getStringExtra(context.getString(R.string.b_note_id));
            String is_note = intent.getStringExtra(context.getString(R.string.b_is_note));
            Intent intenthome = new Intent(context, HomeActivity.class);
            // A broadcast receiver has no activity task of its own, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            intenthome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intenthome.putExtra(context.getString(R.string.b_widget_id), intent.getIntExtra(context.getString(R.string.b_widget_id), 0));
            intenthome.putExtra(context.getString(R.string.b_note_id), note_id);
            intenthome.putExtra(context.getString(R.string.b_is_note), is_note);
            context.startActivity(intenthome);
        } else if (OpenMenu.equals(intent.getAction())) {
            // Passes the widget id along so the note picked in the list can be tied back to this
            // widget.
            Intent intenthome = new Intent(context, WidgetListActivity.class);
            intenthome.putExtra(context.getString(R.string.b_widget_id), intent.getIntExtra(context.getString(R.string.b_widget_id), 0));
            intenthome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intenthome);
        }
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action, int widget_id) {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(context.getString(R.string.b_widget_id), widget_id);
        intent.setAction(action);
        // Intents differing only in extras count as the same PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite the earlier extras. The widget id as request code
        // keeps each widget's intent separate.
        return PendingIntent.getBroadcast(context, widget_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Uses the same request code as getPendingSelfIntent for a widget, but PendingIntent matching
     * also compares the action, so the open-note and menu intents do not overwrite each other.
     */
    protected PendingIntent getPendingIntentForOpenNote(Context context, String action, int widget_id, String note_id, String isNote) {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(context.getString(R.string.b_widget_id), widget_id);
        intent.putExtra(context.getString(R.string.b_note_id), note_id);
        intent.putExtra(context.getString(R.string.b_is_note), isNote);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, widget_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }


    /**
     * Asks the manager for every widget id bound to this provider class, so each placed instance
     * is redrawn from its stored note id.
     */
    private void updateData(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        for (int i = 0; i < appWidgetIds.length; i++) {
            int currentWidgetId = appWidgetIds[i];
            String note_ID = mSharedPreferences.getString(String.valueOf(currentWidgetId), "");
            setDataOnView(context, currentWidgetId, note_ID);
        }
    }

    private void setDataOnView(Context context, int widget_id, String note_ID) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_widget);
        // With no note, only the menu button gets a tap handler; title, text and colours stay as
        // the layout defines them.
        if (note_ID == null || note_ID.length() == 0) {

            views.setOnClickPendingIntent(R.id.a_widget_img_menu,
                    getPendingSelfIntent(context, OpenMenu, widget_id));
            AppWidgetManager.getInstance(context).updateAppWidget(widget_id, views);


        } else {
            try {
                // A new helper is opened for each redraw, since a receiver has no activity holding
                // one.
                MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(context.getApplicationContext());
                DataHolder mDataHolder = mySQLiteHelper.getNoteDetails(note_ID);
                // Only the first row is read. If the lookup returns no rows, get(0) throws, the
                // catch below handles it, and the widget is left unchanged.
                String note_title = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_TITLE);
                String is_note = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_IS_NOTE);
                String mStringColor = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_COLOR);
                String note_desc = "";

                // A value of true means the description is stored as HTML and is turned into plain
                // text; otherwise the stored text is shown as it is.
                if (is_note.equalsIgnoreCase("true")) {
                    String html_desc = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_DESC);
                    note_desc = StaticData.html2text(html_desc);
                } else {
                    note_desc = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_DESC);
                }

                // A dark note colour gets white text and the white settings icon; a light one gets
                // bg_text_color and the normal icon.
                if (StaticData.isColorDark(mStringColor)) {
                    views.setTextColor(R.id.a_widget_textview_title, Color.WHITE);
                    views.setTextColor(R.id.a_widget_textview_desc, Color.WHITE);
                    views.setImageViewResource(R.id.a_widget_img_menu, R.drawable.icon_setting_white);
                } else {
                    int colorCode = ContextCompat.getColor(context, R.color.bg_text_color);
                    views.setTextColor(R.id.a_widget_textview_title, colorCode);
                    views.setTextColor(R.id.a_widget_textview_desc, colorCode);
                    views.setImageViewResource(R.id.a_widget_img_menu, R.drawable.icon_setting);

                }


                views.setTextViewText(R.id.a_widget_textview_title, note_title);
                views.setTextViewText(R.id.a_widget_textview_desc, note_desc);
                views.setOnClickPendingIntent(R.id.a_widget_ll_main,
                        getPendingIntentForOpenNote(context, OpenAppp, widget_id, note_ID, is_note));


                views.setOnClickPendingIntent(R.id.a_widget_img_menu,
                        getPendingSelfIntent(context, OpenMenu, widget_id));
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse;
                // the catch then skips both the widget update and the saved mapping.
                views.setInt(R.id.a_widget_ll_main, "setBackgroundColor", Color.parseColor(mStringColor));
                AppWidgetManager.getInstance(context).updateAppWidget(widget_id, views);
                // Saved only after a successful draw, which keeps the mapping for note ids that
                // arrive through a broadcast.
                mEditor.putString(String.valueOf(widget_id), note_ID);
                mEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initSP(Context context) {
        // Same file name as the activities use, so a note chosen in the app is visible here.
        mSharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();
    }

    private int getRandomNumber() {
        Random r = new Random();
        // nextInt(990) gives 0 to 989, so the result is 10 to 999; for example, 0 becomes 10 and
        // 989 becomes 999.
        int randomNumber = r.nextInt(990) + 10;

        return randomNumber;
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            // commit writes synchronously on each pass, so N deleted widgets cause N writes to
            // disk.
            mEditor.remove(String.valueOf(appWidgetIds[i]));
            mEditor.commit();
        }

        super.onDeleted(context, appWidgetIds);
    }


}
