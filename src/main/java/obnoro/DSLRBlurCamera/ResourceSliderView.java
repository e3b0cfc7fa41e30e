package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * A slide showing one drawable. The picture is set straight from resources; bindEventAndShow gets
 * no image view, so it only wires the tap to the slide's OnSliderClickListener.
 */
public class ResourceSliderView extends BaseSliderView {
    private int imageRes;

    public ResourceSliderView(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView image(int res) {
        imageRes = res;
        return super.image(res);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(getContext());
        // The launcher gives every slide ScaleType.Fit: the picture fills the slide.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageRes);
        bindEventAndShow(imageView, null);
        return imageView;
    }
}
