/*
 * Renders a layered parallax live wallpaper with OpenGL ES 2.0. Up to three image layers, each
 * with an optional depth map, are shifted and scaled by device tilt and a sine wave. Rain, snow,
 * sparkle, star, bubble and glow overlays are chosen by a mode read from a theme JSON file.
 * Loading happens in two steps: startLoading and loadLayerBitmaps decode bitmaps from the content
 * directory named in shared preferences, then the next onDrawFrame finds layersReady false and
 * calls loadThemeConfig, which decodes packed settings and builds the TextureDrawer layers. Tilt
 * comes from an orientation tracker when a gyroscope exists, otherwise from smoothed accelerometer
 * readings; both end in rotationX/rotationY, which onDrawFrame clamps to ±35 degrees. onResume
 * registers the tilt source, unregisterSensors removes it, and destroy frees textures and bitmaps.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives GL callbacks on the render thread as well as sensor and preference
 * callbacks, so fields such as rotationX, needsReload and layers are touched from several
 * callbacks.
 */
public class DisplacementWallpaperRenderer implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener, GLSurfaceView.Renderer {

    @Override
    public void onDrawFrame(GL10 unused) {
        // Every exception in a frame is caught and dropped, so a failure skips the rest of that
        // frame and the next frame starts over.
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // A changed content-dir preference only sets needsReload; the reload runs here so the
            // layers are rebuilt on the GL thread.
            if (this.needsReload) {
                startLoading();
                this.needsReload = false;
            }
            // layersReady false means the bitmaps have finished loading but the layers are not
            // built yet. loadThemeConfig sets it true only on success, so a missing config or a
            // failure makes it retry every frame.
            if (!layersReady) {
                loadThemeConfig();
            }
            long drawTimeInterval = System.currentTimeMillis() - this.lastFrameTime;
            // Frame pacing keeps at least 30 ms between frames when gyroEnabled (set when no
            // gyroscope exists) and 15 ms otherwise. For example, if 10 ms have passed in
            // accelerometer mode, the thread sleeps 20 ms.
            long targetFrameTime = gyroEnabled ? 30L : 15L;
            if (drawTimeInterval < targetFrameTime) {
                try {
                    Thread.sleep(targetFrameTime - drawTimeInterval);
                } catch (InterruptedException e) {
                }
            }
            this.lastFrameTime = System.currentTimeMillis();
            if (layers == null) {
                return;
            }
            // The phase advances 0.006 per frame and wraps to 0 after 179. Because wavePhase is
            // static, it is shared by every renderer instance, such as a preview and the live
            // wallpaper.
            if (wavePhase < 179.0f) {
                wavePhase += 0.006f;
            } else {
                wavePhase = 0.0f;
            }
            // Set by the constructor and by onResume; zeroing the current rotation makes the
            // layers ease out from the centre toward the new target.
            if (needsRecenter) {
                needsRecenter = false;
                rotationX = 0.0f;
                rotationY = 0.0f;
            }
            // The tracker's angles are radians and are converted to degrees. In landscape, indices
            // 1 and 2 are swapped and X is negated, so tilt maps to the same screen axes.
            if (orientationSource != null) {
                orientationSource.copyAttitudeTo(orientationData);
                orientationSource.getOrientation(orientationAngles);
                if (isLandscape) {
                    targetRotationX = -(orientationAngles[2] * RAD_TO_DEG);
                    targetRotationY = orientationAngles[1] * RAD_TO_DEG;
                } else {
                    targetRotationX = orientationAngles[1] * RAD_TO_DEG;
                    targetRotationY = orientationAngles[2] * RAD_TO_DEG;
                }
            }
            // Eases toward the target by moving a fixed fraction of the remaining gap each frame.
            // For example, target 10 from 0 with divisor 2.9 steps 3.45, then 2.26 from 3.45. It
            // stops once the gap is within one step, which avoids overshooting back and forth.
            // Without a gyroscope, handleGyroscope writes rotationX/Y directly and this block is
            // skipped.
            if (hasRotationSensor) {
                if (gyroEnabled) {
                    rotationSpeedX = Math.abs(targetRotationX - rotationX) / 2.9f;
                    rotationSpeedY = Math.abs(targetRotationY - rotationY) / 2.9f;
                } else {
                    rotationSpeedX = Math.abs(targetRotationX - rotationX) / 1.8f;
                    rotationSpeedY = Math.abs(targetRotationY - rotationY) / 1.8f;
                }
                if (rotationY < targetRotationY - rotationSpeedY) {
                    rotationY += rotationSpeedY;
                }
                if (rotationY > targetRotationY + rotationSpeedY) {
                    rotationY -= rotationSpeedY;
                }
                if (rotationX < targetRotationX - rotationSpeedX) {
                    rotationX += rotationSpeedX;
                }
                if (rotationX > targetRotationX + rotationSpeedX) {
                    rotationX -= rotationSpeedX;
                }
            }
            // Clamps the tilt to ±35 degrees and pulls the target to the same limit, so the easing
            // does not keep pushing against the clamp.
            if (rotationX < -35.0f) {
                rotationX = -35.0f;
                targetRotationX = -35.0f;
            }
            if (rotationX > 35.0f) {
                rotationX = 35.0f;
                targetRotationX = 35.0f;
            }
            if (rotationY < -35.0f) {
                rotationY = -35.0f;
                targetRotationY = -35.0f;
            }
            if (rotationY > 35.0f) {
                rotationY = 35.0f;
                targetRotationY = 35.0f;
            }
            // Below 99 the phase gets an extra 0.005, so it climbs 0.011 per frame and waveValue
            // follows its sine. Starting from resetPhase's 97.5, that gives about 136 frames of
            // waving; waveValue then holds its last value until the phase wraps to 0.
            if (wavePhase < 99.0f) {
                wavePhase += 0.005f;
                waveValue = (float) Math.sin(wavePhase);
            }
            // Resets the projection and view to the orthographic camera for this frame; the loop
            // multiplies them again for each layer.
            updateMatrices(true, 1.0f);
            // loadThemeConfig may have failed or found no config above, leaving layersReady false,
            // so nothing is drawn this frame.
            if (!layersReady) return;
            final int VISIBLE = 3;
            // Each pass builds a fresh model matrix from the tilt, draws one image layer, then
            // draws the overlays that belong after it, so overlays are interleaved between layers.
            for (int i = 0; i < VISIBLE; i++) {
                if (layers[i] != null) {
                    // Only layers 1 and 2 take a depth flag from the theme mode bits; layer 0
                    // always passes 0.
                    int depthFlag = 0;
                    if (i == 1) {
                        depthFlag = layer1Flag;
                    } else if (i == 2) {
                        depthFlag = layer2Flag;
                    }
                    Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                    Matrix.setIdentityM(this.modelMatrix, 0);
                    depthOffset = 0.0f;
                    if (!this.hasScrolled) {
                        depthOffset = 0.0f;
                    }
                    shadowOffset = 0.0f;
                    // In landscape every layer grows by 0.73 in both axes, added on top of its
                    // base size.
                    if (isLandscape) {
                        shadowOffset = 0.73f;
                    }
                    // Layer 0 shifts by rotation divided by parallaxScale times 1.05, or times
                    // layer0Scale when tiltInverted. For example, rotationY 35 with parallaxScale
                    // 195 moves it 35/204.75 ≈ 0.171 in x; X tilt moves it in y with the opposite
                    // sign. The wave adds waveValue/18 to its size.
                    if (i == 0) {
                        depthOffset = 0.0f;
                        if (tiltInverted) {
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset + rotationY / (parallaxScale * layer0Scale),
                                    layers[i].positionY - rotationX / (parallaxScale * layer0Scale), 0.0f);
                        } else {
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset + rotationY / (parallaxScale * 1.05f),
                                    layers[i].positionY - rotationX / (parallaxScale * 1.05f), 0.0f);
                        }
                        Matrix.scaleM(modelMatrix, 0,
                                layers[i].sizeX + shadowOffset + waveValue / 18f,
                                layers[i].sizeY + shadowOffset + waveValue / 18f, 1.0f);
                    }

                    // Layer 1 uses divisor 1.8 (≈0.1 for 35 degrees at parallaxScale 195) and a
                    // larger wave term, waveValue/8.5. With tiltInverted it also rotates by
                    // rotation/4.5 degrees, first about Y and then about X.
                    if (i == 1) {
                        depthOffset = 0.0f;
                        if (tiltInverted) {
                            setFrustumView();
                            Matrix.rotateM(modelMatrix, 0, rotationY / 4.5f, 0.0f, 1.0f, 0.0f);
                            Matrix.rotateM(modelMatrix, 0, rotationX / 4.5f, 1.0f, 0.0f, 0.0f);
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset + rotationY / (parallaxScale * layer1Scale),
                                    layers[i].positionY - rotationX / (parallaxScale * layer1Scale), 0.0f);
                        } else {
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset + rotationY / (parallaxScale * 1.8f),
                                    layers[i].positionY - rotationX / (parallaxScale * 1.8f), 0.0f);
                        }
                        Matrix.scaleM(modelMatrix, 0,
                                layers[i].sizeX + shadowOffset + waveValue / 8.5f,
                                layers[i].sizeY + shadowOffset + waveValue / 8.5f, 1.0f);
                    }
                    // Layer 2 moves least, with divisor 4.5 (35/877.5 ≈ 0.04). In the tiltInverted
                    // branch its translation signs are reversed relative to layers 0 and 1, so it
                    // moves against them.
                    if (i == 2) {
                        depthOffset = 0.0f;
                        if (tiltInverted) {
                            setFrustumView();
                            Matrix.rotateM(modelMatrix, 0, rotationY / 4.5f, 0.0f, 1.0f, 0.0f);
                            Matrix.rotateM(modelMatrix, 0, rotationX / 4.5f, 1.0f, 0.0f, 0.0f);
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset - rotationY / (parallaxScale * layer2Scale),
                                    layers[i].positionY + rotationX / (parallaxScale * layer2Scale), 0.0f);
                        } else {
                            Matrix.translateM(modelMatrix, 0,
                                    layers[i].positionX - depthOffset + rotationY / (parallaxScale * 4.5f),
                                    layers[i].positionY - rotationX / (parallaxScale * 4.5f), 0.0f);
                        }
                        Matrix.scaleM(modelMatrix, 0,
                                layers[i].sizeX + shadowOffset + waveValue / 5f,
                                layers[i].sizeY + shadowOffset + waveValue / 5f, 1.0f);
                    }

                    if (i == 3) {
                        depthOffset = 0.0f;
                        Matrix.rotateM(modelMatrix, 0, rotationY / 3.5f, 0.0f, 1.0f, 0.0f);
                        Matrix.rotateM(modelMatrix, 0, rotationX / 3.5f, 1.0f, 0.0f, 0.0f);
                        Matrix.translateM(modelMatrix, 0,
                                layers[i].positionX - depthOffset - rotationY / (parallaxScale * 0.9f),
                                layers[i].positionY + rotationX / (parallaxScale * 0.9f), 0.0f);
                        Matrix.scaleM(modelMatrix, 0,
                                layers[i].sizeX + shadowOffset + waveValue / 5f,
                                layers[i].sizeY + shadowOffset + waveValue / 5f, 1.0f);
                    }

                    // Recomputes projection, view and their product with the orthographic camera,
                    // so the product formed below and later layers use that camera rather than
                    // setFrustumView's matrices.
                    if (tiltInverted) {
                        updateMatrices(true, 1.0f);
                    }
                    // multiplyMM's result must not overlap its inputs, so the view-projection
                    // product is copied before VP × model is written back into mvpMatrix.
                    this.tempMatrix = (float[]) this.mvpMatrix.clone();
                    Matrix.multiplyMM(this.mvpMatrix, 0, this.tempMatrix, 0, this.modelMatrix, 0);
                    // Passes the target rotation rather than the eased one, together with the
                    // layer's depth flag.
                    if (layers[i].hasTexture && i != 3) {
                        layers[i].draw(this.mvpMatrix, depthFlag, targetRotationX, targetRotationY);
                    }

                    // Overlays use the current layer's mvp and are drawn after layer 0 or layer 2,
                    // depending on wallpaperMode: 1 and 8 give normal rain plus snow, 2 slow rain
                    // plus snow, 3 sparkle, 4 sparkle plus stars, 5 bubbles. The second argument
                    // is waveValue*3+5 (2 to 8) in front and waveValue*10+9 (−1 to 19) behind.
                    if (wallpaperMode == 1 || wallpaperMode == 8) {
                        if (i == 0) {
                            normalRainFront.draw(mvpMatrix, (waveValue * 3f) + 5f);
                        }
                        if (i == 2) {
                            normalRainBack.draw(mvpMatrix, (waveValue * 10f) + 9f);
                            snowEffect.draw(mvpMatrix);
                        }
                    } else if (wallpaperMode == 2) {
                        if (i == 0) slowRainFront.draw(mvpMatrix, (waveValue * 3f) + 5f);
                        if (i == 2) {
                            slowRainBack.draw(mvpMatrix, (waveValue * 10f) + 9f);
                            snowEffect.draw(mvpMatrix);
                        }
                    }
                    if (wallpaperMode == 3 && i == 0) {
                        sparkleEffect.draw(mvpMatrix, (waveValue * 3f) + 5f);
                    }
                    if (wallpaperMode == 4 && i == 0) {
                        sparkleEffect.draw(mvpMatrix, (waveValue * 3f) + 5f);
                        starField.draw(mvpMatrix, 0.0f);
                    }
                    if (wallpaperMode == 5) {
                        if (i == 0) bubblesBack.draw(mvpMatrix, (waveValue * 3f) + 5f);
                        if (i == 2) bubblesFront.draw(mvpMatrix, (waveValue * 10f) + 9f);
                    }
                    // Modes 7 and 8 draw the glow drawer from slot 3 after every image layer;
                    // modes 5 and 6 draw it only after layer 2.
                    if (wallpaperMode == 7 || wallpaperMode == 8) {
                        if (i >= 0) {
                            layers[3].draw(mvpMatrix, 1, targetRotationX, targetRotationY);
                        }
                    }
                    if (wallpaperMode == 5 || wallpaperMode == 6) {
                        if (i > 1) {
                            layers[3].draw(mvpMatrix, 1, targetRotationX, targetRotationY);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Gyroscope and rotation-vector events are ignored here. Accelerometer events go to
        // handleGyroscope when gyroEnabled (no gyroscope present); otherwise they, and
        // magnetometer events, are only stored.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                return;
            case Sensor.TYPE_ROTATION_VECTOR:
                return;
            case Sensor.TYPE_ACCELEROMETER:
                if (this.gyroEnabled) {
                    handleGyroscope(sensorEvent);
                    return;
                }
                System.arraycopy(sensorEvent.values, 0, this.accelValues, 0, 3);
                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(sensorEvent.values, 0, this.magnetValues, 0, 3);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key re-reads the directory without scheduling a reload; only the current-dir key
        // sets needsReload, which onDrawFrame handles on the GL thread.
        if (key == null) {
            setContentDir(sharedPreferences.getString(CURRENT_DIR_PREF, ""));
        } else if (key.equals(CURRENT_DIR_PREF)) {
            setContentDir(sharedPreferences.getString(CURRENT_DIR_PREF, ""));
            this.needsReload = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Clearing hasBaseline makes handleGyroscope capture a fresh rest reading after the
        // surface changes, because the axis mapping depends on isLandscape.
        this.hasBaseline = false;
        // The GL10 is kept so releaseResources can pass it to releaseTextures.
        this.gl = unused;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.normalRainFront.onSurfaceChanged(unused, width, height);
        this.normalRainBack.onSurfaceChanged(unused, width, height);
        this.slowRainFront.onSurfaceChanged(unused, width, height);
        this.starField.onSurfaceChanged(unused, width, height);
        this.sparkleEffect.onSurfaceChanged(unused, width, height);
        this.slowRainBack.onSurfaceChanged(unused, width, height);
        this.snowEffect.onSurfaceChanged(unused, width, height);
        this.isLandscape = width > height;
        this.hasBaseline = false;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        setupRenderer();
        startLoading();
    }

    private void setupRenderer() {
        createEffects();
        // Without a gyroscope the renderer falls back to the accelerometer: gyroEnabled routes
        // accelerometer events through handleGyroscope and selects the 30 ms frame time. Sensor
        // type 1 is Sensor.TYPE_ACCELEROMETER.
        if (!this.hasRotationSensor) {
            this.gyroEnabled = true;
        }
        if (this.gyroEnabled) {
            this.gyroSensor = this.sensorManager.getDefaultSensor(1);
        }
        updateSensitivity();
    }

    private void createEffects() {
        // Each effect is seeded with System.nanoTime(). If a constructor throws, that effect and
        // every later one in the list are not assigned.
        try {
            this.normalRainFront = new ParticleEmitter(resources, System.nanoTime(), 1, ParticleType.NORMAL_RAIN);
            this.normalRainBack = new ParticleEmitter(resources, System.nanoTime(), 2, ParticleType.NORMAL_RAIN);
            this.slowRainFront = new ParticleEmitter(resources, System.nanoTime(), 1, ParticleType.SLOW_MOTION_RAIN);
            this.starField = new ParticleEmitter(resources, System.nanoTime(), 7, ParticleType.STAR);
            this.slowRainBack = new ParticleEmitter(resources, System.nanoTime(), 2, ParticleType.SLOW_MOTION_RAIN);
            this.snowEffect = new SnowEffect(resources, System.nanoTime(), 1, ParticleType.NORMAL_RAIN);
            this.sparkleEffect = new SparkleEffect(resources);
            this.bubblesFront = new ParticleEmitter(resources, System.nanoTime(), 8, ParticleType.BUBBLES);
            this.bubblesBack = new ParticleEmitter(resources, System.nanoTime(), 8, ParticleType.BUBBLES);
        } catch (Exception e2) {
        }
    }

    /**
     * Frees the layer textures through the GL10 saved in onSurfaceChanged, recycles every decoded
     * bitmap, and removes the preference listener registered in the constructor.
     */
    public void releaseResources() {
        if (this.layers != null) {
            for (int i = 0; i < this.layers.length; i++) {
                if (this.layers[i] != null) {
                    this.layers[i].releaseTextures(this.gl);
                }
            }
        }
        if (this.layer0Bitmap != null) {
            this.layer0Bitmap.recycle();
        }
        if (this.layer1Bitmap != null) {
            this.layer1Bitmap.recycle();
        }
        if (this.layer2Bitmap != null) {
            this.layer2Bitmap.recycle();
        }
        if (this.depthMap0 != null) {
            this.depthMap0.recycle();
        }
        if (this.depthMap1 != null) {
            this.depthMap1.recycle();
        }
        if (this.depthMap2 != null) {
            this.depthMap2.recycle();
        }
        if (this.prefs != null) {
            this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        this.scrollOffset = xOffset;
        // hasScrolled latches true the first time the offset is neither 0 nor 0.5, for example
        // 0.25, and is never cleared; updateMatrices then moves the camera from z −3 to z −5.
        if (!hasScrolled && scrollOffset != 0.0f && scrollOffset != 0.5f) {
            this.hasScrolled = true;
        }
    }

    public void handleGyroscope(SensorEvent event) {
        // Handles accelerometer readings when no gyroscope exists. The first event after a surface
        // change becomes the baseline, and rotation is the baseline minus the smoothed reading.
        // For example, a first x of 2 gives baseline 2, smoothed 0.1 and rotation 1.9.
        if (gyroEnabled && event != null && this.gyroSmoothed != null) {
            if (!this.hasBaseline) {
                this.gyroBaseX = event.values[0];
                this.gyroBaseY = event.values[1];
                this.gyroBaseZ = event.values[2];
                this.hasBaseline = true;
            }
            this.gyroSmoothed = smoothValues(event.values, this.gyroSmoothed);
            // Landscape maps x and y straight to rotationX/Y; portrait swaps them.
            if (isLandscape) {
                this.rotationX = this.gyroBaseX - this.gyroSmoothed[0];
                this.rotationY = this.gyroBaseY - this.gyroSmoothed[1];
            } else {
                this.rotationY = this.gyroBaseX - this.gyroSmoothed[0];
                this.rotationX = this.gyroBaseY - this.gyroSmoothed[1];
            }
        }
    }

    public void handleTouch(MotionEvent event) {
        // Each move event emits three bursts of 5 star particles.
        if (event.getAction() == MotionEvent.ACTION_MOVE && starField != null) {
            starField.emitParticles(System.nanoTime(), 5);
            starField.emitParticles(System.nanoTime(), 5);
            starField.emitParticles(System.nanoTime(), 5);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN within 200 ms of the previous touch event replaces the tracker with a freshly
            // registered one, after unregistering the old one. lastTapTime is updated for every
            // action, so the gap is measured from the last move or up as well.
            if (System.currentTimeMillis() - lastTapTime < DOUBLE_TAP_MS) {
                if (orientationSource != null) {
                    orientationSource.unregisterSensors();
                }
                orientationSource = new GyroOrientationTracker(sensorManager, false);
                orientationSource.registerSensors();
            }
        }
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Runs loadLayerBitmaps off the GL thread for previews; its final layersReady=false is what
     * lets the GL thread build the layers.
     */
    class LoadTask implements Runnable {
        LoadTask() {
        }

        @Override
        public void run() {
            loadLayerBitmaps();
        }
    }

    private void init() {
    }

    public DisplacementWallpaperRenderer(Resources resources, SensorManager sensorManager,
                                         SharedPreferences prefs,
                                         AppWallpaperService.AppWallpaperEngine callback,
                                         boolean isPreview) {
        this.gyroEnabled = false;
        this.isLandscape = false;
        this.layer0Shift = 2000;
        this.layer1Shift = 1000;
        this.layer2Shift = 1000;
        this.mvpMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.tempMatrix = new float[16];
        this.orientationSource = null;
        this.orientationData = new Quaternion();
        this.layer1Flag = 0;
        this.layer2Flag = 0;
        this.hasBaseline = false;
        this.accelValues = new float[3];
        this.magnetValues = new float[3];
        this.hasScrolled = false;
        this.gyroSmoothed = new float[3];
        this.layer0Bitmap = null;
        this.layer1Bitmap = null;
        this.layer2Bitmap = null;
        this.depthMap0 = null;
        this.depthMap1 = null;
        this.depthMap2 = null;
        // parallaxScale stays 0 until onSurfaceCreated reaches updateSensitivity through
        // setupRenderer.
        this.parallaxScale = 0.0f;
        this.orientationAngles = new float[4];
        this.needsRecenter = true;
        this.resources = resources;
        this.isPreview = isPreview;
        this.settingsCallback = callback;
        // Five slots: 0 to 2 hold image layers and 3 holds the glow drawer.
        this.layers = new TextureDrawer[5];
        this.sensorManager = sensorManager;
        // hasRotationSensor is true only when a gyroscope exists, and it chooses between the
        // tracker path and the accelerometer path throughout the class.
        this.hasRotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        this.prefs = prefs;
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        init();
    }

    public void startLoading() {
        // Set true first so onDrawFrame does not build layers while bitmaps are still loading.
        // loadLayerBitmaps sets it false when done, which triggers loadThemeConfig. Meanwhile the
        // fresh all-null array means no layer is drawn.
        this.layersReady = true;
        this.layers = new TextureDrawer[5];
        if (this.isPreview) {
            new Thread(new LoadTask()).start();
        } else {
            // Outside preview, loading runs synchronously on the caller, which is the GL thread
            // from onSurfaceCreated or onDrawFrame.
            loadLayerBitmaps();
        }
    }

    public void registerSensors(Context context) {
        // Fetches the SensorManager from the context only if none was supplied, then registers the
        // accelerometer at delay 0, SENSOR_DELAY_FASTEST.
        if (this.sensorManager == null && context != null) {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (this.sensorManager != null) {
            this.sensorManager.registerListener(this,
                    this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
        }
    }


    public void updateSensitivity() {
        // A larger divisor means less parallax. At 35 degrees layer 0 shifts 35/(195×1.05) ≈ 0.171
        // with a gyroscope but 35/(40×1.05) ≈ 0.833 with the accelerometer.
        this.parallaxScale = this.hasRotationSensor ? 195.0f : 40.0f;
    }

    public void unregisterSensors() {
        // Mirrors onResume: gyroscope devices stop the tracker, and other devices remove this
        // accelerometer listener.
        if (this.hasRotationSensor) {
            if (this.orientationSource != null) {
                this.orientationSource.unregisterSensors();
            }
        } else if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    public void onResume(Context context) {
        // Each resume recentres the tilt, creates a new tilt source and restarts the short wave.
        this.needsRecenter = true;
        if (this.hasRotationSensor) {
            this.orientationSource = new GyroOrientationTracker(this.sensorManager, false);
            this.orientationSource.registerSensors();
        } else {
            registerSensors(context);
        }
        resetPhase();
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void destroy() {
        releaseResources();
    }

    public void resetPhase() {
        // 97.5 sits just below onDrawFrame's 99 limit, giving a burst of about 136 frames in which
        // waveValue changes.
        wavePhase = 97.5f;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    protected float[] smoothValues(float[] input, float[] smoothed) {
        // Exponential smoothing in place: each element moves 5% toward the input. For example,
        // smoothed 0 with input 10 gives 0.5, then 0.975. A null smoothed array returns the input
        // array itself, not a copy.
        if (smoothed == null) {
            return input;
        }
        for (int i = 0; i < input.length; i++) {
            if (i < input.length && i < smoothed.length) {
                smoothed[i] = smoothed[i] + ((input[i] - smoothed[i]) * 0.05f);
            }
        }
        return smoothed;
    }

    private void updateMatrices(boolean perspective, float scale) {
        // The orthographic projection spans ±aspect horizontally and ±1 vertically, so a 1080×1920
        // surface covers x from −0.5625 to 0.5625. The camera sits on the negative z axis looking
        // at the origin, at −3 normally and at −5 once scrolled with perspective true.
        float ratio = ((float) this.surfaceWidth) / ((float) this.surfaceHeight);
        Matrix.orthoM(this.projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 0.01f, 10000.0f);
        if (!perspective || !this.hasScrolled) {
            Matrix.setLookAtM(this.viewMatrix, 0,
                    0.0f, 0.0f, -3.0f,
                    0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f);
        } else {
            Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        }
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
    }

    private void setContentDir(String dir) {
        this.contentDir = dir;
    }

    private void setFrustumView() {
        // Perspective camera for tiltInverted layers: frustum near 2 and far 7 with the camera at
        // z −2.2, so the layer plane at z 0 lies inside that range.
        float ratio = ((float) this.surfaceWidth) / ((float) this.surfaceHeight);
        Matrix.frustumM(this.projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 2.0f, 7.0f);
        Matrix.setLookAtM(this.viewMatrix, 0,
                0.0f, 0.0f, -2.2f,
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
    }

    private void loadLayerBitmaps() {
        // Preview and live rendering read different directory preferences. Files "1" to "3" are
        // the image layers and "1_d" to "3_d" their depth maps.
        if (this.isPreview) {
            this.contentDir = this.prefs.getString(PREVIEW_DIR_PREF, "");
        } else {
            this.contentDir = this.prefs.getString(CURRENT_DIR_PREF, "");
        }
        String l0 = this.contentDir + "/1";
        String l1 = this.contentDir + "/2";
        String l2 = this.contentDir + "/3";
        String d0 = this.contentDir + "/1_d";
        String d1 = this.contentDir + "/2_d";
        String d2 = this.contentDir + "/3_d";
        try {
            // An OutOfMemoryError leaves the field at its previous value (null on first load), and
            // loading continues with the next file.
            this.layer0Bitmap = BitmapFileUtils.loadBitmap(l0);
        } catch (OutOfMemoryError e) {
        }
        if (l1 != null && !l1.isEmpty()) {
            try {
                this.layer1Bitmap = BitmapFileUtils.loadBitmap(l1);
            } catch (OutOfMemoryError e) {
            }
        }
        if (l2 != null && !l2.isEmpty()) {
            try {
                this.layer2Bitmap = BitmapFileUtils.loadBitmap(l2);
            } catch (OutOfMemoryError e) {
            }
        }
        if (d0 != null && !d0.isEmpty()) {
            try {
                this.depthMap0 = BitmapFileUtils.loadBitmap(d0);
            } catch (OutOfMemoryError e) {
            }
        }
        if (d1 != null && !d1.isEmpty()) {
            try {
                this.depthMap1 = BitmapFileUtils.loadBitmap(d1);
            } catch (OutOfMemoryError e) {
            }
        }
        if (d2 != null && !d2.isEmpty()) {
            try {
                this.depthMap2 = BitmapFileUtils.loadBitmap(d2);
            } catch (OutOfMemoryError e) {
            }
        }
        // Must come last, since it tells onDrawFrame that every bitmap field is assigned and the
        // layers can be built.
        this.layersReady = false;
    }

    private void loadThemeConfig() {
        try {
            // The config sits next to the bitmaps. A missing file or unparsable JSON returns early
            // with layersReady still false, so the next frame tries again.
            String configPath = this.contentDir + "/theme_config.json";
            JSONObject json = null;
            File configFile = new File(configPath);
            if (configFile.exists()) {
                try {
                    json = new JSONObject(BitmapFileUtils.readText(configPath));
                    try {
                        // Settings may be nested under live_wallpaper_attr and then lv_attr; each
                        // level is entered only if present, so a flat object also works.
                        if (json.has("live_wallpaper_attr")) {
                            json = json.getJSONObject("live_wallpaper_attr");
                            try {
                                if (json.has("lv_attr")) {
                                    json = json.getJSONObject("lv_attr");
                                }
                            } catch (JSONException e2) {
                            }
                        }
                    } catch (JSONException e3) {
                    }
                } catch (JSONException e4) {
                }
            }
            if (json == null) {
                return;
            }
            try {
                // "mode", "flag" and "property" pack the per-layer settings into bit fields
                int mode = json.getInt("mode");
                long flag = json.getLong("flag");
                long prop = json.getLong("property");
                // mode bits: from bit 5 upward, wallpaperMode plus 1; bit 4 layer1Flag; bit 3
                // layer2Flag; bit 2 tiltInverted; bit 1 parallaxEnabled. For example, mode 86
                // (binary 1010110) gives wallpaperMode 1, layer1Flag 1, layer2Flag 0, and
                // tiltInverted and parallaxEnabled true.
                this.wallpaperMode = (mode >> 5) - 1;
                this.layer1Flag = (mode & 16) >> 4;
                this.layer2Flag = (mode & 8) >> 3;
                // flag holds three fields, each stored plus 1: bits 22 and up for layer 0, bits 11
                // to 21 for layer 1, bits 0 to 10 for layer 2. For example, (501<<22)|(301<<11)|1
                // decodes to 500, 300 and 0.
                this.layer0Shift = (int) ((flag >> 22) - 1);
                this.layer1Shift = (int) (((flag & 0x3ff800L) >> 11) - 1);
                this.layer2Shift = (int) ((flag & 0x7ffL) - 1);
                int s0 = this.layer0Shift, s1 = this.layer1Shift, s2 = this.layer2Shift;
                // Positive shifts get 180 added, so 500 becomes 680; zero and negative shifts are
                // kept.
                if (s0 > 0) this.layer0Shift += 180;
                if (s1 > 0) this.layer1Shift += 180;
                if (s2 > 0) this.layer2Shift += 180;
                // If adding 180 wrapped past Integer.MAX_VALUE, the result is below the original,
                // so the original is restored.
                if (this.layer0Shift < s0) this.layer0Shift = s0;
                if (this.layer1Shift < s1) this.layer1Shift = s1;
                if (this.layer2Shift < s2) this.layer2Shift = s2;
                this.tiltInverted = ((mode & 4) >> 2) == 1;
                this.parallaxEnabled = ((mode & 2) >> 1) == 1;
                // Each scale is rebuilt as the text "integer.fraction" from two fields, with the
                // integer stored plus 1: layer 0 uses bits 35 and up and bits 28 to 34, layer 1
                // bits 21–27 and 14–20, layer 2 bits 7–13 (16256 is 127<<7) and 0–6. For example,
                // fields 2 and 25 give 1.25; the fraction is the raw number, so 5 gives 1.5.
                float sx0 = Float.parseFloat(((prop >> 35) - 1) + "." + (127 & (prop >> 28)));
                float sx1 = Float.parseFloat((((prop >> 21) & 127) - 1) + "." + (127 & (prop >> 14)));
                float sx2 = Float.parseFloat((((prop & 16256) >> 7) - 1) + "." + (prop & 127));
                // A zero scale falls back to a default: layer 0 uses 0.55 if its shift is below
                // 900 and 0.95 otherwise, layer 1 uses 1.3 or 1.9, and layer 2 always uses 4.5.
                // These scales only matter in the tiltInverted branches.
                this.layer0Scale = sx0 == 0.0f ? (this.layer0Shift < 900 ? 0.55f : 0.95f) : sx0;
                this.layer1Scale = sx1 == 0.0f ? (this.layer1Shift < 900 ? 1.3f : 1.9f) : sx1;
                this.layer2Scale = sx2 == 0.0f ? 4.5f : sx2;
            } catch (JSONException e5) {
            }
            // Every slot gets a drawer even without a bitmap, using size 1.2982857 and a null
            // image; with bitmaps the sizes grow by slot: 1.298, 1.364, 1.444.
            if (this.layer0Bitmap != null) {
                this.layers[0] = new TextureDrawer(0.0f, 0.0f, 1.2982857f, 1.2982857f, this.layer0Bitmap, this.depthMap0, this.layer0Shift, this.parallaxEnabled);
            } else {
                this.layers[0] = new TextureDrawer(0.0f, 0.0f, 1.2982857f, 1.2982857f, null, this.depthMap0, this.layer0Shift, this.parallaxEnabled);
            }
            if (this.layer1Bitmap != null) {
                this.layers[1] = new TextureDrawer(0.0f, 0.0f, 1.3642857f, 1.3642857f, this.layer1Bitmap, this.depthMap1, this.layer1Shift, this.parallaxEnabled);
            } else {
                this.layers[1] = new TextureDrawer(0.0f, 0.0f, 1.2982857f, 1.2982857f, null, this.depthMap1, this.layer1Shift, this.parallaxEnabled);
            }
            if (this.layer2Bitmap != null) {
                this.layers[2] = new TextureDrawer(0.0f, 0.0f, 1.4442858f, 1.4442858f, this.layer2Bitmap, this.depthMap2, this.layer2Shift, this.parallaxEnabled);
            } else {
                this.layers[2] = new TextureDrawer(0.0f, 0.0f, 1.2982857f, 1.2982857f, null, this.depthMap2, this.layer2Shift, this.parallaxEnabled);
            }
            // Modes 5 to 8 add the glow drawable in slot 3, without a depth map, for the overlay
            // branches of onDrawFrame.
            if (this.wallpaperMode == 5 || this.wallpaperMode == 6 || this.wallpaperMode == 7 || this.wallpaperMode == 8) {
                this.layers[3] = new TextureDrawer(0.0f, 0.0f, 1.4342858f, 1.4342858f,
                        BitmapFactory.decodeResource(this.resources, R.drawable.glow), null, this.layer0Shift);
            }
            // The listener is called on the GL thread, before layersReady becomes true.
            if (this.loadListener != null) {
                this.loadListener.onLoaded();
            }
            this.layersReady = true;
        } catch (Exception ex) {
        }
    }

    private Sensor gyroSensor;
    private long lastTapTime;
    private float parallaxScale;
    private final AppWallpaperService.AppWallpaperEngine settingsCallback;
    private final boolean isPreview;
    private SharedPreferences prefs;
    private LoadListener loadListener;
    private long lastFrameTime;
    private Resources resources;
    private String contentDir;
    private int wallpaperMode;
    /**
     * onDrawFrame iterates slots 0 to 2 only and reaches slot 3 through its overlay branches.
     */
    private TextureDrawer[] layers;
    private int surfaceWidth, surfaceHeight;
    private final float[] mvpMatrix;
    private final float[] projectionMatrix;
    private final float[] viewMatrix;
    private float[] modelMatrix;
    private float[] tempMatrix;
    private SensorManager sensorManager;
    private boolean hasRotationSensor;
    /**
     * Set by onResume on gyroscope devices and by any double tap; onDrawFrame reads its angles
     * every frame when non-null.
     */
    private SensorOrientationBase orientationSource;
    private Quaternion orientationData;
    private float[] orientationAngles;
    private boolean needsRecenter;
    /**
     * Decoded from the theme's flag and passed to TextureDrawer; the constructor defaults of 2000,
     * 1000 and 1000 apply until a config loads.
     */
    private int layer0Shift, layer1Shift, layer2Shift;
    private int layer1Flag, layer2Flag;
    private boolean parallaxEnabled, tiltInverted;
    private Bitmap layer0Bitmap, layer1Bitmap, layer2Bitmap;
    private Bitmap depthMap0, depthMap1, depthMap2;
    private float layer0Scale, layer1Scale, layer2Scale;
    private boolean isLandscape;
    private float gyroBaseX, gyroBaseY, gyroBaseZ;
    boolean hasBaseline;
    private boolean gyroEnabled;
    /**
     * Current tilt in degrees, clamped to ±35 by onDrawFrame.
     */
    private float rotationX, rotationY;
    private float targetRotationX, targetRotationY;
    private float rotationSpeedX, rotationSpeedY;
    private float[] accelValues, magnetValues;
    float[] gyroSmoothed;
    private float waveValue;
    private float depthOffset, shadowOffset;
    private boolean layersReady;
    private boolean hasScrolled;
    private float scrollOffset;
    private boolean needsReload;
    private static float wavePhase;
    private com.ixvonix.lib.ParticleEmitter normalRainFront, starField, slowRainFront;
    private com.ixvonix.lib.ParticleEmitter normalRainBack, slowRainBack;
    private com.ixvonix.lib.ParticleEmitter bubblesFront, bubblesBack;
    private com.ixvonix.lib.SnowEffect snowEffect;
    private com.ixvonix.lib.SparkleEffect sparkleEffect;


    private GL10 gl;
    /**
     * 180/π, converting the tracker's radians to degrees.
     */
    private static final float RAD_TO_DEG = 57.295776f;
    private static final float SMOOTHING = 0.05f;
    private static final boolean LEGACY_MODE = false;
    private static final int MAX_LAYERS = 5;
    private static final int VISIBLE_LAYERS = 3;
    /**
     * Largest gap between touch events for handleTouch to treat a DOWN as a double tap.
     */
    private static final int DOUBLE_TAP_MS = 200;
    private static final boolean USE_TEXTURE_CACHE = false;
    private static final boolean ENABLE_PARALLAX = true;
    private static final boolean SHOW_DEBUG = false;


    /**
     * Live and preview renderers read their content directory from these two keys; only a change
     * to the current-dir key triggers a reload.
     */
    private static final String CURRENT_DIR_PREF = "prefCurrentDisplacementWallpaperContentDir";
    private static final String PREVIEW_DIR_PREF = "prefPreviewDisplacementWallpaperContentDir";
}
