/*
 * Robolectric tests for the exit screen that a back press on the launcher opens; backOnHome builds
 * ExitActivity from the intent that the back press started. The tests cover the Stay and Leave
 * buttons, the five tabs that each swap a list fragment into exit_content, the app row that opens
 * a store page, the Home list adapter's row titles, and the Volley dispatcher threads left alive
 * after switching tabs. Request failures are counted from log lines under the tag "e==>", and the
 * tests wait for them by sleeping and idling the main looper.
 */
package obnoro.DSLRBlurCamera.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import obnoro.DSLRBlurCamera.LauncherActivity;
import obnoro.DSLRBlurCamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Kept so Stay can be shown to leave the launcher running.
     */
    private LauncherActivity launcher;

    private ExitActivity backOnHome() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A back press on the launcher starts ExitActivity; the assertion fails if any other
        // screen starts.
        launcher.onBackPressed();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    @Test
    public void backOnHomeOpensExitAndStayReturnsHome() {
        ExitActivity exit = backOnHome();
        // Stay only closes the exit screen: nothing starts and the launcher is not finishing.
        exit.findViewById(R.id.stay).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void leaveFinishesTheApp() {
        ExitActivity exit = backOnHome();
        exit.findViewById(R.id.leave).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    /** The refused address makes each request fail (empty URL) into the fragment's error listener. */
    @Test
    public void eachTabShowsItsListWhichStaysEmpty() throws Exception {
        ExitActivity exit = backOnHome();
        // Parallel arrays: tab i must show a fragment of class lists[i].
        int[] tabs = {R.id.tab_home, R.id.tab_media_edit, R.id.tab_new_apps, R.id.tab_other, R.id.tab_tools};
        Class<?>[] lists = {HomeFragment.class, MediaEditFragment.class, NewAppsFragment.class,
                OtherAppsFragment.class, ToolsFragment.class};
        // The list shown first on opening (Home) fails before a tap ends its view.
        awaitErrors(1);
        for (int i = 0; i < tabs.length; i++) {
            exit.findViewById(tabs[i]).performClick();
            // Idling commits the fragment transaction the tab click queued.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = exit.getSupportFragmentManager().findFragmentById(R.id.exit_content);
            assertEquals(lists[i], shown.getClass());
            assertTrue(exit.findViewById(tabs[i]).isSelected());
            // The list shown first on opening (Home) made one request more.
            awaitErrors(i + 2);
            // The exact count shows that each tab adds one failed request, on top of Home's first.
            assertEquals(i + 2, errors());
            ListView list = (ListView) shown.getView().findViewById(R.id.recyclerview);
            // A failed request never installs an adapter, so the list stays empty.
            assertNull(list.getAdapter());
            assertFalse(exit.isFinishing());
        }
    }

    @Test
    public void appRowShowsTheAppAndATapOpensItsStorePage() {
        ExitActivity exit = backOnHome();
        AppInfo app = new AppInfo();
        app.setAppName("Some App");
        app.setPackageName("com.example.some");
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        apps.add(app);
        ListView list = new ListView(exit);
        // A null convertView makes the adapter inflate a new row for position 0.
        View row = new AppListAdapter(apps, exit).getView(0, null, list);
        assertEquals("Some App", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        row.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.some", store.getDataString());
    }

    /** Row titles run out after the sixth row; the seventh takes the first again. */
    @Test
    public void aSeventhHomeRowTakesTheFirstTitleAgain() throws Exception {
        ExitActivity exit = backOnHome();
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (int i = 0; i < 22; i++) {
            AppInfo app = new AppInfo();
            app.setAppName("App " + i);
            apps.add(app);
        }
        // The list's own adapter, as a server answer of 22 apps would install it.
        Constructor<?> make = Class.forName(HomeFragment.class.getName() + "$HomeListAdapter")
                .getDeclaredConstructor(HomeFragment.class, ArrayList.class, FragmentActivity.class);
        make.setAccessible(true);
        BaseAdapter adapter = (BaseAdapter) make.newInstance(
                exit.getSupportFragmentManager().findFragmentById(R.id.exit_content), apps, exit);
        // Row 19 should carry the first title again and hold App 21, the last of the 22 apps, in
        // its fourth slot.
        View row = adapter.getView(19, null, new ListView(exit));
        assertEquals("Must have Apps", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertEquals("App 21", ((TextView) row.findViewById(R.id.title4)).getText().toString());
    }

    /** A list's request queue ends with its view, so switching tabs leaves no threads behind. */
    @Test
    public void switchingTabsLeavesNoRequestThreadsBehind() throws Exception {
        // Volley threads from earlier tests may still be alive, so only the growth over this
        // baseline counts.
        int before = dispatchers();
        ExitActivity exit = backOnHome();
        // The loop ends back on Home, whose queue stays alive.
        for (int tab : new int[]{R.id.tab_media_edit, R.id.tab_new_apps, R.id.tab_other, R.id.tab_tools, R.id.tab_home}) {
            exit.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list shown now keeps one cache and four network dispatchers.
        for (int wait = 0; wait < 100 && dispatchers() > before + 5; wait++) {
            Thread.sleep(20);
        }
        assertTrue(dispatchers() <= before + 5);
    }

    /**
     * Counts live threads that are Volley cache or network dispatchers.
     */
    private static int dispatchers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && (thread instanceof CacheDispatcher || thread instanceof NetworkDispatcher)) {
                n++;
            }
        }
        return n;
    }

    /** Volley's dispatcher threads deliver the failures through the main looper. */
    private static void awaitErrors(int count) throws InterruptedException {
        // Waits up to 500 x 20 ms; if the count is never reached it returns quietly and the
        // caller's assertion fails.
        for (int wait = 0; wait < 500 && errors() < count; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts every log entry under "e==>" that starts with " --error-- "; the log is kept for the
     * whole test, so the count only grows.
     */
    private static int errors() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("e==>")) {
            if (item.msg.startsWith(" --error-- ")) {
                n++;
            }
        }
        return n;
    }
}
