/*
 * Boosts saturation by half, raises contrast, then adds a black vignette, in that order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Lomo: saturated, hard contrast, heavy dark corners. */
public class FilterLomo extends GPUImageFilterGroup {
    public FilterLomo(Context context) {
        addFilter(new GPUImageSaturationFilter(1.5f));
        addFilter(new GPUImageContrastFilter(1.35f));
        // The fade begins at 0.2 from the centre, earlier than Hefe's 0.4, and is full black by
        // 0.7.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.7f));
    }
}
