package com.quavivik.ocs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * 对学习播放界面的UI配置，可根据需求进行自定义操作
 */
public class OCSPlayerUIConfig implements Serializable
{
	/**
	 * Views are not Serializable. Marking both layouts transient lets this config be serialized
	 * without them, and after deserialization both fields are null.
	 */
	public transient LinearLayout topRightLayout;
	public transient LinearLayout bottomRightLayout;
	public boolean isShowBack = true;//boolean值，false：则不显示返回按钮,true：显示返回按钮。默认为true

	/**
	 * 顶部右侧Layout调节
	 * @param context 上下文对象
	 * @param topRightLayout 回调的layout对象
	 */
	public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout){}

	/**
	 * 底部右侧Layout调节
	 * @param context 上下文对象
	 * @param bottomRightLayout 回调的layout对象
	 */
	public void onBottomRightLayoutConfig(Context context, LinearLayout bottomRightLayout){}

	/**
	 * 是否显示下一个课件按钮
	 * @return 是否显示下一个课件按钮的标识;true显示,默认不显示
	 */
	public boolean showNextButton(){
		// The next-courseware button stays hidden unless a subclass overrides this and returns
		// true.
		return false;
	}

	/**
	 * 自定义view扩展
	 * @param context
	 * @param customLayout
	 */
	public void onCustomViewConfig(Context context, RelativeLayout customLayout){}
}
