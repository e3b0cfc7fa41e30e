/*
 * Scales channels toward blue, then lifts brightness and contrast, in that order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/** Hudson: cool and bright. */
public class FilterHudson extends GPUImageFilterGroup {
    public FilterHudson(Context context) {
        // Red goes down to 0.9, green stays unchanged and blue goes up to 1.2.
        addFilter(new GPUImageRGBFilter(0.9f, 1f, 1.2f));
        // Adds 0.06 on a scale where 0 is unchanged.
        addFilter(new GPUImageBrightnessFilter(0.06f));
        addFilter(new GPUImageContrastFilter(1.15f));
    }
}
