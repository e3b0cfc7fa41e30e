/*
 * Chains a tone curve and a slight brightness lift, which the group applies in the order added.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** 1977: faded, with a pink-red cast. */
public class Filter1977 extends GPUImageFilterGroup {
    public Filter1977(Context context) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        // Red 0 maps to 0.18 and 0.5 to 0.62, tinting shadows and mid-tones red.
        curve.setRedControlPoints(new PointF[]{new PointF(0f, 0.18f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
        // Black is lifted to 0.08 and white lowered to 0.94, flattening contrast.
        curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0.08f), new PointF(0.5f, 0.5f), new PointF(1f, 0.94f)});
        addFilter(curve);
        addFilter(new GPUImageBrightnessFilter(0.04f));
    }
}
