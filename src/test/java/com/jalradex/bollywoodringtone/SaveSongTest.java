/*
 * Robolectric tests of the song screen's download, storage permission and set-as-tone actions.
 * Each test works on the song screen built in openFirstSong and taps its public view fields. It
 * then checks the files in external storage's ".Ringtones" folder, the toasts and dialogs, the ad
 * counter kept by AppUtils, and the rows inserted into MediaProvider. MediaProvider is registered
 * under the "media" authority, so it receives the screen's inserts.
 */
package com.jalradex.bollywoodringtone;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalradex.bollywoodringtone.Activity.SongPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ringtone.app.common.util.AppUtils;

/** Download, the storage permission, and setting the song as a tone. */
@RunWith(RobolectricTestRunner.class)
public class SaveSongTest {

    private SongPlayActivity song;

    @Before
    public void openFirstSong() {
        Screens.playableMedia();
        // Built without an intent, so there is no "Position" extra. rawSong compares the saved
        // bytes with AppUtils.songs[0], so the first song is expected.
        song = Robolectric.buildActivity(SongPlayActivity.class).setup().get();
    }

    @Test
    public void downloadSavesTheSongAndEveryFourthWaitsForTheInterstitial() throws Exception {
        // Both storage permissions are granted, so the downloads are not stopped to ask for them.
        shadowOf(Screens.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // On each of the first three taps the file is saved at once, but the toast comes only at
        // 3000 ms. For tap 2, after 2999 ms there is still just 1 toast, and after one more ms
        // there are 2.
        for (int tap = 1; tap <= 3; tap++) {
            song.img_download.performClick();
            assertEquals(tap, saved().size());
            idle(2999);
            assertEquals(tap - 1, ShadowToast.shownToastCount());
            idle(1);
            assertEquals("Song Downloaded Successfully...", ShadowToast.getTextOfLatestToast());
        }
        byte[] rawSong = rawSong();
        for (File file : saved()) {
            // Each saved file must be named SNG_, then digits, then .mp3, and hold the raw song's
            // exact bytes.
            assertTrue(file.getName().matches("SNG_\\d+\\.mp3"));
            assertArrayEquals(rawSong, Files.readAllBytes(file.toPath()));
        }
        // Three downloads bring the counter to 3, the value of AppUtils.adInterval.
        assertEquals(3, AppUtils.getAdCounter(song));

        // The fourth tap resets the counter to 0 and shows the loading dialog. It does not save
        // yet: there are still 3 files until 500 ms pass, and then the fourth file appears and the
        // dialog is gone.
        song.img_download.performClick();
        assertEquals(0, AppUtils.getAdCounter(song));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(3, saved().size());
        idle(500);
        assertEquals(4, saved().size());
        assertFalse(loading.isShowing());
    }

    @Test
    public void withoutStoragePermissionAsksThenOffersTheSettings() {
        // No permission is granted here. Download is expected to ask for READ_EXTERNAL_STORAGE
        // only.
        song.img_download.performClick();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE},
                shadowOf(song).getLastRequestedPermission().requestedPermissions);

        // Once a rationale is due, a set-as-tone tap shows a dialog. Its negative button should
        // finish the screen without saving anything.
        shadowOf(Screens.app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        song.linear_set_phone_ringtone.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the work the click posted, without moving the clock forward.
        idle(0);
        assertTrue(song.isFinishing());
        assertEquals(0, saved().size());
    }

    @Test
    public void withoutWriteSettingsTheDialogComesBackOnCancel() {
        shadowOf(Screens.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // MODE_ERRORED refuses the WRITE_SETTINGS operation, so setting a tone has to ask for it.
        mayWriteSettings(AppOpsManager.MODE_ERRORED);
        song.linear_set_alarm_ringtone.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed by Back. Its negative button brings up a new dialog
        // instead, and nothing is saved.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals(0, saved().size());
    }

    @Test
    public void setAsToneSavesRegistersAndMakesItTheDefault() throws Exception {
        shadowOf(Screens.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        mayWriteSettings(AppOpsManager.MODE_ALLOWED);
        // The "media" authority is the media store, so the screen's audio inserts reach this
        // provider.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        View[] rows = {song.linear_set_phone_ringtone, song.linear_set_sms_ringtone, song.linear_set_alarm_ringtone};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] flags = {"is_ringtone", "is_notification", "is_alarm"};
        String[] toasts = {"Set as Ringtone Successfully", "Set as Notification Successfully", "Set as Alarm Tone Successfully"};
        byte[] rawSong = rawSong();
        // kind 0, 1 and 2 stand for phone ringtone, notification and alarm. Each tap saves a new
        // copy, which becomes file index kind in the sorted list.
        for (int kind = 0; kind < 3; kind++) {
            rows[kind].performClick();
            File file = saved().get(kind);
            assertArrayEquals(rawSong, Files.readAllBytes(file.toPath()));
            // The inserted row must point at the saved file. Only the flag matching kind may be
            // true; for kind 1 that is only is_notification.
            ContentValues row = media.rows.get(kind);
            assertEquals(file.getAbsolutePath(), row.getAsString("_data"));
            for (int flag = 0; flag < 3; flag++) {
                assertEquals(flag == kind, row.getAsBoolean(flags[flag]));
            }
            Uri tone = Uri.parse(Settings.System.getString(song.getContentResolver(), settings[kind]));
            // MediaProvider gives ids 1, 2, 3 in insert order, so kind 1's setting must end in
            // /audio/media/2.
            assertTrue(tone.getPath().endsWith("/audio/media/" + (kind + 1)));
            assertEquals(toasts[kind], ShadowToast.getTextOfLatestToast());
            // Advances 3000 ms, so work posted by this tap runs before the next kind's tap.
            idle(3000);
        }
    }

    @Test
    public void beforeAndroid6SetAsToneNeedsNoWriteSettings() {
        // Sets the SDK to 22, below Android 6. Neither storage permission nor WRITE_SETTINGS is
        // granted, yet one save and the notification toast are expected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        song.linear_set_sms_ringtone.performClick();
        assertEquals(1, saved().size());
        assertEquals("Set as Notification Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The host's media provider: keeps the inserted rows and answers their audio type. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Inserted values in order. The row with id n is at index n - 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids start at 1: the first insert returns the uri with /1 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Maps the id back to its row and returns that row's mime_type. An id that was never
            // inserted throws IndexOutOfBoundsException.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString("mime_type");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private void mayWriteSettings(int mode) {
        AppOpsManager appOps = (AppOpsManager) Screens.app().getSystemService(Context.APP_OPS_SERVICE);
        // Sets the WRITE_SETTINGS mode for this process's uid and the app's package. That is the
        // pair used when the app's own access is checked.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), Screens.app().getPackageName(), mode);
    }

    private static List<File> saved() {
        // listFiles gives null when the folder does not exist. That case becomes an empty list, so
        // the tests can expect 0 before any save.
        File[] files = new File(Environment.getExternalStorageDirectory(), ".Ringtones").listFiles();
        List<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // A null comparator sorts the files by their natural path order, so indices stay stable
        // between calls.
        sorted.sort(null);
        return sorted;
    }

    private static byte[] rawSong() throws Exception {
        return Screens.app().getResources().openRawResource(AppUtils.songs[0]).readAllBytes();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
