package com.quavivik.ralnotor.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

/**
 * Wraps the native media engine. Every public call except getVersion and createRenderView needs a
 * successful init first, and native results count as success when they are zero or more.
 */
public class MediaService {

	private final String TAG = "c.h.c.MediaService";

	private final static int ROUTE_SPEAKER = 0;
	private final static int ROUTE_HEADSET = 1;
	private final static int ROUTE_BLUETOOTH = 2;

	private int uid;
	private Boolean isInit = false;
	private final Object lock = new Object();
	private Context mContext;
	protected AudioManager mAudioManager;

	static {
		System.loadLibrary("ijkffmpeg");
		System.loadLibrary("avengine");
		System.loadLibrary("ccmedia");
	}

	/**
	 * Keeps the audio route in step with the wired headset while in a channel. It is registered in
	 * checkAudioMode and unregistered in resetAudioMode.
	 */
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // -1 is only the default for a missing extra, so broadcasts without a state are
            // ignored. 0 means unplugged and 1 means plugged; any other value leaves the route as
            // it is.
            int state = intent.getIntExtra("state", -1);
            if (Intent.ACTION_HEADSET_PLUG.equals(action) && (state != -1)) {
                Log.d(TAG, "headset plug state value:" + state);
                if (state == 0) {
                    audioRoute(ROUTE_SPEAKER);
                } else if (state == 1) {
                    audioRoute(ROUTE_HEADSET);
                }
            }
        }
    };

    /**
     * Does nothing without a context. The initial route is taken from the current headset state,
     * so the route is right before any plug broadcast arrives.
     */
    private void checkAudioMode() {
    	if (mContext == null) {
    		return;
    	}
    	if (mAudioManager == null) {
    		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	}
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioRoute(mAudioManager.isWiredHeadsetOn() ? ROUTE_HEADSET : ROUTE_SPEAKER);

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(headsetReceiver, filter);
    }

    /**
     * Undoes checkAudioMode. Unregistering a receiver that was never registered throws, for
     * example when leaving after a failed enter. The exception is swallowed so the mode still goes
     * back to normal.
     */
    private void resetAudioMode() {
    	if (mContext != null) {
    		try {
    			mContext.unregisterReceiver(headsetReceiver);
    		} catch (Exception e) {}
    	}

        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Only the speakerphone flag is switched. ROUTE_HEADSET and ROUTE_BLUETOOTH both just turn the
     * speaker off.
     */
    private void audioRoute(int route) {
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(route == ROUTE_SPEAKER);
            Log.e(TAG, "audio manager set route:" + route);
        }
    }
    
    /**
     * Callers invoke this inside their synchronized block, so the check and the native call that
     * follows share the lock.
     */
    private void checkIsInit() throws IllegalStateException {
    	if (!isInit) {
    		throw new IllegalStateException("media is not init!!!");
    	}
    }

    /**
   	 * media service是否已经初始化了
   	 * @return true:已初始化
   	 */
    public boolean isInit() {
    	synchronized (lock) {
    		return isInit;
    	}
    }
    
    /**
     * 获得当前media动态库的版本号
     * @return 版本号
     */
    public String getVersion() {
    	return nativeGetVersion();
    }
    
    /**
     * 初始化meida
     * @param user_id
     * @param app_id
     * @param reuse
     * @param context
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service已经初始化的时候抛出异常"media is init already !!!"
     */
    public boolean init(int user_id, String app_id, boolean reuse, Context context) throws IllegalStateException {
    	synchronized (lock) {
	    	if (isInit) {
	    		throw new IllegalStateException("media is init already !!!");
	    	}
	    	uid = user_id;
	    	mContext = context;
	    	mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	    	isInit = nativeInit(user_id, app_id, reuse, context) >= 0;
	    	return isInit;
    	}
    }

    /**
     * 进入频道
	 * @param cid            频道号码
	 * @param addrs            ip地址
	 * @param port            端口
	 * @param is_first
	 * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
	 */
    public boolean enterChannel(long cid, String addrs, short port, boolean is_first) throws IllegalStateException {
    	// A null or empty address returns false without calling native code. The audio mode and
    	// headset receiver are set up only after a successful native enter.
    	synchronized (lock) {
    		checkIsInit();
    		if (TextUtils.isEmpty(addrs)) {
    			Log.d(TAG, "ip is null");
    			return false;
    		}
    		boolean success = nativeEnterChannel(cid, addrs, port, is_first) >= 0;
    		if (success) {
    			checkAudioMode();
    		}
    		return success;
    	}
    }

    /**
     * 离开频道
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean leaveChannel() throws IllegalStateException {
    	// Audio is reset before the native leave and regardless of its result.
    	synchronized (lock) {
    		checkIsInit();
    		resetAudioMode();
    		return nativeLeaveChannel() >= 0;
    	}
    }

    /**
     * 关闭或打开本地音频流
     * @param mute: true:关闭本地音频流; false:打开本地音频流
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean muteLocalAudioStream(boolean mute) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeMuteLocalAudioStream(mute) >= 0;
    	}
    }
    
    /**
     * 关闭或打开本地视频流
     * @param mute: true:关闭本地视频流; false:打开本地视频流
     * @param type: 视频流类型
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean muteLocalVideoStream(boolean mute, MediaType type) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		// The enum ordinal is what native code receives, so reordering MediaType constants
    		// changes which stream is meant. A null type throws NullPointerException.
    		return nativeMuteLocalVideoStream(mute, type.ordinal()) >= 0;
    	}
    }

    /**
     * 关闭或打开对远程音频流的接收
     * 
     * @param uid：远程用户id
     * @param mute: true:关闭远程音频流的接收; false:打开远程音频流的接收
     * 
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean muteRemoteAudioStream(int uid, boolean mute) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeMuteRemoteAudioStream(uid, mute) >= 0;
    	}
    }
    
    /**
     * 关闭或打开对远程视频流的接收
     * @param uid：远程用户id
     * @param mute: true:关闭远程视频流的接收; false:打开远程视频流的接收
     * @param type: 视频流类型
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean muteRemoteVideoStream(int uid, boolean mute, MediaType type) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeMuteRemoteVideoStream(uid, mute, type.ordinal()) >= 0;
    	}
    }
    
    /**
     * Needs no init. The returned TextureView is meant for bindRenderView.
     */
    public View createRenderView(Context context) {
    	return new TextureView(context);
    }

    /**
     * 绑定远程视频流到view上
     * @param view：放视频的view
     * @param uid：远程用户id
     * @param type: 视频流类型
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean bindRenderView(View view, int uid, MediaType type) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		// The native signature takes uid before the view.
    		return nativeBindRenderView(uid, view, type.ordinal()) >= 0;
    	}
    }
    
    /**
     * 取消绑定
     * @param uid 远程用户id
     * @param type 视频流类型
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean unbindRenderView(int uid, MediaType type) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeUnbindRenderView(uid, type.ordinal()) >= 0;
    	}
    }

    /**
     * 切换前后摄像头
     * 
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean switchCamera() throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeSwitchCamera() >= 0;
    	}
    }

    /**
     * 获得远程用户的声音强度
     * 
     * @param uid	远程用户id
     * @return 		声音强度
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public int getRemoteAudioIndication(int uid) throws IllegalStateException {
    	// The init check and the native read are both held under the lock.
    	synchronized (lock) {
    		checkIsInit();
    		return nativeGetRemoteAudioIndication(uid);
    	}
    }

    /**
     * 获取本地声音强度
     * 
     * @return 声音强度
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public int getLocalAudioIndication() throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeGetLocalAudioIndication();
    	}
    }

    /**
     * 设置麦克风mute
     * 
     * @param mute true:静音; false:取消静音
     * 
     * @return true:成功,false:失败
     * @throws IllegalStateException 当service还没有初始化的时候抛出异常"media is not init!!!"
     */
    public boolean muteMicroPhone(boolean mute) throws IllegalStateException {
    	synchronized (lock) {
    		checkIsInit();
    		return nativeMuteMicroPhone(mute) >= 0;
    	}
    }

    /**
     * Does nothing unless initialized. Afterwards init may be called again.
     */
    public void release() {
    	synchronized (lock) {
	    	if (isInit) {
	    		resetAudioMode();
	    		nativeRelease();
	    		isInit = false;
	    	}
    	}
    }

    // native function list

    private native String nativeGetVersion();

    private native int nativeInit(int uid, String appid, boolean reuse, Object context);

    private native int nativeEnterChannel(long cid, String addrs, short port, boolean is_first);

    private native int nativeLeaveChannel();

    private native int nativeMuteLocalAudioStream(boolean mute);
    
    private native int nativeMuteLocalVideoStream(boolean mute, int type);

    private native int nativeMuteRemoteAudioStream(int uid, boolean mute);

    private native int nativeMuteRemoteVideoStream(int uid, boolean mute, int type);
    
    private native int nativeBindRenderView(int uid, Object view, int type);

    private native int nativeUnbindRenderView(int uid, int type);

    private native int nativeSwitchCamera();

    private native int nativeGetRemoteAudioIndication(int uid);

    private native int nativeGetLocalAudioIndication();

    private native int nativeMuteMicroPhone(boolean mute);

    private native void nativeRelease();

}
