/*
 * Chains a partial sepia, a light contrast boost and a vignette, in that order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Earlybird: warm sepia tint and dark corners. */
public class FilterEarlybird extends GPUImageFilterGroup {
    public FilterEarlybird(Context context) {
        addFilter(new GPUImageSepiaFilter(0.45f));
        addFilter(new GPUImageContrastFilter(1.1f));
        // Centred on the image middle, the vignette fades to a dark brown between distances 0.35
        // and 0.8 from the centre.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.1f, 0.05f, 0f}, 0.35f, 0.8f));
    }
}
