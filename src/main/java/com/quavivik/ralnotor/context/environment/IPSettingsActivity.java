/*
 * Builds a read-only diagnostics screen. onCreate inflates the layout, bindViews finds the header
 * text and list views, and loadConfigInfo fills them from the ConfigManager and AppInitializer
 * singletons. loadConfigInfo then copies ConfigManager's static configList into this activity's
 * own list, appends a row holding the HybridResourceManager lookup, and hands the list to
 * ConfigAdapter, which shows each AppConfigInfo as a description line and a value line. bindViews
 * must run before loadConfigInfo, which writes to the views it finds.
 */
package com.quavivik.ralnotor.context.environment;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.environment.AppConfigInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.AppInitializer;
import app.core.ConfigManager;
import app.core.EnvironmentLoader;
import app.core.HybridResourceManager;

/**
 * Shows the current environment name and build channel, then lists every configuration entry with
 * one extra row for the RalnoTorRichText resource path.
 */
public class IPSettingsActivity extends Activity {

	private ListView itemsList;
	private ConfigAdapter adapter;

	private TextView envInfoText;

	private TextView placeholderText;

	/**
	 * Owned by this activity and passed by reference to ConfigAdapter, so the adapter renders
	 * exactly this list.
	 */
	private List<AppConfigInfo> configList = new ArrayList<AppConfigInfo>();

	private static final String TAG = IPSettingsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_setting_layout);

		// Must come before loadConfigInfo, which dereferences envInfoText and itemsList; reversing
		// the two calls would throw NullPointerException.
		bindViews();

		loadConfigInfo();
	}

	private void bindViews() {
		itemsList = (ListView) findViewById(R.id.items_list);

		envInfoText = (TextView) findViewById(R.id.tv_env_info);
	}

	private void loadConfigInfo() {

		String Environment = EnvironmentLoader.getEnvironmentName(ConfigManager.getInstance().getEnvCode(), ConfigManager.getInstance().getSubEnvCode(), ConfigManager.getInstance().isCustomConfig());

		// The \r\n separator puts the environment name and the channel on two lines in the header.
		String envInfo = String.format("当前环境:%s\r\n本包渠道：%s", Environment, AppInitializer.getInstance().getUmengChannel());

		envInfoText.setText(envInfo);

		// An empty shared list leaves the local list untouched, which on first creation is still
		// empty, so only the row appended below is shown.
		if (ConfigManager.configList.size() > 0) {

			configList.clear();

			configList.addAll(ConfigManager.configList);
		}

		String pluginName = "RalnoTorRichText";

		String rnPath = HybridResourceManager.getInstance().getResource(this, pluginName);

		AppConfigInfo item = new AppConfigInfo("RN path:", rnPath);

		item.setDescription("RN path");

		// Added after the copied entries, so this row is always the last item in the list.
		configList.add(item);

		adapter = new ConfigAdapter(this, configList);

		itemsList.setAdapter(adapter);

	}

	class ViewHolder {

		public TextView valueText;

		public TextView descriptionText;

	}

	class ConfigAdapter extends BaseAdapter {

		private Context context;

		private List items;

		public ConfigAdapter(Context context, List<AppConfigInfo> appConfigList) {

			this.context = context;

			this.items = appConfigList;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AppConfigInfo info = (AppConfigInfo) items.get(position);

			ViewHolder holder = null;

			// A recycled row already has its ViewHolder in the tag, which avoids repeating the
			// inflate and findViewById work.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.ip_setting_item, parent, false);

				holder = new ViewHolder();

				holder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);

				holder.valueText = (TextView) convertView.findViewById(R.id.config_value);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Built by string concatenation, so a null part shows as "null". For example,
			// description "Host" and key "host" give "Host(host):".
			String descText = info.getDescription() + "(" + info.getKey() + "):";

			holder.descriptionText.setText(descText);

			holder.valueText.setText(info.getValue());

			return convertView;
		}

	}

	/**
	 * The woven form of onCreate that IpSettingsLaunchCall runs: the body this activity has.
	 */
	public static final void onCreateAdvice(IPSettingsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		// A static method of the same class may call the protected onCreate on an instance.
		activity.onCreate(savedInstanceState);
	}

	/**
	 * The woven form of the setContentView call that IpSettingsViewCall runs.
	 */
	public static final void setContentViewAdvice(IPSettingsActivity activity, IPSettingsActivity target, int layoutResID, JoinPoint joinPoint) {
		target.setContentView(layoutResID);
	}
}
