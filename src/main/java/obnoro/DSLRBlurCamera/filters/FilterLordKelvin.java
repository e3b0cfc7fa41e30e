package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// SKELETON: to be filled in by its issue.
public class FilterLordKelvin extends GPUImageFilter {
    public FilterLordKelvin(Context context) {
    }
}
