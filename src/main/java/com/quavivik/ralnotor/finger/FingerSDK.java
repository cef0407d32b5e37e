/*
 * Keeps one shared instance that forwards touch, drag, screen-time, compass, location, orientation
 * and motion values to MFCross, and logs each forwarded value when debug mode is on. `init` must
 * run first. It stores the Application, starts MFCross and registers `FingerActivityAspect`, which
 * then calls back into this instance as activities resume and pause. Every overload without a
 * Context uses the stored Application's context. A synchronized set of excluded activity names is
 * also kept here and can be added to, removed from, queried or cleared.
 */
package com.quavivik.ralnotor.finger;

import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.finger.aspect.FingerActivityAspect;
import com.quavivik.mfcross.MFCross;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.core.Logger;

/**
 * Built lazily through the nested Holder class, so the single instance is created on the first
 * `getInstance` call, and JVM class initialisation guarantees it is built only once.
 */
public class FingerSDK {
    public static final String TAG = "finger_sdk";
    private boolean isDebug = false;
    private Application application;
    /**
     * Wrapped as a synchronized set. Each method below also locks on the set itself, so every
     * check and change runs under the same monitor as the wrapper's own methods.
     */
    private final Set<String> excludeActivitySet = Collections.synchronizedSet(new HashSet<String>());

    static class Holder {
        public static final FingerSDK instance = new FingerSDK();

        private Holder() {
        }
    }

    private FingerSDK() {
    }

    public static FingerSDK getInstance() {
        return Holder.instance;
    }

    /**
     * The order matters. `application` is stored before anything else because the Context-free
     * overloads read it, and the lifecycle callbacks start last, after MFCross has been
     * initialised and run.
     */
    public void init(Application application) {
        this.application = application;
        MFCross.init(application.getApplicationContext());
        MFCross.run(application.getApplicationContext());
        FingerActivityAspect.start(application);
    }

    /**
     * Duplicate names collapse into one entry, so a single remove undoes any number of adds.
     */
    public void addExcludeActivity(String activityName) {
        synchronized (excludeActivitySet) {
            excludeActivitySet.add(activityName);
        }
    }

    public void removeExcludeActivity(String activityName) {
        synchronized (excludeActivitySet) {
            excludeActivitySet.remove(activityName);
        }
    }

    public boolean isExcludeActivity(String activityName) {
        synchronized (excludeActivitySet) {
            return excludeActivitySet.contains(activityName);
        }
    }

    /**
     * Clears the exclusions and then unregisters the lifecycle callbacks through the stored
     * Application, so it expects `init` to have run.
     */
    public void destory() {
        synchronized (excludeActivitySet) {
            excludeActivitySet.clear();
        }
        FingerActivityAspect.stop(application);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * This and the other Context-free overloads read `application.getApplicationContext()`, so
     * calling them before `init` throws a NullPointerException.
     */
    public void setTouchPos(int x, int y) {
        setTouchPos(application.getApplicationContext(), x, y);
    }

    public void setTouchPos(Context context, int x, int y) {
        MFCross.setTouchPos(context, x, y);
        // The tag becomes "finger_sdk_mfcross". The message is built even when debug is off; only
        // the `Logger.d` call is skipped.
        log(TAG + "_mfcross", String.format("setTouchPos: x=%s, y=%s", x, y));
    }

    public void setDragPos(int fromX, int fromY, int toX, int toY, int duration) {
        setDragPos(application.getApplicationContext(), fromX, fromY, toX, toY, duration);
    }

    public void setDragPos(Context context, int fromX, int fromY, int toX, int toY, int duration) {
        MFCross.setDragPos(context, fromX, fromY, toX, toY, duration);
        log(TAG + "_mfcross",
                String.format("setDragPos: fromX=%d, fromY=%d, toX=%d, toY=%d, duration=%d", fromX, fromY, toX, toY,
                        duration));
    }

    public void setActivityBeginEnd(String activityName, long begin, long end) {
        setActivityBeginEnd(application.getApplicationContext(), activityName, begin, end);
    }

    public void setActivityBeginEnd(Context context, String activityName, long begin, long end) {
        MFCross.setActivityBeginEnd(context, activityName, begin, end);
        log(TAG + "_mfcross",
                String.format("setActivityBeginEnd: activityName=%s, begin=%s, end=%s", activityName, begin, end));
    }

    public void setCompassAngle(double angle) {
        setCompassAngle(application.getApplicationContext(), angle);
    }

    public void setCompassAngle(Context context, double angle) {
        MFCross.setCompassAngle(context, angle);
        log(TAG + "_mfcross", String.format("setCompassAngle: angle=%s", angle));
    }

    public void setLocation(double lat, double lon) {
        setLocation(application.getApplicationContext(), lat, lon);
    }

    public void setLocation(Context context, double lat, double lon) {
        MFCross.setLocation(context, lat, lon);
        log(TAG + "_mfcross", String.format("setLocation: lat=%s, lng=%s", lat, lon));
    }

    public void setLandscape(boolean isLandscape) {
        setLandscape(application.getApplicationContext(), isLandscape);
    }

    public void setLandscape(Context context, boolean isLandscape) {
        MFCross.setLandscape(context, isLandscape);
        log(TAG + "_mfcross", String.format("setLandscape: landscape=%s", isLandscape));
    }

    public void setSensor(float alpha, float beta, float gamma) {
        setSensor(application.getApplicationContext(), alpha, beta, gamma);
    }

    public void setSensor(Context context, float alpha, float beta, float gamma) {
        MFCross.setSensor(context, alpha, beta, gamma);
        log(TAG + "_mfcross", String.format("setSensor: x=%s, y=%s, z=%s", alpha, beta, gamma));
    }

    /**
     * Every forwarded call passes through this gate, so setting `isDebug` to false silences all
     * MFCross traces at once.
     */
    private void log(String tag, String message) {
        if (isDebug()) {
            Logger.d(tag, message);
        }
    }
}
