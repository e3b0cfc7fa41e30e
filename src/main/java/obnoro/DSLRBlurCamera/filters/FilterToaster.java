/*
 * Warms the picture with a colour matrix, adds contrast, then darkens the edges toward a
 * brown-orange, each step reading the previous step's output.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/** Toaster: burnt orange, warm centre and dark edges. */
public class FilterToaster extends GPUImageFilterGroup {
    public FilterToaster(Context context) {
        // Intensity 1 applies the matrix fully; its diagonal scales red by 1.1, green by 0.95 and
        // blue by 0.75, and small off-diagonal terms mix in neighbouring channels.
        addFilter(new GPUImageColorMatrixFilter(1f, new float[]{
                1.1f, 0.1f, 0f, 0f,
                0f, 0.95f, 0.05f, 0f,
                0f, 0f, 0.75f, 0f,
                0f, 0f, 0f, 1f}));
        // Contrast 1.2 pushes values away from 0.5: 0.6 becomes 0.62.
        addFilter(new GPUImageContrastFilter(1.2f));
        // Edges blend toward (0.3, 0.1, 0), fully so from 0.85 away from the centre.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.3f, 0.1f, 0f}, 0.3f, 0.85f));
    }
}
