/*
 * Applies contrast, then lower saturation, then a channel scale, in that order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/** Brannan: hard contrast, muted colour, a yellow-green cast. */
public class FilterBrannan extends GPUImageFilterGroup {
    public FilterBrannan(Context context) {
        addFilter(new GPUImageContrastFilter(1.4f));
        // 0.7 keeps 70% of the colour.
        addFilter(new GPUImageSaturationFilter(0.7f));
        // Per-channel multipliers: red and green go up 5%, blue goes down 15%.
        addFilter(new GPUImageRGBFilter(1.05f, 1.05f, 0.85f));
    }
}
