/*
 * Shows a live back-camera preview in a SurfaceView once camera permission is granted. The
 * constructor sizes the surface and registers a CallbackProxy whose listener starts out null, so
 * surface events are ignored until startCamera installs a SurfaceCallback. That happens either
 * directly from requestCameraPermission or after the host forwards a granted result to
 * onRequestPermissionsResult. SurfaceCallback then opens the camera when the surface is created
 * and releases it when the surface is destroyed. The outer class and its inner callbacks share the
 * camera, previewing flag and context.
 */
package com.ixvonix.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class CameraPreview {
    /**
     * Set only by SurfaceCallback: opened in surfaceCreated, and released and nulled on failure or
     * in surfaceDestroyed. The size helpers read it, so they must run while it is open.
     */
    Camera camera;
    Context context;
    SurfaceView surfaceView;
    /**
     * Gates surfaceDestroyed: the camera is stopped and released there only while this is true.
     */
    boolean previewing;

    /**
     * Marks this class's permission request, so onRequestPermissionsResult ignores results
     * carrying any other request code.
     */
    private int permissionRequestCode = 10123;

    /**
     * Registered with the holder in the constructor and never replaced; only its listener changes.
     */
    private CallbackProxy callbackProxy;

    public CameraPreview(Context context, SurfaceView surfaceView) {

        this.context = context;
        this.surfaceView = surfaceView;

        // The surface gets a fixed buffer size from the default display's metrics, passing width
        // pixels first and then height pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int h = displayMetrics.widthPixels;
        int w = displayMetrics.heightPixels;
        surfaceView.getHolder().setFixedSize(h, w);
        // SURFACE_TYPE_PUSH_BUFFERS is what the old Camera API needed for preview surfaces on
        // early Android versions; later versions set this type on their own and ignore the call.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        SurfaceHolder holder = surfaceView.getHolder();
        // Because the proxy is registered instead of a SurfaceCallback, constructing a
        // CameraPreview never opens the camera; surface events are dropped until startCamera sets
        // a listener.
        callbackProxy = new CallbackProxy();
        holder.addCallback(callbackProxy);
    }


    /**
     * Owns the camera for one surface lifetime: opens and configures it when the surface appears,
     * and stops and releases it when the surface goes away.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceCallback() {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            InCallLog.error("surfaceCreated");
            try {
            // Camera.open() picks the first back-facing camera and returns null when there is
            // none; the following getParameters call then throws, and the outer catch logs it.
            camera = Camera.open();
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Camera.Parameters parameters = camera.getParameters();

            parameters.setPreviewFrameRate(2);
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            parameters.setPreviewFpsRange(30000, 30000);
            // Both size helpers pick by width alone from the camera's supported lists. Each is
            // called twice here and re-reads the parameters each time, and an empty list would
            // throw into the outer catch.
            parameters.setPictureSize(getLargestPictureSize(display.getHeight(), display.getWidth()).width, getLargestPictureSize(display.getHeight(), display.getWidth()).height);
            parameters.setPreviewSize(getLargestPreviewSize(display.getHeight(), display.getWidth()).width, getLargestPreviewSize(display.getHeight(), display.getWidth()).height);

                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous-video focus is set only when the device lists it; a null list is
                // handled like an unsupported mode, and the default focus mode stays.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

            // If the device rejects any parameter, setParameters throws, the outer catch logs it
            // and releases the camera, and no preview is started.
            camera.setParameters(parameters);
            // Rotates the preview by 90 degrees so it appears upright in a portrait layout.
            camera.setDisplayOrientation(90);

                // The holder has to be bound before startPreview; an IOException here stops and
                // releases the camera and clears the field.
                try {
                    camera.setPreviewDisplay(surfaceView.getHolder());

                    camera.startPreview();
                    camera.autoFocus(null);
                    camera.cancelAutoFocus();
                } catch (IOException e) {
                    e.printStackTrace();
                    camera.stopPreview();
                    camera.release();
                    camera = null;

                }
                previewing = true;
            } catch (Exception e) {
                InCallLog.error("camera failed " + e.toString());
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            InCallLog.error("surfaceChanged " + width + " " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            InCallLog.error("surfaceDestroyed");
            if (camera != null && previewing) {
                camera.stopPreview();
                camera.release();
                camera = null;
                previewing = false;
            }
        }
    };

    /**
     * Stays registered with the holder and forwards every surface event to a swappable listener,
     * dropping events while the listener is null.
     */
    class CallbackProxy implements SurfaceHolder.Callback {
        SurfaceCallback listener;

        private CallbackProxy() {}

        public SurfaceCallback getListener() {
            return listener;
        }

        public void setListener(SurfaceCallback listener) {
            this.listener = listener;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (listener != null) {
                listener.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (listener != null) {
                listener.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (listener != null) {
                listener.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Returns the supported preview size with the largest width, scanning from index 0; on equal
     * widths the earlier entry is kept. Example: sizes 1280x720, 1920x1080 and 1920x1088 give
     * 1920x1080.
     */
    private Camera.Size getLargestPreviewSize(int width, int height) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

        // select max size
        Camera.Size selected = sizes.get(0);
        for (int i = 0; i < sizes.size(); i ++) {
            if (sizes.get(i).width > selected.width) selected = sizes.get(i);
        }
        return selected;
    }

    /**
     * Same width-only pick as getLargestPreviewSize, applied to the supported picture sizes.
     */
    private Camera.Size getLargestPictureSize(int width, int height) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();

        // select max size
        Camera.Size selected = sizes.get(0);

        for (int i = 0; i < sizes.size(); i ++) {
            if (sizes.get(i).width > selected.width) selected = sizes.get(i);
        }
        return selected;
    }

    /**
     * Starts the camera at once when permission is already held. Otherwise, on Android M or later,
     * it asks the system, which requires context to be an Activity; the host Activity must forward
     * its onRequestPermissionsResult to this class. Below M nothing further happens here.
     */
    public void requestCameraPermission() {
        InCallLog.error("startCameraPermissionRequest");
        int permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, permissionRequestCode);
            }
        }
    }

    /**
     * The listener must be in place before the surface is created again, since the proxy ignores
     * surfaceCreated while it has none; only then is the view hidden and shown.
     */
    private void startCamera(){
        InCallLog.error("startCamera");
        callbackProxy.setListener(new SurfaceCallback());
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }


    /**
     * Acts only on entries for the camera permission under this class's request code. A grant
     * starts the camera. A denial shows a dialog whose positive button repeats
     * requestCameraPermission and whose negative button just closes it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) { // request code matches
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) { // permission matches
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { // permission granted
                        // start camera
                        InCallLog.error("onRequestPermissionsResult");
                        startCamera();
                    } else { // permission not granted
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.never_ask_permission_camera_title)
                                .setMessage(R.string.never_ask_permission_msg)
                                .setIcon(R.drawable.camera_permission)
                                .setPositiveButton(R.string.never_ask_permission_granted, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestCameraPermission();
                                    }
                                })
                                .setNegativeButton(R.string.never_ask_permission_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        }
    }
}
