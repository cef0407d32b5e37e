/*
 * Tracks how long each activity stays in the foreground and takes one compass and orientation
 * reading each time one resumes, passing both to FingerSDK. Resume stores the resume time under
 * the activity's hashCode, reports landscape or portrait, and registers for accelerometer and
 * magnetic-field events. Each event stores its latest values. Once both kinds are present,
 * `calculateOrientation` reports the angles and unregisters the listener. Pause takes the stored
 * entry, reports the resume and pause times, drops the entry and unregisters. All of this state is
 * static and shared across activities.
 */
package com.quavivik.ralnotor.finger.aspect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.quavivik.ralnotor.finger.FingerSDK;
import com.quavivik.ralnotor.finger.model.ActivityLifecycleData;

import java.util.HashMap;
import java.util.Map;

import app.core.Logger;

/**
 * @brief Activity lifecycle aspect
 */
public class FingerActivityAspect {
    /**
     * Keyed by `activity.hashCode()` and written on resume, then read and removed on pause, so it
     * holds only activities that have resumed and not yet paused.
     */
    private static Map<Integer, ActivityLifecycleData> lifecycleDataMap = new HashMap<>();
    private static SensorManager sensorManager;
    private static Sensor aSensor = null;
    private static Sensor mSensor = null;
    /**
     * These arrays are never reset to null. After the first reading, a single event of either type
     * is enough for the next calculation.
     */
    private static float[] accelerometerValues = null;
    private static float[] magneticFieldValues = null;

    private static SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The event's sensor type decides which array is updated. Each update then tries to
            // compute, and the computation waits until both arrays exist.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }
            calculateOrientation();
        }
    };

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            String activityName = activity.getClass().getName();
            if (FingerSDK.getInstance().isDebug()) {
                Logger.d(FingerSDK.TAG, String.format("setActivityBeginEnd->OnResume: activityName=%s, activity=%d", activityName,
                        activity.hashCode()));
            }
            ActivityLifecycleData lifecycleData = new ActivityLifecycleData();
            lifecycleData.setActivityName(activityName);
            lifecycleData.setResumeTime(System.currentTimeMillis());
            // A new entry replaces any earlier one under the same hashCode, so only the latest
            // resume time is kept.
            lifecycleDataMap.put(activity.hashCode(), lifecycleData);

            FingerSDK.getInstance().setLandscape(isLandscape(activity));

            if (FingerSDK.getInstance().isDebug()) {
                Logger.d(FingerSDK.TAG, "setActivityBeginEnd->registerSensorListener");
            }
            // The application context is used because the sensor manager stays in static fields
            // after the activity goes away.
            registerSensorListener(activity.getApplicationContext());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String activityName = activity.getClass().getName();
            if (FingerSDK.getInstance().isDebug()) {
                Logger.d(FingerSDK.TAG, String.format("setActivityBeginEnd->OnPause: activityName=%s, activity=%d", activityName,
                        activity.hashCode()));
            }
            ActivityLifecycleData lifecycleData = lifecycleDataMap.get(activity.hashCode());
            // If there is no entry (for example, a resume that happened before `start`), no begin
            // and end times are reported, but the entry removal and sensor unregistration below
            // still run.
            if (lifecycleData != null) {
                lifecycleData.setPauseTime(System.currentTimeMillis());
                FingerSDK.getInstance().setActivityBeginEnd(activityName, lifecycleData.getResumeTime(),
                        lifecycleData.getPauseTime());
            }
            lifecycleDataMap.remove(activity.hashCode());

            if (FingerSDK.getInstance().isDebug()) {
                Logger.d(FingerSDK.TAG, "setActivityBeginEnd->unregisterSensorListener");
            }
            unregisterSensorListener();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static void start(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void stop(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static void registerSensorListener(Context context) {
        // Unregistering first keeps repeated resumes from stacking several registrations of the
        // same listener.
        unregisterSensorListener();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度感应器
            mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//地磁感应器

            sensorManager.registerListener(sensorEventListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (FingerSDK.getInstance().isDebug()) {
            Logger.d(FingerSDK.TAG, String.format("registerSensorListener: sensorManager=%s, aSensor=%s, mSensor=%s",
                    sensorManager, aSensor, mSensor));
        }
    }

    private static void unregisterSensorListener() {
        if (FingerSDK.getInstance().isDebug()) {
            Logger.d(FingerSDK.TAG, String.format("unregisterSensorListener: sensorManager=%s, aSensor=%s, mSensor=%s",
                    sensorManager, aSensor, mSensor));
        }

        // The listener is removed from all sensors and then from each stored sensor in turn, and
        // each call is guarded so that calls before any registration do nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        if (sensorManager != null && aSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, aSensor);
        }
        if (sensorManager != null && mSensor != null) {
            sensorManager.unregisterListener(sensorEventListener, mSensor);
        }
    }

    private static void calculateOrientation() {
        // Both readings are needed to build the rotation matrix. For example, an accelerometer
        // event arriving alone on the first resume returns here and leaves the listener
        // registered.
        if (accelerometerValues == null || magneticFieldValues == null) {
            return;
        }

        if (FingerSDK.getInstance().isDebug()) {
            Logger.d(FingerSDK.TAG, "setActivityBeginEnd->unregisterSensorListener.calculateOrientation");
        }

        float[] values = new float[3];
        float[] R = new float[9];

        // 根据加速度传感器和地磁传感器数值计算R矩阵
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);

        // 根据R矩阵计算values
        // values[0]: Z轴偏移值(方位角)
        // values[1]: X轴偏移值
        // values[2]: Y轴偏移值
        SensorManager.getOrientation(R, values);
        // `values[0]` is the azimuth in radians, from -π to π, so the compass angle runs from -180
        // to 180 degrees. For example, π/2 radians becomes 90.
        double compassAngle = Math.toDegrees(values[0]);
        FingerSDK.getInstance().setCompassAngle(compassAngle);
        // The arguments are pitch, roll and azimuth, and they stay in radians, unlike the compass
        // angle above.
        FingerSDK.getInstance().setSensor(values[1], values[2], values[0]);

        // Stops listening after one successful reading, so each resume yields at most one
        // orientation report unless the activity resumes again.
        unregisterSensorListener();
    }

    /**
     * Only `ORIENTATION_LANDSCAPE` counts as landscape, so portrait, square and undefined all
     * report false.
     */
    private static boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
