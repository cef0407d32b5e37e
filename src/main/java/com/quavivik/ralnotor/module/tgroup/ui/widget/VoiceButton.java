/*
 * Turns a press-and-hold text button into a voice recording trigger, and reports each stage as a
 * VoiceEvent to the ViewBridge set through setListener. A press first asks for phone-state and
 * audio permissions. Only after they are granted does the button show its pressed state, announce
 * recording and clear its lock. Dragging outside the view's bounds switches between the recording
 * and cancel states, and a release or cancel sends a final event and restores the idle text. The
 * flags locked and inCancelArea are shared by the touch handler, the permission callback and
 * resetState, so the order in which they change decides which events follow.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.permissiondispatcher.PermissionItem;

import app.core.PermissionCallback;
import app.core.Event;
import app.core.ViewBridge;
import app.core.PermissionListener;
import app.core.PermissionDispatcher;

public class VoiceButton extends TextView {
    private String pressText;
    private String upText;
    private String cancelText;

    /**
     * When true, every touch except ACTION_DOWN is reported as unhandled. reset sets it, and it is
     * cleared only when a press has its permissions granted.
     */
    private boolean locked = false;
    private boolean inCancelArea; //是否在取消区域

    private ViewBridge listener;

    public VoiceButton(Context context) {
        super(context);
        init();
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public void setListener(ViewBridge listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling keeps the background in its pressed drawable state instead of idle, and
        // enabling clears all states. This needs a background, which init always sets.
        getBackground().setState(enabled ? new int[]{} : new int[]{android.R.attr.state_pressed});
    }

    /**
     * Locks the button so moves, releases and cancels are ignored until the next press is granted,
     * then restores the idle text and background.
     */
    public void reset() {
        locked = true;
        resetState();
    }

    /**
     * The texts are read once here. The background must be set before resetState, because
     * resetState changes its drawable state.
     */
    private void init() {
        upText = getResources().getString(R.string.live_voice_up);
        cancelText = getResources().getString(R.string.live_voice_up_cancel);
        pressText = getResources().getString(R.string.live_voice_press);

        setBackground(getResources().getDrawable(R.drawable.live_et_voice_input_selector));
        resetState();
    }

    /**
     * Builds a permission request whose denial offers a way to the system settings using the given
     * texts, and passes the grant or denial on to the callback.
     */
    private void requestPermissions(final PermissionCallback callback, String... permission) {
        PermissionItem item = new PermissionItem(permission);
        item.settingText(getContext().getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getContext().getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(getContext().getString(R.string.cc_core_permission_cancel));

        PermissionDispatcher.with(getContext()).request(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                callback.permissionDenied();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes every touch. After a release, which disables it, nothing
        // reaches the recording flow until setEnabled(true) is called.
        if (!isEnabled()) {
            return true;
        }
        if (locked && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only in the grant callback. updateCancelState(false) sends
                // EVENT_RECORDING and shows the release text before EVENT_UI_RECORD, and locked is
                // cleared last. On denial the button stays idle and, if locked, goes on ignoring
                // the rest of the gesture.
                requestPermissions(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        getBackground().setState(new int[]{android.R.attr.state_pressed});
                        updateCancelState(false);
                        dispatchEvent(new VoiceEvent(VoiceEvent.EVENT_UI_RECORD));
                        locked = false;
                    }

                    @Override
                    public void permissionDenied() {
                        // Do nothing
                    }
                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);

                break;
            case MotionEvent.ACTION_UP:
                // Sends code 2 when the finger is in the cancel area and 3 otherwise. resetState
                // leaves inCancelArea true, so a release before permission is granted sends 2. The
                // button then disables itself.
                dispatchEvent(new VoiceEvent(inCancelArea ? 2 : 3));
                resetState();
                setEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Anything outside the view's own bounds counts as the cancel area. The state only
                // updates when it flips, so moves do not resend EVENT_RECORDING or EVENT_CANCELING.
                if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
                    if (!inCancelArea) {
                        updateCancelState(true);
                    }
                } else {
                    if (inCancelArea) {
                        updateCancelState(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The flag is true when the gesture ended inside the recording area.
                dispatchEvent(new VoiceEvent(VoiceEvent.EVENT_FORCE_CANCEL, !inCancelArea));
                resetState();
                break;
        }
        return true;
    }

    /**
     * Sends EVENT_CANCELING on entering the cancel area and EVENT_RECORDING on returning to the recording area.
     */
    private void updateCancelState(boolean cancel) {
        if (cancel) {
            setText(cancelText);
            dispatchEvent(new VoiceEvent(VoiceEvent.EVENT_CANCELING));
        } else {
            dispatchEvent(new VoiceEvent(VoiceEvent.EVENT_RECORDING));
            setText(upText);
        }
        // Stored last, so the ACTION_MOVE checks compare against the state that is actually shown.
        inCancelArea = cancel;
    }

    /**
     * Restores the idle text and background and sets inCancelArea to true. While the button is
     * unlocked, the first move inside the bounds therefore sends EVENT_RECORDING.
     */
    private void resetState() {
        setText(pressText);
        getBackground().setState(new int[]{});
        inCancelArea = true;
    }

    /**
     * Events are dropped without notice while no listener is set.
     */
    private void dispatchEvent(Event e) {
        if (listener != null) {
            listener.register(e);
        }
    }
}
