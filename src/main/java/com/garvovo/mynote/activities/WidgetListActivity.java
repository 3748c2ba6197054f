/*
 * Shows the saved notes in a scrolling list so the user can pick one for a widget, then sends the
 * chosen note's id to the widget provider and closes. onCreate creates the database helper, reads
 * the application object, finds the title and RecyclerView, and then calls setData with an empty
 * search text. setData loads the rows into a DataHolder field. The inner adapter reads that field
 * by position for its count, its binding and its click handling, so the field must be filled
 * before the adapter is attached. A row tap reads that row's note id, broadcasts it together with
 * the widget id from the launching intent, and finishes the activity.
 */
package com.garvovo.mynote.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvovo.mynote.MyApplication;
import com.garvovo.mynote.R;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;

public class WidgetListActivity extends Activity {

    /**
     * Supplies the theme color for the title bar and the date format used by each row.
     */
    private MyApplication mApplication;

    private TextView mTextViewTitle;
    private RecyclerView mRecyclerView;
    private NoteListAdapter noteListAdapter;

    /**
     * Current note rows. Each row is looked up with a MySQLiteHelper key constant and gives back a
     * string.
     */
    private DataHolder mDataHolderNoteList;
    private MySQLiteHelper mySQLiteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_list);

        mySQLiteHelper = new MySQLiteHelper(getApplicationContext());

        mApplication = (MyApplication) getApplication();

        // Has to run before setData, which attaches the adapter to mRecyclerView; that view is
        // only found here.
        getWidgetReference();
        registerOnClick();

        setData("");
    }

    private void getWidgetReference() {

        mTextViewTitle = findViewById(R.id.a_widget_list_textview_title);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string such as "#3F51B5".
        mTextViewTitle.setBackgroundColor(Color.parseColor(mApplication.getThemeColor()));

        mRecyclerView = findViewById(R.id.a_widget_list_recycle_note);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        int resId = R.anim.layout_animation_fall_down;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, resId);
        // The fall-down layout animation plays as the list first lays out its rows.
        mRecyclerView.setLayoutAnimation(animation);


    }

    private void registerOnClick() {

    }

    private void setData(String search_text) {

        // The adapter reads mDataHolderNoteList directly instead of taking a copy, so this
        // assignment must precede setAdapter.
        mDataHolderNoteList = mySQLiteHelper.getNotelist(search_text);
        noteListAdapter = new NoteListAdapter();
        mRecyclerView.setAdapter(noteListAdapter);
    }

    private void senddatatoWidget(String note_id) {

        // The widget id comes from the intent that opened this screen; if that extra is missing
        // the default 0 is sent.
        int widget_id = getIntent().getIntExtra(getString(R.string.b_widget_id), 0);

        // The provider receives both ids as extras, under the same string-resource keys used to
        // read the widget id.
        Intent sendIntent = new Intent(MyWidgetProvider.ACTION_TEXT_CHANGED);
        sendIntent.putExtra(getString(R.string.b_note_id), note_id);
        sendIntent.putExtra(getString(R.string.b_widget_id), widget_id);
        getApplicationContext().sendBroadcast(sendIntent);

    }

    public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.MyViewHolder> {

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class MyViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            RelativeLayout mRelativeLayoutBg;
            TextView mTextViewTitle, mTextViewDesc, mTextViewDateTime;
            ImageView mImageViewDelete;

            public MyViewHolder(View view) {
                super(view);
                // The whole row and the delete icon share this holder's onClick. Tapping the icon
                // therefore also picks the note for the widget.
                view.setOnClickListener(this);

                mRelativeLayoutBg = view.findViewById(R.id.r_note_list_rl_bg);
                mTextViewDateTime = view.findViewById(R.id.r_note_list_textview_date_time);
                mTextViewTitle = view.findViewById(R.id.r_note_list_textview_title);
                mTextViewDesc = view.findViewById(R.id.r_note_list_textview_desc);
                mImageViewDelete = view.findViewById(R.id.r_note_list_img_delete);

                mImageViewDelete.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition maps the tapped holder back to its row index in the
                // DataHolder.
                String note_id = mDataHolderNoteList.getRow().get(getAdapterPosition())
                        .get(MySQLiteHelper.KEY_NOTE_ID);

                senddatatoWidget(note_id);

                // Closes the picker right after the broadcast, so only one note is sent per
                // launch.
                finish();

            }
        }


        // Create new views (invoked by the layout manager)
        @Override
        public NoteListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            // Create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_note_list, parent, false);

            return new NoteListAdapter.MyViewHolder(itemView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(NoteListAdapter.MyViewHolder holder, final int position) {

            // The row's stored background color is reused below to choose a readable text color.
            String back_color = mDataHolderNoteList.getRow().get(position)
                    .get(MySQLiteHelper.KEY_NOTE_COLOR);
            holder.mRelativeLayoutBg.setBackgroundColor(Color.parseColor(back_color));

            holder.mTextViewTitle.setText(mDataHolderNoteList.getRow().get(position)
                    .get(MySQLiteHelper.KEY_NOTE_TITLE));
            String desc = mDataHolderNoteList.getRow().get(position)
                    .get(MySQLiteHelper.KEY_NOTE_DESC);
            String is_note = mDataHolderNoteList.getRow().get(position)
                    .get(MySQLiteHelper.KEY_IS_NOTE);
            // When is_note is "true" (in any case), the description is treated as HTML. Each
            // "blockquote" text is first renamed to "p", so "<blockquote>hi</blockquote>" renders
            // as "<p>hi</p>". Other rows show the raw string.
            if (is_note.equalsIgnoreCase("true")) {
                holder.mTextViewDesc.setText(Html.fromHtml(desc.replaceAll("blockquote", "p")));
            } else {
                holder.mTextViewDesc.setText(desc);
            }


            String date_time = mDataHolderNoteList.getRow().get(position)
                    .get(MySQLiteHelper.KEY_NOTE_DATE_TIME);
            // The date column holds epoch milliseconds as text. Long.parseLong throws
            // NumberFormatException if the value is not numeric.
            holder.mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(date_time), mApplication.getDateFormate()));


            // Dark backgrounds get white text, and light ones get bg_text_color, so all three
            // labels stay readable.
            if (StaticData.isColorDark(back_color)) {
                holder.mTextViewTitle.setTextColor(Color.WHITE);
                holder.mTextViewDesc.setTextColor(Color.WHITE);
                holder.mTextViewDateTime.setTextColor(Color.WHITE);
            } else {
                int colorCode = ContextCompat.getColor(getApplicationContext(), R.color.bg_text_color);
                holder.mTextViewTitle.setTextColor(colorCode);
                holder.mTextViewDesc.setTextColor(colorCode);
                holder.mTextViewDateTime.setTextColor(colorCode);
            }

        }

        @Override
        public int getItemCount() {
            // Follows the DataHolder's current row count, so it matches the last setData result.
            return mDataHolderNoteList.getRow().size();
        }
    }

}
