/*
 * Raises contrast and saturation, then darkens the edges with a black vignette.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Hefe: strong contrast and colour with dark corners. */
public class FilterHefe extends GPUImageFilterGroup {
    public FilterHefe(Context context) {
        addFilter(new GPUImageContrastFilter(1.3f));
        // 1.35 raises saturation by 35%.
        addFilter(new GPUImageSaturationFilter(1.35f));
        // The vignette starts at distance 0.4 from the centre and reaches full black at 0.9.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.4f, 0.9f));
    }
}
