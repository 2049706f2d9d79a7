/*
 * Robolectric tests of the song screen opened on its third song. They check the views it shows,
 * play and pause, sharing, Back and closing. The screen is built through an ActivityController
 * kept in a field, so a test can drive its pause, stop and destroy steps. The tests read the
 * activity's public fields directly. The Choreographer is paused before setup, so the cover's
 * endless rotation is still running when the test checks it.
 */
package com.jalradex.bollywoodringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.jalradex.bollywoodringtone.Activity.SongPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import ringtone.app.common.util.AppUtils;

/** The song screen opens, plays and pauses, shares the app, goes back. */
@RunWith(RobolectricTestRunner.class)
public class SongPlayActivityTest {

    /**
     * Kept so tests can drive the lifecycle after setup, for example pause, then stop, then
     * destroy.
     */
    private ActivityController<SongPlayActivity> controller;
    private SongPlayActivity song;

    @Before
    public void openThirdSong() {
        Screens.playableMedia();
        // Unpaused, Robolectric's Choreographer runs an animation's frames to its end whenever the
        // looper idles, and the cover would have stopped turning by the end of setup.
        ShadowChoreographer.setPaused(true);
        // Position 2 is the third entry of AppUtils.songs, so the title should be "Ringtones 3".
        controller = Robolectric.buildActivity(SongPlayActivity.class,
                new Intent(Screens.app(), SongPlayActivity.class).putExtra("Position", 2)).setup();
        song = controller.get();
    }

    @Test
    public void opensOnTheGivenSong() {
        assertEquals("Ringtones 3", song.txt_song_name.getText().toString());
        // The player must have been given the raw resource of that same song.
        assertEquals(AppUtils.songs[2], shadowOf(song.mediaPlayer).getSourceResId());
        assertSame(song.findViewById(R.id.visualizer), song.circleBarVisualizer);
        ViewGroup banner = song.findViewById(R.id.fb_banner_play);
        // The banner container is expected to hold an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        for (View button : new View[] {song.img_play, song.img_download, song.img_share_app, song.img_back,
                song.linear_set_phone_ringtone, song.linear_set_sms_ringtone, song.linear_set_alarm_ringtone}) {
            // Every button and tone row must have a click listener.
            assertTrue(button.hasOnClickListeners());
        }
    }

    @Test
    public void firstTapPlaysThenPlayAndPauseAlternate() {
        // The cover turns from the start, while the player stays silent until the first tap.
        assertTrue(song.musicCoverView.isRunning());
        assertFalse(song.mediaPlayer.isPlaying());
        // The first tap plays and shows the visualizer. The icon turns to ic_pause.
        song.img_play.performClick();
        assertTrue(song.mediaPlayer.isPlaying());
        assertTrue(song.musicCoverView.isRunning());
        assertEquals(View.VISIBLE, song.circleBarVisualizer.getVisibility());
        assertEquals(R.drawable.ic_pause, shadowOf(song.img_play.getDrawable()).getCreatedFromResId());

        // The second tap pauses both the player and the cover, and the icon goes back to ic_play.
        song.img_play.performClick();
        assertFalse(song.mediaPlayer.isPlaying());
        assertFalse(song.musicCoverView.isRunning());
        assertEquals(R.drawable.ic_play, shadowOf(song.img_play.getDrawable()).getCreatedFromResId());

        // Plays again, so the check after onPause shows that pausing the screen stops playback,
        // stops the cover and hides the visualizer.
        song.img_play.performClick();
        controller.pause();
        assertFalse(song.mediaPlayer.isPlaying());
        assertFalse(song.musicCoverView.isRunning());
        assertEquals(View.GONE, song.circleBarVisualizer.getVisibility());
    }

    @Test
    public void closingReleasesThePlayer() {
        MediaPlayer player = song.mediaPlayer;
        // Runs the full closing sequence. The END state means the player was released.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void shareSendsTheStoreLink() {
        // Share is expected to start a chooser wrapping a plain-text SEND. Its text must hold the
        // store link for this package.
        song.img_share_app.performClick();
        Intent chooser = shadowOf(song).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.jalradex.bollywoodringtone"));
    }

    @Test
    public void backLeavesTheScreen() {
        // The back image must finish the screen.
        song.img_back.performClick();
        assertTrue(song.isFinishing());
    }
}
