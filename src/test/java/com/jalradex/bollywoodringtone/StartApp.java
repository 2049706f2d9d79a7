/*
 * Starts the app twice under Robolectric and prints each screen's visible text as the user would
 * see it. Each launch waits 3000 ms on the first screen and then opens whatever activity it
 * started. If that screen has the continue button, it taps the button and opens the next screen.
 * On the second launch only, it also taps the first row and shows the song screen. Both launches
 * share the same preferences, so the second one is expected to skip the promotion, as LaunchTest
 * checks.
 */
package com.jalradex.bollywoodringtone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the app from its launcher entry under Robolectric,
 * twice, and prints each screen it shows, following the screens as a new user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The second launch opens a song screen, whose MediaPlayer needs the bundled songs to be
        // playable.
        Screens.playableMedia();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("-- launch " + launch);
            Activity screen = show(Screens.launch());
            // 3000 ms is the delay after which LaunchTest expects the first screen to move on.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
            screen = show(Screens.open(shadowOf(screen).getNextStartedActivity()));
            // findViewById returns null when the layout has no such button, so only the promotion
            // screen is tapped.
            if (screen.findViewById(R.id.btn_continue) != null) {
                System.out.println("(tapping the button)");
                screen.findViewById(R.id.btn_continue).performClick();
                screen = show(Screens.open(shadowOf(screen).getNextStartedActivity()));
            }
            if (launch == 2) {
                System.out.println("(tapping the first row)");
                // Row 0 opens the first song with Position 0.
                shadowOf((ListView) screen.findViewById(R.id.list_songs)).performItemClick(0);
                show(Screens.open(shadowOf(screen).getNextStartedActivity()));
            }
        }
    }

    private static Activity show(Activity screen) {
        // Idling first lets layout and posted work finish, so list rows and texts are there to
        // print.
        shadowOf(getMainLooper()).idle();
        System.out.println("[" + screen.getClass().getSimpleName() + "]");
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with text are printed, indented by two spaces. Empty ones would add blank
        // lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Visits the children depth-first, so the text prints in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
