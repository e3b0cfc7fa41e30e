/*
 * Builds the Nashville look as one GPUImage tone curve filter, with curves set for red and blue
 * only, so green keeps the library's default curve.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** Nashville: faded peach, with blue in the shadows. */
public class FilterNashville extends GPUImageToneCurveFilter {
    public FilterNashville(Context context) {
        // Red is lifted: black comes out as 0.1 and mid grey as 0.62, while white stays at 1.
        setRedControlPoints(new PointF[]{new PointF(0f, 0.1f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
        // Blue is squeezed into 0.25 to 0.82, so shadows gain blue and highlights lose some.
        setBlueControlPoints(new PointF[]{new PointF(0f, 0.25f), new PointF(0.5f, 0.5f), new PointF(1f, 0.82f)});
    }
}
