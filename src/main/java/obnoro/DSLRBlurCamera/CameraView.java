package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the live back camera, or a still bitmap, through one tilt-shift shader. The band around
 * focusPosition (-1 top .. 1 bottom, half height focusRange) stays sharp; outside it the blur grows
 * to blurSize. saturation scales the colour away from grey (0 grey, 1 unchanged, 2 doubled).
 */
public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    public float focusPosition, blurSize, focusRange, saturation;
    public Bitmap bitmap;
    public Camera camera;

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private static final String VERTEX = "attribute vec2 aPos;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTex;\n"
            + "varying float vY;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
            + "  vTex = (uTexMatrix * vec4(aPos * 0.5 + 0.5, 0.0, 1.0)).xy;\n"
            + "  vY = -aPos.y;\n" // -1 at the top, 1 at the bottom, as focusPosition
            + "}\n";

    // The blur is a 7x7 box whose radius grows from 0 at the band's edge to blurSize / 10 of the
    // picture 0.4 further out.
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "varying float vY;\n"
            + "uniform float focusPosition, focusRange, blurSize, saturation;\n"
            + "void main() {\n"
            + "  float d = abs(vY - focusPosition) - focusRange;\n"
            + "  float r = blurSize * 0.1 * smoothstep(0.0, 0.4, d) / 3.0;\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  for (int i = -3; i <= 3; i++)\n"
            + "    for (int j = -3; j <= 3; j++)\n"
            + "      sum += texture2D(uTex, vTex + vec2(float(i), float(j)) * r);\n"
            + "  vec3 c = sum.rgb / 49.0;\n"
            + "  float grey = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "  gl_FragColor = vec4(clamp(mix(vec3(grey), c, saturation), 0.0, 1.0), 1.0);\n"
            + "}\n";

    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

    private int cameraProgram, bitmapProgram, cameraTexture, bitmapTexture;
    private int viewWidth, viewHeight, cameraWidth, cameraHeight;
    private SurfaceTexture surfaceTexture;
    private Bitmap uploaded;
    private final float[] rotation = new float[16], stMatrix = new float[16],
            cameraMatrix = new float[16], bitmapMatrix = new float[16];

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLUtils puts the bitmap's top row at t = 0, so t is turned over to show it upright.
        Matrix.setIdentityM(bitmapMatrix, 0);
        Matrix.translateM(bitmapMatrix, 0, 0, 1, 0);
        Matrix.scaleM(bitmapMatrix, 0, 1, -1, 1);
        Matrix.setIdentityM(cameraMatrix, 0);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Opens the back camera and starts its preview into the view's texture. */
    public synchronized void startCamera() {
        if (camera != null) {
            return;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera back = null;
        for (int id = 0; id < Camera.getNumberOfCameras() && back == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                back = Camera.open(id);
            }
        }
        if (back == null) {
            return;
        }
        // The sensor image is turned by its orientation, so the preview stands upright.
        Matrix.setIdentityM(rotation, 0);
        Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(rotation, 0, info.orientation, 0, 0, 1);
        Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
        final Camera.Size size = back.getParameters().getPreviewSize();
        final boolean turned = info.orientation % 180 != 0;
        cameraWidth = turned ? size.height : size.width;
        cameraHeight = turned ? size.width : size.height;
        camera = back;
        startPreview();
    }

    /** Stops the preview and releases the camera. */
    public synchronized void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // The preview needs the texture, which exists only once the GL surface is made.
    private synchronized void startPreview() {
        if (camera == null || surfaceTexture == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /** Shows the bitmap instead of the camera; null goes back to the camera. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestRender();
    }

    /**
     * Renders the current picture at its full size with the current settings and hands it to the
     * callback on the GL thread, a quarter turn counter-clockwise from how the view shows it: as a
     * back camera's sensor delivers a frame on a phone held upright. The editor turns it back.
     */
    public void takePicture(final PictureCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap b = bitmap;
                final int w = b != null ? b.getWidth() : cameraWidth;
                final int h = b != null ? b.getHeight() : cameraHeight;
                if (b == null && camera == null) {
                    return;
                }
                final int[] ids = new int[2];
                GLES20.glGenFramebuffers(1, ids, 0);
                GLES20.glGenTextures(1, ids, 1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[1]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, ids[1], 0);
                GLES20.glViewport(0, 0, w, h);
                draw(b);
                final ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4)
                        .order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDeleteFramebuffers(1, ids, 0);
                GLES20.glDeleteTextures(1, ids, 1);

                final Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                shot.copyPixelsFromBuffer(pixels);
                // glReadPixels starts at the bottom row, so the rows are turned over first.
                final android.graphics.Matrix flip = new android.graphics.Matrix();
                flip.postScale(1, -1);
                flip.postRotate(-90);
                callback.onPictureTaken(Bitmap.createBitmap(shot, 0, 0, w, h, flip, false));
                requestRender();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        bitmapProgram = program("uniform sampler2D uTex;\n");
        cameraProgram = program("#extension GL_OES_EGL_image_external : require\n"
                + "uniform samplerExternalOES uTex;\n");
        final int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        bitmapTexture = textures[1];
        for (final int target : new int[]{GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_2D}) {
            GLES20.glBindTexture(target, target == GLES20.GL_TEXTURE_2D ? bitmapTexture : cameraTexture);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        uploaded = null;
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(cameraTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
            startPreview();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        final Bitmap b = bitmap;
        if (b == null) {
            if (camera == null) {
                return;
            }
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
            Matrix.multiplyMM(cameraMatrix, 0, stMatrix, 0, rotation, 0);
        }
        // The picture keeps its shape, fitted and centred in the view.
        final int w = b != null ? b.getWidth() : cameraWidth;
        final int h = b != null ? b.getHeight() : cameraHeight;
        final float scale = Math.min((float) viewWidth / w, (float) viewHeight / h);
        GLES20.glViewport((int) (viewWidth - w * scale) / 2, (int) (viewHeight - h * scale) / 2,
                (int) (w * scale), (int) (h * scale));
        draw(b);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        requestRender();
    }

    // Draws the bitmap, or the camera texture when it is null, into the current viewport.
    private void draw(Bitmap b) {
        final int program = b != null ? bitmapProgram : cameraProgram;
        GLES20.glUseProgram(program);
        if (b != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture);
            if (b != uploaded) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
                uploaded = b;
            }
        } else {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false,
                b != null ? bitmapMatrix : cameraMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "focusPosition"), focusPosition);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "focusRange"), focusRange);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "blurSize"), blurSize);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "saturation"), saturation);
        final int pos = GLES20.glGetAttribLocation(program, "aPos");
        QUAD.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // Builds the tilt-shift program over the sampler declared in head.
    private static int program(String head) {
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, head + FRAGMENT));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
