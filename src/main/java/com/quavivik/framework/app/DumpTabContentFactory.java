/*
 * Supplies tab content that is a bare View with zero minimum size, for tabs that should show
 * nothing below the tab strip.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 空内容的 tab 工厂
 * 
 */
public class DumpTabContentFactory implements TabHost.TabContentFactory {

	private Context context;

	public DumpTabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}

}
