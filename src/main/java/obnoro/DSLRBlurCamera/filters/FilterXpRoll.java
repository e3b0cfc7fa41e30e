/*
 * Imitates cross-processing with per-channel tone curves, then raises contrast and saturation; the
 * curves run first, so the boosts act on colours the curves have already shifted.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** Xp roll: cross-processed, S-curves in red and green, flat blue. */
public class FilterXpRoll extends GPUImageFilterGroup {
    public FilterXpRoll(Context context) {
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        // Four points make an S-curve: red 0.25 drops to 0.15 and red 0.75 rises to 0.88,
        // deepening red shadows and brightening red highlights.
        curve.setRedControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.15f), new PointF(0.75f, 0.88f), new PointF(1f, 1f)});
        // Green gets a gentler S: 0.25 goes to 0.2 and 0.75 goes to 0.82.
        curve.setGreenControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.2f), new PointF(0.75f, 0.82f), new PointF(1f, 1f)});
        // Two points give a straight line, so blue is flattened into 0.2 to 0.8 and mid blue stays
        // at 0.5.
        curve.setBlueControlPoints(new PointF[]{new PointF(0f, 0.2f), new PointF(1f, 0.8f)});
        addFilter(curve);
        addFilter(new GPUImageContrastFilter(1.1f));
        // Saturation 1.3 pushes each pixel 30% further from its grey.
        addFilter(new GPUImageSaturationFilter(1.3f));
    }
}
