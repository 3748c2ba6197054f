/*
 * Shows the stored tags in a list and lets the user add, rename and delete them. onCreateView sets
 * up the host activity's header, finds the list and add button, then loads the tag rows into an
 * adapter that reads them by position. The add button and each row's edit icon open one dialog,
 * which checks the typed name against the loaded rows before inserting or updating. A row's delete
 * icon asks for confirmation first. After each write, setData reloads the rows and installs a new
 * adapter, so the list shows the table's current contents.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.common.StaticData;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;

public class TagListFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ImageView mImageViewAdd;
	private RecyclerView mRecyclerView;
	/**
	 * Rows of the tag table, each looked up by column key. The adapter and the duplicate check
	 * both read it, and setData replaces it.
	 */
	private DataHolder mDataHolderTag;
	private TagListAdapter mTagListAdapter;
	/**
	 * Id and name of the tag last chosen for editing. The row's edit click sets them before
	 * opening the dialog, and the rename writes back to the row with this id.
	 */
	private String mStringTagID = "", mStringTagName = "";

	public BaseFragmentActivity mActivity;

	@SuppressLint("ApplySharedPref")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host is not a BaseFragmentActivity.
		mActivity = (BaseFragmentActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_tag, container, false);

		mActivity.setHeaderTitle(R.string.lbl_tag);
		mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_menu));
		mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);
		mActivity.setAddVisible(View.VISIBLE);

		// This must run before registerOnClick and setData, because they use mImageViewAdd and
		// mRecyclerView, which it assigns.
		getWidgetReference(rootView);
		registerOnClick();

		setData();

		Bundle bundle = new Bundle();
		bundle.putString(EventType.SCREEN_NAME, EventType.TAG_LIST_SCREEN);
		mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);

		return rootView;
	}

	private void getWidgetReference(View v) {
		mRecyclerView = v.findViewById(R.id.f_recycle_tag);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.setHasFixedSize(true);

		LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mActivity,
				R.anim.layout_animation_fall_down);
		mRecyclerView.setLayoutAnimation(animation);

		mImageViewAdd = v.findViewById(R.id.f_tag_imageview_add);
		changeAddButtonColor();
	}

	public void changeAddButtonColor() {
		// The add button's background is rebuilt from the app's current theme colour. The method
		// is public so it can be called again when the theme changes.
		mImageViewAdd.setBackground(StaticData.getThemeFloatbutton(mActivity, "icon_floating_add_tag",
				mActivity.getMyApplication().getThemeColor()));
	}

	/**
	 * Re-reads the whole tag table and attaches a fresh adapter instead of notifying the old one.
	 * It runs on creation and after every add, rename and delete.
	 */
	private void setData() {
		mDataHolderTag = mActivity.getDataBase().getTaglist();
		mTagListAdapter = new TagListAdapter();
		mRecyclerView.setAdapter(mTagListAdapter);
	}

	private void registerOnClick() {
		mActivity.MenuIconClick(null, true);
		mImageViewAdd.setOnClickListener(this);
	}

	public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder> {

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_list, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {

			// Each row shows only the name column of the data row at the same position.
			holder.mTextViewTagName.setText(mDataHolderTag.getRow().get(position).get(MySQLiteHelper.KEY_TAG_NAME));

		}

		@Override
		public int getItemCount() {
			// An empty tag table yields zero rows, so the list is blank.
			return mDataHolderTag.getRow().size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			RelativeLayout mRelativeLayoutBg;
			TextView mTextViewTagName;
			ImageView mImageViewEdit, mImageViewDelete;
			CheckBox mCheckBoxTagSelect;

			public MyViewHolder(View view) {
				super(view);
				// The whole row gets this listener, but onClick acts only on the edit and delete
				// icons, so tapping elsewhere on the row does nothing.
				view.setOnClickListener(this);
				mRelativeLayoutBg = view.findViewById(R.id.r_tag_rl_bg);
				mTextViewTagName = view.findViewById(R.id.r_tag_textview_tag_name);
				mImageViewDelete = view.findViewById(R.id.r_tag_img_delete);
				mImageViewEdit = view.findViewById(R.id.r_tag_img_edit);
				mCheckBoxTagSelect = view.findViewById(R.id.r_tag_cb_tag);
				mImageViewDelete.setOnClickListener(this);
				mImageViewEdit.setOnClickListener(this);

				// The selection check box in the shared row layout is hidden in this list.
				mCheckBoxTagSelect.setVisibility(View.GONE);
			}

			@Override
			public void onClick(View v) {
				if (v == mImageViewEdit) {
					// The position is read at click time, so the id and name belong to the row as
					// it is now.
					mStringTagID = mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_ID);
					mStringTagName = mDataHolderTag.getRow().get(getAdapterPosition()).get(MySQLiteHelper.KEY_TAG_NAME);

					showDialogAddTag(true);
				} else if (v == mImageViewDelete) {
					mActivity.getmAppAlertDialog().showDeleteAlert("", getString(R.string.lbl_delete_alt),
							new InterfaceDialogClickListener() {
								@Override
								public void onClick() {
									// The position is read again when the user confirms, not when
									// the delete icon was tapped.
									String str_tagID = mDataHolderTag.getRow().get(getAdapterPosition())
											.get(MySQLiteHelper.KEY_TAG_ID);
									deleteTag(str_tagID);
								}
							});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mImageViewAdd) {
			showDialogAddTag(false);
		}
	}

	/**
	 * is_edit picks rename over add. Only in that case is the field pre-filled, and the tag being
	 * edited is skipped in the duplicate check.
	 */
	public void showDialogAddTag(final boolean is_edit) {
		final Dialog mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_add_tag);
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		// The dialog cannot be cancelled by back press or an outside tap. Only OK and Cancel close
		// it.
		mDialog.setCancelable(false);

		TextView mTextViewTitle = mDialog.findViewById(R.id.txt_title);
		// Color.parseColor throws IllegalArgumentException if the stored theme colour string
		// cannot be parsed.
		mTextViewTitle.setBackgroundColor(Color.parseColor(mActivity.getMyApplication().getThemeColor()));

		final EditText mEditTextTagName = mDialog.findViewById(R.id.d_tag_et_tag_name);

		if (is_edit) {
			mEditTextTagName.setText(mStringTagName);
			// Places the cursor after the existing name.
			mEditTextTagName.setSelection(mEditTextTagName.getText().length());
		}

		TextView mTextViewOk = mDialog.findViewById(R.id.d_tag_tv_ok);
		mTextViewOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the name is checked, so after an empty or duplicate
				// name the user must open it again.
				mDialog.dismiss();
				mActivity.getmCommonMethod().hideKeyboard(mActivity.getWindow().getDecorView());

				String tag_name = mEditTextTagName.getText().toString().trim();
				// An empty name neither makes a tag nor renames one.
				if (tag_name.length() == 0) {
					return;
				}

				// A tag counts as existing if it matches ignoring case and whitespace
				boolean is_alredy = false;

				if (mDataHolderTag.getRow().size() > 0) {
					for (int i = 0; i < mDataHolderTag.getRow().size(); i++) {

						// Names match ignoring case and all whitespace, so "My Tag" and "mytag"
						// count as the same tag. In edit mode the tag being edited is skipped, so
						// it may keep its name or change only its case or spacing.
						if (!(is_edit && mDataHolderTag.getRow().get(i).get(MySQLiteHelper.KEY_TAG_ID).equals(mStringTagID))
								&& tag_name.replaceAll("\\s+", "").equalsIgnoreCase(
								mDataHolderTag.getRow().get(i).get(MySQLiteHelper.KEY_TAG_NAME).replaceAll("\\s+", ""))) {
							is_alredy = true;
							break;
						} else {
							// Resetting here has no effect on the result, since the loop breaks on
							// the first match.
							is_alredy = false;
						}
					}
				}

				// For example, adding " Work " trims to "Work", which equals an existing "work"
				// ignoring case. An alert is shown and nothing is written.
				if (is_alredy) {
					mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_tag_name), false);
				} else {
					if (is_edit) {
						updatetagInDb(tag_name);
					} else {
						addTagInDb(tag_name);
					}
				}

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

	private void addTagInDb(String tag_name) {

		ContentValues mValues = new ContentValues();
		mValues.put(MySQLiteHelper.KEY_TAG_NAME, tag_name);
		// A new tag starts marked as neither updated nor deleted, with an empty server id and the
		// current time in milliseconds as its insert date.
		mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
		mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
		mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
		mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
		mActivity.getDataBase().insertOrUpdate(MySQLiteHelper.TABLE_TAG, mValues);
		setData();

		Bundle bundle = new Bundle();
		bundle.putString(EventType.TAG_TITLE, tag_name);
		mActivity.setFirebaseLogEvent(EventType.TAG_LIST_EVENT, bundle);
	}

	private void updatetagInDb(String tag_name) {

		ContentValues mValues = new ContentValues();
		mValues.put(MySQLiteHelper.KEY_TAG_NAME, tag_name);
		mValues.put(MySQLiteHelper.KEY_IS_UPDATED, "false");
		mValues.put(MySQLiteHelper.KEY_IS_DELETED, "false");
		mValues.put(MySQLiteHelper.KEY_SERVER_ID, "");
		// A rename also resets the updated and deleted flags, clears the server id and sets the
		// insert date to now, overwriting the row's previous values.
		mValues.put(MySQLiteHelper.KEY_INSERT_DATE, System.currentTimeMillis());
		mActivity.getDataBase().updateRecord(MySQLiteHelper.TABLE_TAG, mValues,
				MySQLiteHelper.KEY_TAG_ID + " = ?", new String[] { mStringTagID });
		setData();

		Bundle bundle = new Bundle();
		bundle.putString(EventType.TAG_TITLE, tag_name);
		mActivity.setFirebaseLogEvent(EventType.TAG_LIST_EVENT, bundle);
	}

	private void deleteTag(String str_tagID) {
		// Removes the tag row and also the tag-note join rows with the same tag id.
		mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG, MySQLiteHelper.KEY_TAG_ID, str_tagID);
		mActivity.getDataBase().deleteRecord(MySQLiteHelper.TABLE_TAG_NOTE_JOIN, MySQLiteHelper.KEY_TAG_ID, str_tagID);
		setData();
	}
}
