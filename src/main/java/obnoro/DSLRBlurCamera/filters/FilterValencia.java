/*
 * Gives a light, warm, faded look by blending a quarter of a sepia tone into the picture, then
 * brightening slightly and softening contrast.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/** Valencia: warm and a little faded. */
public class FilterValencia extends GPUImageFilterGroup {
    public FilterValencia(Context context) {
        addFilter(new GPUImageSepiaFilter(0.25f));
        // Adds 0.04 to every channel before contrast 0.95 pulls the values slightly back toward
        // 0.5.
        addFilter(new GPUImageBrightnessFilter(0.04f));
        addFilter(new GPUImageContrastFilter(0.95f));
    }
}
