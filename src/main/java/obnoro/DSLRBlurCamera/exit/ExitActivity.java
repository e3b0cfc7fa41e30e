package obnoro.DSLRBlurCamera.exit;

import android.support.v4.app.FragmentActivity;

// SKELETON: to be filled in by its issue.
public class ExitActivity extends FragmentActivity {
    public static String secretKey;
}
