package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// SKELETON: to be filled in by its issue.
public class Filter1977 extends GPUImageFilter {
    public Filter1977(Context context) {
    }
}
