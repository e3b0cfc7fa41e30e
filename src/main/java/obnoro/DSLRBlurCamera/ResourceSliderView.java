package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

// SKELETON: to be filled in by its issue.
public class ResourceSliderView extends BaseSliderView {
    public ResourceSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return new ImageView(getContext());
    }
}
