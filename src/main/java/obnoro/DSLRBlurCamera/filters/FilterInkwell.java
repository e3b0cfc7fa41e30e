/*
 * Removes colour first, then stretches the contrast of the grey image by 1.2, where 1.0 would
 * leave it unchanged.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/** Inkwell: black and white with some more contrast. */
public class FilterInkwell extends GPUImageFilterGroup {
    public FilterInkwell(Context context) {
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(new GPUImageContrastFilter(1.2f));
    }
}
