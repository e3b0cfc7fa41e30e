package obnoro.DSLRBlurCamera;

import android.app.Activity;

// SKELETON: to be filled in by its issue.
public class ActivityCrop extends Activity {
}
