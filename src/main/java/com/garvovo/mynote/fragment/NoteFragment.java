/*
 * Shows the note list screen: loads note and to-do rows from the database into a RecyclerView laid
 * out as a two-column grid or a single list. The rows depend on a type filter code in
 * mStringMainFilter, on selected tag ids in filterSelect_list, and on a search text or sort
 * choice. Every reload path (setData, setNoteData, setSortData, setSortDataWithouTag,
 * setFilterTagList) replaces mDataHolderNoteList, builds a new NoteListAdapter, refills the
 * parallel sequence lists and re-attaches a new ItemTouchHelper. A drag reorders the rows and the
 * parallel lists together and then rewrites sequence numbers in the database. The filter and sort
 * dialogs write the shared filter state, which onResume and setCurrentFilterData read to rebuild
 * the same view.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.michael.easydialog.EasyDialog;
import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;
import com.garvovo.mynote.dragndrop.ItemTouchHelperAdapter;
import com.garvovo.mynote.dragndrop.ItemTouchHelperViewHolder;
import com.garvovo.mynote.dragndrop.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is the click target for both floating buttons, the clear icon and the single add
 * icon. It is also the menu toggle listener and the drag-start listener that each new
 * NoteListAdapter receives.
 */
public class NoteFragment extends Fragment implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener,
		OnStartDragListener {

	private View rootView;
	/**
	 * Set by a cast of the host in onCreateView, so the host must be a BaseFragmentActivity or the
	 * cast throws ClassCastException; all database, header, navigation and event calls go through
	 * it.
	 */
	public BaseFragmentActivity mActivity;
	private RecyclerView mRecyclerView, mRecyclerViewDialogTag;
	private TextView mTextViewNoData;
	/**
	 * Replaced by a fresh instance on every reload, so it always matches the current rows and
	 * layout flag.
	 */
	private NoteListAdapter noteListAdapter;
	private TagListAdapter mTagListAdapter;
	private RelativeLayout mRelativeLayoutSearch;
	private FloatingActionMenu floatingActionMenu;
	private FloatingActionButton mActionButtonAddNote, mActionButtonAddToDo;
	/**
	 * Single add icon shown in place of the floating menu while the type filter is "2" or "3"; its
	 * click opens the editor that matches that code.
	 */
	private ImageView mImageViewMainAdd;

	private EditText mEditTextSearch;
	private ImageView mImageViewClear;

	/**
	 * mDataHolderNoteList holds the rows the note adapter binds and that drags reorder in place;
	 * mDataHolderTag holds the rows of the tag dialog.
	 */
	private DataHolder mDataHolderNoteList, mDataHolderTag;
	private Dialog mDialogTagList;

	/**
	 * These three segment views exist only once showDialogTagList has built the dialog;
	 * setMainFilterText dereferences them, so it must not run before that.
	 */
	private TextView mTextViewFilterToDoList, mTextViewFilterNote, mTextViewFilterAll;

	private String mStringSearch = "";
	/**
	 * Tag ids checked in the filter dialog, kept across dialog openings and resumes and joined
	 * with commas for queries, e.g. ["4","7"] gives "4,7"; only the dialog's Cancel button empties
	 * it.
	 */
	ArrayList<String> filterSelect_list = new ArrayList<>();

	/**
	 * Holds "true", "false" or "" from the fragment arguments or a segment tap; setAllTypeData
	 * reads it only while mStringMainFilter is still empty.
	 */
	private String mStringIs_note = "";

	/**
	 * Type filter code: empty until setAllTypeData first runs, then "1" for all entries with the
	 * floating menu, "2" for notes only or "3" for to-dos only, each with the single add icon;
	 * search and sort queries receive it too.
	 */
	private String mStringMainFilter = "";

	/**
	 * Pending choice inside the filter dialog; it reaches mStringMainFilter only when OK is
	 * pressed, so Cancel leaves the active filter unchanged.
	 */
	String temp_smart_filter = "";

	/**
	 * The helper attached to the list right now; each reload swaps it and onStartDrag uses it.
	 */
	ItemTouchHelper mItemTouchHelper;

	/**
	 * Parallel to the rows of mDataHolderNoteList: index i in all three describes the same note.
	 * fillSequenceList refills them on each reload, and the order of the id list is what
	 * updateSequenceinDB writes back.
	 */
	private ArrayList<String> mStringArrayListSequenceNo = new ArrayList<>();
	private ArrayList<String> mStringArrayListNoteID = new ArrayList<>();

	/**
	 * Configures the header icons and title, reads the is_note argument, finds the views and then
	 * wires listeners; getWidgetReference must run before registerOnClick because the latter sets
	 * listeners on views the former finds. No rows are loaded here, since onResume does that right
	 * after.
	 */
	@SuppressLint("ApplySharedPref")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseFragmentActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_note, container, false);
		mActivity.setHeaderTitle(R.string.app_name);
		mActivity.setRightImagesVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu));
		mActivity.setFirstHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_search));
		// The second header icon shows the layout a tap would switch to, so the list icon appears
		// while grid is on.
		if (mActivity.getMyApplication().is_grid()) {
			mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_view_list));
		} else {
			mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_view_grid));
		}
		mActivity.setThirdHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_more));
		mActivity.setAddVisible(View.VISIBLE);
		// Without arguments mStringIs_note stays empty, which setAllTypeData treats as the
		// all-entries view.
		if (getArguments() != null) {
			mStringIs_note = getArguments().getString(getString(R.string.b_is_note));
		}
		getWidgetReference(rootView);
		registerOnClick();

		// Logs a screen-view event with the screen name through the host activity.
		Bundle bundle = new Bundle();
		bundle.putString(EventType.SCREEN_NAME, EventType.NOTE_SCREEN);
		mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW,bundle);
		return rootView;
	}

	/**
	 * Reloads the rows on every resume, e.g. after coming back from an editor, so edits and
	 * deletions show. With tags selected the ids are joined, e.g. ["3","8"] gives "3,8", and
	 * queried within the current type filter; otherwise setAllTypeData picks the rows by type
	 * alone.
	 */
	@Override
	public void onResume() {
		StringBuilder filter_string = new StringBuilder();

		if (filterSelect_list.size() > 0) {
			for (int i = 0; i < filterSelect_list.size(); i++) {

				filter_string.append(filterSelect_list.get(i));

				// The comma goes between ids and never after the last one.
				if (i != filterSelect_list.size() - 1) {
					filter_string.append(",");
				}
			}
			setFilterTagList(filter_string.toString(), mStringMainFilter);
		} else {
			setAllTypeData();
		}

		// The root view has to be focusable and hold focus for its key listener to receive the
		// Back key at all.
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Acting on key-up only means one Back press runs one branch instead of two.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back first closes an open floating menu, then hides a visible search
						// bar, and only otherwise falls through to the activity's back handling;
						// every Back key-up is reported as handled.
						if (floatingActionMenu.isOpened()) {
							floatingActionMenu.close(true);
						} else if (mRelativeLayoutSearch.getVisibility() == View.VISIBLE) {
							mRelativeLayoutSearch.setVisibility(View.GONE);
						} else {
							mActivity.onBackPressed();
						}
						handled = true;
					}
				}
				return handled;
			}
		});

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Finds the list and search views and sets the starting layout manager from the stored grid
	 * flag, with two columns in grid mode. It ends by tinting the buttons, which needs the
	 * floating views found just above.
	 */
	private void getWidgetReference(View v) {
		mRecyclerView = v.findViewById(R.id.f_recycle_note);
		mTextViewNoData = v.findViewById(R.id.f_note_txt_no_note);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		mRecyclerView.setHasFixedSize(true);

		mImageViewMainAdd = rootView.findViewById(R.id.f_note_imageview_add);
		// Hidden until a single-type filter swaps it in for the floating menu.
		mImageViewMainAdd.setVisibility(View.GONE);

		// The fall-down layout animation plays whenever the list lays out its children.
		int resId = R.anim.layout_animation_fall_down;
		LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mActivity, resId);
		mRecyclerView.setLayoutAnimation(animation);

		mRelativeLayoutSearch = v.findViewById(R.id.f_note_list_ll_search);
		mEditTextSearch = v.findViewById(R.id.f_note_list_edittext_search);
		mImageViewClear = v.findViewById(R.id.f_note_list_img_clear);
		mImageViewClear.setVisibility(View.GONE);

		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each text change queries the database. Empty text goes back to setAllTypeData,
				// and any other text runs a search within the current type filter, without the
				// selected tags; the clear icon is shown only while there is text.
				if (s.toString().length() == 0) {
					setAllTypeData();
				} else {
					setData(s.toString());
				}
				mImageViewClear.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		floatingActionMenu = v.findViewById(R.id.fab_menu);
		mActionButtonAddNote = v.findViewById(R.id.fab_add_note);
		mActionButtonAddToDo = v.findViewById(R.id.fab_add_todo);

		// A tap outside the open menu closes it.
		floatingActionMenu.setClosedOnTouchOutside(true);

		changeAddButtonColor();
	}

	/**
	 * Parses the theme color string from the application for both the normal and pressed colors,
	 * so a pressed button looks like an idle one; Color.parseColor throws IllegalArgumentException
	 * if the string is not a recognized color. The single add icon instead gets a themed drawable
	 * built by StaticData.
	 */
	public void changeAddButtonColor() {
		floatingActionMenu.setMenuButtonColorNormal(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		floatingActionMenu.setMenuButtonColorPressed(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mActionButtonAddNote.setColorNormal(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mActionButtonAddToDo.setColorNormal(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mActionButtonAddNote.setColorPressed(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mActionButtonAddToDo.setColorPressed(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mImageViewMainAdd.setBackground(StaticData
				.getThemeFloatbutton(mActivity, "icon_floating_add_tag", mActivity.getMyApplication().getThemeColor()));
	}

	/**
	 * Empty text loads the unfiltered list; any other text searches within mStringMainFilter. The
	 * rest is the shared rebuild: a new adapter with the current grid flag, a matching layout
	 * manager, a fresh sequence snapshot, a new drag helper, the adapter attached, and the empty
	 * label toggled.
	 */
	private void setData(String search_text) {
		if (search_text.equalsIgnoreCase("")) {
			mDataHolderNoteList = mActivity.getDataBase().getNotelist(search_text);
		} else {
			mDataHolderNoteList = mActivity.getDataBase().getSearchNotelist(search_text, mStringMainFilter);
		}
		noteListAdapter = new NoteListAdapter(mActivity.getMyApplication().is_grid(), this);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		// The snapshot must match the new rows before dragging can start, because onItemMove swaps
		// all three lists by the same indexes.
		fillSequenceList(mDataHolderNoteList);
		// The previous ItemTouchHelper is detached and a new one is bound to the new adapter.
		// onStartDrag uses the one stored in mItemTouchHelper.
		ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(noteListAdapter);
		if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(noteListAdapter);
		// Zero rows hides the list and shows the no-data label instead.
		if (mDataHolderNoteList.getRow().size() > 0) {
			setNoNoteText(false);
		} else {
			setNoNoteText(true);
		}
	}

	/**
	 * Same rebuild as setData, but getOnlyNotelist returns one type, chosen by the is_note value
	 * "true" or "false". The parameter shadows the field, so the field is left as it is.
	 */
	private void setNoteData(String search_text, String mStringIs_note) {

		mDataHolderNoteList = mActivity.getDataBase().getOnlyNotelist(search_text, mStringIs_note);

		noteListAdapter = new NoteListAdapter(mActivity.getMyApplication().is_grid(), this);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		fillSequenceList(mDataHolderNoteList);
		ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(noteListAdapter);
		if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(noteListAdapter);
		if (mDataHolderNoteList.getRow().size() > 0) {
			setNoNoteText(false);
		} else {
			setNoNoteText(true);
		}
	}

	private void registerOnClick() {
		mActivity.MenuIconClick(null, true);
		// Opening the search bar focuses the field and asks for the soft keyboard. Closing it
		// hides the keyboard, empties the text, reloads by type and hides the bar.
		mActivity.HeaderFirstIconClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mRelativeLayoutSearch.getVisibility() == View.GONE) {
					mRelativeLayoutSearch.setVisibility(View.VISIBLE);
					mEditTextSearch.requestFocus();
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditTextSearch, InputMethodManager.SHOW_IMPLICIT);
				} else {
					mActivity.getmCommonMethod().hideKeyboard(mEditTextSearch);
					mEditTextSearch.setText("");
					setAllTypeData();
					mRelativeLayoutSearch.setVisibility(View.GONE);
				}
			}
		});
		// Swaps the layout manager, stores the new flag through the activity's editor and commits
		// it at once, then calls setCurrentFilterData. That reload builds a new adapter from
		// getMyApplication().is_grid(), so the row layouts follow the new mode.
		mActivity.HeaderSecondIconClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mActivity.getMyApplication().is_grid()) {
					mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_view_grid));
					mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
					mRecyclerView.setHasFixedSize(true);
					int resId = R.anim.layout_animation_fall_down;
					LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mActivity, resId);
					mRecyclerView.setLayoutAnimation(animation);
					mActivity.mEditor.putBoolean(getString(R.string.sp_is_grid), false);
					mActivity.mEditor.commit();
					setCurrentFilterData();
				} else {
					mActivity.setSecondHeaderImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_view_list));
					mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
					mRecyclerView.setHasFixedSize(true);
					int resId = R.anim.layout_animation_fall_down;
					LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mActivity, resId);
					mRecyclerView.setLayoutAnimation(animation);
					mActivity.mEditor.putBoolean(getString(R.string.sp_is_grid), true);
					mActivity.mEditor.commit();
					setCurrentFilterData();
				}
			}
		});
		// Opens the more popup anchored to the tapped icon.
		mActivity.HeaderThirdIconClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup(mActivity, view);
			}
		});

		// The fragment's onClick tells these views apart by identity.
		mActionButtonAddNote.setOnClickListener(this);
		mActionButtonAddToDo.setOnClickListener(this);
		mImageViewClear.setOnClickListener(this);
		mImageViewMainAdd.setOnClickListener(this);

		floatingActionMenu.setOnMenuToggleListener(this);
	}

	/**
	 * Builds a popup below the anchor with the theme background, 50 ms fades in and out and
	 * dismissal on an outside tap, then colors the status bar of the popup's window.
	 * setStatusBarColor exists from API 21 on; the NewApi suppression covers that call.
	 */
	@SuppressLint("NewApi")
	private void showPopup(final Activity context, View view) {

		final EasyDialog easyDialog = new EasyDialog(context)
				.setLayoutResourceId(R.layout.popup_window_more_main)
				.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()))
				.setLocationByAttachedView(view)
				.setGravity(EasyDialog.GRAVITY_BOTTOM)
				.setAnimationAlphaShow(50, 0.0f, 1.0f)
				.setAnimationAlphaDismiss(50, 1.0f, 0.0f)
				.setTouchOutsideDismiss(true).setMatchParent(false)
				.setMarginLeftAndRight(24, 13).show();


		Dialog dialog = easyDialog.getDialog();
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		dialog.getWindow().setStatusBarColor(Color.parseColor(mActivity.getMyApplication().getStatusBarColor()));
		
		LinearLayout mLinearLayoutBg = dialog.findViewById(R.id.popup);
		TextView mTextViewFilter = dialog.findViewById(R.id.p_more_textview_filter);
		TextView mTextViewSort = dialog.findViewById(R.id.p_more_textview_sort);
		mLinearLayoutBg.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		// Filter dismisses the popup, hides the search bar and opens the type and tag dialog.
		mTextViewFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyDialog.dismiss();
				mRelativeLayoutSearch.setVisibility(View.GONE);
				showDialogTagList();
			}
		});
		// Sorting first hides the search bar and reloads the unsearched list within the selected
		// tags, then shows the sort choices.
		mTextViewSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyDialog.dismiss();
				mRelativeLayoutSearch.setVisibility(View.GONE);
				setCurrentFilterData();
				showDialogForSort();
			}
		});

	}

	/**
	 * Date sends type code "1" and last update sends "2" to the database. With tags selected the
	 * ids are joined, e.g. "4,7", for getSortNotelist; otherwise getSortWithoutTagNotelist runs.
	 * Both keep the type filter. The sort choice is not stored, so the next reload from onResume
	 * or setCurrentFilterData uses the default order.
	 */
	public void showDialogForSort() {
		final Dialog mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_sort);

		Window window = mDialog.getWindow();
		// A transparent window background lets the layout's own shape show, and the width is set
		// to match the screen.
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		mDialog.setCancelable(true);
		TextView mTextViewTitle = mDialog.findViewById(R.id.txt_title);
		mTextViewTitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

		TextView mTextViewSortByDate = mDialog.findViewById(R.id.d_sort_textview_by_date);
		TextView mTextViewlastUpdate = mDialog.findViewById(R.id.d_sort_textview_by_last_update);
		mTextViewSortByDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				StringBuilder filter_string = new StringBuilder();

				if (filterSelect_list.size() > 0) {
					for (int i = 0; i < filterSelect_list.size(); i++) {

						filter_string.append(filterSelect_list.get(i));

						if (i != filterSelect_list.size() - 1) {
							filter_string.append(",");
						}
					}
					setSortData("1", mStringMainFilter, filter_string.toString());
				} else {
					setSortDataWithouTag("1", mStringMainFilter);
				}
			}
		});
		mTextViewlastUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				StringBuilder filter_string = new StringBuilder();

				if (filterSelect_list.size() > 0) {
					for (int i = 0; i < filterSelect_list.size(); i++) {

						filter_string.append(filterSelect_list.get(i));

						if (i != filterSelect_list.size() - 1) {
							filter_string.append(",");
						}
					}
					setSortData("2", mStringMainFilter, filter_string.toString());
				} else {
					setSortDataWithouTag("2", mStringMainFilter);
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Same rebuild as setData, with rows from the sort query that ignores tags; the parameter
	 * shadows the field of the same name.
	 */
	public void setSortDataWithouTag(String type, String mStringMainFilter) {
		mDataHolderNoteList = mActivity.getDataBase().getSortWithoutTagNotelist(type, mStringMainFilter);
		noteListAdapter = new NoteListAdapter(mActivity.getMyApplication().is_grid(), this);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		fillSequenceList(mDataHolderNoteList);
		ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(noteListAdapter);
		if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(noteListAdapter);
		if (mDataHolderNoteList.getRow().size() > 0) {
			setNoNoteText(false);
		} else {
			setNoNoteText(true);
		}
	}

	/**
	 * Same rebuild as setData, with rows sorted by the type code and limited to the comma-joined
	 * tag ids and the type filter.
	 */
	public void setSortData(String type, String mStringMainFilter, String filter_tag) {
		mDataHolderNoteList = mActivity.getDataBase().getSortNotelist(type, mStringMainFilter, filter_tag);
		noteListAdapter = new NoteListAdapter(mActivity.getMyApplication().is_grid(), this);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		fillSequenceList(mDataHolderNoteList);
		ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(noteListAdapter);
		if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(noteListAdapter);
		if (mDataHolderNoteList.getRow().size() > 0) {
			setNoNoteText(false);
		} else {
			setNoNoteText(true);
		}
	}

	/**
	 * The floating buttons close the menu with animation before opening an empty editor. The
	 * single add icon opens the note editor for filter "2"; otherwise it opens the to-do editor,
	 * since the icon is shown only for "2" and "3". The clear icon empties the search and reloads
	 * by type.
	 */
	@Override
	public void onClick(View view) {
		if (view == mActionButtonAddNote) {
			floatingActionMenu.close(true);
			mActivity.replaceFragment(new AddNoteFragment(),true);
		} else if (view == mActionButtonAddToDo) {
			floatingActionMenu.close(true);
			mActivity.replaceFragment(new AddToDoListFragmentNew(),true);
		} else if (view == mImageViewClear) {
			mEditTextSearch.setText("");
			setAllTypeData();
		} else if (view == mImageViewMainAdd) {
			if (mStringMainFilter.equalsIgnoreCase("2")) {
				mActivity.replaceFragment(new AddNoteFragment(),true);
			} else {
				mActivity.replaceFragment(new AddToDoListFragmentNew(),true);
			}
		}
	}

	/**
	 * The dialog cannot be cancelled by Back or an outside tap, so only Cancel or OK close it.
	 * Segment taps change temp_smart_filter and mStringIs_note at once and repaint the segments.
	 * Tag checkboxes edit filterSelect_list directly with no pending copy, so Cancel empties the
	 * list rather than restoring the earlier choice.
	 */
	private void showDialogTagList() {
		mDialogTagList = new Dialog(mActivity);
		mDialogTagList.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogTagList.setContentView(R.layout.dialog_tag_list);
		mDialogTagList.setCancelable(false);
		Window window = mDialogTagList.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		TextView mTextViewFilterByTag = mDialogTagList.findViewById(R.id.txt_filter_by_tag);
		mTextViewFilterByTag.setVisibility(View.VISIBLE);

		LinearLayout mLinearLayoutMultiFilter = mDialogTagList.findViewById(R.id.d_tag_ll_multi_filter);

		mTextViewFilterAll = mDialogTagList.findViewById(R.id.d_tag_tv_all);
		mTextViewFilterNote = mDialogTagList.findViewById(R.id.d_tag_tv_note);
		mTextViewFilterToDoList = mDialogTagList.findViewById(R.id.d_tag_tv_to_do);

		ImageView mImageViewLine1 = mDialogTagList.findViewById(R.id.img_line_1);
		ImageView mImageViewLine2 = mDialogTagList.findViewById(R.id.img_line_2);

		mImageViewLine1.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		mImageViewLine2.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

		// The outline gets a 4-pixel theme stroke; the cast requires filter_main_round to be a
		// shape drawable, or it throws ClassCastException.
		mLinearLayoutMultiFilter.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_main_round));
		GradientDrawable drawableNote = (GradientDrawable) mLinearLayoutMultiFilter.getBackground();
		drawableNote.setStroke(4, Color.parseColor(mActivity.getMyApplication().getThemeColor()));

		mLinearLayoutMultiFilter.setVisibility(View.VISIBLE);
		// The pending choice starts from the active filter, so OK without any segment tap keeps
		// it.
		temp_smart_filter = mStringMainFilter;

		mTextViewFilterAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				temp_smart_filter = "1";
				mStringIs_note = "";
				setMainFilterText(temp_smart_filter);
			}
		});

		mTextViewFilterNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				temp_smart_filter = "2";
				mStringIs_note = "true";
				setMainFilterText(temp_smart_filter);
			}
		});

		mTextViewFilterToDoList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				temp_smart_filter = "3";
				mStringIs_note = "false";
				setMainFilterText(temp_smart_filter);
			}
		});

		// Paints the segments for the active filter before the dialog shows.
		setMainFilterText(mStringMainFilter);
		RelativeLayout mRelativeLayouttitle = mDialogTagList.findViewById(R.id.d_tag_dialog_rl_title);
		mRelativeLayouttitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));
		TextView mTextViewTitle = mDialogTagList.findViewById(R.id.txt_title);
		mTextViewTitle.setText(getString(R.string.lbl_filter));
		TextView mTextViewOk = mDialogTagList.findViewById(R.id.d_tag_tv_ok);
		mTextViewOk.setVisibility(View.VISIBLE);
		ImageView mImageViewAddTag = mDialogTagList.findViewById(R.id.d_tag_img_add);
		// The add-tag icon is hidden because this dialog only selects tags.
		mImageViewAddTag.setVisibility(View.GONE);

		mRecyclerViewDialogTag = mDialogTagList.findViewById(R.id.d_recycle_tag);
		mRecyclerViewDialogTag.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerViewDialogTag.setHasFixedSize(true);
		mRecyclerViewDialogTag.setItemAnimator(new DefaultItemAnimator());
		// Loads the tags and hides the "filter by tag" label when there are none.
		setTagData(mTextViewFilterByTag);
		TextView mTextViewCancel = mDialogTagList.findViewById(R.id.d_tag_tv_cancel);
		mTextViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel hides the keyboard through the decor view and drops every selected tag;
				// the pending type is discarded because it is never copied.
				mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());
				filterSelect_list.clear();
				mDialogTagList.dismiss();
			}
		});
		mTextViewOk.setOnClickListener(new View.OnClickListener() {
			// OK makes the pending type active and sets the header title. Filter "1" shows the
			// floating menu; "2" and "3" show the single add icon. It logs the filter label, then
			// reloads within the selected tags, or else loads notes only for "2", to-dos only for
			// "3" and everything otherwise.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				mDialogTagList.dismiss();
				mStringMainFilter = temp_smart_filter;
				if (mStringMainFilter.equalsIgnoreCase("1")) {
					mActivity.setHeaderTitle(R.string.app_name);
					floatingActionMenu.setVisibility(View.VISIBLE);
					mImageViewMainAdd.setVisibility(View.GONE);
					setFireBaseEventFilter(getString(R.string.lbl_all));
				} else if (mStringMainFilter.equalsIgnoreCase("2")) {
					mActivity.setHeaderTitle(R.string.lbl_note_side_menu);
					floatingActionMenu.setVisibility(View.GONE);
					mImageViewMainAdd.setVisibility(View.VISIBLE);
					setFireBaseEventFilter(getString(R.string.lbl_note));
				} else {
					mActivity.setHeaderTitle(R.string.lbl_to_do);
					floatingActionMenu.setVisibility(View.GONE);
					mImageViewMainAdd.setVisibility(View.VISIBLE);
					setFireBaseEventFilter(getString(R.string.lbl_to_do));
				}
				StringBuilder filter_string = new StringBuilder();

				if (filterSelect_list.size() > 0) {
					for (int i = 0; i < filterSelect_list.size(); i++) {

						filter_string.append(filterSelect_list.get(i));

						if (i != filterSelect_list.size() - 1) {
							filter_string.append(",");
						}
					}
					setFilterTagList(filter_string.toString(), mStringMainFilter);
				} else {
					if (mStringMainFilter.equalsIgnoreCase("2")) {
						setNoteData("", "true");
					} else if (mStringMainFilter.equalsIgnoreCase("3")) {
						setNoteData("", "false");
					} else {
						setData("");
					}
				}
			}
		});
		mDialogTagList.show();
	}

	/**
	 * Logs a filter event carrying the chosen filter's label through the host activity.
	 */
	private void setFireBaseEventFilter(String filter_type) {
		Bundle bundle = new Bundle();
		bundle.putString(EventType.NOTE_SCREEN_FILTER_TYPE,filter_type);
		mActivity.setFirebaseLogEvent(EventType.NOTE_SCREEN_FILTER_EVENT,bundle);
	}

	/**
	 * Highlights one segment with white text on a theme fill and gives the other two theme-colored
	 * text with no background. For "1" and the to-do case a rounded drawable is loaded and
	 * recolored through a GradientDrawable cast; for "2" a plain color background is used. Any
	 * value other than "1" or "2" highlights the to-do segment.
	 */
	private void setMainFilterText(String type) {
		String theme_color = mActivity.getMyApplication().getThemeColor();
		if (type.equalsIgnoreCase("1")) {
			mTextViewFilterAll.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewFilterNote.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterToDoList.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterAll
					.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_textview_with_round_fill));
			mTextViewFilterNote.setBackground(null);
			mTextViewFilterToDoList.setBackground(null);
			GradientDrawable drawableAll = (GradientDrawable) mTextViewFilterAll.getBackground();
			drawableAll.setColor(Color.parseColor(theme_color));
		} else if (type.equalsIgnoreCase("2")) {
			mTextViewFilterAll.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterNote.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewFilterToDoList.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterNote.setBackgroundColor(Color.parseColor(theme_color));
			mTextViewFilterAll.setBackground(null);
			mTextViewFilterToDoList.setBackground(null);
		} else {
			mTextViewFilterAll.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterNote.setTextColor(Color.parseColor(theme_color));
			mTextViewFilterToDoList.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mTextViewFilterToDoList
					.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.filter_right_round_fill));
			mTextViewFilterAll.setBackground(null);
			mTextViewFilterNote.setBackground(null);
			GradientDrawable drawableToDo = (GradientDrawable) mTextViewFilterToDoList.getBackground();
			drawableToDo.setColor(Color.parseColor(theme_color));
		}
	}

	/**
	 * Shows the label only when at least one tag exists, then binds a new tag adapter that reads
	 * mDataHolderTag.
	 */
	private void setTagData(TextView mTextViewFilterByTag) {

		mDataHolderTag = mActivity.getDataBase().getTaglist();
		if (mDataHolderTag.getRow().size() > 0) {
			mTextViewFilterByTag.setVisibility(View.VISIBLE);
		} else {
			mTextViewFilterByTag.setVisibility(View.GONE);
		}
		mTagListAdapter = new TagListAdapter();
		mRecyclerViewDialogTag.setAdapter(mTagListAdapter);
	}

	/**
	 * tag_id is the comma-joined id list, e.g. "4,7"; the query also applies the type code, and
	 * the result goes through the same rebuild as setData.
	 */
	private void setFilterTagList(String tag_id, String mStringMainFilter) {
		mDataHolderNoteList = mActivity.getDataBase().getFilterTagNotelist(tag_id, mStringMainFilter);
		noteListAdapter = new NoteListAdapter(mActivity.getMyApplication().is_grid(), this);
		if (mActivity.getMyApplication().is_grid()) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}
		fillSequenceList(mDataHolderNoteList);
		ItemTouchHelper.Callback callback = new EditItemTouchHelperCallback(noteListAdapter);
		if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(noteListAdapter);
		if (mDataHolderNoteList.getRow().size() > 0) {
			setNoNoteText(false);
		} else {
			setNoNoteText(true);
		}
	}

	/**
	 * Required by the toggle listener interface; a menu toggle does nothing here.
	 */
	@Override
	public void onMenuToggle(boolean opened) {
	}

	/**
	 * Called from a drag handle's touch listener; every reload sets mItemTouchHelper before the
	 * adapter is attached, so it is set whenever rows are bound.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		mItemTouchHelper.startDrag(viewHolder);
	}

	/**
	 * Reads the fragment's mDataHolderNoteList directly instead of holding its own copy, so
	 * binding, clicks and moves all see the same rows; the grid flag is fixed at construction, so
	 * a layout change needs a new adapter.
	 */
	public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.MyViewHolder>
			implements ItemTouchHelperAdapter {

		private boolean is_grid;

		private final OnStartDragListener mDragStartListener;

		public NoteListAdapter(boolean is_grid, OnStartDragListener dragListner) {
			this.is_grid = is_grid;
			mDragStartListener = dragListner;
		}

		/**
		 * The whole row and the delete icon both report to the same onClick.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {

			RelativeLayout mRelativeLayoutBg;
			TextView mTextViewDateTime, mTextViewTitle, mTextViewDesc;
			ImageView mImageViewDelete, mImageViewDrag;
			LinearLayout mLinearLayoutDesc, mLinearLayoutToDo;
			CheckBox mCheckBox1, mCheckBox2, mCheckBox3;

			public MyViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);

				mRelativeLayoutBg = view.findViewById(R.id.r_note_list_rl_bg);
				mTextViewDateTime = view.findViewById(R.id.r_note_list_textview_date_time);
				mTextViewTitle = view.findViewById(R.id.r_note_list_textview_title);
				mTextViewDesc = view.findViewById(R.id.r_note_list_textview_desc);
				mImageViewDelete = view.findViewById(R.id.r_note_list_img_delete);
				mImageViewDrag =  view.findViewById(R.id.r_note_list_img_drag);
				mLinearLayoutDesc = view.findViewById(R.id.r_note_list_ll_desc);

				mLinearLayoutToDo = view.findViewById(R.id.r_note_list_ll_to_do);
				mCheckBox1 = view.findViewById(R.id.r_to_do_list_checkbox_1);
				mCheckBox2 = view.findViewById(R.id.r_to_do_list_checkbox_2);
				mCheckBox3 = view.findViewById(R.id.r_to_do_list_checkbox_3);

				mImageViewDelete.setOnClickListener(this);
			}

			/**
			 * The delete icon deletes the entry after a confirmation. Elsewhere the row opens the
			 * note editor when KEY_IS_NOTE is "true" (any case), and otherwise the to-do editor,
			 * passing the note id as an argument.
			 */
			@Override
			public void onClick(View v) {

				if (v == mImageViewDelete) {
					// The id is read before the confirmation shows, so the confirmed delete acts
					// on the note that was tapped.
					final String id = mDataHolderNoteList.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_NOTE_ID);
					mActivity.getmAppAlertDialog().showDeleteAlert(getString(R.string.lbl_delete_alt), new InterfaceDialogClickListener() {
						@Override
						public void onClick() {
							deleteNote(id);
							setCurrentFilterData();
						}
					});
				} else if (mDataHolderNoteList.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_IS_NOTE)
						.equalsIgnoreCase("true")) {
					String id = mDataHolderNoteList.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_NOTE_ID);
					AddNoteFragment mAddNoteFragment = new AddNoteFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString(getString(R.string.b_note_id), id);
					mAddNoteFragment.setArguments(mBundle);
					mActivity.replaceFragment(mAddNoteFragment, true);
				} else {
					String id = mDataHolderNoteList.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_NOTE_ID);
					AddToDoListFragmentNew mAddToDoListFragment = new AddToDoListFragmentNew();
					Bundle mBundle = new Bundle();
					mBundle.putString(getString(R.string.b_note_id), id);
					mAddToDoListFragment.setArguments(mBundle);
					mActivity.replaceFragment(mAddToDoListFragment, true);
				}
			}

			/**
			 * The row turns light gray while it is being dragged.
			 */
			@Override
			public void onItemSelected() {
				itemView.setBackgroundColor(Color.LTGRAY);
			}

			@Override
			public void onItemClear() {

			}
		}

		/**
		 * Moves the row one neighbor at a time in all three lists. Moving from 0 to 2 in [A,B,C]
		 * swaps 0 with 1, then 1 with 2, giving [B,C,A]; moving from 2 to 0 gives [C,A,B]. True is
		 * returned even when the bounds check skips the move.
		 */
		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {

			// Both positions must lie inside the snapshot; otherwise nothing is moved or written.
			if (fromPosition < mStringArrayListSequenceNo.size() && toPosition < mStringArrayListSequenceNo.size()) {
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(mStringArrayListSequenceNo, i, i + 1);
						Collections.swap(mStringArrayListNoteID, i, i + 1);
						Collections.swap(mDataHolderNoteList.getRow(), i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(mStringArrayListSequenceNo, i, i - 1);
						Collections.swap(mStringArrayListNoteID, i, i - 1);
						Collections.swap(mDataHolderNoteList.getRow(), i, i - 1);
					}
				}
				// notifyItemMoved only animates the row; the rows of mDataHolderNoteList are swapped
				// with the two parallel lists, so taps and rebinds find the moved note.
				notifyItemMoved(fromPosition, toPosition);
				// Renumbers every listed note in the database on each step of a drag, not once at
				// the drop.
				updateSequenceinDB();
			}
			return true;
		}

		@Override
		public void onItemDismiss(int position) {
		}

		/**
		 * Grid mode inflates the grid row layout and list mode the list row layout, chosen by the
		 * flag given at construction.
		 */
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView;
			if (is_grid) {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_list_grid, parent, false);
			} else {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_list_new, parent, false);
			}
			return new MyViewHolder(itemView);
		}

		@SuppressLint({"ClickableViewAccessibility", "NewApi"})
		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {
			String back_color = mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_NOTE_COLOR);
			holder.mRelativeLayoutBg.setBackgroundColor(Color.parseColor(back_color));
			holder.mTextViewTitle.setText(mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_NOTE_TITLE));
			try {
				String desc = mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_NOTE_DESC);

				if (mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_IS_NOTE)
						.equalsIgnoreCase("true")) {
					holder.mTextViewDesc.setVisibility(View.VISIBLE);
					holder.mLinearLayoutToDo.setVisibility(View.GONE);
					// Every "blockquote" substring becomes "p" before HTML parsing, so quoted
					// blocks render as plain paragraphs.
					holder.mTextViewDesc.setText(Html.fromHtml(desc.replaceAll("blockquote", "p")));
				} else {
					holder.mTextViewDesc.setVisibility(View.GONE);
					holder.mLinearLayoutToDo.setVisibility(View.VISIBLE);
					// Each to-do row runs its own database query during binding to get its items.
					DataHolder mDataHolderToDoItem = mActivity.getDataBase()
							.getToDoItem(mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_NOTE_ID));
					// One item shows box 1 only, two show boxes 1 and 2, three or more show the
					// first three, and zero hides the whole to-do block.
					if (mDataHolderToDoItem.getRow().size() == 1) {
						holder.mCheckBox2.setVisibility(View.GONE);
						holder.mCheckBox3.setVisibility(View.GONE);
						String itemName1 =
								mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox1.setText(itemName1);
						// Only "true" in any case counts as finished. Setting the box both ways
						// matters because a recycled holder keeps the state from its previous row.
						if (mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox1.setChecked(true);
						} else {
							holder.mCheckBox1.setChecked(false);
						}
					} else if (mDataHolderToDoItem.getRow().size() == 2) {
						holder.mCheckBox2.setVisibility(View.VISIBLE);
						holder.mCheckBox3.setVisibility(View.GONE);
						String itemName1 =
								mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox1.setText(itemName1);
						if (mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox1.setChecked(true);
						} else {
							holder.mCheckBox1.setChecked(false);
						}
						String itemName2 =
								mDataHolderToDoItem.getRow().get(1).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox2.setText(itemName2);
						if (mDataHolderToDoItem.getRow().get(1).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox2.setChecked(true);
						} else {
							holder.mCheckBox2.setChecked(false);
						}
					} else if (mDataHolderToDoItem.getRow().size() > 2) {
						holder.mCheckBox2.setVisibility(View.VISIBLE);
						holder.mCheckBox3.setVisibility(View.VISIBLE);
						String itemName1 =
								mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox1.setText(itemName1);
						if (mDataHolderToDoItem.getRow().get(0).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox1.setChecked(true);
						} else {
							holder.mCheckBox1.setChecked(false);
						}
						String itemName2 =
								mDataHolderToDoItem.getRow().get(1).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox2.setText(itemName2);
						if (mDataHolderToDoItem.getRow().get(1).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox2.setChecked(true);
						} else {
							holder.mCheckBox2.setChecked(false);
						}
						String itemName3 =
								mDataHolderToDoItem.getRow().get(2).get(MySQLiteHelper.KEY_TO_DO_ITEM_NAME);
						holder.mCheckBox3.setText(itemName3);
						if (mDataHolderToDoItem.getRow().get(2).get(MySQLiteHelper.KEY_IS_FINISH)
								.equalsIgnoreCase("true")) {
							holder.mCheckBox3.setChecked(true);
						} else {
							holder.mCheckBox3.setChecked(false);
						}
					} else {
						holder.mLinearLayoutToDo.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The date is stored as a millisecond string; Long.parseLong throws
			// NumberFormatException on anything else, and the text is formatted with the date
			// format from the application.
			String date_time = mDataHolderNoteList.getRow().get(position).get(MySQLiteHelper.KEY_NOTE_DATE_TIME);
			holder.mTextViewDateTime.setText(StaticData.getFormatFromMilliseconds(Long.parseLong(date_time),
					mActivity.getMyApplication().getDateFormate()));

			// White text and white checkbox tints on a dark background, bg_text_color and black
			// tints on a light one. Both branches set every view because holders are recycled;
			// setButtonTintList needs API 21, which the NewApi suppression covers.
			if (StaticData.isColorDark(back_color)) {
				holder.mTextViewTitle.setTextColor(Color.WHITE);
				holder.mTextViewDesc.setTextColor(Color.WHITE);
				holder.mCheckBox1.setTextColor(Color.WHITE);
				holder.mCheckBox2.setTextColor(Color.WHITE);
				holder.mCheckBox3.setTextColor(Color.WHITE);
				holder.mCheckBox1
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.white_checkbox));
				holder.mCheckBox2
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.white_checkbox));
				holder.mCheckBox3
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.white_checkbox));
				holder.mTextViewDateTime.setTextColor(Color.WHITE);
				holder.mImageViewDrag.setImageDrawable(ContextCompat.getDrawable(mActivity,R.drawable.icon_drag_white));

			} else {
				int colorCode = ContextCompat.getColor(mActivity, R.color.bg_text_color);
				holder.mTextViewTitle.setTextColor(colorCode);
				holder.mTextViewDesc.setTextColor(colorCode);
				holder.mCheckBox1.setTextColor(colorCode);
				holder.mCheckBox2.setTextColor(colorCode);
				holder.mCheckBox3.setTextColor(colorCode);
				holder.mCheckBox1
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.black_checkbox));
				holder.mCheckBox2
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.black_checkbox));
				holder.mCheckBox3
						.setButtonTintList(ContextCompat.getColorStateList(mActivity, R.color.black_checkbox));
				holder.mTextViewDateTime.setTextColor(colorCode);
				holder.mImageViewDrag.setImageDrawable(ContextCompat.getDrawable(mActivity,R.drawable.icon_drag));
			}

			// Touching the handle starts a drag at once on ACTION_DOWN, without the long press;
			// returning false leaves the touch unconsumed. The listener is reset on each bind so
			// it holds the current holder.
			holder.mImageViewDrag.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
						mDragStartListener.onStartDrag(holder);
					}
					return false;
				}
			});
		}

		@Override
		public int getItemCount() {
			// The count comes from the live rows, so it changes as soon as a reload swaps the
			// holder.
			return mDataHolderNoteList.getRow().size();
		}
	}

	/**
	 * Lists every tag as a checkbox whose checked state comes from filterSelect_list.
	 */
	public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder> {

		public TagListAdapter() {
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

				// Edit, delete and the name label are hidden; the checkbox itself carries the tag
				// name.
				mImageViewDelete.setVisibility(View.GONE);
				mImageViewEdit.setVisibility(View.GONE);
				mTextViewTagName.setVisibility(View.GONE);
				mCheckBoxTagSelect.setVisibility(View.VISIBLE);

				mCheckBoxTagSelect.setOnClickListener(this);
			}

			/**
			 * Toggles the tag id in filterSelect_list, so each id appears at most once. With
			 * ["4"], a tap on tag 7 gives ["4","7"], and another tap on tag 4 gives ["7"]. The id
			 * is a String, so remove takes the object overload rather than an index.
			 */
			@Override
			public void onClick(View v) {
				if (v == mCheckBoxTagSelect) {
					if (filterSelect_list.size() > 0) {
						if (filterSelect_list.contains(
								mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID))) {
							filterSelect_list.remove(
									mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
						} else {
							filterSelect_list
									.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
						}

					} else {
						filterSelect_list
								.add(mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID));
					}
				}
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_list, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {

			// Dialog rows always get a white background, whatever the tag's own settings.
			holder.mRelativeLayoutBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
			holder.mCheckBoxTagSelect.setText(mDataHolderTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_NAME));

			// Checks each box that matches a selected tag id. When nothing is selected, every box
			// is cleared.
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
	}

	/**
	 * Removes the note row first and then its tag links and to-do items, so no rows are left
	 * pointing at the deleted note (ids are reused by the next new note).
	 */
	private void deleteNote(String str_noteID) {
		mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_NOTE, MySQLiteHelper.KEY_NOTE_ID, str_noteID);
		mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_NOTE_ID, str_noteID);
		// To-do items are matched on their to-do id column against the note id.
		mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TODO_ITEM, MySQLiteHelper.KEY_TO_DO_ID, str_noteID);
	}

	/**
	 * Reloads the list for the current type filter, within the selected tags when there are any.
	 */
	private void setCurrentFilterData() {
		// TextUtils.join builds the same string as the loops elsewhere, e.g. ["4","7"] gives
		// "4,7"; the layout toggle, a delete and the sort menu reload through here.
		if (filterSelect_list.size() > 0) {
			setFilterTagList(TextUtils.join(",", filterSelect_list), mStringMainFilter);
		} else {
			setAllTypeData();
		}
	}

	/**
	 * The first call, while mStringMainFilter is empty, derives the code from mStringIs_note:
	 * "true" gives "2", "false" gives "3", anything else gives "1". Later calls follow
	 * mStringMainFilter alone and ignore the argument. Only the "2" and "3" branches set the
	 * header title, and each branch swaps the floating menu and the single add icon.
	 */
	private void setAllTypeData() {
		if (mStringMainFilter.equalsIgnoreCase("")) {
			if (mStringIs_note.equalsIgnoreCase("true")) {
				mStringMainFilter = "2";
				mActivity.setHeaderTitle(R.string.lbl_note_side_menu);
				setNoteData("", mStringIs_note);
				floatingActionMenu.setVisibility(View.GONE);
				mImageViewMainAdd.setVisibility(View.VISIBLE);
			} else if (mStringIs_note.equalsIgnoreCase("false")) {
				mStringMainFilter = "3";
				mActivity.setHeaderTitle(R.string.lbl_to_do);
				setNoteData("", mStringIs_note);
				floatingActionMenu.setVisibility(View.GONE);
				mImageViewMainAdd.setVisibility(View.VISIBLE);
			} else {
				mStringMainFilter = "1";
				setData("");
				floatingActionMenu.setVisibility(View.VISIBLE);
				mImageViewMainAdd.setVisibility(View.GONE);
			}
		} else {
			if (mStringMainFilter.equalsIgnoreCase("2")) {
				mActivity.setHeaderTitle(R.string.lbl_note_side_menu);
				setNoteData("", "true");
				floatingActionMenu.setVisibility(View.GONE);
				mImageViewMainAdd.setVisibility(View.VISIBLE);
			} else if (mStringMainFilter.equalsIgnoreCase("3")) {
				mActivity.setHeaderTitle(R.string.lbl_to_do);
				setNoteData("", "false");
				floatingActionMenu.setVisibility(View.GONE);
				mImageViewMainAdd.setVisibility(View.VISIBLE);
			} else {
				setData("");
				floatingActionMenu.setVisibility(View.VISIBLE);
				mImageViewMainAdd.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows either the list or the no-data label, never both.
	 */
	private void setNoNoteText(boolean is_nodata) {
		if (is_nodata) {
			mTextViewNoData.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			mTextViewNoData.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Long-press drag is on and swipe is off. Drag flags allow all four directions, so grid cells
	 * can also move sideways. onMove passes adapter positions to the adapter and always returns
	 * true, so the helper treats each move as done; with zero swipe flags onSwiped is not reached.
	 */
	public class EditItemTouchHelperCallback extends ItemTouchHelper.Callback {

		private final NoteListAdapter mAdapter;

		public EditItemTouchHelperCallback(NoteListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = 0;
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder source, int direction) {
			mAdapter.onItemDismiss(source.getAdapterPosition());
		}
	}

	/**
	 * Builds new lists instead of clearing the old ones, taking each row's sequence number and
	 * note id in row order.
	 */
	@SuppressLint("LongLogTag")
	private void fillSequenceList(DataHolder mDataHolder) {
		mStringArrayListSequenceNo = new ArrayList<>();
		mStringArrayListNoteID = new ArrayList<>();
		for (int i = 0; i < mDataHolder.getRow().size(); i++) {
			mStringArrayListSequenceNo
					.add(String.valueOf(mDataHolder.getRow().get(i).get(MySQLiteHelper.KEY_SEQUENCE_NO)));
			mStringArrayListNoteID.add(mDataHolder.getRow().get(i).get(MySQLiteHelper.KEY_NOTE_ID));
		}
	}

	/**
	 * Writes positions 1 to n in the current id order, one update per note keyed by its id. With
	 * ids [B,C,A], note B gets 1, C gets 2 and A gets 3. Only the notes in the current list are
	 * renumbered.
	 */
	private void updateSequenceinDB() {
		for (int i = 0; i < mStringArrayListNoteID.size(); i++) {
			ContentValues mValues = new ContentValues();
			mValues.put(MySQLiteHelper.KEY_SEQUENCE_NO, i + 1);
			mActivity
					.getDataBase().updateRecord(MySQLiteHelper.TABLE_NOTE, mValues, MySQLiteHelper.KEY_NOTE_ID + " = ?",
							new String[]{mStringArrayListNoteID.get(i)});
		}
	}

}
