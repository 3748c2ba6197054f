/*
 * Backs up and restores the app's notes, tags, to-do items and note-tag links through one
 * encrypted text file on external storage. A tap on the export or import text view starts a
 * BackProcessBackup task with a method string. Its background step either builds a JSON document
 * from all four tables and writes it encrypted, or reads, decrypts, checks and reloads it. The
 * task shares mCurrentMethod, isBackupWritten, mStringRestoreMessage, folderBackUp and
 * mProgressDialog with the fragment, so onPostExecute reports the outcome that doInBackground
 * recorded. onCreateView must run first, because it sets the activity, the database helper, Gson
 * and the four row snapshots.
 */
package com.garvovo.mynote.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvovo.mynote.R;
import com.garvovo.mynote.activities.BaseFragmentActivity;
import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.AESHelper;
import com.garvovo.mynote.common.EventType;
import com.garvovo.mynote.common.InterfaceDialogClickListener;
import com.garvovo.mynote.database.DataHolder;
import com.garvovo.mynote.database.MySQLiteHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupSelectionFragment extends Fragment implements View.OnClickListener {
    public SharedPreferences.Editor mEditor;
    public SharedPreferences mSharedPreferences;
    public BaseFragmentActivity mActivity;
    private TextView mTextViewExport, mTextViewImport;
    private View rootView;
    public DataHolder mDataHolderNote;
    public DataHolder mDataHolderTag;
    public DataHolder mDataHolderToDoItem;
    public DataHolder mDataHolderTagNoteJoin;
    private MySQLiteHelper mySQLiteHelper;
    private Gson mGson;
    private BackProcessBackup mBackProcessBackup;
    /**
     * Set from the task's first parameter in doInBackground and read again in onPostExecute to
     * pick the result dialog; it is compared ignoring case against mMethodBackup and
     * mMethodRestore.
     */
    private String mCurrentMethod = "";
    private String mMethodBackup = "Backup";
    private ProgressDialog mProgressDialog;
    private String mMethodRestore = "Restore";
    /**
     * Filled by a restore run. If an exception escapes the restore branch, it keeps its previous
     * value, which is empty on the first run, and that text is what the result dialog shows.
     */
    private String mStringRestoreMessage = "";
    private boolean isBackupWritten = false;
    /**
     * Set by writeBackupToFile and read later by onPostExecute to show where the file went; it
     * stays null until a write attempt reaches its assignment.
     */
    File folderBackUp;


    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = ((BaseFragmentActivity) getActivity());
        rootView = inflater.inflate(R.layout.fragment_select_backup, container, false);
        mSharedPreferences = mActivity.getSharedPreferences(getString(R.string.sp_file_name), BaseFragmentActivity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mActivity.setHeaderTitle(R.string.title_backup_restore);
        mActivity.setMenuImage(ContextCompat.getDrawable(mActivity, R.drawable.icon_back));
        mActivity.setRightImagesVisibility(View.GONE, View.GONE, View.GONE);
        mActivity.setAddVisible(View.VISIBLE);
        mySQLiteHelper = mActivity.getDataBase();
        // These snapshots are taken once, here; onClick uses them only to decide whether there is
        // anything to back up, while getBackUp queries the tables again.
        mDataHolderNote = mySQLiteHelper.getAllNote();
        mDataHolderTag = mySQLiteHelper.getTagsList();
        mDataHolderToDoItem = mySQLiteHelper.getToDoItemList();
        mDataHolderTagNoteJoin = mySQLiteHelper.getTagNoteList();
        mGson = new Gson();
        getWidgetReference(rootView);
        registerOnClick();
        //Send firebase event for current screen
        Bundle bundle = new Bundle();
        bundle.putString(EventType.SCREEN_NAME, EventType.BACKUP_RESTORE_SCREEN);
        mActivity.setFirebaseLogEvent(EventType.SCREEN_VIEW, bundle);
        return rootView;
    }

    private void getWidgetReference(View v) {
        mTextViewExport = v.findViewById(R.id.f_select_backup_export_offline);
        mTextViewImport = v.findViewById(R.id.f_select_backup_import_offline);
    }

    private void registerOnClick() {
        //back button Click
        mActivity.MenuIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        }, false);
        mTextViewExport.setOnClickListener(this);
        mTextViewImport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mTextViewExport) {
            // Export is refused only when all four tables were empty when the view was created;
            // one row in any of them is enough to start a backup.
            if (mDataHolderNote.getRow().size() <= 0 && mDataHolderTag.getRow().size() <= 0 && mDataHolderToDoItem.getRow().size() <= 0 && mDataHolderTagNoteJoin.getRow().size() <= 0) {
                mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_msg_no_data_for_backup), false);
            } else {
                mBackProcessBackup = new BackProcessBackup();
                mBackProcessBackup.execute(mMethodBackup);
            }
        } else if (view == mTextViewImport) {
            // Restore replaces the current data, so the task starts only after the user confirms
            // this alert.
            mActivity.getmAppAlertDialog().showDeleteAlert(mActivity.getString(R.string.alt_msg_restore), new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    mBackProcessBackup = new BackProcessBackup();
                    mBackProcessBackup.execute(mMethodRestore);
                }
            });

        }
    }

    public boolean getBackUp() {
        /**
         * TABLE_NOTE For Notes
         * TABLE_TAG For Tags
         * TABLE_TODO_ITEM For Todo item
         * TABLE_TAG_NOTE_JOIN For relation between notes and tags
         */

        String mQueryTABLE_NOTE = "SELECT * FROM " + MySQLiteHelper.TABLE_NOTE;
        DataHolder mDataHolderTABLE_CREATE_NOTE = mySQLiteHelper.read(mQueryTABLE_NOTE);
        String mStringTABLE_CREATE_NOTE = mGson.toJson(mDataHolderTABLE_CREATE_NOTE.getRow());

        String mQueryTABLE_TAG = "SELECT * FROM " + MySQLiteHelper.TABLE_TAG;
        DataHolder mDataHolderTABLE_TAG = mySQLiteHelper.read(mQueryTABLE_TAG);
        String mStringTABLE_TAG = mGson.toJson(mDataHolderTABLE_TAG.getRow());

        String mQueryTABLE_TODOITEM = "SELECT * FROM " + MySQLiteHelper.TABLE_TODO_ITEM;
        DataHolder mDataHolderTABLE_TODOITEM = mySQLiteHelper.read(mQueryTABLE_TODOITEM);
        String mStringTABLE_CREATE_TODOITEM = mGson.toJson(mDataHolderTABLE_TODOITEM.getRow());

        String mQueryTABLE_Tag_Note_Join = "SELECT * FROM " + MySQLiteHelper.TABLE_TAG_NOTE_JOIN;
        DataHolder mDataHolderTABLE_TagNoteJoin = mySQLiteHelper.read(mQueryTABLE_Tag_Note_Join);
        String mStringTABLE_CREATE_TagnoteJoin = mGson.toJson(mDataHolderTABLE_TagNoteJoin.getRow());

        // restoreBackUp looks up each array through the MySQLiteHelper table-name constants, so
        // these literal keys must equal those constants or every restore fails its check. Each
        // value is Gson's rendering of a table's rows, which restore expects to be an array of
        // objects.
        String jsonData = "{\"tbl_note\":" + mStringTABLE_CREATE_NOTE + ",\"tbl_tag\":" + mStringTABLE_TAG + ",\"tbl_to_do_item\":" + mStringTABLE_CREATE_TODOITEM + ",\"tbl_tag_note_join\":" + mStringTABLE_CREATE_TagnoteJoin + "}";
        return writeBackupToFile(jsonData);
    }

    /**
     * Returns whether the encrypted backup was written.
     */
    public boolean writeBackupToFile(String jsonData) {
        try {
            // Any exception, from encryption through the write, is caught below and becomes false,
            // which onPostExecute shows as the failure message.
            String encryptedData = AESHelper.encrypt(jsonData);
            File SDCardRoot = Environment.getExternalStorageDirectory();
            File folder = new File(SDCardRoot, getString(R.string
                    .app_name));
            if (!folder.exists()) {
                // The result is not checked; if the folder cannot be made, the FileWriter below
                // throws and the method returns false.
                folder.mkdirs();
            }
            folderBackUp = new File(folder.getAbsolutePath(), ".Backup");
            if (!folderBackUp.exists()) {
                folderBackUp.mkdirs();
            }
            // FileWriter without the append flag truncates, so each backup overwrites the previous
            // db_backup.txt; try-with-resources closes the writer even when the write throws.
            try (BufferedWriter bos = new BufferedWriter(new FileWriter(folderBackUp.getAbsolutePath() + "/db_backup.txt"))) {
                bos.write(encryptedData);
                bos.flush();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }



    public boolean restoreBackUp(File mFile) {

        boolean restored = false;
        StringBuilder text = new StringBuilder();
        // Each line is re-joined with a trailing newline before decryption; a read error returns
        // false before anything is decrypted or deleted.
        try (BufferedReader br = new BufferedReader(new FileReader(mFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return restored;
        }
        try {
            // Decript backup data to json object
            JSONObject mJsonObject = new JSONObject(AESHelper.decrypt(text.toString()));
            // Every table's rows are read before any table is emptied, so a backup that lacks one
            // or holds something other than rows replaces nothing.
            for (String table_name : new String[]{MySQLiteHelper.TABLE_NOTE, MySQLiteHelper.TABLE_TAG, MySQLiteHelper.TABLE_TODO_ITEM, MySQLiteHelper.TABLE_TAG_NOTE_JOIN}) {
                JSONArray mJsonArray = mJsonObject.getJSONArray(table_name);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    mJsonArray.getJSONObject(i);
                }
            }
            // Tables are handled in this order, each emptied and then refilled; if a later step
            // throws, tables already handled stay replaced and the method still returns false.
            restoreAllData(mJsonObject, MySQLiteHelper.TABLE_NOTE);
            restoreAllData(mJsonObject, MySQLiteHelper.TABLE_TAG);
            restoreAllData(mJsonObject, MySQLiteHelper.TABLE_TODO_ITEM);
            restoreAllData(mJsonObject, MySQLiteHelper.TABLE_TAG_NOTE_JOIN);
            restored = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return restored;
    }

    // Insert data to database from backup
    public void restoreAllData(JSONObject mJsonObject, String table_name) {
        // Delete all tables data before insertion
        String deleteSql = "DELETE FROM " + table_name;
        // The DELETE is passed to the helper before this table's array is read, so the table is
        // emptied even when its rows then fail to parse; the check in restoreBackUp runs first for
        // that reason.
        mySQLiteHelper.read(deleteSql);
        try {
            JSONArray mJsonArray = mJsonObject.getJSONArray(table_name);
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject mJsonObject1 = (JSONObject) mJsonArray.get(i);
                Iterator<String> keys = mJsonObject1.keys();
                ContentValues mContentValues = new ContentValues();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // getString turns every value, numbers included, into text, so each column
                        // is stored as a string; a key whose value throws is skipped and the rest
                        // of the row is still inserted.
                        mContentValues.put(key, mJsonObject1.getString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // There is one insertOrUpdate per backup row, using the column names exactly as
                // they appear in the backup.
                mySQLiteHelper.insertOrUpdate(table_name, mContentValues);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



    @SuppressLint("StaticFieldLeak")
    public class BackProcessBackup extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // This indeterminate dialog is shown before the background work starts; onPostExecute
            // dismisses it whichever method ran.
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_loading), true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            mCurrentMethod = params[0];
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                try {
                    // The path uses the same app_name folder and .Backup/db_backup.txt name that
                    // writeBackupToFile uses, so restore finds only a backup made there on the
                    // same storage root.
                    File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt");
                    if (myFile.exists()) {
                        boolean restored = restoreBackUp(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Backup/db_backup.txt"));
                        // After a restore attempt, whether or not it succeeded, the common-method
                        // helper is asked to remove Backup.zip in the app folder.
                        mActivity.getmCommonMethod().deleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Backup.zip"));
                        mStringRestoreMessage = getString(restored ? R.string.alt_msg_restore_data_successfull : R.string.alt_msg_fail_restore_data);
                    } else {
                        mStringRestoreMessage = getString(R.string.alt_msg_fail_restore_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {
                // Stored in a field because onPostExecute, not this method, chooses the dialog.
                isBackupWritten = getBackUp();
            }
            // Results travel through fields, so the returned value is always null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mCurrentMethod.equalsIgnoreCase(mMethodRestore)) {
                // Confirming the restore result starts HomeActivity and finishes the current
                // activity.
                mActivity.getmAppAlertDialog().showRestoreAlert("", mStringRestoreMessage, new InterfaceDialogClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    }
                }, true, false);
            } else if (mCurrentMethod.equalsIgnoreCase(mMethodBackup)) {

                if (isBackupWritten) {
                    // folderBackUp was set by the write that just succeeded, so the path shown is
                    // where the file was written.
                    String mStringFileLocation = folderBackUp.getAbsolutePath() + "/db_backup.txt";
                    mActivity.getmAppAlertDialog().showDialog(getString(R.string.lbl_backup_store_location,mStringFileLocation), false);
                } else {
                    mActivity.getmAppAlertDialog().showDialog(getString(R.string.alt_msg_fail_backup), false);
                }
            }
            super.onPostExecute(result);
        }
    }


}
