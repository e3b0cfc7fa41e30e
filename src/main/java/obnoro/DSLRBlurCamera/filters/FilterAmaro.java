/*
 * Chains a tone curve, a saturation boost and a white-balance shift, applied in that order.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/** Amaro: brighter, lifted shadows, stronger colour, a little cool. */
public class FilterAmaro extends GPUImageFilterGroup {
    public FilterAmaro(Context context) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        // Black rises to 0.1 and mid-grey to 0.62, brightening shadows and mid-tones.
        curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0.1f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
        addFilter(curve);
        // A value of 1.0 leaves colour unchanged; 1.25 strengthens it by a quarter.
        addFilter(new GPUImageSaturationFilter(1.25f));
        // 4600 is below the neutral 5000, which cools the image; tint 0 adds no shift.
        addFilter(new GPUImageWhiteBalanceFilter(4600f, 0f));
    }
}
