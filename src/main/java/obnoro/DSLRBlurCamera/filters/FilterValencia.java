package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// SKELETON: to be filled in by its issue.
public class FilterValencia extends GPUImageFilter {
    public FilterValencia(Context context) {
    }
}
