/*
 * Plays one bundled song, chosen by the "Position" intent extra, and lets the user save it to
 * external storage or make it the default ringtone, notification or alarm sound. onCreate binds
 * the views and sets the shared context field. initViews and setupPlayer then wire the click
 * handlers and create the MediaPlayer, which the play button, onPause and onDestroy drive. A
 * download or tone tap first passes a storage check and, for tones on Android 6+, a write-settings
 * check. downloadSong then copies the raw resource through saveRawSong, which hands the file to a
 * setAs method chosen by the key; plain download taps also advance an AppUtils counter that
 * sometimes puts an interstitial ad first.
 */
package com.jalradex.bollywoodringtone.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chibde.visualizer.CircleBarVisualizer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalradex.bollywoodringtone.MusicCover.MusicCoverView;
import com.jalradex.bollywoodringtone.R;

import ringtone.app.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SongPlayActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView img_play, img_download, img_share_app, img_back;

    public TextView txt_song_name;

    public RelativeLayout linear_set_phone_ringtone, linear_set_sms_ringtone, linear_set_alarm_ringtone;

    /**
     * Index into AppUtils.songs, taken from the "Position" extra with 0 when absent; it picks the
     * resource to play and save and the number shown in the title.
     */
    public int songIndex;

    /**
     * Keys passed to downloadSong; saveRawSong compares the value against these three to pick
     * which default tone to set, and an empty or unmatched value only saves the file.
     */
    public String ringKey = "ring";
    public String alarmKey = "alarm";
    public String notificationKey = "notification";

    public AdView bannerAd;

    /**
     * Set to this in onCreate before anything else uses it; hasStoragePermission casts it to
     * Activity, so it must stay an activity.
     */
    public Context context;

    public MusicCoverView musicCoverView;
    public CircleBarVisualizer circleBarVisualizer;
    public MediaPlayer mediaPlayer;
    public Boolean firstPlay = true;

    /**
     * Static so it needs only a context; it sends the user to the system screen that grants this
     * package permission to change system settings, which setting a default tone needs on Android
     * 6+. The dialog cannot be dismissed by Back or an outside touch.
     */
    public static void showWriteSettingsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You need to enable permissions to use this feature");
        builder.setCancelable(false);
        builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Cancelling brings the same dialog back
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showWriteSettingsDialog(context);
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_play);
        try {
            // ButterKnife fills the view fields through SongPlayActivity_ViewBinding; this and the
            // context assignment must come before initViews and setupPlayer, which both use them.
            ButterKnife.bind(this);
            context = this;
            songIndex = getIntent().getIntExtra("Position", 0);
            initViews();
            // The banner has its own try so an ad failure does not stop setupPlayer from running.
            try {
                bannerAd = new AdView(this, getString(R.string.FACEBOOK_BANNER_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.fb_banner_play);
                adContainer.addView(bannerAd);
                bannerAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the user has already refused a storage permission; it opens this app's system
     * details page, and Cancel closes the activity because the feature cannot work without the
     * permission.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to enable permissions to use this feature");
        builder.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Copies the raw resource songID into a new file and, if keyVal matches one of the three keys,
     * registers it as that default tone. The whole resource is read into one buffer sized by
     * available() in a single read call.
     */
    public final void saveRawSong(int songID, String keyVal) {
        InputStream inputStream;
        byte[] buffer = null;
        try {
            inputStream = getBaseContext().getResources().openRawResource(songID);
            try {
                buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                /// Close the input stream
                inputStream.close();
            } catch (IOException e) {
            }
            // A folder under external storage whose name is a dot plus the app name; the leading
            // dot hides it from many file listings.
            String File_Path =
                    Environment.getExternalStorageDirectory() + "/." + context.getResources().getString(R.string.app_name) + "/";
            // The current time in milliseconds makes each saved file name distinct, so repeated
            // saves add files rather than overwrite one.
            String SNG_Name = "SNG_" + System.currentTimeMillis() + ".mp3";
            if (!new File(File_Path).exists()) {
                new File(File_Path).mkdirs();
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(File_Path + SNG_Name);
                try {
                    fos.write(buffer);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Any passed File is the folder; each setAs method joins it with the file name
                // again.
                if (!TextUtils.isEmpty(keyVal)) {
                    if (keyVal.equals(ringKey)) {
                        setAsRingtone(new File(File_Path), SNG_Name);
                    } else if (keyVal.equals(notificationKey)) {
                        setAsNotification(new File(File_Path), SNG_Name);
                    } else if (keyVal.equals(alarmKey)) {
                        setAsAlarm(new File(File_Path), SNG_Name);
                    }
                }
            } catch (IOException e) {
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the saved file with MediaStore as an alarm-only entry and makes it the default
     * alarm sound. These literal column names are the same ones setAsRingtone reads from
     * MediaStore constants.
     */
    public final void setAsAlarm(File sng_path, String sng_name) {
        File file = new File(sng_path, sng_name);
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("_data", file.getAbsolutePath());
        contentvalue.put("title", sng_name);
        contentvalue.put("mime_type", "audio/*");
        contentvalue.put("artist", "");
        contentvalue.put("is_ringtone", false);
        contentvalue.put("is_notification", false);
        contentvalue.put("is_alarm", true);
        contentvalue.put("is_music", false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Removes any existing MediaStore row for the same path before inserting, so the URI
        // handed to RingtoneManager points at a single fresh row.
        this.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri uri = this.getContentResolver().insert(newUri, contentvalue);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
        AppUtils.showToast(context, "Set as Alarm Tone Successfully");
        AppUtils.setLoading(context, false);
    }

    /**
     * Same steps as setAsAlarm, but the entry is flagged as a notification and becomes the default
     * notification sound.
     */
    public final void setAsNotification(File sng_path, String sng_name) {
        File file = new File(sng_path, sng_name);
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("_data", file.getAbsolutePath());
        contentvalue.put("title", sng_name);
        contentvalue.put("mime_type", "audio/*");
        contentvalue.put("artist", "");
        contentvalue.put("is_ringtone", false);
        contentvalue.put("is_notification", true);
        contentvalue.put("is_alarm", false);
        contentvalue.put("is_music", false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        this.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri uri = this.getContentResolver().insert(newUri, contentvalue);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
        AppUtils.showToast(context, "Set as Notification Successfully");
        AppUtils.setLoading(context, false);
    }

    /**
     * Same steps as setAsAlarm, but the entry is flagged as a ringtone and becomes the default
     * phone ringtone.
     */
    public final void setAsRingtone(File sng_path, String sng_name) {
        File file = new File(sng_path, sng_name);
        ContentValues contentvalue = new ContentValues();
        contentvalue.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentvalue.put(MediaStore.MediaColumns.TITLE, sng_name);
        contentvalue.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        contentvalue.put(MediaStore.Audio.Media.ARTIST, "");
        contentvalue.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentvalue.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        contentvalue.put(MediaStore.Audio.Media.IS_ALARM, false);
        contentvalue.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        this.getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
        Uri uri = this.getContentResolver().insert(newUri, contentvalue);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
        AppUtils.showToast(context, "Set as Ringtone Successfully");
        AppUtils.setLoading(context, false);
    }

    /**
     * Returns true at once below Android 6, where install-time grants apply. Otherwise it checks
     * read permission, then write permission, and stops at the first one missing. It either
     * requests that permission or, once the system says a rationale is due, as after an earlier
     * refusal, shows showSettingsDialog. It then returns false, so the tap does nothing and the
     * user must tap again after granting.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    showSettingsDialog();
                }
                return false;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    showSettingsDialog();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * MediaPlayer.create returns null on failure, making setLooping throw; the catch then skips
     * attaching the visualizer and the four click listeners below, so those buttons stay inert.
     */
    public final void setupPlayer() {
        try {
            AppUtils.setLoading(context, true);
            mediaPlayer = MediaPlayer.create(context, AppUtils.songs[songIndex]);
            mediaPlayer.setLooping(false);
            circleBarVisualizer.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            // The visualizer draws from the player's audio session, so it must be attached after
            // the player exists.
            circleBarVisualizer.setPlayer(mediaPlayer.getAudioSessionId());
            AppUtils.setLoading(context, false);
            img_play.setOnClickListener(this);
            img_download.setOnClickListener(this);
            img_share_app.setOnClickListener(this);
            img_back.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:
                try {
                    // Play and pause follow the player's state. The cover already turns before the
                    // first play, so it cannot tell whether the song is playing.
                    if (mediaPlayer.isPlaying()) {
                        pauseSong();
                    } else {
                        playSong();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_download:
                try {
                    if (hasStoragePermission()) {
                        // An interstitial is shown once every adInterval downloads
                        int adCounter = AppUtils.getAdCounter(context);
                        // With adInterval 3, taps that find the counter at 0, 1 and 2 download at
                        // once and raise it to 1, 2 and 3; the next tap finds 3, resets it to 0
                        // and loads an ad.
                        if (adCounter == AppUtils.adInterval) {
                            AppUtils.setAdCounter(context, 0);
                            final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.FACEBOOK_INTERSTITIAL_PLACEMENT_ID));
                            AppUtils.setLoading(context, true);
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    try {
                                        // The save runs only after the ad closes, or in onError if
                                        // it fails to load, so every download tap ends in a saved
                                        // file.
                                        downloadSong("");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    try {
                                        // Loading is switched off here and in onAdLoaded because
                                        // setLoading was switched on before loadAd.
                                        AppUtils.setLoading(context, false);
                                        downloadSong("");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    AppUtils.setLoading(context, false);
                                    interstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                            interstitialAd.loadAd();
                        } else {
                            adCounter++;
                            AppUtils.setAdCounter(context, adCounter);
                            downloadSong("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_share_app:
                try {
                    AppUtils.shareApp(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_back:
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_set_phone_ringtone:
                try {
                    // From Android 6, setting a default tone also needs permission to write system
                    // settings. Without it, the user is sent to grant that instead of downloading.
                    if (hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                showWriteSettingsDialog(context);
                            } else {
                                downloadSong(ringKey);
                            }
                        } else {
                            downloadSong(ringKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_set_sms_ringtone:
                // Same checks as the phone ringtone, but the saved file becomes the default
                // notification sound.
                try {
                    if (hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                showWriteSettingsDialog(context);
                            } else {
                                downloadSong(notificationKey);
                            }
                        } else {
                            downloadSong(notificationKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_set_alarm_ringtone:
                // Same checks as the phone ringtone, but the saved file becomes the default alarm
                // sound.
                try {
                    if (hasStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(context)) {
                                showWriteSettingsDialog(context);
                            } else {
                                downloadSong(alarmKey);
                            }
                        } else {
                            downloadSong(alarmKey);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        try {
            // Stops playback and the cover animation whenever the screen leaves the foreground;
            // the outer catch also covers a null player when setup failed.
            pauseSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Releases the player, and the visualizer that listens to its audio session.
     */
    @Override
    public void onDestroy() {
        try {
            // If the player is null because setup failed, this throws and the visualizer release
            // is skipped.
            mediaPlayer.release();
            circleBarVisualizer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void initViews() {
        try {
            // The title is the app name plus the one-based song number, so index 0 shows the app
            // name followed by 1.
            txt_song_name.setText(context.getResources().getString(R.string.app_name) + " " + (songIndex + 1));
            linear_set_phone_ringtone.setOnClickListener(this);
            linear_set_sms_ringtone.setOnClickListener(this);
            linear_set_alarm_ringtone.setOnClickListener(this);
            musicCoverView = findViewById(R.id.cover);
            // The cover is started both now and again when it reports ready, so it turns whether
            // or not it was ready at this point.
            musicCoverView.setCallbacks(new MusicCoverView.Callbacks() {
                @Override
                public void onReady(MusicCoverView musicCoverView) {
                    musicCoverView.start();
                }
            });
            musicCoverView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the cover, the audio and the visualizer together and switches the button to the pause
     * icon; pauseSong undoes each of these.
     */
    public final void playSong() {
        musicCoverView.start();
        mediaPlayer.start();
        circleBarVisualizer.setVisibility(View.VISIBLE);
        if (firstPlay) {
            firstPlay = false;
        }
        img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
    }

    /**
     * The IllegalStateException catch covers a player in a state where pause is not allowed.
     */
    public final void pauseSong() {
        try {
            musicCoverView.stop();
            mediaPlayer.pause();
            circleBarVisualizer.setVisibility(View.GONE);
            img_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * saveRawSong runs synchronously; the success toast and loading reset come 3000 ms later,
     * after any toast and reset from a setAs method.
     */
    public final void downloadSong(String value) {
        try {
            AppUtils.setLoading(context, true);
            saveRawSong(AppUtils.songs[songIndex], value);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(context, "Song Downloaded Successfully...");
                    AppUtils.setLoading(context, false);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
