/*
 * Washes out the picture in three steps: a blue-only tone curve, a brightness lift and a mild cut
 * in saturation.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** Walden: washed out, with a yellow cast. */
public class FilterWalden extends GPUImageFilterGroup {
    public FilterWalden(Context context) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        // Blue is squeezed into 0.15 to 0.8 and mid blue drops to 0.45, so with red and green
        // untouched the picture leans yellow.
        curve.setBlueControlPoints(new PointF[]{new PointF(0f, 0.15f), new PointF(0.5f, 0.45f), new PointF(1f, 0.8f)});
        addFilter(curve);
        // Adding 0.1 to every channel turns black into a dark grey, which gives the washed-out
        // part.
        addFilter(new GPUImageBrightnessFilter(0.1f));
        addFilter(new GPUImageSaturationFilter(0.85f));
    }
}
