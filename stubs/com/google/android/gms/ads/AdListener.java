// Stand-in for the ad service's listener (no ad service here): the app's listeners extend it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
