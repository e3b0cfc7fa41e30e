package obnoro.DSLRBlurCamera.exit;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import obnoro.DSLRBlurCamera.R;

/**
 * Opened by back on the home screen: the app lists by category, one at a time, chosen by the tabs;
 * leave closes the app, stay (like back) returns to LauncherActivity, which is still below.
 */
public class ExitActivity extends FragmentActivity {

    /**
     * Read by UrlDecryptor. No key is shipped: the server addresses stay hidden (see SecretCipher).
     */
    public static String secretKey;

    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        tabs = new View[]{findViewById(R.id.tab_home), findViewById(R.id.tab_media_edit),
                findViewById(R.id.tab_new_apps), findViewById(R.id.tab_other), findViewById(R.id.tab_tools)};
        for (View tab : tabs) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(view);
                }
            });
        }
        // After a recreation the fragment manager brings back the list that was showing.
        if (savedInstanceState == null) {
            showTab(tabs[0]);
        }

        findViewById(R.id.leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAffinity(ExitActivity.this);
            }
        });
        findViewById(R.id.stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showTab(View tab) {
        Fragment fragment;
        switch (tab.getId()) {
            case R.id.tab_media_edit:
                fragment = new MediaEditFragment();
                break;
            case R.id.tab_new_apps:
                fragment = new NewAppsFragment();
                break;
            case R.id.tab_other:
                fragment = new OtherAppsFragment();
                break;
            case R.id.tab_tools:
                fragment = new ToolsFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        for (View each : tabs) {
            each.setSelected(each == tab);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.exit_content, fragment).commit();
    }
}
