/*
 * Robolectric tests of how the app starts: the first screen, the promotion screen and the song
 * list. Each test opens activities through Screens, moves the main looper's fake clock forward,
 * and reads the intent each screen started to see where it goes next. The two launches in the
 * first test share the same preferences, so the second launch is expected to skip the promotion.
 */
package com.jalradex.bollywoodringtone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.jalradex.bollywoodringtone.Activity.MainActivity;
import com.jalradex.bollywoodringtone.Activity.PromotionActivity;
import com.jalradex.bollywoodringtone.Activity.SongPlayActivity;
import com.jalradex.bollywoodringtone.Activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, the promotion screen and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensPromotionOnFirstLaunchOnlyAfterThreeSeconds() {
        // The time is taken before the launch, because setup already uses a few frames of the
        // looper clock. The 3000 ms are counted from here.
        long start = SystemClock.uptimeMillis();
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashActivity);
        // Showing the screen takes a few frames: count the 3000 ms from its start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
        // At 2999 ms nothing may have started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more millisecond reaches 3000 ms, and only then is PromotionActivity expected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(PromotionActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first screen must be finishing, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        // The second launch in the same test is expected to go straight to MainActivity after 3000
        // ms.
        Activity second = Screens.launch();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promotionButtonOpensMainAndFinishes() {
        // Opens PromotionActivity directly by class name, without going through the first screen.
        Activity promotion = Screens.open(new Intent().setClassName(Screens.app(), PromotionActivity.class.getName()));
        promotion.findViewById(R.id.btn_continue).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(promotion).getNextStartedActivity().getComponent().getClassName());
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void mainListsEverySongAndOpensTheTappedOne() {
        // Needed because the tap opens SongPlayActivity at the end, and its MediaPlayer must be
        // able to open the bundled song.
        Screens.playableMedia();
        Activity main = Screens.open(new Intent().setClassName(Screens.app(), MainActivity.class.getName()));
        // Idling lets the ListView lay out. Before layout it has no child rows to count.
        shadowOf(getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list_songs);
        // 3 is the length of AppUtils.songs.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Ringtones " + (i + 1), ((TextView) list.getChildAt(i)).getText().toString());
        }
        // Row 1 should send Position 1 and open a screen titled "Ringtones 2".
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("Position", -1));
        SongPlayActivity song = (SongPlayActivity) Screens.open(started);
        assertEquals("Ringtones 2", song.txt_song_name.getText().toString());
    }
}
