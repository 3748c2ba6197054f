/*
 * Builds the screen for creating or editing a to-do list note: a title, a colour, tags, and two
 * lists of rows, pending and completed, shown as two sections of one RecyclerView. When the
 * fragment has arguments, it loads an existing note by id and runs in update mode; otherwise it
 * starts with one empty pending row. Row views write their text and checkbox moves straight into
 * the shared pending and completed lists. Every change to those lists is followed by setData,
 * which builds a fresh adapter so all rows rebind. Leaving through the back icon, or any pause
 * while autosave is on, flattens both lists into a text description and writes the note, its items
 * and its tag joins through the host activity's database. The id-list and name-list of selected
 * tags are kept side by side and are redrawn as labels by setLabels.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUISettings;
import com.michael.easydialog.EasyDialog;
import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.activities.MyWidgetProvider;
import com.garvovo.mynote.common.CustomColorPickerFragment;
import com.garvovo.mynote.common.DynamicView;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceColorDialogClickListener;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.common.SectionModel;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.garvovo.mynote.widget.AutoTextUI;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

/**
 * Fragment holding all state for one note being edited. The host activity's header icons act as
 * back, colour, tag and more-menu buttons; they are wired in registerOnClick. Persistence goes
 * through addToDoList, which also switches the fragment into update mode after the first save, so
 * later saves rewrite the same note.
 */
public class AddToDoListFragmentNew extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast in onCreateView. Database access, dialogs, header icons, sharing and
     * analytics all go through it, so the fragment only works inside a BaseFragmentActivity; any
     * other host fails the cast on creation.
     */
    public BaseFragmentActivity mActivity;
    private View rootView;
    /**
     * Flattened copy of the rows that addToDoList persists. validateDataForAdd and getShareDesc
     * each replace it with a new list, pending rows first and completed rows after, so it must be
     * rebuilt just before addToDoList reads it.
     */
    private ArrayList<DynamicView> mArrayListDynamic = new ArrayList<>();
    /**
     * Rows shown in the second section, each with is_finish "true"; the pending-row checkbox
     * appends to this list.
     */
    private ArrayList<DynamicView> mArrayListCompleted = new ArrayList<>();
    /**
     * Rows shown in the first section. The row text watchers write into these objects by index.
     * Screens built here keep at least one row in this list so there is a field to type in.
     */
    private ArrayList<DynamicView> mArrayListPending = new ArrayList<>();
    private RecyclerView mRecyclerViewPending;
    private LinearLayout mLinearLayout;
    private EditText mEditTextTitle, mEditTextSuggestedTag;
    private TextView mTextViewDateTime;
    /**
     * Note colour as a "#RRGGBB" string, fed to Color.parseColor and StaticData.isColorDark. It
     * must be filled before getWidgetReference runs, because that method parses it for the
     * background; onCreateView fills it first with a random palette entry.
     */
    private String mStringSelectedColor = "";
    /**
     * mStringDateTime is a millisecond timestamp kept as text, so it can be parsed back for
     * display and stored as-is. mStringNoteId stays empty for a new note until addToDoList stores
     * the inserted id.
     */
    private String mStringDateTime = "", mStringNoteId = "";
    /**
     * True when the note already exists in the database. In that state addToDoList passes the note
     * id to insertOrUpdate and deletes the old item and tag-join rows before writing new ones.
     */
    private boolean isUpdate = false;
    private Dialog mDialogTagList;
    private RecyclerView mRecyclerViewDialogTag, mRecyclerViewSuggestTag;
    private DataHolder mDataHolderTag, mDataHolderSuggestedTag;
    /**
     * Loaded from the note row in setDataForUpdate. Only mStringSequenceNo is written back by
     * addToDoList; for a new note it is set to the new id after the first insert.
     */
    private String mStringTagId = "", mStringTagName = "", mStringSequenceNo = "";
    private AutoTextUI mAutoLabel;
    /**
     * Ids of the selected tags, kept in step with filterSelect_list_tag_name: every add and remove
     * in this class touches both lists together, so index i of one matches index i of the other.
     * addToDoList writes one join row per id here.
     */
    ArrayList<String> filterSelect_list = new ArrayList<>();
    /**
     * Display names for the selected tags, read by setLabels to draw the label chips.
     */
    ArrayList<String> filterSelect_list_tag_name = new ArrayList<>();

    /**
     * Adapter for the item list, replaced on every setData call instead of being notified of
     * changes.
     */
    SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Adapter for the tag-picker dialog, rebuilt each time the dialog opens from a fresh tag
     * query.
     */
    private TagListAdapter mTagListAdapter; // for tag list
    /**
     * Adapter for the suggestion panel under the tag field, rebuilt on each change to that field's
     * text.
     */
    private SuggestedTagListAdapter mSuggestedTagListAdapter;

    private LinearLayout mLinearLayoutSuggestTag;
    /**
     * Display pattern for the date line: the app's chosen date format, a space, then
     * StaticData.TIME_FORMAT_1.
     */
    private String date_format = "";
    private ImageView mImageViewLine, mImageViewLine1;
    /**
     * Autosave switch checked by onPause. The back icon clears it before saving itself, so the
     * pause that follows the back press does not save a second time.
     */
    private boolean is_save = true;

    /**
     * Sets up the header for this screen, picks a random colour, binds the views, then either
     * loads the note named in the arguments or seeds one empty pending row. The order matters: the
     * colour must exist before getWidgetReference parses it, and the views must exist before
     * setData and setDataForUpdate touch them.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseFragmentActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_add_to_do, container, false);
        mActivity.setHeaderTitle(R.string.lbl_to_do_add);
        // Shows all three header icons at first; the block near the end hides the third one again
        // for a new note.
        mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_back));
        mActivity.setFirstHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_note_color));
        mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_tag_white));
        mActivity.setThirdHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_more));
        mActivity.setAddVisible(View.GONE);

        // Palette comes from the colour array resource. Each loop pass picks a random index and
        // overwrites the selection, so the colour kept is the last random pick. The 0xFFFFFF mask
        // drops the alpha byte before formatting. For example, 0xFF3366CC becomes "#3366CC".
        colors = mActivity.getResources().getIntArray(R.array.color);
        for (int i = 0; i < colors.length; i++) {
            int rand = (int) (Math.random() * colors.length);
            String randomColor = String.format("#%06X", (0xFFFFFF & colors[rand]));
            mStringSelectedColor = randomColor;
        }
        // Fields live as long as the fragment instance, and onCreateView can run again for the
        // same instance when its view is rebuilt, so old rows are cleared before any are added.
        mArrayListDynamic.clear();
        mArrayListCompleted.clear();
        mArrayListPending.clear();
        getWidgetReference(rootView);
        registerOnClick();
        // Attaches an adapter straight after the recycler is found, so the list is bound before
        // the new-or-update branch adds rows.
        setData();
        // Arguments mark update mode. The note id is read under the key held in the b_note_id
        // string resource, and isUpdate is set only after setDataForUpdate has loaded that note.
        if (getArguments() != null) {
            mStringNoteId = getArguments().getString(getString(R.string.b_note_id));
            setDataForUpdate();
            isUpdate = true;
            mActivity.setHeaderTitle(R.string.lbl_update_todo);
        } else {
            // A new list starts with one empty, unfinished pending row, and setData rebinds so
            // that row appears.
            DynamicView mDynamicView = new DynamicView();
            mDynamicView.setItem_name("");
            mDynamicView.setIs_finish("false");
            mArrayListPending.add(mDynamicView);
            try {
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The third header icon opens the more menu, whose share and delete entries only apply to
        // a saved note, so it is shown only in update mode.
        if (isUpdate) {
            mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else {
            mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        }
        // Logs a screen-view analytics event naming this screen.
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.ADD_TODO_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);

        return rootView;
    }

    /**
     * Finds the views, shows the current time as the note date, sets up the suggestion and item
     * recyclers, and attaches the tag-field listeners. It reads mActivity and
     * mStringSelectedColor, so it must run after onCreateView has set both.
     */
    private void getWidgetReference(View v) {
        mLinearLayout = v.findViewById(R.id.f_add_to_do_ll_main);
        mEditTextTitle = v.findViewById(R.id.f_add_to_do_edittext_title);
        mEditTextSuggestedTag = v.findViewById(R.id.f_add_to_do_edittext_tag);

        date_format = mActivity.getMyApplication().getDateFormate() + " " + StaticData.TIME_FORMAT_1;
        mTextViewDateTime = v.findViewById(R.id.f_add_to_do_textview_date_time);
        // Set once when the view is built. setDataForUpdate replaces it with the stored date, so
        // editing keeps the date of the list.
        mStringDateTime = String.valueOf(System.currentTimeMillis());
        // The stored value is a millisecond count as text, so it is parsed back to a long for
        // formatting with date_format.
        mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(mStringDateTime), date_format));
        mImageViewLine = v.findViewById(R.id.view_line);
        mImageViewLine1 = v.findViewById(R.id.view_line2);

        mLinearLayoutSuggestTag = v.findViewById(R.id.f_add_to_do_ll_suggest_tag);
        // Suggestion list under the tag field; setSuggestedTagListData gives it an adapter and
        // shows or hides its panel.
        mRecyclerViewSuggestTag = v.findViewById(R.id.f_add_to_do_recycle__suggest_tag);
        mRecyclerViewSuggestTag.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerViewSuggestTag.setHasFixedSize(true);
        mRecyclerViewSuggestTag.setItemAnimator(new DefaultItemAnimator());

        mAutoLabel = v.findViewById(R.id.label_view);
        // Tag labels stay hidden until setLabels makes them visible.
        mAutoLabel.setVisibility(View.GONE);

        // Item recycler for both sections. setData replaces its layout manager and adapter each
        // time it runs.
        mRecyclerViewPending = v.findViewById(R.id.f_add_to_do_recycle_dynamic);
        mRecyclerViewPending.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerViewPending.setLayoutManager(linearLayoutManager);


        // Paints the page in the chosen colour; chnageTextColor at the end of this method then
        // picks text colours that contrast with it.
        mLinearLayout.setBackgroundColor(Color.parseColor(mStringSelectedColor));
        mEditTextSuggestedTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text queries matching tags and refreshes the panel. Clearing the
                // field, including the setText("") after a tag is chosen, hides the panel.
                if (s.toString().length() > 0) {
                    setSuggestedTagListData(s.toString());
                } else {
                    mLinearLayoutSuggestTag.setVisibility(View.GONE);
                }
            }
        });

        mEditTextSuggestedTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key event and the soft keyboard's Done action.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))) {
                    // only create a new tag when no existing tag matches the typed text
                    if (mDataHolderSuggestedTag != null && mDataHolderSuggestedTag.getRow().size() == 0) {
                        // addTagInDb ignores an empty trimmed name, and on success it also selects
                        // the new tag and redraws the labels, so the field is cleared afterwards.
                        addTagInDb(mEditTextSuggestedTag.getText().toString().trim());
                        mEditTextSuggestedTag.setText("");
                    }

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


        chnageTextColor();
    }

    /**
     * Autosaves on every pause unless is_save has been cleared. Nothing in this class sets it back
     * to true once back, share or a confirmed delete has run.
     */
    @Override
    public void onPause() {
        // Saves without leaving: validateDataForAdd(false) writes only when the title or some item
        // has text.
        if (is_save) {
            validateDataForAdd(false);
        }
        super.onPause();
    }

    /**
     * Wires the host's header icons. The menu icon acts as back, the first icon picks a colour,
     * the second opens tags and the third opens the more menu.
     */
    private void registerOnClick() {
        mActivity.MenuIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before saving and leaving, so the onPause triggered by onBackPressed
                // does not write the note again.
                is_save = false;
                validateDataForAdd(true);
            }
        }, false);

        mActivity.HeaderFirstIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the colour picker on the current colour. On a pick, text colours, item
                // rows (through the rebuilt adapter), label chip styles and the page background
                // are all recoloured from the new value.
                new CustomColorPickerFragment(mStringSelectedColor, new InterfaceColorDialogClickListener() {
                    @Override
                    public void onClick(String selectedColor) {
                        mStringSelectedColor = selectedColor;
                        chnageTextColor();
                        setData();
                        // The labels are redrawn from the selection on screen, saved or not.
                        setLabels();
                        mLinearLayout.setBackgroundColor(Color.parseColor(mStringSelectedColor));

                    }
                }, mActivity);
            }
        });

        mActivity.HeaderSecondIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local query just to decide which dialog to open; the list dialog loads its own
                // data in setTagData.
                DataHolder mDataHolderTag = mActivity.getDataBase().getTaglist();
                if (mDataHolderTag.getRow().size() > 0) {
                    showDialogTagList();
                } else {
                    // With no tags in the database, the empty picker is skipped and the add-tag
                    // dialog opens straight away.
                    showDialogAddTag();
                }
            }
        });

        mActivity.HeaderThirdIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(mActivity, view);
            }
        });
    }

    /**
     * Shows the more menu anchored below the tapped header icon, coloured with the app theme. The
     * note-colour and add-tag entries only close the menu. Share sends the note as text, and
     * delete asks for confirmation before removing the note.
     */
    private void showPopup(final Activity context, View view) {
        final EasyDialog easyDialog = new EasyDialog(context).setLayoutResourceId(R.layout.popup_window_more).
                setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor())).
                setLocationByAttachedView(view).
                setGravity(EasyDialog.GRAVITY_BOTTOM).
                setAnimationAlphaShow(50, 0.0f, 1.0f).
                setAnimationAlphaDismiss(50, 1.0f, 0.0f).
                setTouchOutsideDismiss(true).
                setMatchParent(false).
                setMarginLeftAndRight(24, 13).show();

        Dialog dialog = easyDialog.getDialog();

        // The popup window draws its own status bar background, so it is coloured to match the
        // app's status bar colour.
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(mActivity.getMyApplication().getStatusBarColor()));

        LinearLayout mLinearLayoutBg = dialog.findViewById(R.id.popup);
        TextView mTextViewNoteColor = dialog.findViewById(R.id.p_more_textview_note_color);
        TextView mTextViewAddTag = dialog.findViewById(R.id.p_more_textview_add_tag);
        TextView mTextViewShare = dialog.findViewById(R.id.p_more_textview_share);
        TextView mTextViewDelete = dialog.findViewById(R.id.p_more_textview_delete);

        mLinearLayoutBg.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        // Share and delete act on a stored note, so they are shown only after the note exists.
        if (isUpdate) {
            mTextViewShare.setVisibility(View.VISIBLE);
            mTextViewDelete.setVisibility(View.VISIBLE);
        }

        mTextViewNoteColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();

            }
        });

        mTextViewAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();

            }
        });

        mTextViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                // Builds the share text from every row, pending first, with the same marks used
                // for the stored description.
                is_save = false;
                String mStringTitle = mEditTextTitle.getText().toString().trim();
                String desc = getShareDesc();

                // For a title "Shop" and one pending item "milk", the text is the title line, a
                // blank line, the items heading, then the lbl_dot mark, three spaces and "milk",
                // then the closing line.
                String str_sharedata = "ToDo Title :- " + mStringTitle + "\n\n" + "ToDo Items :- \n" + desc + "\n\nSent using My eNotes-Android";
                mActivity.getmCommonMethod().shareNote(mActivity, str_sharedata, false);

            }
        });

        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                mActivity.getmAppAlertDialog().showDeleteAlert(getString(R.string.lbl_delete_alt), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Cleared once the delete is confirmed, so that leaving does not write the
                        // deleted note back through onPause. A cancelled delete keeps autosave.
                        is_save = false;
                        try {
                            // Removes the note row, its item rows (keyed by KEY_TO_DO_ID) and its
                            // tag joins, all matched on the same note id, before leaving the
                            // screen.
                            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_NOTE, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
                            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TODO_ITEM, MySQLiteHelper.KEY_TO_DO_ID, mStringNoteId);
                            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);


                            mActivity.onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows every tag as a checkbox row. Ticking or unticking changes filterSelect_list and
     * filterSelect_list_tag_name at once, but the labels are redrawn only by OK. Cancel only
     * closes the dialog and leaves those list changes in place.
     */
    private void showDialogTagList() {
        mDialogTagList = new Dialog(mActivity);
        mDialogTagList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogTagList.setContentView(R.layout.dialog_tag_list);

        Window window = mDialogTagList.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialogTagList.setCancelable(true);

        RelativeLayout mRelativeLayouttitle = mDialogTagList.findViewById(R.id.d_tag_dialog_rl_title);
        mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));


        ImageView mImageViewAdd = mDialogTagList.findViewById(R.id.d_tag_img_add);
        mRecyclerViewDialogTag = mDialogTagList.findViewById(R.id.d_recycle_tag);
        mRecyclerViewDialogTag.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerViewDialogTag.setHasFixedSize(true);
        mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());

        // Must run after the dialog recycler is found above, because setTagData attaches the
        // adapter to it.
        setTagData();

        mImageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add icon swaps this dialog for the add-tag dialog; that dialog's OK reopens
                // a fresh list that includes the new tag.
                mDialogTagList.dismiss();
                showDialogAddTag();
            }
        });

        TextView mTextViewOk = mDialogTagList.findViewById(R.id.d_tag_tv_ok);
        mTextViewOk.setVisibility(View.VISIBLE);
        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                mDialogTagList.dismiss();
                // An empty selection hides the label view instead of drawing an empty one.
                if (filterSelect_list.size() > 0) {
                    setLabels();
                } else {
                    mAutoLabel.setVisibility(View.GONE);
                }

            }
        });

        TextView mTextViewCancel = mDialogTagList.findViewById(R.id.d_tag_tv_cancel);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                mDialogTagList.dismiss();
            }
        });

        mDialogTagList.show();

    }

    private void setTagData() {
        mDataHolderTag = mActivity.getDataBase().getTaglist();
        mTagListAdapter = new TagListAdapter();
        mRecyclerViewDialogTag.setAdapter(mTagListAdapter);
    }

    /**
     * Asks for a tag name. OK hands the trimmed name to addTagInDb and then reopens the tag list.
     * A name that is empty or already taken still closes this dialog and reopens the list, after
     * addTagInDb has shown its alert or done nothing.
     */
    public void showDialogAddTag() {

        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_add_tag);

        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        mDialog.setCancelable(true);
        TextView mTextViewTitle = mDialog.findViewById(R.id.txt_title);
        mTextViewTitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

        final EditText mEditTextTagName = mDialog.findViewById(R.id.d_tag_et_tag_name);


        TextView mTextViewOk = mDialog.findViewById(R.id.d_tag_tv_ok);
        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                String tag_name = mEditTextTagName.getText().toString().trim();
                addTagInDb(tag_name);
                mDialog.dismiss();
                showDialogTagList();
            }
        });

        TextView mTextViewCancel = mDialog.findViewById(R.id.d_tag_tv_cancel);
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Inserts a tag unless its name clashes with an existing one. A new tag is selected for this
     * note straight away and logged as an analytics event.
     */
    private void addTagInDb(String tag_name) {
        // An empty name makes no tag.
        if (tag_name.length() == 0) {
            return;
        }
        boolean is_alredy = false;
        DataHolder mDataHolderAllTag = mActivity.getDataBase().getTaglist();
        if (mDataHolderAllTag.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderAllTag.getRow().size(); i++) {
                // tag names are compared ignoring whitespace and case
                if (tag_name.replaceAll("\\s+", "").equalsIgnoreCase(mDataHolderAllTag.getRow().get(i).get(MySQLiteHelper.KEY_TAG_NAME).replaceAll("\\s+", ""))) {
                    is_alredy = true;
                    break;
                } else {
                    is_alredy = false;
                }
            }
        }

        if (is_alredy) {
            // A duplicate shows the alt_tag_name alert and inserts nothing.
            mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_tag_name), false);
        } else {
            ContentValues mValues = new ContentValues();
            mValues.put(MySQLiteHelper.KEY_TAG_NAME, tag_name);
            mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
            mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
            mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
            mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
            // The id returned by the insert becomes the selected tag id, so it can be written to
            // the join table when the note is saved.
            long tag_id = mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TAG, mValues);

            filterSelect_list.add(String.valueOf(tag_id));
            filterSelect_list_tag_name.add(tag_name);
            setLabels();
            Bundle bundle = new Bundle();
            bundle.putString(EventType.TAG_TITLE, tag_name);
            mActivity.setFirebaseLogEvent(EventType.TAG_LIST_EVENT, bundle);
        }
    }

    /**
     * Loads the note into the screen. It reads the first row of the note query for colour, title,
     * date and sequence number, then splits the item rows into pending and completed lists by
     * their is_finish text. Any exception is caught and printed, which leaves the screen partly
     * filled.
     */
    public void setDataForUpdate() {

        try {
            DataHolder mDataHolder = mActivity.getDataBase().getNoteDetails(mStringNoteId);
            mStringSelectedColor = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_COLOR);
            mLinearLayout.setBackgroundColor(Color.parseColor(mStringSelectedColor));
            mEditTextTitle.setText(mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_TITLE));
            // Puts the cursor after the loaded title.
            mEditTextTitle.setSelection(mEditTextTitle.getText().length());
            String date_time = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_DATE_TIME);
            // Keeps the stored date, so saving an edited list does not change its date.
            mStringDateTime = date_time;
            mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(date_time), date_format));

            mStringTagId = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_TAG_ID);
            mStringTagName = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_TAG_NAME);
            mStringSequenceNo = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_SEQUENCE_NO);

            DataHolder mDataHolderItemPending = mActivity.getDataBase().getToDoItem(mStringNoteId);
            if (mDataHolderItemPending.getRow().size() > 0) {
                for (int i = 0; i < mDataHolderItemPending.getRow().size(); i++) {
                    DynamicView mDynamicView = new DynamicView();
                    mDynamicView.setItem_name(mDataHolderItemPending.getRow().get(i).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME));
                    mDynamicView.setIs_finish(mDataHolderItemPending.getRow().get(i).get(MySQLiteHelper.KEY_IS_FINISH));
                    // Rows whose is_finish text is "true" in any letter case count as completed;
                    // any other value goes to the pending list.
                    if (mDataHolderItemPending.getRow().get(i).get(MySQLiteHelper.KEY_IS_FINISH).equalsIgnoreCase("true")) {
                        mArrayListCompleted.add(mDynamicView);
                    } else {
                        mArrayListPending.add(i, mDynamicView);
                    }
                }
            } else {
                DynamicView mDynamicView = new DynamicView();
                mDynamicView.setItem_name("");
                mDynamicView.setIs_finish("false");
                mArrayListPending.add(mDynamicView);
                try {
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A note whose items are all completed still gets one empty pending row to type into.
            if (mArrayListPending.size() == 0) {
                addDynamicView(true);
            }
            // Selected tags come from the database, replacing any earlier selection, and the final
            // setData binds the loaded rows.
            getTagLabels();
            chnageTextColor();
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the selected-tag lists from the note's join rows, looking up each tag's name by id.
     * setLabels runs inside the loop, so the label view is redrawn after each tag and the last
     * pass shows them all.
     */
    private void getTagLabels() {
        DataHolder mDataHolderTags = mActivity.getDataBase().getTagsFromID(mStringNoteId);
        filterSelect_list.clear();
        filterSelect_list_tag_name.clear();
        if (mDataHolderTags.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderTags.getRow().size(); i++) {
                String tag_id = mDataHolderTags.getRow().get(i).get(MySQLiteHelper.KEY_TAG_ID);
                filterSelect_list.add(tag_id);
                filterSelect_list_tag_name.add(getTagName(tag_id));
                setLabels();
            }
        }
    }

    /**
     * Uses the first row of the lookup; the caller passes ids taken from the note's join rows.
     */
    private String getTagName(String tag_id) {
        DataHolder mDataHolderTagName = mActivity.getDataBase().getTagName(tag_id);
        return mDataHolderTagName.getRow().get(0).get(MySQLiteHelper.KEY_TAG_NAME);
    }

    /**
     * With is_add true a new empty pending row is always appended. With false one is appended only
     * when the last pending row has text. For example, pending ["milk", ""] is left as it is,
     * while ["milk"] gets a new empty row, so repeated taps on the add link make at most one blank
     * row.
     */
    private void addDynamicView(boolean is_add) {
        try {
            if (!is_add) {
                // only add a new row when the last pending row is not empty
                if (mArrayListPending.size() > 0) {
                    if (mArrayListPending.get(mArrayListPending.size() - 1).getItem_name().length() > 0) {
                        DynamicView mDynamicView = new DynamicView();
                        mDynamicView.setItem_name("");
                        mDynamicView.setIs_finish("false");
                        mArrayListPending.add(mDynamicView);
                        try {
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                DynamicView mDynamicView = new DynamicView();
                mDynamicView.setItem_name("");
                mDynamicView.setIs_finish("false");
                mArrayListPending.add(mDynamicView);
                try {
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new two-section adapter each time instead of notifying the old one, so every row
     * and both headers rebind from the current lists. Callers run this after every change to
     * either list.
     */
    private void setData() {
        // section "1" holds pending items, section "2" completed items
        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new MySection("1"));
        sectionAdapter.addSection(new MySection("2"));
        // getContext() is used here, while the rest of the fragment uses mActivity.
        mRecyclerViewPending.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewPending.setAdapter(sectionAdapter);
    }

    /**
     * Flattens the rows and saves the note when it has content. Empty pending rows are dropped;
     * completed rows are all kept. The description holds one line per item with text: the
     * lbl_correct mark for finished items or the lbl_dot mark otherwise, three spaces, then the
     * name. With is_back the screen is closed afterwards, whether or not anything was saved.
     */
    private void validateDataForAdd(boolean is_back) {
        String mStringTitle = mEditTextTitle.getText().toString().trim();

        mArrayListDynamic = new ArrayList<>();
        for (int i = 0; i < mArrayListPending.size(); i++) {
            DynamicView mDynamicView = new DynamicView();
            // Only rows with no text at all are skipped here; a row holding just spaces stays in
            // the saved items, although the description below leaves out its text.
            if (!mArrayListPending.get(i).getItem_name().equalsIgnoreCase("")) {
                mDynamicView.setItem_name(mArrayListPending.get(i).getItem_name());
                mDynamicView.setIs_finish(mArrayListPending.get(i).getIs_finish());
                mArrayListDynamic.add(mDynamicView);
            }
        }

        for (int i = 0; i < mArrayListCompleted.size(); i++) {
            DynamicView mDynamicView = new DynamicView();
            mDynamicView.setItem_name(mArrayListCompleted.get(i).getItem_name());
            mDynamicView.setIs_finish(mArrayListCompleted.get(i).getIs_finish());
            mArrayListDynamic.add(mDynamicView);
        }

        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = 0; i < mArrayListDynamic.size(); i++) {
            // A newline goes before each item once the builder has content, so the text has no
            // leading newline. For pending "milk" and completed "eggs" the result is the lbl_dot
            // mark, three spaces and "milk", a newline, then the lbl_correct mark, three spaces
            // and "eggs".
            if (mStringBuilder.toString().length() > 0) {
                mStringBuilder.append("\n");
            }

            String mStringItemName = mArrayListDynamic.get(i).getItem_name();
            String mStringIsFinish = mArrayListDynamic.get(i).getIs_finish();

            if (mStringItemName.trim().length() > 0) {
                if (mStringIsFinish.equalsIgnoreCase("true")) {
                    mStringBuilder.append(getString(R.string.lbl_correct));
                } else {
                    mStringBuilder.append(getString(R.string.lbl_dot));
                }
                mStringBuilder.append("   ");
                mStringBuilder.append(mStringItemName);
            }
        }

        if (is_back) {
            // With no title and no item text, back closes the screen without writing an empty
            // note.
            if (mStringTitle.length() == 0 && mStringBuilder.toString().length() == 0) {
                mActivity.onBackPressed();
            } else {
                addToDoList(mStringTitle, mStringBuilder.toString());
                mActivity.onBackPressed();
            }
        } else {
            // Autosave writes only when there is a title or item text, so pausing a blank new
            // screen creates no note.
            if (mStringTitle.length() != 0 || mStringBuilder.toString().length() != 0) {
                addToDoList(mStringTitle, mStringBuilder.toString());
            }
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds the same marked text as validateDataForAdd for sharing, but from every pending row,
     * including empty ones. Rows with no text after trimming add no mark or name. It also replaces
     * mArrayListDynamic.
     */
    private String getShareDesc() {

        mArrayListDynamic = new ArrayList<>();
        for (int i = 0; i < mArrayListPending.size(); i++) {
            DynamicView mDynamicView = new DynamicView();
            mDynamicView.setItem_name(mArrayListPending.get(i).getItem_name());
            mDynamicView.setIs_finish(mArrayListPending.get(i).getIs_finish());
            mArrayListDynamic.add(mDynamicView);
        }

        for (int i = 0; i < mArrayListCompleted.size(); i++) {
            DynamicView mDynamicView = new DynamicView();
            mDynamicView.setItem_name(mArrayListCompleted.get(i).getItem_name());
            mDynamicView.setIs_finish(mArrayListCompleted.get(i).getIs_finish());
            mArrayListDynamic.add(mDynamicView);
        }

        StringBuilder mStringBuilder = new StringBuilder();
        for (int i = 0; i < mArrayListDynamic.size(); i++) {
            if (mStringBuilder.toString().length() > 0) {
                mStringBuilder.append("\n");
            }

            String mStringItemName = mArrayListDynamic.get(i).getItem_name();
            String mStringIsFinish = mArrayListDynamic.get(i).getIs_finish();

            if (mStringItemName.trim().length() > 0) {
                if (mStringIsFinish.equalsIgnoreCase("true")) {
                    mStringBuilder.append(getString(R.string.lbl_correct));
                } else {
                    mStringBuilder.append(getString(R.string.lbl_dot));
                }
                mStringBuilder.append("   ");
                mStringBuilder.append(mStringItemName);
            }
        }
        return mStringBuilder.toString();

    }

    /**
     * Writes the note row, then its items and tag joins under the returned id. An empty title is
     * stored as "Untitled". After this call the note id is the returned id and isUpdate is true,
     * so the next autosave or back press updates this same note instead of inserting another.
     */
    private void addToDoList(String mStringTitle, String mStringNote) {
        if (mStringTitle.equalsIgnoreCase("")) {
            mStringTitle = "Untitled";
        }

        ContentValues mValues = new ContentValues();
        // Only an existing note passes its id; without one, insertOrUpdate receives no note id for
        // the row.
        if (isUpdate) {
            mValues.put(MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
        }
        mValues.put(MySQLiteHelper.KEY_NOTE_DATE_TIME, mStringDateTime);
        mValues.put(MySQLiteHelper.KEY_NOTE_TITLE, mStringTitle);
        mValues.put(MySQLiteHelper.KEY_NOTE_DESC, mStringNote);
        mValues.put(MySQLiteHelper.KEY_NOTE_COLOR, mStringSelectedColor);
        mValues.put(MySQLiteHelper.KEY_IS_NOTE, "false");
        mValues.put(MySQLiteHelper.KEY_CATEGORY_ID, 0);
        mValues.put(MySQLiteHelper.KEY_SEQUENCE_NO, mStringSequenceNo);
        mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
        mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
        mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
        mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
        long todoId = mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_NOTE, mValues);
        // A new note gets its sequence number set to its own id, both in the table and in the
        // field, so later saves write the same value back.
        if (!isUpdate) {
            updateSequenceID(String.valueOf(todoId));
            mStringSequenceNo = String.valueOf(todoId);
        }

        if (isUpdate) {
            // Old items are deleted and the current list is inserted again, so the stored items
            // match mArrayListDynamic exactly, in the same order.
            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TODO_ITEM, MySQLiteHelper.KEY_TO_DO_ID, mStringNoteId);
        }
        for (int i = 0; i < mArrayListDynamic.size(); i++) {
            String Item_Name = mArrayListDynamic.get(i).getItem_name();
            String Is_finish = mArrayListDynamic.get(i).getIs_finish();

            addToDoItem(String.valueOf(todoId), Item_Name, Is_finish);
        }

        if (isUpdate) {
            // Tag joins are rebuilt the same way, from filterSelect_list only.
            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
        }
        // Sent with the analytics event as "True" when the note has at least one tag.
        String attachTag = "False";
        if (filterSelect_list.size() > 0) {
            attachTag = "True";
            for (int i = 0; i < filterSelect_list.size(); i++) {
                String tag_id = filterSelect_list.get(i);
                addTagInJointable(String.valueOf(todoId), tag_id);
            }
        }

        // Broadcasts MyWidgetProvider.ACTION_TEXT_CHANGED after every save, which tells the widget
        // provider that note data has changed.
        Intent intent = new Intent(MyWidgetProvider.ACTION_TEXT_CHANGED);
        mActivity.sendBroadcast(intent);

        Bundle bundle = new Bundle();
        bundle.putString(EventType.ADD_TODO_COLOR, mStringSelectedColor);
        bundle.putString(EventType.ADD_TODO_ATTACH_TAG, attachTag);
        mActivity.setFirebaseLogEvent(EventType.ADD_TODO_EVENT, bundle);
        mStringNoteId = String.valueOf(todoId);
        isUpdate = true;
    }

    /**
     * Sets the sequence number column to the id itself, on the note row whose id is that same
     * value; for example, note 42 gets sequence number 42.
     */
    private void updateSequenceID(String todoId) {
        ContentValues mValues = new ContentValues();
        mValues.put(MySQLiteHelper.KEY_SEQUENCE_NO, Integer.parseInt(todoId));
        mActivity.getDataBase().updateRecord(MySQLiteHelper.TABLE_NOTE, mValues, MySQLiteHelper.KEY_NOTE_ID + " = ?", new String[]{todoId});
    }

    /**
     * Adds one item row linked to the note by KEY_TO_DO_ID, with the sync columns set to not
     * updated, not deleted and no server id.
     */
    private void addToDoItem(String todoId, String item_Name, String Is_Finish) {
        ContentValues mValues = new ContentValues();
        mValues.put(MySQLiteHelper.KEY_TO_DO_ID, todoId);
        mValues.put(MySQLiteHelper.KEY_TO_DO_ITEM_NAME, item_Name);
        mValues.put(MySQLiteHelper.KEY_IS_FINISH, Is_Finish);
        mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
        mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
        mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
        mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
        mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TODO_ITEM, mValues);
    }

    /**
     * Adds one note-tag link row with the same sync column values as the other inserts.
     */
    private void addTagInJointable(String note_ID, String tag_ID) {
        ContentValues mValues = new ContentValues();
        mValues.put(MySQLiteHelper.KEY_NOTE_ID, note_ID);
        mValues.put(MySQLiteHelper.KEY_TAG_ID, tag_ID);
        mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
        mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
        mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
        mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
        mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, mValues);
    }

    /**
     * Redraws every selected tag as a chip styled for the current background. Names longer than 20
     * characters are cut: a 25-character name shows its first 20 characters followed by ".....",
     * while a name of exactly 20 is shown whole. The list index becomes the label id.
     */
    private void setLabels() {
        mAutoLabel.setVisibility(View.VISIBLE);
        mAutoLabel.removeAllViews();
        changeAutoLabelSetting();
        for (int i = 0; i < filterSelect_list_tag_name.size(); i++) {
            String tag_name = filterSelect_list_tag_name.get(i);
            // long tag names are shortened for the label view
            if (tag_name.length() > 20) {
                tag_name = tag_name.substring(0, Math.min(tag_name.length(), 20)) + ".....";
            }
            mAutoLabel.addLabel(tag_name, i);
        }
    }

    /**
     * Chooses text, hint, divider and cursor colours for the title, date and tag field from the
     * brightness of the note colour: white text with light hints on a dark colour, the regular
     * text and hint colours on a light one.
     */
    private void chnageTextColor() {
        if (StaticData.isColorDark(mStringSelectedColor)) {
            int hintcolorCode = ContextCompat.getColor(mActivity, R.color.hint_color_white);
            mTextViewDateTime.setTextColor(Color.WHITE);
            mEditTextTitle.setTextColor(Color.WHITE);
            mEditTextSuggestedTag.setTextColor(Color.WHITE);

            mEditTextTitle.setHintTextColor(hintcolorCode);
            mEditTextSuggestedTag.setHintTextColor(hintcolorCode);
            mImageViewLine.setBackgroundColor(hintcolorCode);
            mImageViewLine1.setBackgroundColor(hintcolorCode);

            StaticData.setCursorColor(mEditTextTitle, Color.WHITE);
            StaticData.setCursorColor(mEditTextSuggestedTag, Color.WHITE);
        } else {
            int colorCode = ContextCompat.getColor(mActivity, R.color.bg_text_color);
            int hintcolorCode = ContextCompat.getColor(mActivity, R.color.hint_color);
            mTextViewDateTime.setTextColor(colorCode);
            mEditTextTitle.setTextColor(colorCode);
            mEditTextSuggestedTag.setTextColor(colorCode);

            mEditTextTitle.setHintTextColor(hintcolorCode);
            mEditTextSuggestedTag.setHintTextColor(hintcolorCode);

            mImageViewLine.setBackgroundColor(hintcolorCode);
            mImageViewLine1.setBackgroundColor(hintcolorCode);

            StaticData.setCursorColor(mEditTextTitle, colorCode);
            StaticData.setCursorColor(mEditTextSuggestedTag, colorCode);
        }
    }

    /**
     * Chooses the chip background and text colour from the same brightness test, so the labels
     * stay readable after the note colour changes. setLabels applies this before adding chips.
     */
    private void changeAutoLabelSetting() {
        if (StaticData.isColorDark(mStringSelectedColor)) {
            AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                    .withBackgroundResource(R.drawable.textview_back_white)
                    .withShowCross(false)
                    .withLabelsClickables(true)
                    .withTextColor(R.color.white)
                    .withTextSize(R.dimen._12ssp)
                    .withLabelPadding(10)
                    .build();
            mAutoLabel.setSettings(autoLabelUISettings);
        } else {
            AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                    .withBackgroundResource(R.drawable.textview_back)
                    .withShowCross(false)
                    .withLabelsClickables(true)
                    .withTextColor(R.color.bg_text_color)
                    .withTextSize(R.dimen._12ssp)
                    .withLabelPadding(10)
                    .build();
            mAutoLabel.setSettings(autoLabelUISettings);
        }
    }

    /**
     * Queries the tags that match the typed text and rebuilds the suggestion adapter on every
     * change. The panel shows only when there is at least one match, and the Enter handler reads
     * the same result to decide whether to create a tag.
     */
    private void setSuggestedTagListData(String text) {
        mDataHolderSuggestedTag = mActivity.getDataBase().getSuggestedTaglist(text);
        mSuggestedTagListAdapter = new SuggestedTagListAdapter();
        mRecyclerViewSuggestTag.setAdapter(mSuggestedTagListAdapter);

        if (mDataHolderSuggestedTag.getRow().size() > 0) {
            mLinearLayoutSuggestTag.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSuggestTag.setVisibility(View.GONE);
        }
    }


    /**
     * Lists the tag suggestions from mDataHolderSuggestedTag, so it must be created only after
     * that field is filled, as setSuggestedTagListData does. Tapping a row selects that tag.
     */
    public class SuggestedTagListAdapter extends RecyclerView.Adapter<SuggestedTagListAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Rows share the tag-list layout; the white background is set on each bind.
            holder.mRelativeLayoutBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.mTextViewTagName.setText(mDataHolderSuggestedTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_NAME));
        }

        @Override
        public int getItemCount() {
            return mDataHolderSuggestedTag.getRow().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout mRelativeLayoutBg;
            TextView mTextViewTagName;
            ImageView mImageViewDelete, mImageViewEdit;
            CheckBox mCheckBoxTagSelect;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mRelativeLayoutBg = view.findViewById(R.id.r_tag_rl_bg);
                mTextViewTagName = view.findViewById(R.id.r_tag_textview_tag_name);
                mImageViewDelete = view.findViewById(R.id.r_tag_img_delete);
                mImageViewEdit = view.findViewById(R.id.r_tag_img_edit);
                mCheckBoxTagSelect = view.findViewById(R.id.r_tag_cb_tag);

                // The shared row layout's delete, edit and checkbox controls are hidden here, so
                // each row is just a tappable name.
                mImageViewDelete.setVisibility(View.GONE);
                mImageViewEdit.setVisibility(View.GONE);
                mCheckBoxTagSelect.setVisibility(View.GONE);

            }

            @Override
            public void onClick(View v) {
                // A tag already selected is ignored. Otherwise its id and name are added together,
                // the chips are redrawn, and the field is cleared, which also hides the panel
                // through the field's text watcher.
                if (!filterSelect_list.contains(mDataHolderSuggestedTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID))) {
                    filterSelect_list.add(mDataHolderSuggestedTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
                    filterSelect_list_tag_name.add(mDataHolderSuggestedTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_NAME));
                    setLabels();
                    mLinearLayoutSuggestTag.setVisibility(View.GONE);
                    mEditTextSuggestedTag.setText("");
                }
            }
        }
    }


    /**
     * Picker rows for every tag in mDataHolderTag, each drawn as a checkbox ticked when its id is
     * in filterSelect_list.
     */
    public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mRelativeLayoutBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.mCheckBoxTagSelect.setText(mDataHolderTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_NAME));

            // Both branches set the checked state explicitly, because a recycled row may still
            // carry the previous tag's state.
            if (filterSelect_list.size() > 0) {
                if (filterSelect_list.contains(mDataHolderTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_ID))) {
                    holder.mCheckBoxTagSelect.setChecked(true);
                } else {
                    holder.mCheckBoxTagSelect.setChecked(false);
                }
            } else {
                holder.mCheckBoxTagSelect.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return mDataHolderTag.getRow().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout mRelativeLayoutBg;
            TextView mTextViewTagName;
            ImageView mImageViewDelete, mImageViewEdit;
            CheckBox mCheckBoxTagSelect;

            public MyViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                mRelativeLayoutBg = view.findViewById(R.id.r_tag_rl_bg);
                mTextViewTagName = view.findViewById(R.id.r_tag_textview_tag_name);
                mImageViewDelete = view.findViewById(R.id.r_tag_img_delete);
                mImageViewEdit = view.findViewById(R.id.r_tag_img_edit);
                mCheckBoxTagSelect = view.findViewById(R.id.r_tag_cb_tag);

                mImageViewDelete.setVisibility(View.GONE);
                mImageViewEdit.setVisibility(View.GONE);
                mTextViewTagName.setVisibility(View.GONE);
                // In this list the checkbox itself shows the name and takes the tap, and the plain
                // name view is hidden.
                mCheckBoxTagSelect.setVisibility(View.VISIBLE);
                mCheckBoxTagSelect.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Toggles the tapped tag in both selection lists by value: it is removed when
                // present and added otherwise. The chips are not redrawn here; the dialog's OK
                // does that.
                if (v == mCheckBoxTagSelect) {
                    if (filterSelect_list.size() > 0) {
                        if (filterSelect_list.contains(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID))) {
                            filterSelect_list.remove(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
                            filterSelect_list_tag_name.remove(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_NAME));
                        } else {
                            filterSelect_list.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
                            filterSelect_list_tag_name.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_NAME));
                        }
                    } else {
                        filterSelect_list.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
                        filterSelect_list_tag_name.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_NAME));
                    }
                }
            }
        }
    }


    /**
     * One section of the item list. Type "1" serves mArrayListPending as editable rows with a
     * close button and an add link; any other type serves mArrayListCompleted as struck-through,
     * read-only rows. Each bind attaches fresh listeners that capture the list and position.
     */
    class MySection extends StatelessSection {
        String type;

        public MySection(String mType) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.row_dynamic_list)
                    .headerResourceId(R.layout.row_header)
                    .build());
            type = mType;
        }

        @Override
        public int getContentItemsTotal() {
            // Counts are read live from the shared lists, and setData rebuilds the adapter after
            // each change so these counts are read again.
            return type.equalsIgnoreCase("1") ? mArrayListPending.size() : mArrayListCompleted.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new MyItemViewHolder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyItemViewHolder itemHolder = (MyItemViewHolder) holder;
            // List this row edits. Listeners below capture it together with the bound position.
            final ArrayList<DynamicView> itemArrayList = type.equalsIgnoreCase("1") ? mArrayListPending : mArrayListCompleted;
            // A recycled holder may still carry the watcher from its last bind. It is removed
            // before setText, otherwise setting this row's text would be written into the earlier
            // row's item.
            itemHolder.mEditTextCompleted.removeTextChangedListener(itemHolder.mTextWatcher);
            itemHolder.mEditTextCompleted.setText(itemArrayList.get(position).getItem_name());
            // Reset first; the completed branch below ticks it again.
            itemHolder.mCheckBoxCompleted.setChecked(false);

            if (type.equalsIgnoreCase("1")) {
                itemHolder.mCheckBoxCompleted.setChecked(false);
                // The close button is hidden when only one pending row is left, so the last row
                // cannot be removed.
                itemHolder.mImageViewClose.setVisibility(getContentItemsTotal() == 1 ? View.GONE : View.VISIBLE);
                itemHolder.mEditTextCompleted.setFocusable(true);
                // The add link appears only under the last pending row.
                itemHolder.mLinearLayoutAdd.setVisibility(position == getContentItemsTotal() - 1 ? View.VISIBLE : View.GONE);

                // The new watcher is kept in the holder so the next bind can remove it before
                // reusing the view.
                itemHolder.mEditTextCompleted.addTextChangedListener(itemHolder.mTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    // True when the last edit added text; a deletion must not break the line again.
                    boolean is_grown;

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        is_grown = count > before;
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // break the line once typing reaches 45 characters
                        if (is_grown && itemHolder.mEditTextCompleted.getText().length() == 45) {
                            itemHolder.mEditTextCompleted.append("\n");
                        }
                        // Writes the full text, including any inserted newline, into the bound
                        // row, so the list always holds what the field shows.
                        itemArrayList.get(position).setItem_name(itemHolder.mEditTextCompleted.getText().toString());
                    }


                });
                itemHolder.mImageViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (type.equalsIgnoreCase("1")) {
                                // The close button is only shown for pending rows, so the pending
                                // branch is the one these taps reach. The rebuilt adapter then
                                // shows the shorter list.
                                mArrayListPending.remove(position);
                            } else {
                                mArrayListCompleted.remove(position);
                            }

                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                itemHolder.mLinearLayoutAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds a row only when the last pending row has text.
                        addDynamicView(false);

                    }
                });


            } else {
                try {
                    // Completed rows are struck through and cannot be focused, closed or extended.
                    itemHolder.mEditTextCompleted.setPaintFlags(itemHolder.mEditTextCompleted.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    itemHolder.mImageViewClose.setVisibility(View.GONE);
                    itemHolder.mEditTextCompleted.setFocusable(false);
                    itemHolder.mLinearLayoutAdd.setVisibility(View.GONE);
                    itemHolder.mCheckBoxCompleted.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Ticking a pending row moves its text to the end of the completed list; unticking a
            // completed row moves it to the top of the pending list. setData then rebinds both
            // sections.
            itemHolder.mCheckBoxCompleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (type.equalsIgnoreCase("1")) {
                        // An empty pending row is not moved, and the rebind then clears the tick
                        // again.
                        if (itemArrayList.get(position).getItem_name().length() > 0) {
                            DynamicView mDynamicView = new DynamicView();
                            mDynamicView.setItem_name(itemArrayList.get(position).getItem_name());
                            mDynamicView.setIs_finish("true");
                            mArrayListCompleted.add(mDynamicView);

                            itemArrayList.remove(position);
                            // After the last pending row is moved to completed, an empty pending
                            // row is added.
                            if (mArrayListPending.size() == 0) {
                                addDynamicView(true);
                            }
                        }
                    } else {
                        try {
                            DynamicView mDynamicView = new DynamicView();
                            mDynamicView.setItem_name(itemArrayList.get(position).getItem_name());
                            mDynamicView.setIs_finish("false");
                            mArrayListPending.add(0, mDynamicView);

                            itemArrayList.remove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    setData();
                }
            });

            // The last row of the section takes focus, so a newly added pending row is ready to
            // type in.
            if (position == (itemArrayList.size() - 1)) {
                itemHolder.mEditTextCompleted.requestFocus();
            }

            // Row text, hint, cursor, checkbox tint and the tint of the close and add icons follow
            // the brightness of the note colour, using the same split as chnageTextColor.
            if (StaticData.isColorDark(mStringSelectedColor)) {
                int hintcolorCode = ContextCompat.getColor(mActivity, R.color.hint_color_white);
                itemHolder.mEditTextCompleted.setTextColor(Color.WHITE);
                itemHolder.mEditTextCompleted.setHintTextColor(hintcolorCode);
                StaticData.setCursorColor(itemHolder.mEditTextCompleted, hintcolorCode);
                itemHolder.mCheckBoxCompleted.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.hint_color_white));
                itemHolder.mImageViewClose.setImageDrawable(StaticData.getThemeFloatbutton(mActivity, "icon_close", getString(R.string.color_white_hint)));

                itemHolder.mTextViewAdd.setTextColor(hintcolorCode);
                itemHolder.mImageViewAdd.setImageDrawable(StaticData.getThemeFloatbutton(mActivity, "icon_add_black", getString(R.string.color_white_hint)));

                itemHolder.mImageViewLine.setBackgroundColor(hintcolorCode);

            } else {
                int colorCode = ContextCompat.getColor(mActivity, R.color.bg_text_color);
                int hintcolorCode = ContextCompat.getColor(mActivity, R.color.hint_color);
                itemHolder.mEditTextCompleted.setTextColor(colorCode);
                itemHolder.mEditTextCompleted.setHintTextColor(hintcolorCode);
                StaticData.setCursorColor(itemHolder.mEditTextCompleted, hintcolorCode);
                itemHolder.mCheckBoxCompleted.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.hint_color));
                itemHolder.mImageViewClose.setImageDrawable(StaticData.getThemeFloatbutton(mActivity, "icon_close", getString(R.string.color_text)));

                itemHolder.mTextViewAdd.setTextColor(hintcolorCode);
                itemHolder.mImageViewAdd.setImageDrawable(StaticData.getThemeFloatbutton(mActivity, "icon_add_black", getString(R.string.color_text)));

                itemHolder.mImageViewLine.setBackgroundColor(hintcolorCode);
            }

        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * The pending section has no header. The completed header shows the lbl_completed text
         * only while there are completed rows, in white on a dark note colour and in the hint
         * colour otherwise.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            if (type.equalsIgnoreCase("1")) {
                headerHolder.tvTitle.setVisibility(View.GONE);
            } else {
                if (mArrayListCompleted.size() > 0) {
                    headerHolder.tvTitle.setText(getString(R.string.lbl_completed));
                    headerHolder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.tvTitle.setVisibility(View.GONE);
                }
            }

            if (StaticData.isColorDark(mStringSelectedColor)) {
                headerHolder.tvTitle.setTextColor(Color.WHITE);
            } else {
                headerHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.hint_color));
            }
        }
    }

    /**
     * Holds the views of one item row for MySection. The row's own click handler does nothing; the
     * edit field, checkbox, close button and add link get listeners in onBindItemViewHolder.
     */
    class MyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox mCheckBoxCompleted;
        private EditText mEditTextCompleted;
        private ImageView mImageViewClose;
        private LinearLayout mLinearLayoutAdd;
        private TextView mTextViewAdd;
        private ImageView mImageViewAdd;
        private ImageView mImageViewLine;
        /**
         * The watcher attached by the last bind, kept only so it can be removed on the next bind.
         */
        private TextWatcher mTextWatcher;

        @Override
        public void onClick(View view) {

        }

        public MyItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mCheckBoxCompleted = itemView.findViewById(R.id.r_dynamic_cb);
            mEditTextCompleted = itemView.findViewById(R.id.r_dynamic_edittext);
            mImageViewClose = itemView.findViewById(R.id.r_dynamic_img_close);

            mLinearLayoutAdd = itemView.findViewById(R.id.r_dynamic_ll_add);
            mTextViewAdd = itemView.findViewById(R.id.r_dynamic_tv_add);
            mImageViewAdd = itemView.findViewById(R.id.r_dynamic_img_add);
            mImageViewLine = itemView.findViewById(R.id.r_dynamic_img_line);
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Adapter for one flat list of rows, given the list and a section type with the same meaning
     * as in MySection. Its listeners are attached once per holder and look up the row by
     * getAdapterPosition at event time, instead of capturing the position at bind time.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ItemViewHolder> {
        private ArrayList<DynamicView> itemArrayList;
        String type;

        public ItemRecyclerViewAdapter(ArrayList<DynamicView> itemArrayList, String type) {
            this.itemArrayList = itemArrayList;
            this.type = type;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dynamic_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.mEditTextCompleted.setText(itemArrayList.get(position).getItem_name());
            holder.mCheckBoxCompleted.setChecked(false);
            // The close button hides when the list has a single row, as in MySection.
            holder.mImageViewClose.setVisibility(getItemCount() == 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return itemArrayList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CheckBox mCheckBoxCompleted;
            private EditText mEditTextCompleted;
            private ImageView mImageViewClose;

            private TextView mTextViewAdd;
            private ImageView mImageViewAdd;
            private ImageView mImageViewLine;

            private LinearLayout mLinearLayoutAdd;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mCheckBoxCompleted = itemView.findViewById(R.id.r_dynamic_cb);
                mEditTextCompleted = itemView.findViewById(R.id.r_dynamic_edittext);
                mImageViewClose = itemView.findViewById(R.id.r_dynamic_img_close);

                mTextViewAdd = itemView.findViewById(R.id.r_dynamic_tv_add);
                mImageViewAdd = itemView.findViewById(R.id.r_dynamic_img_add);
                mImageViewLine = itemView.findViewById(R.id.r_dynamic_img_line);

                // Close and add taps both go to onClick below, which tells them apart by the view.
                mImageViewClose.setOnClickListener(this);

                mLinearLayoutAdd = itemView.findViewById(R.id.r_dynamic_ll_add);
                mLinearLayoutAdd.setOnClickListener(this);

                if (type.equalsIgnoreCase("1")) {
                    mEditTextCompleted.setFocusable(true);
                    mLinearLayoutAdd.setVisibility(View.VISIBLE);
                    mEditTextCompleted.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {


                            // break the line once the text reaches 45 characters
                            if (mEditTextCompleted.getText().length() == 45) {
                                mEditTextCompleted.append("\n");
                            }
                            itemArrayList.get(getAdapterPosition()).setItem_name(mEditTextCompleted.getText().toString());


                        }


                    });

                } else {
                    mEditTextCompleted.setFocusable(false);
                    mLinearLayoutAdd.setVisibility(View.GONE);
                }

                mCheckBoxCompleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Same moves as in MySection: pending rows go to the end of the completed
                        // list, completed rows to the front of the pending list, then setData
                        // rebuilds the main adapter.
                        if (type.equalsIgnoreCase("1")) {

                            DynamicView mDynamicView = new DynamicView();
                            mDynamicView.setItem_name(itemArrayList.get(getAdapterPosition()).getItem_name());
                            mDynamicView.setIs_finish("true");
                            mArrayListCompleted.add(mDynamicView);

                            itemArrayList.remove(getAdapterPosition());
                        } else {
                            DynamicView mDynamicView = new DynamicView();
                            mDynamicView.setItem_name(itemArrayList.get(getAdapterPosition()).getItem_name());
                            mDynamicView.setIs_finish("false");
                            mArrayListPending.add(0, mDynamicView);
                            itemArrayList.remove(getAdapterPosition());
                        }
                        setData();
                    }
                });
            }

            @Override
            public void onClick(View view) {
                if (view == mImageViewClose) {
                    try {
                        // Removes the row at the holder's current position from this adapter's
                        // list and rebuilds the main adapter.
                        itemArrayList.remove(getAdapterPosition());
                        setData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view == mLinearLayoutAdd) {
                    addDynamicView(false);
                }
            }
        }
    }


    /**
     * Outer list with one row per SectionModel. Each row shows the section label and a nested
     * RecyclerView driven by ItemRecyclerViewAdapter over that model's items and type.
     */
    public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionViewHolder> {

        private Context context;
        private ArrayList<SectionModel> sectionModelArrayList;

        public SectionRecyclerViewAdapter(Context context, ArrayList<SectionModel> sectionModelArrayList) {
            this.context = context;
            this.sectionModelArrayList = sectionModelArrayList;
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            SectionModel sectionModel = sectionModelArrayList.get(position);

            // Type "1" hides the label, matching the pending header in MySection; other types show
            // their label.
            if (sectionModel.getType().equalsIgnoreCase("1")) {
                holder.sectionLabel.setVisibility(View.GONE);
            } else {
                holder.sectionLabel.setVisibility(View.VISIBLE);
                holder.sectionLabel.setText(sectionModel.getSectionLabel());
            }

            holder.sectionLabel.setText(sectionModel.getSectionLabel());
            holder.itemRecyclerView.setHasFixedSize(true);
            // Nested scrolling is disabled so the inner list does not scroll on its own inside the
            // outer list.
            holder.itemRecyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.itemRecyclerView.setLayoutManager(linearLayoutManager);

            // A new inner adapter is made on each bind, sharing the model's list, so edits in the
            // inner list change the model's items directly.
            ItemRecyclerViewAdapter adapter = new ItemRecyclerViewAdapter(sectionModel.getItemArrayList(), sectionModel.getType());
            holder.itemRecyclerView.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return sectionModelArrayList.size();
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView sectionLabel;
            private RecyclerView itemRecyclerView;

            public SectionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                sectionLabel = itemView.findViewById(R.id.section_label);
                itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * Palette filled from the color array resource in onCreateView; it starts empty so the field
     * is never null.
     */
    int[] colors = new int[0];
    /**
     * Models for SectionRecyclerViewAdapter; no code in this class adds any.
     */
    ArrayList<SectionModel> sectionModelArrayList = new ArrayList<>();
    SectionRecyclerViewAdapter adapter;
}
