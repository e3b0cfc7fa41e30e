/*
 * Robolectric tests that build the launcher activity, trigger its cards, its ripple view and its
 * slider, then read the shadow's queue of started intents to see which screen or picker each
 * opens. The camera and gallery cards also store a "comefrom" value in the default shared
 * preferences, which the tests check. Each click's intent is taken off the queue before the next
 * click, so each assertion reads the start that the click just before it produced.
 */
package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void eachCardOpensItsPart() {
        // setup() runs create, start and resume, so the cards exist and respond to clicks.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);

        launcher.findViewById(R.id.camera).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // getInt falls back to 0, so a card that never writes "comefrom" fails here instead of
        // passing on a leftover value.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("comefrom", 0));

        launcher.findViewById(R.id.gallery).performClick();
        // The gallery card starts a picker for a result, so its intent sits in the for-result
        // queue and not in the plain one.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("comefrom", 0));

        launcher.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRippleOpensItsPartWhenItEndsThenASlideOpensAtOnce() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        View ripple = launcher.findViewById(R.id.rippleview3);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at (20, 10), 50 ms apart, form one tap on the ripple.
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 10, 0));

        // After 100 ms of main-looper time the ripple animation is still running, and nothing has
        // started yet: the start waits for the ripple to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(RippleView.animator);
        assertNull(shadow.getNextStartedActivity());
        // Another second lets the animation end, and then MyCreation starts and the static
        // animator goes back to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(RippleView.animator);

        slide((ViewGroup) launcher.findViewById(R.id.slider1)).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first ImageView that has a click listener; returns null when the
     * tree holds none.
     */
    private static View slide(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) return child;
            View found = child instanceof ViewGroup ? slide((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }
}
