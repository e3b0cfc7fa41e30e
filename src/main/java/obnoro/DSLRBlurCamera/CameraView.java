package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

// SKELETON: to be filled in by its issue.
public class CameraView extends GLSurfaceView {
    public float focusPosition, blurSize, focusRange, saturation;
    public Bitmap bitmap;
    public Camera camera;

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void takePicture(PictureCallback callback) {
    }
}
