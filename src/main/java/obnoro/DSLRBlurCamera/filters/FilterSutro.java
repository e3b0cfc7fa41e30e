/*
 * Darkens and mutes the picture in four chained steps: desaturate, lower exposure, tint red and
 * blue, then darken the corners with a black vignette.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Sutro: dark, muted purple-brown, dark corners. */
public class FilterSutro extends GPUImageFilterGroup {
    public FilterSutro(Context context) {
        addFilter(new GPUImageSaturationFilter(0.6f));
        // Exposure scales each channel by 2 to the power −0.3, about 0.81.
        addFilter(new GPUImageExposureFilter(-0.3f));
        // Red and blue are raised by 5% and green cut by 7%, giving the purple cast.
        addFilter(new GPUImageRGBFilter(1.05f, 0.93f, 1.05f));
        // Texture points within 0.3 of the centre are left alone, points 0.8 or more away are
        // fully black, and those between are blended.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.8f));
    }
}
