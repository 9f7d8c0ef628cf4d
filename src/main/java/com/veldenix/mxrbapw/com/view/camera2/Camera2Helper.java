/*
 * Runs a back-camera preview into a TextureView and captures single JPEG stills into the app
 * cache. Camera, session and image callbacks all run on one background HandlerThread. openCamera
 * picks the first back-facing camera and sizes the texture and an ImageReader; once the device
 * opens, startPreview builds a repeating preview request on a session that holds both surfaces.
 * The camera opens when the texture becomes available, or on resume if a texture is ready, and
 * closeCamera tears everything down on pause or when the texture is lost. takePicture and
 * clickFocus reuse the live session and report back on the main thread.
 */
package com.veldenix.mxrbapw.com.view.camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Back-camera preview on a TextureView, opened when the texture is ready and closed while the
 * activity is paused. takePicture saves a JPEG and reports it on the main thread.
 */
public class Camera2Helper {

    /**
     * Receives capture outcomes on the main thread; set it before takePicture, because success and
     * failure are both delivered only through it.
     */
    public interface SavePictureListener {
        void onSavePictureSuccess(String path);

        void onSavePictureFail();
    }

    private final Activity activity;
    private final TextureView textureView;
    /**
     * Bound to the camera2 thread's looper, so camera, session and JPEG-writing callbacks run off
     * the UI thread.
     */
    private final Handler handler;
    /**
     * Set only in onOpened and cleared on close, disconnect or error; openCamera does nothing
     * while it is non-null.
     */
    private CameraDevice device;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    /**
     * Active pixel array of the sensor; clickFocus scales touch points into its width and height.
     */
    private Rect sensorArea;
    /**
     * Clockwise sensor rotation in degrees, or 0 when the camera reports none; every still writes
     * it as the JPEG orientation.
     */
    private int sensorOrientation;
    private SavePictureListener listener;

    public Camera2Helper(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        // The dedicated thread keeps device opening, captures and file writing off the UI thread;
        // its looper is quit on ON_DESTROY.
        HandlerThread thread = new HandlerThread("camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The preview surface must exist before openCamera can size it, so this is the
                // first point where opening can happen.
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                closeCamera();
                // Returning true lets the TextureView release the SurfaceTexture itself after the
                // camera is closed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // After a pause the texture usually still exists, so onSurfaceTextureAvailable won't
            // fire again; reopening here covers the return from pause.
            if (event == Lifecycle.Event.ON_RESUME && textureView.isAvailable()) {
                openCamera();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                closeCamera();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // quitSafely lets messages already queued on the camera thread run before the
                // thread ends.
                handler.getLooper().quitSafely();
            }
        });
    }

    public void setSavePictureListener(SavePictureListener listener) {
        this.listener = listener;
    }

    private void openCamera() {
        if (device != null) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A camera that reports no LENS_FACING value is skipped, the same as a front
                // camera.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Takes the first listed JPEG size for stills and the first SurfaceTexture size
                // for preview; each is chosen independently of the other.
                Size pictureSize = map.getOutputSizes(ImageFormat.JPEG)[0];
                Size previewSize = map.getOutputSizes(SurfaceTexture.class)[0];
                sensorArea = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                sensorOrientation = orientation == null ? 0 : orientation;
                // The texture buffer is set to the preview size before startPreview wraps it in a
                // Surface, so the camera streams at that size.
                textureView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                // maxImages is 1: each still must be acquired and closed in savePicture before the
                // next one can arrive.
                imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
                // savePicture runs on the camera thread each time a JPEG lands in the reader.
                imageReader.setOnImageAvailableListener(this::savePicture, handler);
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        device = camera;
                        startPreview();
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                        device = null;
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        camera.close();
                        device = null;
                    }
                }, handler);
                // Stops after the first back camera. If there is none, nothing opens and no
                // failure is reported.
                return;
            }
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            // The session is created with both this surface and the reader's surface, so stills
            // can target the reader without reconfiguring.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            previewBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // Continuous-picture autofocus for the preview; clickFocus later switches this same
            // builder to AUTO.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            device.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    // The camera may have closed while the session was configuring; returning here
                    // avoids starting a preview on a closed device.
                    if (device == null) {
                        return;
                    }
                    // A non-null session is what lets takePicture and clickFocus go ahead.
                    session = captureSession;
                    try {
                        session.setRepeatingRequest(previewBuilder.build(), null, handler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the session, then the device, then the reader, and nulls each field so the next
     * openCamera starts fresh; calling it again does nothing.
     */
    private void closeCamera() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void takePicture() {
        // With no configured session there is nothing to capture, so failure is reported at once.
        if (session == null) {
            activity.runOnUiThread(() -> listener.onSavePictureFail());
            return;
        }
        try {
            // The request targets only the reader's surface; the JPEG arrives later in
            // savePicture, which reports the outcome.
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // Writes the raw sensor rotation, e.g. 90, as the JPEG orientation; the device's
            // current rotation is not added.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            session.capture(builder.build(), null, handler);
        } catch (CameraAccessException e) {
            activity.runOnUiThread(() -> listener.onSavePictureFail());
        }
    }

    private void savePicture(ImageReader reader) {
        // The millisecond timestamp in scan_<millis>.jpg keeps successive captures apart in the
        // cache directory.
        File file = new File(activity.getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the Image, which frees the reader's single slot, and closes
        // the stream even when writing fails.
        try (Image image = reader.acquireLatestImage(); FileOutputStream out = new FileOutputStream(file)) {
            // A JPEG Image has one plane whose buffer holds the whole compressed file, so its
            // bytes are written unchanged.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
            activity.runOnUiThread(() -> listener.onSavePictureSuccess(file.getAbsolutePath()));
        } catch (Exception e) {
            activity.runOnUiThread(() -> listener.onSavePictureFail());
        }
    }

    /**
     * Focuses on the touched point of the preview; done runs on the main thread afterwards.
     */
    public void clickFocus(float x, float y, Function0<Unit> done) {
        // done still runs without a session, so the caller can hide its focus marker.
        if (session == null) {
            activity.runOnUiThread(done::invoke);
            return;
        }
        // Maps a touch linearly from view pixels to sensor pixels, e.g. x=540 on a 1080-wide view
        // with a 4000-wide array gives 2000.
        int centerX = (int) (x / textureView.getWidth() * sensorArea.width());
        int centerY = (int) (y / textureView.getHeight() * sensorArea.height());
        // The half-size is 1/20 of the sensor width and is used on both axes, e.g. 200 for a
        // 4000-wide array, giving the square 1800..2200 around x 2000.
        int half = sensorArea.width() / 20;
        // The square is clamped to the array, so near an edge it is cut short, e.g. centerX 100
        // gives a left edge of 0.
        Rect area = new Rect(Math.max(centerX - half, 0), Math.max(centerY - half, 0),
                Math.min(centerX + half, sensorArea.width() - 1), Math.min(centerY + half, sensorArea.height() - 1));
        try {
            previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX)});
            // Switches from continuous to one-shot AUTO focus, and the repeating preview stays in
            // AUTO afterwards.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // TRIGGER_START is sent in a single capture, so the scan starts once; done runs when
            // that capture completes, not when focus locks.
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            session.capture(previewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
                    activity.runOnUiThread(done::invoke);
                }
            }, handler);
            // The trigger goes back to IDLE before the repeating request, otherwise every preview
            // frame would restart the focus scan.
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            session.setRepeatingRequest(previewBuilder.build(), null, handler);
        } catch (CameraAccessException e) {
            activity.runOnUiThread(done::invoke);
        }
    }
}
