/*
 * Detects phone shakes from the accelerometer and calls one listener at most once per
 * INTERVAL_TIME milliseconds. A lazily created singleton holds the sensor manager. Callers set the
 * threshold and listener, then start() registers for accelerometer events and stop() unregisters.
 * An event counts as a shake when the absolute X, Y or Z reading exceeds the threshold.
 */
package com.quavivik.js.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.core.Logger;

/**
 * 摇动手机检测配置工具类，默认可直接调用此类的start()和stop()方便使用--
 * 
 * 
 * 提供摇一摇事件监听功能
 * 
 * 可以配置摇一摇检测重力加速度阀值
 * 
 * 
 * 
 */
public class ShakeUtil implements SensorEventListener
{
    private volatile static ShakeUtil sInstance;

    // 默认检测阀值15
    private static final int DEFAULT_SENSOR_VALUE = 15;

    /** 摇一摇检测阀值，超过该值即认为发生摇一摇 **/
    private int mSensorValue = DEFAULT_SENSOR_VALUE;

    /** 传感器 **/
    private SensorManager mSensorManager = null;

    /** 触发摇一摇后回调 **/
    private OnShakeListener mOnShakeListener = null;

    /** 上次摇动的时间 **/
    private long mShakeTime;

    private ShakeUtil(Context context)
    {
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only the context from the first call is used to get the sensor manager; later contexts are
     * ignored.
     */
    public static ShakeUtil getInstance(Context context)
    {
        if (sInstance == null)
        {
            synchronized (ShakeUtil.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ShakeUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Compared with each axis's absolute acceleration in m/s²; a lower value makes detection more
     * sensitive.
     */
    public void setSensorValue(int sensorValue)
    {
        this.mSensorValue = sensorValue;
    }

    public void setOnShakeListener(OnShakeListener onShakeListener)
    {
        this.mOnShakeListener = onShakeListener;
    }

    public void start()
    {
        if (mSensorManager != null)
        {
            // 传感器
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop()
    {
        if (mSensorManager != null)
        {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // 传感器信息改变时执行该方法
        if (event == null || event.sensor == null || event.values == null)
        {
            return;
        }

        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER)
        {
            // Gravity alone gives about 9.8 on the vertical axis at rest, so the default 15 needs
            // real motion: readings (2, 16, 3) pass, while (2, 9.8, 3) do not.
            if ((Math.abs(values[0]) > mSensorValue || Math.abs(values[1]) > mSensorValue || Math.abs(values[2]) > mSensorValue))
            {
                Logger.debug("sensor value ==  " + values[0] + " " + values[1] + " " + values[2]);

                // 判断两次摇动是否大于间隔时间
                if (mOnShakeListener != null && (System.currentTimeMillis() - mShakeTime) > INTERVAL_TIME)
                {
                    mShakeTime = System.currentTimeMillis();
                    mOnShakeListener.onShake();
                }
            }
        }
    }

    /**
     * 摇动手机后回调
     */
    public interface OnShakeListener
    {
        public void onShake();
    }
    
    /**
     * Minimum gap in milliseconds between two reported shakes.
     */
    public static final int INTERVAL_TIME = 500;
}
