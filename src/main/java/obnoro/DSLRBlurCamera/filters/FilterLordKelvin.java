/*
 * Shifts the white balance warm, then adds slight contrast.
 */
package obnoro.DSLRBlurCamera.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/** Lord Kelvin: a strong orange warmth. */
public class FilterLordKelvin extends GPUImageFilterGroup {
    public FilterLordKelvin(Context context) {
        // A temperature of 8000 is well above the neutral 5000, which warms strongly; tint 10 adds
        // a small tint shift.
        addFilter(new GPUImageWhiteBalanceFilter(8000f, 10f));
        addFilter(new GPUImageContrastFilter(1.1f));
    }
}
