/*
 * Exposes native features to page script as @JavascriptInterface methods and routes each call
 * through one shared pipeline. Most bridge methods pair a new model object with a processor and
 * pass the raw JSON and JS callback name to runJSEvent. Some first wait for a runtime permission
 * to be granted. runJSEvent parses the JSON with Gson on the calling thread, then posts the
 * processor to a main-thread Handler together with mContext and mJSCallback. The static
 * callJSMethod, callOriginalJSMethod and callJSFireEvent families send replies by passing a string
 * built by JSCallbackContainer to JSCallback.onCallJS, and all of them drop the reply when the
 * callback name is empty. registerContext and setJSCallback should run before the page calls in,
 * because runJSEvent skips processing without a context and replies are only logged without a
 * callback.
 */
package com.quavivik.js;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.js.model.BIEvent;
import com.quavivik.js.model.BISession;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.CloseWindowData;
import com.quavivik.js.model.DeviceInfo;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.model.DeviceStopShakeData;
import com.quavivik.js.model.DeviceStopWatchMicVolumeData;
import com.quavivik.js.model.DeviceVolumeData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.FileChooseImageData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.js.model.FilePausePlayData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.model.FileStartRecordData;
import com.quavivik.js.model.FileStopPlayData;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkReachability;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;
import com.quavivik.js.processor.BIEventProcessor;
import com.quavivik.js.processor.BISessionProcessor;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.js.processor.BusinessEmitProcessor;
import com.quavivik.js.processor.CloseWindowDataProcessor;
import com.quavivik.js.processor.DeviceInfoProcessor;
import com.quavivik.js.processor.DeviceStartShakeDataProcessor;
import com.quavivik.js.processor.DeviceStartWatchMicVolumeDataProcessor;
import com.quavivik.js.processor.DeviceStopShakeDataProcessor;
import com.quavivik.js.processor.DeviceStopWatchMicVolumeDataProcessor;
import com.quavivik.js.processor.DeviceVolumeDataProcessor;
import com.quavivik.js.processor.EventEmitResultProcessor;
import com.quavivik.js.processor.FileChooseImageProcessor;
import com.quavivik.js.processor.FileDownloadDataProcessor;
import com.quavivik.js.processor.FilePausePlayProcessor;
import com.quavivik.js.processor.FilePreviewImageProcessor;
import com.quavivik.js.processor.FileStartPlayProcessor;
import com.quavivik.js.processor.FileStartRecordDataProcessor;
import com.quavivik.js.processor.FileStopPlayProcessor;
import com.quavivik.js.processor.FileStopRecordProcessor;
import com.quavivik.js.processor.FileUploadAudioProcessor;
import com.quavivik.js.processor.FileUploadImageProcessor;
import com.quavivik.js.processor.NavigatorActionDataProcessor;
import com.quavivik.js.processor.NavigatorTitleProcessor;
import com.quavivik.js.processor.NetworkReachabilityDataProcessor;
import com.quavivik.js.processor.NetworkRequestDataProcessor;
import com.quavivik.js.processor.NetworkUploadProcessor;
import com.quavivik.js.processor.OpenURLResultProcessor;
import com.quavivik.js.processor.StorageGetDataProcessor;
import com.quavivik.js.processor.StorageRemoveDataProcessor;
import com.quavivik.js.processor.StorageSetDataProcessor;
import com.quavivik.js.processor.UIAlertProcessor;
import com.quavivik.js.processor.UIConfirmProcessor;
import com.quavivik.js.processor.UILoadingProcessor;
import com.quavivik.js.processor.UIToastProcessor;
import com.quavivik.permissiondispatcher.PermissionItem;

import app.core.JsonUtils3;
import app.core.Logger;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.ToastUtil;

public class JSEvent
{
	/**
	 * Taken once per instance from JsonUtils3 and used by fromJson for every bridge call, so all
	 * model parsing follows that instance's configuration.
	 */
	private Gson mGson = JsonUtils3.getGson();

	/**
	 * Read at run time by the instance callJSMethod variants and by every posted processor, so it
	 * should be set before the page starts invoking methods.
	 */
	protected JSCallback mJSCallback;

	/**
	 * Read on the main thread when a posted Runnable runs, not when the JS call arrives;
	 * runJSEvent skips the processor and logs an error while it is null.
	 */
	protected Context mContext;

	/**
	 * 是否改变当前的标题
	 */
	private boolean mIsChangeCurrentTitle;

	public static final String SUCCESS = "success";

	public static final String FAIL = "fail";

	/** 调用的业务方式成功标识，用于web回调时传递 */
	public static final int STATUS_SUCCESS = 0;

	/** 调用的业务方式失败标识，用于web回调时传递 */
	public static final int STATUS_FAIL = -1;

	/** 调用的业务方式取消标识，用于web回调时传递 */
	public static final int STATUS_CANCEL = -2;

	/**
	 * UI线程中的Handler
	 */
	protected Handler mHandler;

	/**
	 * 帮助类JSEvent的构造函数
	 */
	public JSEvent()
	{
		// WebView invokes @JavascriptInterface methods on a background thread, so the handler is
		// bound to the main Looper to run processors on the UI thread; every runJSEvent posts
		// through it.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 注册Context,接口调用业务时需要作用域
	 * 
	 * @param context
	 *            Context
	 */
	public void registerContext(Context context)
	{
		// The same reference serves permission requests, string lookups and every posted processor
		// call, so it must stay valid for as long as the page can call in.
		this.mContext = context;
	}

	/**
	 * 
	 * setChangeCurrentTitle:(设置是否要根据传递的参数更改当前的标题). <br/>
	 * 
	 * @param isChangeCurrentTitle
	 */
	public void setChangeCurrentTitle(boolean isChangeCurrentTitle)
	{
		this.mIsChangeCurrentTitle = isChangeCurrentTitle;
	}

	/**
	 * 
	 * isChangeCurrentTitle:(获取是否要根据传递的参数更改当前的标题). <br/>
	 * 
	 * @return
	 */
	public boolean isChangeCurrentTitle()
	{
		return mIsChangeCurrentTitle;
	}

	/**
	 * 让我们JSBridge调用Native
	 * 
	 * @param jSCallback
	 *            JSCallback
	 */
	public void setJSCallback(JSCallback jSCallback)
	{
		this.mJSCallback = jSCallback;
	}

	/**
	 * js invoke native of interface named navigator_setTitle.
	 * 
	 * @param param
	 *            title object json.
	 * @param callback
	 *            js callback native method name.
	 */
	@JavascriptInterface
	public void navigator_setTitle(String param, String callback)
	{
		// The flag is read when the JS call arrives and fixed into the processor, so a later
		// setChangeCurrentTitle affects only subsequent calls.
		runJSEvent(param, callback, new NavigatorTitle(), new NavigatorTitleProcessor(mIsChangeCurrentTitle));
	}

	/**
	 * js invoke native of interface named navigator_setAction.
	 * 
	 * @param param
	 *            title action json.
	 * @param callback
	 *            js callback native method name.
	 */
	@JavascriptInterface
	public void navigator_setAction(String param, String callback)
	{
		runJSEvent(param, callback, new NavigatorActionData(), new NavigatorActionDataProcessor());
	}

	/**
	 * js invoke native of interface named navigator_openURL.
	 * 
	 * @param path
	 *            js pass param of json encode string.
	 * @param callback
	 *            js callback native function.
	 */
	@JavascriptInterface
	public void navigator_openURL(String path, String callback)
	{
		runJSEvent(path, callback, new OpenURLResult(), new OpenURLResultProcessor());
	}

	/**
	 * js invoke the native of interface.
	 * 
	 * @param jsonData
	 *            js pass param of json encode string.
	 * @param jsCallback
	 *            js callback native function.
	 */
	@JavascriptInterface
	public void event_emit(String jsonData, String jsCallback)
	{
		runJSEvent(jsonData, jsCallback, new EventEmitResult(), new EventEmitResultProcessor());
	}

	/**
	 * js invoke native of interface named ui_loading with no callback.
	 * 
	 * @param param
	 *            js pass param of json encode string.
	 */
	@JavascriptInterface
	public void ui_loading(String param)
	{
		// Forwards an empty callback name; any reply later sent through the callJSMethod family
		// under that name is dropped by checkCallbackLegal.
		ui_loading(param, "");
	}

	/**
	 * js invoke native of interface named ui_loading.
	 * 
	 * @param param
	 *            json encode data.
	 * @param callback
	 *            js callback native function.
	 */
	@JavascriptInterface
	public void ui_loading(String param, String callback)
	{
		runJSEvent(param, callback, new UILoading(), new UILoadingProcessor());
	}

	/**
	 * js invoke android of interface named ui_alert
	 * 
	 * @param param
	 *            jsBridgeObject json encode string.
	 * @param callback
	 *            js callback native method.
	 */
	@JavascriptInterface
	public void ui_alert(String param, String callback)
	{
		runJSEvent(param, callback, new UIAlert(), new UIAlertProcessor());
	}

	/**
	 * js invoke android of interface named ui_confirm
	 * 
	 * @param param
	 *            jsBridgeObject json encode string.
	 * @param callback
	 *            js callback native method.
	 */
	@JavascriptInterface
	public void ui_confirm(String param, String callback)
	{
		runJSEvent(param, callback, new UIConfirm(), new UIConfirmProcessor());
	}

	/**
	 * used for displaying ui_toast to the user.
	 * 
	 * @param param
	 *            ui_toast message json encode data.
	 * @param callback
	 *            js to call native of method's name,maybe empty.
	 */
	@JavascriptInterface
	public void ui_toast(String param, String callback)
	{
		runJSEvent(param, callback, new UIToast(), new UIToastProcessor());
	}

	/**
	 * js call native of interface named device_info.
	 * 
	 * @param param
	 *            json encode data.
	 * @param callback
	 *            js callback name.
	 */
	@JavascriptInterface
	public void device_info(String param, String callback)
	{
		runJSEvent(param, callback, new DeviceInfo(), new DeviceInfoProcessor());
	}

	/**
	 * js invoke native of interface named file_chooseImage.
	 * 
	 * @param json
	 *            json encode data.
	 * @param callback
	 *            js callback name.
	 */
	@JavascriptInterface
	public void file_chooseImage(final String json, final String callback)
	{
		// With no registered context the call ends here, with no permission request, no processing
		// and no reply to the page.
		if (mContext == null)
		{
			return;
		}
		// Storage and camera are requested together in one PermissionItem. The chooser runs only
		// from permissionGranted, and denial replies with status -1 through
		// onNoPermissionCallback.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileChooseImageData(), new FileChooseImageProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	/**
	 * Sends a failure to the page. It logs the message, builds JSON with status -1 (the value of
	 * STATUS_FAIL) and the message via JSONUtil, and delivers it through callJSMethod, which drops
	 * it when callback is empty. runJSEvent also uses it to report JSON that did not parse, not
	 * only permission denials.
	 */
	private void onNoPermissionCallback(String callback, String message)
	{
		Logger.info(message);
		String json = JSONUtil.getInstance().addStatus(-1).addMessage(message).build();
		callJSMethod(mJSCallback, callback, json);
	}

	/**
	 * js invoke native of interface named file_uploadImage.
	 * 
	 * @param json
	 *            json encode data.
	 * @param callback
	 *            js callback name.
	 */
	@JavascriptInterface
	public void file_uploadImage(final String json, final String callback)
	{
		// The upload processor runs through runJSEvent only after storage permission is granted;
		// otherwise the page receives the status -1 reply.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileUploadImageData(), new FileUploadImageProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	/**
	 * js invoke native of interface named file_previewImage.
	 * 
	 * @param param
	 *            json encode data.
	 * @param callback
	 *            js callback name.
	 */
	@JavascriptInterface
	public void file_previewImage(String param, String callback)
	{
		runJSEvent(param, callback, new FilePreviewImageData(), new FilePreviewImageProcessor());
	}

	@JavascriptInterface
	public void file_startRecord(final String json, final String callback)
	{
		// Recording needs RECORD_AUDIO, so the start request is processed only once that
		// permission is granted.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileStartRecordData(), new FileStartRecordDataProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void file_stopRecord(final String json, final String callback)
	{
		// Stopping is gated by the same RECORD_AUDIO check, so a denial yields a status -1 reply
		// instead of running the stop processor.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileStopRecordData(), new FileStopRecordProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void file_uploadAudio(final String json, final String callback)
	{
		// Like the three playback methods below, audio upload is gated on storage permission, and
		// each JS call issues its own permission request.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileUploadAudioData(), new FileUploadAudioProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void file_startPlay(final String json, final String callback)
	{
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileStartPlayData(), new FileStartPlayProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void file_pausePlay(final String json, final String callback)
	{
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FilePausePlayData(), new FilePausePlayProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void file_stopPlay(final String json, final String callback)
	{
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new FileStopPlayData(), new FileStopPlayProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void device_volume(String param, String callback)
	{
		runJSEvent(param, callback, new DeviceVolumeData(), new DeviceVolumeDataProcessor());
	}

	@JavascriptInterface
	public void device_startWatchMicVolume(final String json, final String callback)
	{
		// Mic volume watching needs RECORD_AUDIO; its stop counterpart below is gated the same
		// way.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new DeviceStartWatchMicVolumeData(), new DeviceStartWatchMicVolumeDataProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void device_stopWatchMicVolume(final String json, final String callback)
	{
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.RECORD_AUDIO), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new DeviceStopWatchMicVolumeData(), new DeviceStopWatchMicVolumeDataProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void device_startShake(final String json, final String callback)
	{
		// BODY_SENSORS exists only from API 20 (KITKAT_WATCH). On those devices the permission is
		// requested first, and older devices run the shake processor directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
		{
			PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.BODY_SENSORS), new PermissionListener()
			{
				@Override
				public void permissionGranted()
				{
					runJSEvent(json, callback, new DeviceStartShakeData(), new DeviceStartShakeDataProcessor());
				}

				@Override
				public void permissionDenied()
				{
					onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
				}
			});
		}
		else
		{
			// Below API 20 there is no permission to ask for, so processing starts at once.
			runJSEvent(json, callback, new DeviceStartShakeData(), new DeviceStartShakeDataProcessor());
		}
	}

	@JavascriptInterface
	public void device_stopShake(final String json, final String callback)
	{
		// Same version split and permission handling as device_startShake.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
		{
			PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.BODY_SENSORS), new PermissionListener()
			{
				@Override
				public void permissionGranted()
				{
					runJSEvent(json, callback, new DeviceStopShakeData(), new DeviceStopShakeDataProcessor());
				}

				@Override
				public void permissionDenied()
				{
					onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
				}
			});
		}
		else
		{
			runJSEvent(json, callback, new DeviceStopShakeData(), new DeviceStopShakeDataProcessor());
		}
	}

	/**
	 * js invoke native of interface named file_download.
	 * 
	 * @param param
	 *            json encode data.
	 * @param callback
	 *            js callback name.
	 */
	@JavascriptInterface
	public void file_download(String param, String callback)
	{
		runJSEvent(param, callback, new FileDownloadData(), new FileDownloadDataProcessor());
	}

	@JavascriptInterface
	public void device_captureVideo(String param, String callback)
	{
		showUnImplementToast();
	}

	private void showUnImplementToast()
	{
		if (mContext != null)
		{
			ToastUtil.show(mContext, mContext.getString(R.string.not_implement_current_method));
		}
	}

	@JavascriptInterface
	public void bi_onEvent(String param, String callback)
	{
		// Logs the raw JSON and the callback name joined with no separator, so param "{}" and
		// callback "cb" log as "{}cb", and then dispatches as usual.
		Logger.info(param + callback);
		runJSEvent(param, callback, new BIEvent(), new BIEventProcessor());
	}

	@JavascriptInterface
	public void bi_onSession(String param, String callback)
	{
		Logger.info(param + callback);
		// Same logging as bi_onEvent, then dispatch with the session model and processor.
		runJSEvent(param, callback, new BISession(), new BISessionProcessor());
	}

	@JavascriptInterface
	public void fileTransfer_upload(String param, String callback)
	{
		showUnImplementToast();
	}

	@JavascriptInterface
	public void fileTransfer_download(String param, String callback)
	{
		showUnImplementToast();
	}

	@JavascriptInterface
	public void fileTransfer_abort(String param, String callback)
	{
		showUnImplementToast();
	}

	@JavascriptInterface
	public void network_reachability(String param, String callback)
	{
		runJSEvent(param, callback, new NetworkReachability(), new NetworkReachabilityDataProcessor());
	}

	@JavascriptInterface
	public void network_request(String param, String callback)
	{
		runJSEvent(param, callback, new NetworkRequestData(), new NetworkRequestDataProcessor());
	}

	@JavascriptInterface
	public void network_upload(final String json, final String callback)
	{
		// The upload runs only after storage permission is granted; a denial sends the status -1
		// reply under the given callback.
		PermissionDispatcher.with(mContext).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener()
		{
			@Override
			public void permissionGranted()
			{
				runJSEvent(json, callback, new NetworkUploadData(), new NetworkUploadProcessor());
			}

			@Override
			public void permissionDenied()
			{
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}
		});
	}

	@JavascriptInterface
	public void storage_set(String param, String callback)
	{
		runJSEvent(param, callback, new StorageSetData(), new StorageSetDataProcessor());
	}

	@JavascriptInterface
	public void storage_get(String param, String callback)
	{
		runJSEvent(param, callback, new StorageGetData(), new StorageGetDataProcessor());
	}

	@JavascriptInterface
	public void storage_remove(String param, String callback)
	{
		runJSEvent(param, callback, new StorageRemoveData(), new StorageRemoveDataProcessor());
	}

	@JavascriptInterface
	public void bussiness_emit(String json, String callback)
	{
		runJSEvent(json, callback, new BusinessEmit(), new BusinessEmitProcessor());
	}

	@JavascriptInterface
	public void navigator_closeWindow(String param, String callback)
	{
		runJSEvent(param, callback, new CloseWindowData(), new CloseWindowDataProcessor());
	}

	@JavascriptInterface
	public void navigator_closeWindow()
	{
		// An empty param makes runJSEvent use the new CloseWindowData as it is, and the empty
		// callback leaves no name to reply to.
		navigator_closeWindow("", "");
	}

	/**
	 * js invoke close window.
	 */
	public void closeWindow()
	{
		// Lets native code close the window through the same path as a JS call, posting
		// CloseWindowDataProcessor to the main thread.
		navigator_closeWindow();
	}

	/**
	 * call JS method.
	 * 
	 * @param fucName
	 *            js method's name of declare.
	 * @param parameter
	 *            js method's param.
	 */
	public static void callJSMethod(JSCallback jsCallback, String fucName, String parameter)
	{

		// Without a JSCallback there is nowhere to deliver the script, so the call is only logged
		// as an error.
		if (jsCallback != null)
		{
			// A true result means the name is empty, so nothing is sent. For example, fucName null
			// or "" stops here, while "cb" gets a script string built by JSCallbackContainer and
			// passed to onCallJS.
			if (checkCallbackLegal(fucName))
			{
				return;
			}
			// 走正常的回调
			jsCallback.onCallJS(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfHJ());

			// A second container is built only to log the same string that was delivered.
			Logger.info(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfHJ());
		}
		else
		{
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * call JS method.
	 * 
	 * @param jsCallback
	 *            jsCallback
	 * @param callbackKey
	 *            js callback key
	 * @param jsonStr
	 *            json str
	 * @param isAsync
	 *            是否异步
	 */
	public static void callJSMethod(final JSCallback jsCallback, String callbackKey, String jsonStr, final boolean isAsync)
	{
		// Same flow as the three-argument form, except isAsync is passed to getRunJSMethodUrlOfHJ
		// when building the string handed to onCallJS.
		if (jsCallback != null)
		{
			if (checkCallbackLegal(callbackKey))
			{
				return;
			}
			jsCallback.onCallJS(new JSCallbackContainer(callbackKey, jsonStr).getRunJSMethodUrlOfHJ(isAsync));
			Logger.info(new JSCallbackContainer(callbackKey, jsonStr).getRunJSMethodUrlOfHJ());
		}
		else
		{
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * 回调之前判断一下，回调方法是否为空
	 * 
	 * @param callbackKey
	 * @return
	 */
	private static boolean checkCallbackLegal(String callbackKey)
	{
		// TextUtils.isEmpty treats null and "" alike. A true return tells the caller to abandon
		// the reply, and when a JSSDK debug listener is registered it also receives a debug log
		// entry.
		if (TextUtils.isEmpty(callbackKey))
		{
			Logger.info("callback is empty.");
			JSSDK.OnDebugInfoListener onDebugInfoListener = JSSDK.getInstance().getOnDebugInfoListener();
			if (onDebugInfoListener != null)
			{
				onDebugInfoListener.sendDebugInfo(new HJWebViewLog("callback is empty.", HJLogType.DEBUG, 1));
			}
			return true;
		}
		return false;
	}

	/**
	 * call JS method.
	 * 
	 * @param fucName
	 *            js callback name.
	 * @param parameter
	 *            js callback parameter.
	 */
	protected void callJSMethod(String fucName, String parameter)
	{
		// Uses mJSCallback, so it logs an error and sends nothing until setJSCallback has been
		// called.
		callJSMethod(mJSCallback, fucName, parameter);
	}

	/**
	 * call original JS method.
	 * 
	 * @param fucName
	 *            js method's name of declare.
	 * @param parameter
	 *            js method's param.
	 */
	public static void callOriginalJSMethod(JSCallback jsCallback, String fucName, String parameter)
	{

		if (jsCallback != null)
		{
			if (checkCallbackLegal(fucName))
			{
				return;
			}
			// Differs from callJSMethod only in the JSCallbackContainer method that builds the
			// script, getRunJSMethodUrlOfOriginal.
			jsCallback.onCallJS(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfOriginal());

			Logger.info(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfHJ());
		}
		else
		{
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * call original JS method.
	 * 
	 * @param fucName
	 *            js method's name of declare.
	 * @param parameter
	 *            js method's param.
	 */
	protected void callOriginalJSMethod(String fucName, String parameter)
	{
		callOriginalJSMethod(mJSCallback, fucName, parameter);
	}

	/**
	 * 对于后台返回的完整数据可以不加引号 call original JS method.
	 * 
	 * @param fucName
	 *            js method's name of declare.
	 * @param parameter
	 *            js method's param.
	 */
	@Deprecated
	public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JSCallback jsCallback, String fucName, String parameter)
	{

		if (jsCallback != null)
		{
			if (checkCallbackLegal(fucName))
			{
				return;
			}
			// The script comes from getRunJSMethodUrlOfOriginalByNoQuotationOutsideOfArgument. The
			// empty-name guard and null-callback logging match the other senders.
			jsCallback.onCallJS(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfOriginalByNoQuotationOutsideOfArgument());

			Logger.info(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfHJ());
		}
		else
		{
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * 对于后台返回的完整数据可以不加引号 call original JS method.
	 * 
	 * @param fucName
	 *            js method's name of declare.
	 * @param parameter
	 *            js method's param.
	 */
	protected void callOriginalJSMethodByNoQuotationOutsideOfArgument(String fucName, String parameter)
	{
		callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, fucName, parameter);
	}

	/**
	 * call JS fire event.
	 * 
	 * @param jsCallback
	 *            JSCallback
	 * @param fucName
	 *            js callback name.
	 * @param parameter
	 *            js callback parameter.
	 */
	public static void callJSFireEvent(JSCallback jsCallback, String fucName, final String parameter)
	{
		if (jsCallback != null)
		{
			if (checkCallbackLegal(fucName))
			{
				return;
			}
			// Built with getRunJSMethodUrlOfFireEvent; guard and null handling match callJSMethod.
			jsCallback.onCallJS(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfFireEvent());

			Logger.info(new JSCallbackContainer(fucName, parameter).getRunJSMethodUrlOfHJ());
		}
		else
		{
			Logger.error("jsCallback can not be null.");
		}
	}

	/**
	 * call JS fire event.
	 * 
	 * @param fucName
	 *            js callback name.
	 * @param parameter
	 *            js callback parameter.
	 */
	protected void callJSFireEvent(String fucName, final String parameter)
	{
		callJSFireEvent(mJSCallback, fucName, parameter);
	}

	/**
	 * 运行接口业务handle 策略模式
	 * 
	 * @param data
	 *            处理策略对象
	 * @param param
	 *            原始json
	 * @param callback
	 *            JS方法名称
	 */
	protected <D extends IJSEventStrategy> void runJSEvent(final String param, final String callback, final D data)
	{
		// Built before posting so the debug listener can receive it after the business step runs.
		final String message = "method:" + data.getClass().getSimpleName() + ",param：" + param + ",callback:" + callback;

		final D finalTypeObject;
		// A null or empty param skips parsing and uses the given instance. Otherwise Gson builds a
		// new object of the same runtime class and the passed instance is ignored.
		if (!TextUtils.isEmpty(param))
		{
			// The cast holds because data.getClass() is D's runtime class. A param of "null" or a
			// JSON array such as "[1]" yields null here, so the call ends with a status -1 reply
			// and nothing is posted.
			finalTypeObject = fromJson(param, (Class<D>) data.getClass());
			if (finalTypeObject == null)
			{
				onNoPermissionCallback(callback, "js invoke native arg of json was null.");
				return;
			}
		}
		else
		{
			finalTypeObject = data;
		}

		if (mHandler != null)
		{
			// Only the business step is deferred, so the JS call returns before handleBusiness
			// runs on the main thread.
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (mContext != null)
					{
						// The strategy object handles itself: it receives its own instance as the
						// data argument plus the callback name, and unlike the processor overloads
						// no JSCallback is passed.
						finalTypeObject.handleBusiness(mContext, finalTypeObject, callback);

						JSSDK.OnDebugInfoListener onDebugInfoListener = JSSDK.getInstance().getOnDebugInfoListener();
						if (onDebugInfoListener != null)
						{
							onDebugInfoListener.sendDebugInfo(new HJWebViewLog(message, HJLogType.DEBUG, 1));
						}
					}
				}
			});
		}
	}

	/**
	 * 运行接口业务handle 策略模式
	 * 
	 * @param param
	 *            原始json
	 * @param callback
	 *            JS方法名称
	 * @param clazz
	 *            ,处理策略对应的类.class
	 * @param processor
	 */
	protected <D extends BaseJSModelData, T extends BaseDataProcessor> void runJSEvent(final String param, final String callback, final Class<D> clazz, final T processor)
	{
		// Unlike the other overloads, parsing is attempted even when param is empty.
		final String message = "method:" + clazz.getSimpleName() + ",param：" + param + ",callback:" + callback;
		// 用于回调处理
		final D resultData = fromJson(param, clazz);
		if (!TextUtils.isEmpty(param) && resultData == null)
		{
			onNoPermissionCallback(callback, "js invoke native arg of json was null.");
			return;
		}

		// A one-element array lets the anonymous Runnable replace the value later, since captured
		// locals must be effectively final. The cast of a BaseJSModelData array to D[] passes at
		// run time because D erases to BaseJSModelData.
		final D[] finalTypeObject = (D[]) new BaseJSModelData[] { resultData };

		if (mHandler != null)
		{
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (mContext != null)
					{
						// Reached only for an empty param. The default model is created on the
						// main thread through the no-argument constructor, and if reflection
						// throws, the stack trace is printed and the slot is left unchanged.
						if (finalTypeObject[0] == null)
						{
							try
							{
								finalTypeObject[0] = clazz.newInstance();
							}
							catch (InstantiationException e)
							{
								e.printStackTrace();
							}
							catch (IllegalAccessException e)
							{
								e.printStackTrace();
							}
						}
						// The processor gets the context, the parsed or default model, the
						// callback name and mJSCallback as read when this Runnable runs.
						processor.process(mContext, finalTypeObject[0], callback, mJSCallback);

						// The debug log is sent only after the processor returns, and only when a
						// context was present.
						JSSDK.OnDebugInfoListener onDebugInfoListener = JSSDK.getInstance().getOnDebugInfoListener();
						if (onDebugInfoListener != null)
						{
							onDebugInfoListener.sendDebugInfo(new HJWebViewLog(message, HJLogType.DEBUG, 1));
						}
					}
					else
					{
						Logger.error("context is null");
					}
				}
			});
		}
	}

	/**
	 * 运行接口业务handle 策略模式
	 * 
	 * @param param
	 *            原始json
	 * @param callback
	 *            JS方法名称
	 * @param data
	 *            ,处理策略对象
	 * @param processor
	 */
	protected <D extends BaseJSModelData, T extends BaseDataProcessor> void runJSEvent(final String param, final String callback, final D data, final T processor)
	{
		// For ui_toast with param "{}" and callback "cb", this string starts "method:UIToast" and
		// ends ",callback:cb".
		final String message = "method:" + data.getClass().getSimpleName() + ",param：" + param + ",callback:" + callback;

		final D finalTypeObject;
		// Traced for ui_toast: param "" uses the UIToast passed in; param "{}" yields a second
		// UIToast built by Gson; param "[1]" throws JsonSyntaxException inside fromJson, so the
		// page gets status -1 and nothing is posted.
		if (!TextUtils.isEmpty(param))
		{
			finalTypeObject = fromJson(param, (Class<D>) data.getClass());
			if (finalTypeObject == null)
			{
				onNoPermissionCallback(callback, "js invoke native arg of json was null.");
				return;
			}
		}
		else
		{
			finalTypeObject = data;
		}

		// When mHandler is null nothing runs and no reply is sent, even though parsing succeeded.
		if (mHandler != null)
		{
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (mContext != null)
					{
						// Runs on the main thread and reads mJSCallback here, so a callback set
						// after the JS call but before this Runnable runs is still used.
						processor.process(mContext, finalTypeObject, callback, mJSCallback);

						JSSDK.OnDebugInfoListener onDebugInfoListener = JSSDK.getInstance().getOnDebugInfoListener();
						if (onDebugInfoListener != null)
						{
							onDebugInfoListener.sendDebugInfo(new HJWebViewLog(message, HJLogType.DEBUG, 1));
						}
					}
					else
					{
						Logger.error("context is null");
					}
				}
			});
		}
	}

	/**
	 * 泛型化Json解析
	 * 
	 * @param json
	 *            待解析Json
	 * @param clazz
	 *            the Class
	 * @return json'Object
	 */
	public <D> D fromJson(String json, Class<D> clazz)
	{
		// Returns null when Gson throws JsonSyntaxException, for malformed JSON or a shape that
		// does not fit clazz, and also for null, empty or literal "null" input. Each caller
		// decides what null means.
		D data = null;
		try
		{
			data = mGson.fromJson(json, clazz);
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		return data;
	}
}
