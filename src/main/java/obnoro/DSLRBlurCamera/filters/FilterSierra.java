/*
 * Applies one composite tone curve to all three channels and then lowers saturation, as a GPUImage
 * filter group run in order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** Sierra: faded, soft and a little muted. */
public class FilterSierra extends GPUImageFilterGroup {
    public FilterSierra(Context context) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        // Black is lifted to 0.14 and white capped at 0.9, squeezing the whole range into a faded
        // band.
        curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0.14f), new PointF(0.5f, 0.52f), new PointF(1f, 0.9f)});
        addFilter(curve);
        // Saturation 0.8 leaves each pixel 80% of the way from its grey toward its own colour.
        addFilter(new GPUImageSaturationFilter(0.8f));
    }
}
