/*
 * Brokers the app's single AudioComponent: it hands callers a playing or recording component per
 * context, reuses or replaces it, picks the output route, holds audio focus and stops the
 * component when a system event interrupts. All state is static and shared through INSTANCE, the
 * only instance the private constructor allows. init must run first, since route, focus and volume
 * calls do nothing while mAudioManager is null. The focus listener, proximity listener and
 * broadcast receivers all call back into INSTANCE, stopping through finishPlay or finishRecord
 * behind an isUsing check. releaseAudioEngine drops the component and abandons focus;
 * terminateAudio resets it and unregisters everything.
 */
package com.quavivik.ralnotor.audiocomponent.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.R;

import java.lang.ref.WeakReference;

import app.core.AudioFocusHelper;
import app.core.IAudio;
import app.core.IAudioChannelPermission;
import app.core.VoiceFileUtils;

public final class AudioEngineManager implements IAudio {
    /**
     * hashCode of the context given to the last createAudioEngine call. It starts at 0 and decides
     * whether the next call reuses the component or makes a new one.
     */
    private static int mCurrentContextKey = 0;
    private static SensorManager mSensorManager = null;
    /**
     * Set true when a recording is stopped from outside the recorder: by stopAudioRecord, or by
     * finishRecord on an alarm or call event. Only releaseAudioEngine or the setter clears it.
     */
    private static boolean mRecordStopByUserSystemCase = false;
    private static AudioManager mAudioManager = null;
    /**
     * The one component shared by every caller. It is null before the first createAudioEngine and
     * after releaseAudioEngine.
     */
    private static AudioComponent mCurrentAudioComponent = null;
    /**
     * Application context saved by init. It stays null when getApplicationContext() is not an
     * Application.
     */
    private static Application app = null;
    private static boolean isDebug = false;
    private static Sensor myProximitySensor = null;
    private static IAudioChannelPermission mIAudioChannelPermission = null;
    private static PhoneStateReceiver mPhoneStateReceiver = null;
    private static PhoneStateReceiver.OnCallStateChangeListener mCallStateListener = null;
    /**
     * Route codes passed to setAudioRoute and stored in lastRoute.
     */
    private static final int ROUTE_BLUETOOTH = 1;
    public static final AudioEngineManager INSTANCE = new AudioEngineManager();
    private static final String TAG = AudioEngineManager.class.getSimpleName();
    private static final int ROUTE_EAR_PHONE = 2;
    /**
     * Starts as PLAYER, so the first createAudioEngine from a new context goes through the PLAYER
     * stop branch, which finds no component and does nothing.
     */
    private static AudioEngineType mCurrentAudioEngineType = AudioEngineType.PLAYER;
    private static int ROUTE_HEADSET = 3;
    private static final int ROUTE_SPEAKER = 0;
    /**
     * Route last announced by a toast; showSpeakerHeadSetToast uses it to skip repeats.
     */
    private static int lastRoute = ROUTE_SPEAKER;
    private static String ALARM_ALERT_INTENT_ACTION = "com.android.deskclock.ALARM_ALERT";
    /**
     * Guards registerListener against registering twice. It only turns false after a registration
     * that threw nothing, and back to true after an unregistration that threw nothing.
     */
    private static boolean receiversUnregistered = true;

    // Switches between earpiece and speaker while playing, depending on the proximity sensor.
    private static final SensorEventListener proximitySensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            AudioComponent audioComponent = mCurrentAudioComponent;
            // Proximity only changes the route during playback; recording and idle states ignore
            // it.
            if (audioComponent != null ? audioComponent.isPlaying() : false) {
                Sensor sensor = event.sensor;
                if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // A distance of exactly 0 counts as near, which moves playback to the
                    // earpiece; any other reading goes back to the speaker.
                    if (event.values[0] == 0.0F) {
                        Log.d(TAG, "near to headphone");
                        INSTANCE.setAudioRoute((Context) app, ROUTE_HEADSET);
                    } else {
                        Log.d(TAG, "far away head_phone");
                        INSTANCE.setAudioRoute((Context) app, ROUTE_SPEAKER);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private static final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // AUDIOFOCUS_LOSS_TRANSIENT and AUDIOFOCUS_LOSS
                case -2:
                case -1:
                    // isUsing is also true while recording, but finishPlay only acts on playback,
                    // so a recording keeps running through a focus loss.
                    if (INSTANCE.isUsing()) {
                        INSTANCE.finishPlay(null, "focusChangeListener");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On an alarm broadcast, both stop methods run; each one checks for itself whether its own
     * activity is running.
     */
    private static final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ALARM_ALERT_INTENT_ACTION.equals(intent.getAction()) && INSTANCE.isUsing()) {
                INSTANCE.finishPlay(context, "alarmReceiver");
                INSTANCE.finishRecord(context, "alarmReceiver");
            }
        }
    };

    /**
     * Every plug or unplug broadcast stops playback, whichever way it goes. Recording is left
     * running.
     */
    private static final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction()) && INSTANCE.isUsing()) {
                INSTANCE.finishPlay(context, "headsetReceiver");
            }
        }
    };

    /**
     * Any Bluetooth adapter state change stops playback; recording is left running.
     */
    private static final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction()) && INSTANCE.isUsing()) {
                INSTANCE.finishPlay(context, "bluetoothReceiver");
            }
        }
    };

    /**
     * Forwards the action of each broadcast it receives to its listener, as long as that listener
     * has not been collected.
     */
    public static final class PhoneStateReceiver extends BroadcastReceiver {
        /**
         * Held weakly, so the receiver never keeps its listener alive; AudioEngineManager keeps
         * the one it sets in mCallStateListener.
         */
        private WeakReference<OnCallStateChangeListener> listenerReference;

        public interface OnCallStateChangeListener {
            void onCallStateChange(String action);
        }

        public PhoneStateReceiver() {
        }

        /**
         * Replaces any earlier listener; only the last one set gets callbacks.
         */
        public final void setOnCallStateChangeListener(OnCallStateChangeListener listener) {
            this.listenerReference = new WeakReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, or a listener already collected, the broadcast is dropped.
            WeakReference<OnCallStateChangeListener> weakReference = this.listenerReference;
            if (weakReference != null) {
                OnCallStateChangeListener onCallStateChangeListener = weakReference.get();
                if (onCallStateChangeListener != null) {
                    onCallStateChangeListener.onCallStateChange(intent.getAction());
                }
            }
        }
    }

    private AudioEngineManager() {
    }

    /**
     * Callers can read or override the key. If a caller sets it to another context's hashCode, the
     * next createAudioEngine from that context reuses the live component.
     */
    public final int getMCurrentContextKey() {
        return mCurrentContextKey;
    }

    public final void setMCurrentContextKey(int contextKey) {
        mCurrentContextKey = contextKey;
    }

    public final IAudioChannelPermission getMIAudioChannelPermission() {
        return mIAudioChannelPermission;
    }

    /**
     * The permission object is told of each release before the component is reset.
     */
    public final void setMIAudioChannelPermission(IAudioChannelPermission iAudioChannelPermission) {
        mIAudioChannelPermission = iAudioChannelPermission;
    }

    /**
     * The setter lets callers clear or set the external-stop flag without a release.
     */
    public final void setMRecordStopByUserSystemCase(boolean stopped) {
        mRecordStopByUserSystemCase = stopped;
    }

    public final boolean getMRecordStopByUserSystemCase() {
        return mRecordStopByUserSystemCase;
    }

    /**
     * Changing this affects whether the next route change shows a toast.
     */
    public final void setLast_route(int route) {
        lastRoute = route;
    }

    public final int getLast_route() {
        return lastRoute;
    }

    public final void setDebug(boolean debug) {
        isDebug = debug;
    }

    public final boolean isDebug() {
        return isDebug;
    }

    @Override
    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        // An application context that is not an Application leaves app null; this avoids a failed
        // cast.
        if (!(applicationContext instanceof Application)) {
            applicationContext = null;
        }
        app = (Application) applicationContext;
        // "audio" is the AUDIO_SERVICE name. Anything that is not an AudioManager leaves
        // mAudioManager null, which turns the route, focus and volume helpers into no-ops.
        Object systemService = context.getApplicationContext().getSystemService("audio");
        if (!(systemService instanceof AudioManager)) {
            systemService = null;
        }
        mAudioManager = (AudioManager) systemService;
        // Focus is requested right away. registerListener returns early when it is already
        // registered, so calling init again does not double-register the receivers or the sensor.
        requestAudioFocus(true);
        registerListener(context.getApplicationContext());
    }

    @Override
    public AudioComponent createAudioEngine(Context context, AudioEngineType type) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("createAudioEngine context: ");
        stringBuilder.append(context);
        stringBuilder.append(", type: ");
        stringBuilder.append(type);
        Log.d(TAG, stringBuilder.toString());
        // Callers are told apart only by hashCode, so two contexts with equal hash codes count as
        // the same caller.
        int newContextKey = context.hashCode();
        // Set when the previous playback or recording was already stopped, so no reset is needed.
        boolean previousStopped = false;
        // Example: if the last call was PLAYER from context A and this is RECORD from A, the
        // PLAYER branch stops playback and sets previousStopped. The component is then reused
        // without a reset. If this is PLAYER from A again, nothing is stopped and the reuse branch
        // below resets it.
        if (mCurrentAudioEngineType != type || mCurrentContextKey != newContextKey) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("createAudioEngine will change AudioComponent, because: typeChange :");
            stringBuilder2.append(mCurrentAudioEngineType != type);
            stringBuilder2.append(", contextKeyChange: ");
            stringBuilder2.append(mCurrentContextKey != newContextKey);
            Log.d(TAG, stringBuilder2.toString());
            // The switch runs on the previous type, so it stops whatever the old component was
            // doing, not what the new caller asked for.
            switch (mCurrentAudioEngineType) {
                case PLAYER: {
                    previousStopped = true;
                    AudioComponent audioComponent = mCurrentAudioComponent;
                    if (audioComponent != null) {
                        audioComponent.stopPlay();
                    }
                    break;
                }
                case RECORD: {
                    previousStopped = true;
                    AudioComponent audioComponent = mCurrentAudioComponent;
                    if (audioComponent != null) {
                        audioComponent.stopRecord();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // mCurrentContextKey still holds the previous caller's key here, so reuse needs the same
        // context as last time and a component that has not been released.
        if (mCurrentAudioComponent != null && mCurrentContextKey == context.hashCode()) {
            if (!previousStopped) {
                Log.d(TAG, "createAudioEngine reset last  mCurrentAudioComponent: " + mCurrentAudioComponent);
                AudioComponent audioComponent = mCurrentAudioComponent;
                if (audioComponent != null) {
                    audioComponent.reset();
                }
            }
            Log.d(TAG, "createAudioEngine reset last audio and will reuse last mCurrentAudioComponent: " + mCurrentAudioComponent);
        } else {
            // A different context, or a released component, gets a fresh component with the debug
            // flag and application context. The old reference is simply replaced after the stop
            // above.
            mCurrentAudioComponent = new AudioComponent();
            AudioComponent audioComponent = mCurrentAudioComponent;
            if (audioComponent != null) {
                audioComponent.setDebug(isDebug);
            }
            AudioComponent audioComponent2 = mCurrentAudioComponent;
            if (audioComponent2 != null) {
                audioComponent2.init(context.getApplicationContext());
            }
        }
        // Both keys are updated only after the reuse decision, so the next call compares against
        // this one.
        mCurrentContextKey = newContextKey;
        mCurrentAudioEngineType = type;
        if (type == AudioEngineType.PLAYER) {
            // Playback always starts on the speaker route. This comes before any playing, so
            // setAudioRoute shows no toast and leaves lastRoute unchanged.
            setAudioRoute(context.getApplicationContext(), ROUTE_SPEAKER);
            checkVolume(context.getApplicationContext());
            requestAudioFocus(true);
        } else {
            // Recording asks for focus and puts the audio mode back to MODE_NORMAL, undoing
            // any MODE_IN_COMMUNICATION left by the earpiece route.
            requestAudioFocus(true);
            AudioManager audioManager = mAudioManager;
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        // The returned object is the shared component, so a later call from another context stops
        // and replaces what this caller holds.
        return mCurrentAudioComponent;
    }

    @Override
    public void releaseAudioEngine(Context releaseByContext, String reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("releaseAudioEngine currentAudioType: ");
        stringBuilder.append(mCurrentAudioEngineType);
        stringBuilder.append(", releaseByContext: ");
        stringBuilder.append(releaseByContext);
        stringBuilder.append(" , reason: ");
        stringBuilder.append(reason);
        Log.d(TAG, stringBuilder.toString());
        IAudioChannelPermission iAudioChannelPermission = mIAudioChannelPermission;
        if (iAudioChannelPermission != null) {
            // The listener is notified before the reset, while the engine type still describes
            // what is being released.
            iAudioChannelPermission.onAudioReleased(releaseByContext, mCurrentAudioEngineType, reason);
        }
        AudioComponent audioComponent = mCurrentAudioComponent;
        if (audioComponent != null) {
            audioComponent.reset();
        }
        // The type and context key are kept. The next createAudioEngine from the same context
        // finds a null component and builds a new one.
        mCurrentAudioComponent = null;
        mRecordStopByUserSystemCase = false;
        // Abandoning focus also puts the audio mode back to MODE_NORMAL.
        requestAudioFocus(false);
    }

    @Override
    public void stopAudioRecord(Context releaseByContext, String reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("stopAudio currentAudioType: ");
        stringBuilder.append(mCurrentAudioEngineType);
        stringBuilder.append(", releaseByContext: ");
        stringBuilder.append(releaseByContext);
        stringBuilder.append(" , reason: ");
        stringBuilder.append(reason);
        Log.d(TAG, stringBuilder.toString());
        AudioComponent audioComponent = mCurrentAudioComponent;
        // Only a running recording is stopped; playback is untouched. The flag is set before
        // stopRecord runs.
        if (audioComponent != null ? audioComponent.isRecording() : false) {
            mRecordStopByUserSystemCase = true;
            audioComponent = mCurrentAudioComponent;
            if (audioComponent != null) {
                audioComponent.stopRecord();
            }
        }
    }

    @Override
    public AudioEngineType getCurrentAudioEngineType() {
        return mCurrentAudioEngineType;
    }

    @Override
    public void deleteAudioPlayer(Context deleteByContext, String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deleteAudioPlayer currentAudioType: ");
        stringBuilder.append(mCurrentAudioEngineType);
        stringBuilder.append(", deleteByContext: ");
        stringBuilder.append(deleteByContext);
        stringBuilder.append(" , url: ");
        stringBuilder.append(url);
        Log.d(TAG, stringBuilder.toString());
        String sourcePath = url;
        // Remote urls are mapped to their local file path first
        if (url != null && url.startsWith("http") || url != null && url.startsWith("https") || url != null && url.startsWith("www")) {
            if (deleteByContext == null) {
                return;
            }
            sourcePath = VoiceFileUtils.getVoicePath(url, deleteByContext);
        }
        AudioComponent audioComponent = mCurrentAudioComponent;
        // Example: if the component's source is "/v/a.amr" and the resolved path is "/v/a.amr",
        // the engine is released. A different path, or a missing or empty source, only logs the
        // failure.
        if (!TextUtils.isEmpty(audioComponent != null ? audioComponent.getSourceFile() : null)) {
            audioComponent = mCurrentAudioComponent;
            if (TextUtils.equals(audioComponent != null ? audioComponent.getSourceFile() : null, sourcePath)) {
                releaseAudioEngine(deleteByContext, "deleteAudioPlayer url: " + url);
                return;
            }
        }
        Log.d(TAG, "deleteAudioPlayer fail, not match");
    }

    @Override
    public void terminateAudio() {
        Log.d(TAG, "terminateAudio");
        // The component is reset but not cleared, and focus is kept, so a later createAudioEngine
        // from the same context and type can still reuse it.
        AudioComponent audioComponent = mCurrentAudioComponent;
        if (audioComponent != null) {
            audioComponent.reset();
        }
        // Unregisters with the saved application context, which matches the context init
        // registered with.
        unregisterListener((Context) app);
    }

    private final void checkVolume(Context context) {
        AudioManager audioManager = mAudioManager;
        // Only STREAM_MUSIC is checked. A volume of 0 or 1 shows the low-volume toast, and 2 or
        // more shows nothing; with no AudioManager the volume counts as 0, so the toast shows
        // whenever a context is given.
        if ((audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) <= 1 && context != null) {
            Toast toast = Toast.makeText(context, (CharSequence) context.getString(R.string.cc_audio_volume_voice_low), Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.show();
            }
        }
    }

    private final void setAudioRoute(Context context, int route) {
        if (mAudioManager != null) {
            AudioManager audioManager = mAudioManager;
            boolean audioConnected = true;
            // With a Bluetooth A2DP device or a wired headset connected, the requested route is
            // ignored: the mode becomes normal, the speaker goes off, and no toast or log follows.
            if (!audioManager.isBluetoothA2dpOn()) {
                if (!audioManager.isWiredHeadsetOn()) {
                    audioConnected = false;
                }
            }
            if (audioConnected) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                return;
            }
            // The speakerphone is on only for ROUTE_SPEAKER; any other code turns it off.
            // Returning to the speaker does not reset the mode here. Recording setup and
            // abandoning focus do that.
            audioManager.setSpeakerphoneOn(route == ROUTE_SPEAKER);
            if (route == ROUTE_HEADSET) {
                // MODE_IN_COMMUNICATION sends the audio to the earpiece.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            AudioComponent audioComponent = mCurrentAudioComponent;
            // The toast only appears during playback, which is why the initial speaker route set
            // in createAudioEngine does not change lastRoute.
            if (audioComponent != null && audioComponent.isPlaying()) {
                showSpeakerHeadSetToast(context, route);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("audio manager set route:");
            stringBuilder.append(route);
            Log.d(TAG, stringBuilder.toString());
        }
    }

    private final void showSpeakerHeadSetToast(Context context, int speakerType) {
        // Example: with lastRoute 0, a near proximity reading asks for route 3. The headset toast
        // shows and lastRoute becomes 3, and further near readings show nothing until the route
        // returns to 0.
        if (lastRoute == speakerType) {
            return;
        }
        lastRoute = speakerType;
        if (context != null) {
            Toast toast;
            if (speakerType == ROUTE_SPEAKER) {
                toast = Toast.makeText(context, (CharSequence) context.getString(R.string.cc_audio_speaker_voice_play), Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }
            } else {
                toast = Toast.makeText(context, (CharSequence) context.getString(R.string.cc_audio_headset_voice_play), Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.show();
                }
            }
        }
    }

    public final void requestAudioFocus(boolean focus) {
        if (mAudioManager != null) {
            AudioManager audioManager = mAudioManager;
            // Focus is asked for as a transient gain on the music stream. Both branches go through
            // AudioFocusHelper with the same shared listener, so abandoning removes the listener
            // that was requested.
            if (focus) {
                AudioFocusHelper.from((Context) app).requestFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                AudioFocusHelper.from((Context) app).abandonFocus(focusChangeListener);
                // Giving up focus also puts the audio mode back to MODE_NORMAL, undoing the
                // earpiece route.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }

    /**
     * The context and reason are only logged. The stop happens only if the component is playing at
     * the moment of the call.
     */
    private final void finishPlay(Context context, String reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("finishPlay context: ");
        stringBuilder.append(context);
        stringBuilder.append(" reason:");
        stringBuilder.append(reason);
        Log.d(TAG, stringBuilder.toString());
        AudioComponent audioComponent = mCurrentAudioComponent;
        if (audioComponent != null ? audioComponent.isPlaying() : false) {
            audioComponent = mCurrentAudioComponent;
            if (audioComponent != null) {
                audioComponent.stopPlay();
            }
        }
    }

    private final void finishRecord(Context context, String reason) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("finishRecord context: ");
        stringBuilder.append(context);
        stringBuilder.append(" reason:");
        stringBuilder.append(reason);
        Log.d(TAG, stringBuilder.toString());
        AudioComponent audioComponent = mCurrentAudioComponent;
        // Mirrors stopAudioRecord: the external-stop flag is set before the recording is stopped,
        // so callers can tell the stop did not come from the user.
        if (audioComponent != null ? audioComponent.isRecording() : false) {
            mRecordStopByUserSystemCase = true;
            audioComponent = mCurrentAudioComponent;
            if (audioComponent != null) {
                audioComponent.stopRecord();
            }
        }
    }

    // True while the current component is playing or recording.
    private final boolean isUsing() {
        AudioComponent audioComponent = mCurrentAudioComponent;
        // A null component counts as neither playing nor recording, so the method returns false.
        if (audioComponent != null ? !audioComponent.isPlaying() : true) {
            AudioComponent audioComponent2 = mCurrentAudioComponent;
            if (audioComponent2 != null ? !audioComponent2.isRecording() : true) {
                return false;
            }
        }
        return true;
    }

    private final void registerListener(final Context context) {
        try {
            // Everything from here on runs once per successful registration. If anything throws,
            // the flag stays true and a later call runs the whole sequence again.
            if (!receiversUnregistered) {
                return;
            }
            bindSensorEventListener(context);
            if (context != null) {
                context.registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            }
            if (context != null) {
                context.registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
            }
            if (context != null) {
                context.registerReceiver(alarmReceiver, new IntentFilter(ALARM_ALERT_INTENT_ACTION));
            }
            // The phone receiver is built only once, but each registration installs a new listener
            // that captures this call's context.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            if (mPhoneStateReceiver == null) {
                mPhoneStateReceiver = new PhoneStateReceiver();
            }
            PhoneStateReceiver phoneStateReceiver = mPhoneStateReceiver;
            if (phoneStateReceiver != null) {
                // The receiver holds its listener weakly, so the listener is kept in the static
                // field to keep it alive for callbacks.
                mCallStateListener = new PhoneStateReceiver.OnCallStateChangeListener() {
                    @Override
                    public void onCallStateChange(String action) {
                        // During a call state change, recording is stopped before playback; both
                        // checks run against the same component.
                        if (INSTANCE.isUsing()) {
                            INSTANCE.finishRecord(context, "OnCallStateChangeListener onCallStateChange");
                            INSTANCE.finishPlay(context, "OnCallStateChangeListener onCallStateChange");
                        }
                    }
                };
                phoneStateReceiver.setOnCallStateChangeListener(mCallStateListener);
            }
            if (context != null) {
                context.registerReceiver((BroadcastReceiver) mPhoneStateReceiver, intentFilter);
            }
            receiversUnregistered = false;
        } catch (Exception unused) {
        }
    }

    private final void unregisterListener(Context context) {
        try {
            // Unregistering a receiver that is not registered throws. That skips the remaining
            // steps and leaves receiversUnregistered false.
            unbindSensorEventListener();
            if (context != null) {
                context.unregisterReceiver(headsetReceiver);
            }
            if (context != null) {
                context.unregisterReceiver(bluetoothReceiver);
            }
            if (context != null) {
                context.unregisterReceiver(alarmReceiver);
            }
            if (context != null) {
                context.unregisterReceiver((BroadcastReceiver) mPhoneStateReceiver);
            }
            receiversUnregistered = true;
        } catch (Exception unused) {
        }
    }

    private final void bindSensorEventListener(Context context) {
        try {
            Object systemService;
            if (context != null) {
                // "sensor" is the SENSOR_SERVICE name. With no context or no SensorManager, both
                // sensor fields end up null and nothing is registered.
                systemService = context.getSystemService("sensor");
            } else {
                systemService = null;
            }
            mSensorManager = (SensorManager) (!(systemService instanceof SensorManager) ? null : systemService);
            SensorManager sensorManager = mSensorManager;
            myProximitySensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
            SensorManager sensorManager1 = mSensorManager;
            if (sensorManager1 != null) {
                // Registration goes through even when getDefaultSensor found no proximity sensor,
                // and passes a null sensor in that case.
                sensorManager1.registerListener(proximitySensorEventListener, myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception unused) {
            // If registration throws, any registration of this listener is removed first, then
            // registration is retried once with rate value 3. Failures in either step are
            // swallowed.
            try {
                if (myProximitySensor != null) {
                    SensorManager sensorManager2 = mSensorManager;
                    if (sensorManager2 != null) {
                        sensorManager2.unregisterListener(proximitySensorEventListener);
                    }
                }
            } catch (Exception unused2) {
            }
            try {
                SensorManager sensorManager3 = mSensorManager;
                if (sensorManager3 != null) {
                    sensorManager3.registerListener(proximitySensorEventListener, myProximitySensor, 3);
                }
            } catch (Exception unused3) {
            }
        }
    }

    private final void unbindSensorEventListener() {
        try {
            // Without a proximity sensor there is taken to be nothing to unregister.
            if (myProximitySensor == null) {
                return;
            }
            if (mSensorManager != null) {
                SensorManager sensorManager = mSensorManager;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(proximitySensorEventListener);
                }
            }
        } catch (Exception unused) {
        }
    }
}
