package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void eachCardOpensItsPart() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);

        launcher.findViewById(R.id.camera).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("comefrom", 0));

        launcher.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("comefrom", 0));

        launcher.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
