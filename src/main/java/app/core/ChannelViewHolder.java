/*
 * Caches four views from a pay-channel list item so an adapter can fill in the icon, title and tip
 * without repeated lookups. All lookups happen once in the constructor, and the getters just
 * return the cached views.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.pay.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder
{
	private ImageView iconView;
	private TextView titleView;
	private TextView tipView;
	private RelativeLayout channelsLayout;

	public ChannelViewHolder(View itemView)
	{
		super(itemView);
		// findViewById gives null when the item layout lacks the id, and the matching getter then
		// returns null.
		channelsLayout = (RelativeLayout) itemView.findViewById(R.id.paysdk_minipaycash_channels);
		iconView = (ImageView) itemView.findViewById(R.id.paysdk_minipaycash_channel_item_icon);
		titleView = (TextView) itemView.findViewById(R.id.paysdk_minipaycash_channel_item_title);
		tipView = (TextView) itemView.findViewById(R.id.paysdk_minipaycash_channel_item_tip);
	}

	public ImageView getIconView()
	{
		return iconView;
	}

	public TextView getTitleView()
	{
		return titleView;
	}

	public TextView getTipView()
	{
		return tipView;
	}

	public RelativeLayout getChannelsLayout()
	{
		return channelsLayout;
	}
}
