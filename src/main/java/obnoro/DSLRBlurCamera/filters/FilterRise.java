/*
 * Chains three GPUImage filters for the Rise look; a filter group feeds each filter's output into
 * the next, in the order they are added.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/** Rise: a soft, warm glow. */
public class FilterRise extends GPUImageFilterGroup {
    public FilterRise(Context context) {
        // Mid grey 0.5 becomes (0.54, 0.5, 0.46).
        addFilter(new GPUImageRGBFilter(1.08f, 1f, 0.92f));
        addFilter(new GPUImageBrightnessFilter(0.08f));
        // Contrast below 1 pulls values toward 0.5: red 0.54 plus 0.08 brightness is 0.62, and it
        // becomes (0.62 − 0.5) × 0.9 + 0.5 = 0.608.
        addFilter(new GPUImageContrastFilter(0.9f));
    }
}
