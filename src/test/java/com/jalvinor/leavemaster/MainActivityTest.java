/*
 * Robolectric tests for MainActivity, each starting a fresh activity with all views and its timer
 * in place. The shownCharacter helper works out which of three characters is on screen and checks
 * that the background, picture and first bubble line agree with it; the other tests then use that
 * index. The tests cover startup, the timer that rewrites the bubble, stopping that timer on
 * destroy, the refresh button, the character dialog, and the back press with an interstitial ad
 * from the stub package.
 */
package com.jalvinor.leavemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These tables run in parallel, so entry c of each one belongs to the same character, and
     * shownCharacter depends on that alignment.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3};
    private static final int[] PICTURES = {R.drawable.img02, R.drawable.img03, R.drawable.img04};
    /**
     * Row c holds one character's bubble lines, and column 0 is the line expected as soon as that
     * character is shown.
     */
    private static final int[][] BUBBLES = {
            {R.string.bubble_man_tx1_1, R.string.bubble_man_tx1_2, R.string.bubble_man_tx1_3},
            {R.string.bubble_waitress_tx1_1, R.string.bubble_waitress_tx1_2, R.string.bubble_waitress_tx1_3},
            {R.string.bubble_lady_tx1_1, R.string.bubble_lady_tx1_2, R.string.bubble_lady_tx1_3},
    };

    /**
     * setup() runs the activity through create, start, resume and visible, so views and the timer
     * exist when this returns.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Index of the character shown, after checking that background, picture and bubble match. */
    private static int shownCharacter(MainActivity activity) {
        int picture = shadowOf(((ImageView) activity.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId();
        // The picture fixes c, and the background and bubble must match that same index; for
        // example img03 gives c 1, which needs bg2 and the waitress's first line.
        int c = Arrays.stream(PICTURES).boxed().toList().indexOf(picture);
        assertTrue("unknown picture " + picture, c >= 0);
        assertEquals(BACKGROUNDS[c],
                shadowOf(activity.findViewById(R.id.layout1).getBackground()).getCreatedFromResId());
        assertEquals(activity.getString(BUBBLES[c][0]), text(activity, R.id.textView));
        return c;
    }

    @Test
    public void startShowsEachCharacterConsistently() {
        Set<Integer> seen = new HashSet<>();
        // The loop stops once all three characters have appeared, and it is capped at 60 starts,
        // so a character that never appears fails the assertion instead of looping forever.
        for (int i = 0; i < 60 && seen.size() < 3; i++) {
            seen.add(shownCharacter(start()));
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void timerShowsALineOfTheCurrentCharacter() throws InterruptedException {
        MainActivity activity = start();
        int c = shownCharacter(activity);
        TextView bubble = activity.findViewById(R.id.textView);
        // Clearing the bubble lets the loop below detect the timer's next write.
        bubble.setText("");
        // This polls for up to 12 seconds in 100 ms steps: the sleep lets the real Timer thread
        // run, and idling the main looper runs whatever that thread posted to the UI.
        for (int waited = 0; waited < 12000 && bubble.getText().length() == 0; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Any of the current character's three lines passes, because the test does not fix which
        // one the timer picks.
        List<String> lines = Arrays.stream(BUBBLES[c]).mapToObj(activity::getString).toList();
        assertTrue(lines.contains(bubble.getText().toString()));
    }

    @Test
    public void destroyStopsTheTimer() throws InterruptedException {
        // The snapshot taken before setup means only threads started by this activity remain, and
        // the name filter keeps java.util.Timer threads, which are named "Timer-" plus a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        controller.destroy();
        Thread timer = timers.iterator().next();
        // The timeout bounds the wait, so a timer still running after 2 seconds fails the test
        // instead of hanging it.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void refreshShowsReasons() {
        MainActivity activity = start();
        Set<String> reasons = new HashSet<>();
        // Strings reason1 through reason110 are looked up by name, and a missing one gives id 0,
        // which makes getString throw.
        for (int i = 1; i <= 110; i++) {
            reasons.add(activity.getString(activity.getResources()
                    .getIdentifier("reason" + i, "string", activity.getPackageName())));
        }
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.button).performClick();
            shown.add(text(activity, R.id.textView2));
        }
        assertTrue(reasons.containsAll(shown));
        // Seeing more than one distinct text over 20 clicks shows that the button changes the
        // reason rather than always showing the same one.
        assertTrue(shown.size() > 1);
    }

    @Test
    public void dialogItemSwitchesToAnotherCharacter() {
        MainActivity activity = start();
        // Two rounds check that switching works again from the new character, not only from the
        // starting one.
        for (int i = 0; i < 2; i++) {
            int before = shownCharacter(activity);
            activity.findViewById(R.id.imageButton).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.functionChart),
                    ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            ListView items = dialog.getListView();
            assertEquals(1, items.getAdapter().getCount());
            assertEquals(activity.getString(R.string.listContent1), items.getAdapter().getItem(0).toString());
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
            assertNotEquals(before, shownCharacter(activity));
        }
    }

    @Test
    public void backPressShowsInterstitialAndFinishes() {
        MainActivity activity = start();
        // The private fields are read by name, so renaming either field breaks this test.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAd");
        AdListener appListener = ReflectionHelpers.getField(ad, "listener");
        boolean[] closed = {false};
        // The wrapper records that the close happened and still runs the app's own close handling.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0] = true;
                appListener.onAdClosed();
            }
        });
        // The stub's show() calls onAdClosed synchronously, so the activity should already be
        // finishing when this returns.
        activity.onBackPressed();
        assertTrue(closed[0]);
        assertTrue(activity.isFinishing());
        // The stub's show clears the loaded flag, so true here means loadAd ran again after the ad
        // closed.
        assertTrue(ad.isLoaded());
    }
}
