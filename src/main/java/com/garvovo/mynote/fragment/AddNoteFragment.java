/*
 * Lets the user write a new note or edit a stored one in a rich text editor, pick its background
 * colour, attach tags, and save it to the local SQLite database. onCreateView finds the views,
 * picks a colour and wires the handlers; if arguments are present it loads the note and switches
 * to update mode. The shared fields filterSelect_list and filterSelect_list_tag_name hold the
 * selected tag ids and names. The tag dialog, the suggestion list, the new-tag path and the loader
 * all edit these two lists, and setLabels draws them as chips. addNoteInDb writes the note and its
 * tag links from these fields, and after the first write the fragment is in update mode, so later
 * saves go to the same note id.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceColorDialogClickListener;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.garvovo.mynote.widget.AutoTextUI;

import java.util.ArrayList;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Each formatting icon in the editor toolbar is routed to onClick below, which compares the
 * clicked view with each icon field.
 */
public class AddNoteFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, set in onCreateView. It supplies the header controls, the database
     * helper, the app settings and the analytics logger, so every handler below needs onCreateView
     * to have run first.
     */
    public BaseFragmentActivity mActivity;
    private View rootView;
    /**
     * Filled from the colour array resource in onCreateView. It is used only there, to pick the
     * starting colour of a new note.
     */
    int[] colors = {};
    private RelativeLayout mRelativeLayoutbg;
    private EditText mEditTextTitle, mEditTextNote;
    private Dialog mDialogTagList, mDialogThemeColor;
    private TextView mTextViewDateTime;
    private TagListAdapter mTagListAdapter;
    private SuggestedTagListAdapter mSuggestedTagListAdapter;
    private RecyclerView mRecyclerViewDialogTag, mRecyclerViewSuggestTag;
    private DataHolder mDataHolderTag, mDataHolderSuggestedTag;

    private RichEditor mEditor;
    private ImageView mImageViewClear, mImageViewBold, mImageViewItalic,
            mImageViewBullestList, mImageViewNumberList, mImageViewTextSize, mImageViewAlignLeft, mImageViewAlignCenter,
            mImageViewAlignRight, mImageViewUnderline, mImageViewLine, mImageViewLine1;
    private HorizontalScrollView mHorizontalScrollViewIcons;
    private AutoTextUI mAutoLabel;
    private EditText mEditTextSuggestedTag;
    /**
     * These flags mirror the toolbar highlight for bold, italic and underline. onClick flips them,
     * and the JavaScript callbacks set them to the editor's reported state.
     */
    private boolean isBold = false, isItalic = false, isUnderline = false;
    /**
     * The index of the last chosen heading size in the size dialog. The starting value -1 makes
     * the dialog open with no item checked.
     */
    private int mIntFontSizePosition = -1;

    /**
     * The note's editable state as strings. mStringDateTime holds epoch milliseconds, and
     * mStringSelectedColor holds a "#RRGGBB" colour. mStringSequenceNo stays empty for a new note
     * until its first save sets it to the new row id.
     */
    private String mStringDateTime = "", mStringTitle = "", mStringNote = "", mStringTagId = "", mStringTagName = "", mStringSelectedColor = "", mStringSequenceNo = "", mStringNoteId = "";
    private LinearLayout mLinearLayoutSuggestTag;
    /**
     * This is false for a new note. It becomes true once a note is loaded or saved, so addNoteInDb
     * sends the note id again and replaces the tag links instead of making a second note.
     */
    private boolean isUpdate = false;
    /**
     * Ids of the tags selected for this note. The next list keeps the matching names in the same
     * order, and both lists must always be added to and removed from together.
     */
    ArrayList<String> filterSelect_list = new ArrayList<>();
    ArrayList<String> filterSelect_list_tag_name = new ArrayList<>();
    private String date_format = "";
    /**
     * Cleared by back, share and a confirmed delete so that onPause does not save again. No shown code sets it
     * back to true.
     */
    private boolean is_save = true;

    public AddNoteFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the screen in a set order: header setup, colour pick, view lookup
     * (getWidgetReference), click wiring, then an optional load of an existing note.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseFragmentActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_add_note, container, false);
        mActivity.setHeaderTitle(R.string.lbl_add_note);
        mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_back));
        mActivity.setFirstHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_note_color));
        mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_tag_white));
        mActivity.setThirdHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_more));
        mActivity.setAddVisible(View.GONE);
        // Each pass picks a random index and overwrites the colour, so only the last pick takes
        // effect. Masking with 0xFFFFFF drops the alpha byte: a resource value 0xFFFF8800 becomes
        // "#FF8800".
        colors = mActivity.getResources().getIntArray(R.array.color);
        for (int i = 0; i < colors.length; i++) {
            int rand = (int) (Math.random() * colors.length);
            String randomColor = String.format("#%06X", (0xFFFFFF & colors[rand]));
            mStringSelectedColor = randomColor;
        }
        // This must come before setDataForUpdate, because that method writes into the views found
        // here.
        getWidgetReference(rootView);
        registerOnClick();

        // Any argument bundle means edit mode. The note id is read before setDataForUpdate, which
        // queries by it. isUpdate is set only afterwards, so the load itself runs while the
        // fragment is still in add mode.
        if (getArguments() != null) {
            mStringNoteId = getArguments().getString(getString(R.string.b_note_id));
            setDataForUpdate();
            isUpdate = true;
            mActivity.setHeaderTitle(R.string.lbl_update_note);
        }
        // The third header icon opens the "more" popup. It stays hidden for a new note, which has
        // nothing to share or delete yet.
        if (isUpdate) {
            mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else {
            mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        }
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.ADD_NOTE_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;

    }

    /**
     * Finds every view, gives the screen its starting colours and date, sets up the editor and the
     * suggestion list, and attaches the listeners of the tag input field.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void getWidgetReference(View v) {
        mRelativeLayoutbg = v.findViewById(R.id.f_add_note_rl_bg);
        mEditTextTitle = v.findViewById(R.id.f_add_note_edittext_title);
        mEditTextTitle.requestFocus();
        mEditTextNote = v.findViewById(R.id.f_task_detail_edittext_note);
        mEditTextSuggestedTag = v.findViewById(R.id.f_add_note_edittext_tag);
        // The app's chosen date pattern is joined to a fixed time pattern. setDataForUpdate reuses
        // it when it shows a stored note's date.
        date_format = mActivity.getMyApplication().getDateFormate() + " " + StaticData.TIME_FORMAT_1;
        mTextViewDateTime = v.findViewById(R.id.f_add_note_textview_date_time);
        // Depends on onCreateView having set mStringSelectedColor to a "#RRGGBB" string before
        // this runs.
        mRelativeLayoutbg.setBackgroundColor(Color.parseColor(mStringSelectedColor));
        // The creation time is kept as a millisecond string, and addNoteInDb stores it.
        // setDataForUpdate replaces it with the stored date of the note.
        mStringDateTime = String.valueOf(System.currentTimeMillis());
        mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(mStringDateTime), date_format));

        mEditor = v.findViewById(R.id.fragment_create_document_editor);
        // Turns on JavaScript in the editor's web view.
        mEditor.getSettings().setJavaScriptEnabled(true);
        mEditor.setBackgroundColor(Color.TRANSPARENT);
        mEditor.setPlaceholder(getString(R.string.lbl_hint_note));
        mAutoLabel = v.findViewById(R.id.label_view);
        mAutoLabel.setVisibility(View.GONE);
        mImageViewClear = v.findViewById(R.id.action_clear);
        mImageViewBold = v.findViewById(R.id.action_bold);
        mImageViewItalic = v.findViewById(R.id.action_italic);
        mImageViewUnderline = v.findViewById(R.id.action_underline);
        mImageViewTextSize = v.findViewById(R.id.action_font_size);
        mImageViewAlignLeft = v.findViewById(R.id.action_align_left);
        mImageViewAlignCenter = v.findViewById(R.id.action_align_center);
        mImageViewAlignRight = v.findViewById(R.id.action_align_right);
        mImageViewBullestList = v.findViewById(R.id.action_bullet_list);
        mImageViewNumberList = v.findViewById(R.id.action_number_list);
        mImageViewLine = v.findViewById(R.id.view_line1);
        mImageViewLine1 = v.findViewById(R.id.view_line2);
        mHorizontalScrollViewIcons = v.findViewById(R.id.fragment_create_document_horizontalscroll);
        mHorizontalScrollViewIcons.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        mRecyclerViewSuggestTag = v.findViewById(R.id.f_add_note_recycle__suggest_tag);
        mRecyclerViewSuggestTag.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerViewSuggestTag.setHasFixedSize(true);
        mRecyclerViewSuggestTag.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutSuggestTag = v.findViewById(R.id.f_add_note_ll_suggest_tag);
        // Each edit of the tag field reloads the suggestions for the current text. Clearing the
        // field hides the suggestion panel.
        mEditTextSuggestedTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    setSuggestedTagListData(editable.toString());
                } else {
                    mLinearLayoutSuggestTag.setVisibility(View.GONE);
                }
            }
        });
        mEditTextSuggestedTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware key or the IME Done action both count as submit. The
                // listener returns false in every case, so the default editor action still runs.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // A new tag is created only after a lookup has run and found no tag like the
                    // typed text. When nothing has been typed yet the holder is null and nothing
                    // is added; when a suggestion exists the user must tap it instead.
                    if (mDataHolderSuggestedTag != null && mDataHolderSuggestedTag.getRow().size() == 0) {
                        addTagInDb(mEditTextSuggestedTag.getText().toString().trim());
                        mEditTextSuggestedTag.setText("");
                    }
                }
                return false;
            }
        });
        //chnageTextColor
        chnageTextColor();
    }

    /*
     *set Note Data For Update
     */
    public void setDataForUpdate() {
        // Reads the first row of the note query into the views and fields. Any failure, such as an
        // empty result or a date that does not parse, is caught and printed, and whatever was set
        // before it stays on screen.
        try {

            DataHolder mDataHolder = mActivity.getDataBase().getNoteDetails(mStringNoteId);
            // The stored colour replaces the random one from onCreateView before the text and the
            // background are recoloured.
            mStringSelectedColor = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_COLOR);
            //chnageTextColor
            chnageTextColor();
            mRelativeLayoutbg.setBackgroundColor(Color.parseColor(mStringSelectedColor));
            mEditTextTitle.setText(mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_TITLE));
            // Moves the cursor to the end of the loaded title.
            mEditTextTitle.setSelection(mEditTextTitle.getText().length());
            String desc = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_DESC);
            mEditor.setHtml(desc);
            String date_time = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_NOTE_DATE_TIME);
            // Keeps the note's original timestamp, so a later save writes it back unchanged rather
            // than the time this screen opened.
            mStringDateTime = date_time;
            mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(date_time), date_format));
            mStringTagId = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_TAG_ID);
            mStringTagName = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_TAG_NAME);
            // The stored order value is kept so that addNoteInDb writes the same value back on
            // update.
            mStringSequenceNo = mDataHolder.getRow().get(0).get(MySQLiteHelper.KEY_SEQUENCE_NO);
            getTagLabels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *get tag As per ID
     */
    private void getTagLabels() {
        // Rebuilds both selection lists from the tag links stored for the note, looking up each
        // tag name by id. setLabels runs on every pass, so the chips are redrawn once per tag and
        // the last pass shows all of them.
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

    @Override
    public void onPause() {
        if (is_save) {
            mStringTitle = mEditTextTitle.getText().toString().trim();
            mStringNote = mEditor.getHtml();
            if (!mStringTitle.equalsIgnoreCase("") || (mStringNote != null && (mStringNote.length() != 0))) {
                addNoteInDb(mStringTitle, mStringNote);
            }
        }
        super.onPause();
    }

    /*
    *register Click
    */
    private void registerOnClick() {
        // The back icon clears auto-save first, so the pause caused by leaving does not save a
        // second time. It then saves only when there is content, and navigates back in both cases.
        mActivity.MenuIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_save = false;
                mStringTitle = mEditTextTitle.getText().toString().trim();
                mStringNote = mEditor.getHtml();
                if (mStringTitle.equalsIgnoreCase("") && (mStringNote == null || mStringNote.length() == 0)) {
                    mActivity.onBackPressed();
                } else {
                    addNoteInDb(mStringTitle, mStringNote);
                    mActivity.onBackPressed();
                }
            }
        }, false);
        mActivity.HeaderFirstIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the colour picker preset to the current colour. On a pick, the text
                // colours, the chips and the background are updated, but nothing is stored until
                // the next save.
                new CustomColorPickerFragment(mStringSelectedColor, new InterfaceColorDialogClickListener() {
                    @Override
                    public void onClick(String selectedColor) {
                        mStringSelectedColor = selectedColor;
                        //chnageTextColor
                        chnageTextColor();
                        // The labels are redrawn from the selection on screen, saved or not.
                        setLabels();
                        mRelativeLayoutbg.setBackgroundColor(Color.parseColor(mStringSelectedColor));
                    }
                }, mActivity);
            }
        });
        mActivity.HeaderSecondIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored tags there is nothing to tick, so the add-tag dialog opens
                // directly instead of the list.
                DataHolder mDataHolderTag = mActivity.getDataBase().getTaglist();
                if (mDataHolderTag.getRow().size() > 0) {
                    showDialogTagList();
                } else {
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
        mImageViewClear.setOnClickListener(this);
        mImageViewBold.setOnClickListener(this);
        mImageViewItalic.setOnClickListener(this);
        mImageViewUnderline.setOnClickListener(this);
        mImageViewTextSize.setOnClickListener(this);
        mImageViewAlignLeft.setOnClickListener(this);
        mImageViewAlignCenter.setOnClickListener(this);
        mImageViewAlignRight.setOnClickListener(this);
        mImageViewBullestList.setOnClickListener(this);
        mImageViewNumberList.setOnClickListener(this);
    }

    /*
    *get TagName as Per TagId
    */
    private String getTagName(String tag_id) {
        // Returns the name from the first row of the lookup, so it expects every id passed in to
        // exist in the tag table.
        DataHolder mDataHolderTagName = mActivity.getDataBase().getTagName(tag_id);
        return mDataHolderTagName.getRow().get(0).get(MySQLiteHelper.KEY_TAG_NAME);
    }

    /*
     *Show Popup 'MORE' in Toolbar
     */
    @SuppressLint("NewApi")
    private void showPopup(final Activity context, View view) {
        // Builds the "more" popup anchored below the header icon, with a short fade in and out. A
        // touch outside closes it.
        final EasyDialog easyDialog = new EasyDialog(context).setLayoutResourceId(R.layout.popup_window_more)
                .setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()))
                .setLocationByAttachedView(view)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setAnimationAlphaShow(50, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(50, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 13)
                .show();
        Dialog dialog = easyDialog.getDialog();
        // Lets the dialog window draw the status bar background, so the status bar takes the app's
        // colour while the popup is open.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setStatusBarColor(
                Color.parseColor(mActivity.getMyApplication().getStatusBarColor()));
        LinearLayout mLinearLayoutBg = dialog.findViewById(R.id.popup);
        TextView mTextViewNoteColor = dialog.findViewById(R.id.p_more_textview_note_color);
        TextView mTextViewAddTag = dialog.findViewById(R.id.p_more_textview_add_tag);
        TextView mTextViewShare = dialog.findViewById(R.id.p_more_textview_share);
        TextView mTextViewDelete = dialog.findViewById(R.id.p_more_textview_delete);

        mLinearLayoutBg.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        // Share and delete are made visible only for a note that already exists.
        if (isUpdate)
        {
            mTextViewShare.setVisibility(View.VISIBLE);
            mTextViewDelete.setVisibility(View.VISIBLE);
        }
        // The colour and add-tag entries of this popup only close it.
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
                // Turns off auto-save so that the pause caused by opening the share target does
                // not save the note. The text sent is the trimmed title plus the body's HTML
                // converted to styled text, with an empty body for null HTML.
                is_save = false;
                easyDialog.dismiss();
                mStringTitle = mEditTextTitle.getText().toString().trim();
                mStringNote = mEditor.getHtml();
                String str_sharedata = ""
                        + "Title :- " + mStringTitle + "\n\n" + "Note :- " + "\n" + Html.fromHtml(mStringNote == null ? "" : mStringNote) + "\n\n" + "Sent using My eNotes-Android";
                mActivity.getmCommonMethod().shareNote(mActivity, str_sharedata, true);
            }
        });
        mTextViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                // Nothing is deleted until the user confirms. The note row and all of its tag link
                // rows are removed by note id, and then the screen closes.
                mActivity.getmAppAlertDialog().showDeleteAlert(getString(R.string.lbl_delete_alt), new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        // Auto-save is turned off once the delete is confirmed, so the pause of
                        // leaving does not write the note back. A cancelled delete keeps it on.
                        is_save = false;
                        mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_NOTE, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
                        mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
                        mActivity.onBackPressed();
                    }
                });
            }
        });
    }

    /*
    *OnClick Event
     */
    @Override
    public void onClick(View v) {
        // Bold, italic and underline each flip their flag, set the icon highlight from the new
        // value, and call the same editor method either way, since that method toggles the style.
        // Alignment highlights only the chosen icon. Clear, the list buttons and size act on the
        // editor alone.
        if (v == mImageViewClear) {
            mEditor.removeFormat();
        } else if (v == mImageViewBold) {
            isBold = !isBold;
            if (isBold) {
                mImageViewBold.setBackgroundResource(R.drawable.white_rounded);
                mEditor.setBold();
            } else {
                mImageViewBold.setBackground(null);
                mEditor.setBold();
            }
        } else if (v == mImageViewItalic) {
            isItalic = !isItalic;
            if (isItalic) {
                mImageViewItalic.setBackgroundResource(R.drawable.white_rounded);
                mEditor.setItalic();
            } else {
                mImageViewItalic.setBackground(null);
                mEditor.setItalic();
            }
        } else if (v == mImageViewUnderline) {
            isUnderline = !isUnderline;
            if (isUnderline) {
                mImageViewUnderline.setBackgroundResource(R.drawable.white_rounded);
                mEditor.setUnderline();
            } else {
                mImageViewUnderline.setBackground(null);
                mEditor.setUnderline();
            }
        } else if (v == mImageViewTextSize) {
            showAlertDialog(getResources().getStringArray(R.array.text_size));
        } else if (v == mImageViewAlignLeft) {
            mEditor.setAlignLeft();
            mImageViewAlignLeft.setBackgroundResource(R.drawable.white_rounded);
            mImageViewAlignCenter.setBackground(null);
            mImageViewAlignRight.setBackground(null);
        } else if (v == mImageViewAlignCenter) {
            mEditor.setAlignCenter();
            mImageViewAlignCenter.setBackgroundResource(R.drawable.white_rounded);
            mImageViewAlignLeft.setBackground(null);
            mImageViewAlignRight.setBackground(null);

        } else if (v == mImageViewAlignRight) {
            mEditor.setAlignRight();
            mImageViewAlignRight.setBackgroundResource(R.drawable.white_rounded);
            mImageViewAlignCenter.setBackground(null);
            mImageViewAlignLeft.setBackground(null);
        } else if (v == mImageViewBullestList) {
            mEditor.setBullets();
        } else if (v == mImageViewNumberList) {
            mEditor.setNumbers();
        }
    }

    /*
     * Set Heading FOr Editor
     */
    public void showAlertDialog(final CharSequence[] items) {
        // Each entry of the size array must be an integer string, because the chosen one is parsed
        // and passed to setHeading. The chosen index is kept so the next dialog opens with it
        // checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Size");
        builder.setSingleChoiceItems(items, mIntFontSizePosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mIntFontSizePosition = item;
                mEditor.setHeading(Integer.parseInt((String) items[item]));
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
     *show Tag List
     */
    private void showDialogTagList() {
        // The dialog is kept in a field so the add and OK handlers can dismiss it. setData reloads
        // every tag each time it opens, and the checkboxes show the current selection.
        mDialogTagList = new Dialog(mActivity);
        mDialogTagList.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogTagList.setContentView(R.layout.dialog_tag_list);
        Window window = mDialogTagList.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        mDialogTagList.setCancelable(true);
        RelativeLayout mRelativeLayouttitle = mDialogTagList.findViewById(R.id.d_tag_dialog_rl_title);
        mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        ImageView mImageViewAdd = mDialogTagList.findViewById(R.id.d_tag_img_add);
        mRecyclerViewDialogTag = mDialogTagList.findViewById(R.id.d_recycle_tag);
        mRecyclerViewDialogTag.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerViewDialogTag.setHasFixedSize(true);
        mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());
        setData();
        mImageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // OK only redraws the chips, because the checkboxes have already changed the
                // selection lists. When the selection is empty the chip view is hidden.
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
                // Cancel does not undo any box ticked while the dialog was open, since each tick
                // has already edited the selection lists.
                mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
                mDialogTagList.dismiss();
            }
        });
        mDialogTagList.show();
    }

    /*
     *show Add Tag Dialog
     */
    public void showDialogAddTag() {
        // After OK, addTagInDb ignores an empty name, alerts on a duplicate, or inserts the tag
        // and selects it. The tag list then reopens in every case so the result can be seen.
        final Dialog mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_add_tag);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setCancelable(true);
        TextView mTextViewTitle = mDialog.findViewById(R.id.txt_title);
        mTextViewTitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
        final EditText mEditTextTagName = mDialog.findViewById(R.id.d_tag_et_tag_name);
        TextView mTextViewOk = mDialog.findViewById(R.id.d_tag_tv_ok);
        mTextViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getmCommonMethod()
                        .hideKeyboard(mActivity.getWindow().getDecorView());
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
                mActivity.getmCommonMethod()
                        .hideKeyboard(mActivity.getWindow().getDecorView());
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

	/*
     *set Tag Data
	 */

    private void setData() {
        // Loads all tags into the field that TagListAdapter reads, then attaches a new adapter so
        // the list shows the fresh rows.
        mDataHolderTag = mActivity.getDataBase().getTaglist();
        mTagListAdapter = new TagListAdapter();
        mRecyclerViewDialogTag.setAdapter(mTagListAdapter);
    }

    //RecyclerView Adapter For Tag list
    public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_tag_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Recycled rows are reset to a white background and to the checked state of their own
            // tag, so no state carries over from the row's earlier use.
            holder.mRelativeLayoutBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.mCheckBoxTagSelect.setText(mDataHolderTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_NAME));
            holder.mCheckBoxTagSelect.setTextSize(17);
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


        /**
         * The shared row layout is reused here: delete, edit and the plain name are hidden and
         * only the checkbox shows.
         */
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
                mCheckBoxTagSelect.setVisibility(View.VISIBLE);
                mCheckBoxTagSelect.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // Toggles the clicked tag in both selection lists together. ArrayList.remove with
                // a string removes the first equal entry, so removing by id and by name keeps the
                // two lists paired.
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

	/*
     *Suggested Tag List
	 */

    public class SuggestedTagListAdapter extends RecyclerView.Adapter<SuggestedTagListAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_tag_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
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
                mImageViewDelete.setVisibility(View.GONE);
                mImageViewEdit.setVisibility(View.GONE);
                // The row reuses the tag layout but shows only the name, and a tap on the whole
                // row selects the tag.
                mCheckBoxTagSelect.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View v) {
                // Selects the tapped tag only if it is not already selected, then redraws the
                // chips, hides the panel and clears the field. If the tag is already selected, the
                // tap does nothing and the panel stays open.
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

	/*
     *add Tag Into DB
	 */

    private void addTagInDb(String tag_name) {
        // An empty name makes no tag.
        if (tag_name.length() == 0) {
            return;
        }
        // A name counts as a duplicate when it equals a stored name after all whitespace is
        // removed and case is ignored. For example "My Tag" matches a stored "mytag", and then an
        // alert is shown and nothing is inserted.
        boolean is_alredy = false;
        DataHolder mDataHolderAllTag = mActivity.getDataBase().getTaglist();
        if (mDataHolderAllTag.getRow().size() > 0) {
            for (int i = 0; i < mDataHolderAllTag.getRow().size(); i++) {

                if (tag_name.replaceAll("\\s+", "").equalsIgnoreCase(mDataHolderAllTag.getRow().get(i).get(MySQLiteHelper.KEY_TAG_NAME).replaceAll("\\s+", ""))) {

                    is_alredy = true;
                    break;
                } else {
                    is_alredy = false;
                }
            }
        }
        if (is_alredy == true) {
            mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_tag_name), false);
        } else {
            ContentValues mValues = new ContentValues();
            mValues.put(MySQLiteHelper.KEY_TAG_NAME, tag_name);
            mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
            mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
            mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
            mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
            // The row id returned by the insert becomes the tag's id in the selection. The new tag
            // is selected at once and drawn as a chip.
            long tag_id = mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TAG, mValues);
            filterSelect_list.add(String.valueOf(tag_id));
            filterSelect_list_tag_name.add(tag_name);
            setLabels();
            Bundle bundle = new Bundle();
            bundle.putString(EventType.TAG_TITLE, tag_name);
            mActivity.setFirebaseLogEvent(EventType.TAG_LIST_EVENT, bundle);
        }
    }

	/*
     *add Note Into DB
	 */

    private void addNoteInDb(String mStringTitle, String mStringNote) {
        // This flag goes into the analytics event and becomes "True" only when at least one tag is
        // linked.
        String attachTag = "False";
        if (mStringTitle.equalsIgnoreCase("")) {
            // An empty title is stored as "Untitled". Only this local parameter changes, not the
            // field or the title view.
            mStringTitle = "Untitled";
        }
        ContentValues mValues = new ContentValues();
        // In update mode the existing id is included, so the row written belongs to the note being
        // edited.
        if (isUpdate) {
            mValues.put(MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
        }
        mValues.put(MySQLiteHelper.KEY_NOTE_DATE_TIME, mStringDateTime);
        mValues.put(MySQLiteHelper.KEY_NOTE_TITLE, mStringTitle);
        // The editor has no HTML until its body is touched; such a note is stored with an empty
        // body, which the list, the widget and share can show.
        mValues.put(MySQLiteHelper.KEY_NOTE_DESC, mStringNote == null ? "" : mStringNote);
        mValues.put(MySQLiteHelper.KEY_NOTE_COLOR, mStringSelectedColor);
        mValues.put(MySQLiteHelper.KEY_IS_NOTE, "true");
        mValues.put(MySQLiteHelper.KEY_CATEGORY_ID, 0);
        mValues.put(MySQLiteHelper.KEY_SEQUENCE_NO, mStringSequenceNo);
        mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
        mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
        mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
        // The insert date is set to the current time on every save. The note's date is the
        // separate KEY_NOTE_DATE_TIME value.
        mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
        long noteId = mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_NOTE, mValues);
        // A new note's order value is set to its own row id, both in the database and in the
        // field. For example, a first save that returns id 42 stores sequence 42, and later
        // updates send "42" back.
        if (!isUpdate) {
            updateSequenceID(String.valueOf(noteId));
            mStringSequenceNo = String.valueOf(noteId);
        }
        // On update the old tag links are deleted first, so the loop below writes exactly the
        // current selection. A tag that has been unticked therefore loses its link.
        if (isUpdate) {
            mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_NOTE_ID, mStringNoteId);
        }
        if (filterSelect_list.size() > 0) {
            attachTag="True";
            for (int i = 0; i < filterSelect_list.size(); i++) {
                String tag_id = filterSelect_list.get(i);
                addTagInJointable(String.valueOf(noteId), tag_id);
            }
        }

        // Tells the home screen widget that note data has changed.
        Intent intent = new Intent(MyWidgetProvider.ACTION_TEXT_CHANGED);
        mActivity.sendBroadcast(intent);
        Bundle bundle = new Bundle();
        bundle.putString(EventType.ADD_NOTE_COLOR, mStringSelectedColor);
        bundle.putString(EventType.ADD_NOTE_ATTACH_TAG, attachTag);
        mActivity.setFirebaseLogEvent(EventType.ADD_NOTE_EVENT, bundle);
        // Keeps the id returned by the write and switches to update mode, so the next onPause or
        // back press writes to this same note again.
        mStringNoteId = String.valueOf(noteId);
        isUpdate = true;
    }

    /*
     * update Note Sequence
     */
    private void updateSequenceID(String note_ID) {
        ContentValues mValues = new ContentValues();
        // The id string must be numeric, since it is parsed to an int. The update matches the row
        // whose note id equals that same string.
        mValues.put(MySQLiteHelper.KEY_SEQUENCE_NO, Integer.parseInt(note_ID));
        mActivity.getDataBase().updateRecord(MySQLiteHelper.TABLE_NOTE, mValues,
                MySQLiteHelper.KEY_NOTE_ID + " = ?",
                new String[]{note_ID});
    }

    /*
     * add Tag InTO Join table
     */
    private void addTagInJointable(String note_ID, String tag_ID) {
        // One link row ties a note to a tag. It is flagged as neither updated nor deleted, with an
        // empty server id and the current time as its insert date.
        ContentValues mValues = new ContentValues();
        mValues.put(MySQLiteHelper.KEY_NOTE_ID, note_ID);
        mValues.put(MySQLiteHelper.KEY_TAG_ID, tag_ID);
        mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
        mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
        mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
        mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
        mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, mValues);
    }

    /*
     * set Auto Label
	 */

    private void setLabels() {
        // Redraws every chip from the name list. Names longer than 20 characters are cut: a
        // 25-character name shows its first 20 characters followed by ".....". The index i becomes
        // the chip's key.
        mAutoLabel.setVisibility(View.VISIBLE);
        mAutoLabel.removeAllViews();
        // Applied before the chips are added, so each new chip uses the style for the current
        // background colour.
        changeAutoLabelSetting();
        for (int i = 0; i < filterSelect_list_tag_name.size(); i++) {
            String tag_name = filterSelect_list_tag_name.get(i);
            if (tag_name.length() > 20) {
                tag_name = tag_name.substring(0, Math.min(tag_name.length(), 20)) + ".....";
            }
            mAutoLabel.addLabel(tag_name, i);
        }
    }

    /*
     *  Text Color as per Note Color
	 */

    private void chnageTextColor() {
        // Dark backgrounds get white text, a light hint colour and light dividers. Light
        // backgrounds get the normal text and hint colours. The editor text and both cursors are
        // recoloured along with the rest.
        if (StaticData.isColorDark(mStringSelectedColor)) {
            int hintcolorCode = ContextCompat.getColor(mActivity, R.color.hint_color_white);
            mTextViewDateTime.setTextColor(Color.WHITE);
            mEditTextTitle.setTextColor(Color.WHITE);
            mEditTextSuggestedTag.setTextColor(Color.WHITE);
            mEditTextTitle.setHintTextColor(hintcolorCode);
            mEditTextSuggestedTag.setHintTextColor(hintcolorCode);
            mImageViewLine.setBackgroundColor(hintcolorCode);
            mImageViewLine1.setBackgroundColor(hintcolorCode);
            StaticData.setCursorColor(mEditTextTitle, hintcolorCode);
            StaticData.setCursorColor(mEditTextSuggestedTag, hintcolorCode);
            mEditor.setEditorFontColor(Color.WHITE);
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
            StaticData.setCursorColor(mEditTextTitle, hintcolorCode);
            StaticData.setCursorColor(mEditTextSuggestedTag, hintcolorCode);
            mEditor.setEditorFontColor(colorCode);
        }
    }

    private void changeAutoLabelSetting() {
        // Chip style follows the note colour the same way as the text: a light chip with white
        // text on dark notes, the normal chip on light ones.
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

    /*
     * set Suggest Tag Data
	 */

    private void setSuggestedTagListData(String text) {
        // Queries tags that match the typed text, replaces the adapter with one for the new rows,
        // and shows the panel only when there is at least one match. The Enter handler reads this
        // holder to decide whether to create a tag.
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
     * Methods for the editor's JavaScript to call when its formatting state changes. Each one that
     * touches views posts its work to the UI thread, because these calls do not arrive on the main
     * thread.
     */
    public class ActionJavascriptInterface {
        Context mContext;

        ActionJavascriptInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void onPasteText() {

        }

        /**
         * Replaces the whole editor content with the string passed in.
         */
        @JavascriptInterface
        public void onPlainText(final String plain_text) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditor.setHtml(plain_text);
                }
            });
        }

        @JavascriptInterface
        public void onBoldChange(final boolean isOn) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageViewBold.setBackground(null);
                    isBold = isOn;
                    if (isOn) {
                        mImageViewBold.setBackgroundResource(R.drawable.white_rounded);
                    }
                }
            });

        }

        @JavascriptInterface
        public void onItalicChange(final boolean isOn) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageViewItalic.setBackground(null);
                    isItalic = isOn;
                    if (isOn) {
                        mImageViewItalic.setBackgroundResource(R.drawable.white_rounded);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onSubscriptChange(boolean isOn) {

        }

        @JavascriptInterface
        public void onSuperscriptChange(boolean isOn) {

        }

        @JavascriptInterface
        public void onStrikeThroughChange(boolean isOn) {

        }

        @JavascriptInterface
        public void onUnderlineChange(final boolean isOn) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageViewUnderline.setBackground(null);
                    isUnderline = isOn;
                    if (isOn) {
                        mImageViewUnderline.setBackgroundResource(R.drawable.white_rounded);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onJustifyChange(final String Justify) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImageViewAlignCenter.setBackground(null);
                    mImageViewAlignRight.setBackground(null);
                    mImageViewAlignLeft.setBackground(null);
                    if (Justify.equalsIgnoreCase("center")) {
                        mImageViewAlignCenter.setBackgroundResource(R.drawable.white_rounded);
                    } else if (Justify.equalsIgnoreCase("right")) {
                        mImageViewAlignRight.setBackgroundResource(R.drawable.white_rounded);
                    } else {
                        mImageViewAlignLeft.setBackgroundResource(R.drawable.white_rounded);
                    }

                }
            });
        }

        @JavascriptInterface
        public void onFormateBlockChange(String formateBlock) {

        }
    }

}
