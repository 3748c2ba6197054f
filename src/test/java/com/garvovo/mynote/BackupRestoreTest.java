/*
 * These Robolectric tests drive the Settings backup screen through HomeActivity's real views.
 * Export writes an encrypted file under external storage, and import asks for confirmation before
 * it replaces the four tables. Every step ends in a dialog whose message text the tests read back
 * with message(). setUp removes any earlier backup, and dump() snapshots the tables so that the
 * data before and after can be compared as strings.
 */
package com.garvovo.mynote;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovo.mynote.activities.HomeActivity;
import com.garvovo.mynote.common.AESHelper;
import com.garvovo.mynote.database.MySQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings -> Backup & Restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The tables a backup covers; dump compares exactly these.
     */
    private static final String[] TABLES = {"tbl_note", "tbl_tag", "tbl_to_do_item", "tbl_tag_note_join"};
    private File backupFile;

    @Before
    public void setUp() {
        TestApp.noServers();
        backupFile = new File(Environment.getExternalStorageDirectory(), "My Note/.Backup/db_backup.txt");
        // The file goes first because a folder can only be deleted once it is empty; this also
        // removes the plain file that exportThatCannotWriteTheFileSaysSo puts in the folder's
        // place.
        backupFile.delete();
        backupFile.getParentFile().delete();
    }

    @Test
    public void exportThenImportBringsTheDataBackAndReopensHome() throws Exception {
        HomeActivity home = TestApp.startHome();
        home.findViewById(R.id.fab_add_note).performClick();
        TestApp.idle();
        ((EditText) home.findViewById(R.id.f_add_note_edittext_title)).setText("Shopping");
        home.findViewById(R.id.toolbar_default_img_menu).performClick();
        MySQLiteHelper db = home.getDataBase();
        // The tag and to-do rows refer to n_id 1, the note just added, so the backup holds related
        // data in every table.
        db.insertOrUpdate("tbl_tag", values("tag_id", "7", "tag_name", "work"));
        db.insertOrUpdate("tbl_tag_note_join", values("n_id", "1", "tag_id", "7"));
        db.insertOrUpdate("tbl_to_do_item", values("t_id", "1", "t_item_name", "milk", "is_finish", "false"));
        // Taken before the export, this is what the import must bring back.
        String before = dump(db);

        openBackupScreen(home).findViewById(R.id.f_select_backup_export_offline).performClick();
        // Export finishes asynchronously, so the test polls until the success dialog appears.
        TestApp.waitFor(() -> String.valueOf(message()).startsWith("Backup saved at:"));
        assertEquals("Backup saved at: " + backupFile.getAbsolutePath(), message());
        // The plain title must not appear in the file, which shows that it was written encrypted.
        assertFalse(new String(Files.readAllBytes(backupFile.toPath()), "UTF-8").contains("Shopping"));

        // Each table is changed differently (a row edited, a row added, join rows removed), so
        // only a full replace restores the snapshot.
        db.insertOrUpdate("tbl_note", values("n_id", "1", "n_title", "Changed"));
        db.insertOrUpdate("tbl_note", values("n_title", "Extra"));
        db.read("DELETE FROM tbl_tag_note_join");
        Dialog result = importBackup(home);
        assertEquals("Data restored successfully.", message());
        assertEquals(before, dump(db));

        result.findViewById(R.id.dialog_comman_textview_ok).performClick();
        assertTrue(home.isFinishing());
        // Tapping OK finishes this Home and starts a new one from the intent it fired.
        HomeActivity reopened = TestApp.startHome(shadowOf(home).getNextStartedActivity());
        RecyclerView list = reopened.findViewById(R.id.f_recycle_note);
        // One note, so the "Extra" row added after the export is gone.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Shopping", ((TextView) list.getChildAt(0).findViewById(R.id.r_note_list_textview_title)).getText().toString());
    }

    @Test
    public void exportWithNothingToBackUpOnlyAlerts() throws Exception {
        HomeActivity home = TestApp.startHome();
        openBackupScreen(home).findViewById(R.id.f_select_backup_export_offline).performClick();
        assertEquals("No data to back up.", message());
        assertFalse(backupFile.exists());
    }

    @Test
    public void importWithoutABackupFileFailsAndKeepsTheData() throws Exception {
        HomeActivity home = TestApp.startHome();
        home.getDataBase().insertOrUpdate("tbl_note", values("n_title", "Kept"));
        String before = dump(home.getDataBase());
        openBackupScreen(home);
        importBackup(home);
        assertEquals("No valid backup file found.", message());

        backupFile.getParentFile().mkdirs();
        // Plain text can't be decoded and decrypted, so this counts as no valid backup.
        Files.write(backupFile.toPath(), "not a backup\n".getBytes("UTF-8"));
        importBackup(home);
        assertEquals("No valid backup file found.", message());
        // Properly encrypted, but it lacks tbl_to_do_item and tbl_tag_note_join.
        Files.write(backupFile.toPath(), AESHelper.encrypt("{\"tbl_note\":[],\"tbl_tag\":[]}").getBytes("UTF-8"));
        importBackup(home); // a backup without two of the tables replaces nothing
        assertEquals("No valid backup file found.", message());
        // None of the three failed imports changed any data.
        assertEquals(before, dump(home.getDataBase()));
    }

    @Test
    public void exportThatCannotWriteTheFileSaysSo() throws Exception {
        HomeActivity home = TestApp.startHome();
        home.getDataBase().insertOrUpdate("tbl_note", values("n_title", "Kept"));
        backupFile.getParentFile().getParentFile().mkdirs();
        // With a file at the .Backup path, the folder can't be created, so writing fails.
        Files.write(backupFile.getParentFile().toPath(), new byte[0]); // a file where the .Backup folder goes
        openBackupScreen(home).findViewById(R.id.f_select_backup_export_offline).performClick();
        TestApp.waitFor(() -> message() != null);
        assertEquals("The backup could not be saved.", message());
    }

    private static HomeActivity openBackupScreen(HomeActivity home) {
        home.findViewById(R.id.sidemenu_textview_setting).performClick();
        TestApp.idle();
        home.findViewById(R.id.f_setting_textview_backup_restore).performClick();
        TestApp.idle();
        return home;
    }

    /** Taps import, confirms, and returns the result dialog once the restore has run. */
    private static Dialog importBackup(HomeActivity home) throws Exception {
        home.findViewById(R.id.f_select_backup_import_offline).performClick();
        // Kept so the wait below can tell the result dialog apart from this one.
        final Dialog confirm = TestApp.latestDialog();
        assertEquals("Restoring replaces all current data. Continue?", message());
        confirm.findViewById(R.id.dialog_comman_textview_ok).performClick();
        // Waits for a new dialog that shows a non-empty message, i.e. the restore result.
        TestApp.waitFor(() -> TestApp.latestDialog() != confirm && message() != null && !message().isEmpty());
        return TestApp.latestDialog();
    }

    private static String message() {
        Dialog dialog = TestApp.latestDialog();
        // Null when no dialog is open or the latest one has been dismissed.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_comman_textview_msg);
        return text == null ? null : text.getText().toString();
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        // The arguments are key, value pairs; for example values("tag_id", "7", "tag_name",
        // "work") puts two columns.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private static String dump(MySQLiteHelper db) {
        StringBuilder rows = new StringBuilder();
        for (String table : TABLES) {
            // One line per table, the name followed by what getRow() returns for a read of all its
            // rows; two dumps are equal only when every line matches.
            rows.append(table).append(db.read("SELECT * FROM " + table).getRow()).append('\n');
        }
        return rows.toString();
    }
}
