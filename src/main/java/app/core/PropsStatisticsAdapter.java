/*
 * Feeds a RecyclerView with one row per PropsStatisticsVo, showing the prop's logo and a localized
 * count string. Unlike PropsAdapter, it has a single view type and no leading item, so adapter
 * positions map straight to list indices.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PropsStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<PropsStatisticsVo> props;
    private DisplayImageOptions imageOptions;

    public PropsStatisticsAdapter(Context context, List<PropsStatisticsVo> props)
    {
        this.context = context;
        this.props = props;

        // These options carry the mini placeholder drawable to every displayImage call in
        // onBindViewHolder.
        imageOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.live_icon_props_placeholder_mini);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        // A null root drops the XML root's layout params, so the RecyclerView applies its own
        // defaults to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_props_statistics_list, null);
        return new StatisticsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // Always true, since onCreateViewHolder builds only StatisticsViewHolder.
        if (viewHolder instanceof StatisticsViewHolder)
        {
            PropsStatisticsVo obj = props.get(position);
            // The count is first shortened by formatWanCount and then placed into the
            // live_props_count_format string.
            String propsCount = context.getString(R.string.live_props_count_format, NumberFormatUtils.formatWanCount(context, obj.getPropCnt()));

            ((StatisticsViewHolder) viewHolder).count.setText(propsCount);

            ImageLoaderHelper.getInstance().displayImage(obj.getPropLogo(), ((StatisticsViewHolder) viewHolder).icon, imageOptions);
        }
    }

    @Override
    public int getItemCount()
    {
        // No extra items, so an empty list shows nothing.
        return props.size();
    }

    class StatisticsViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView count;

        public StatisticsViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.props_icon);
            count = (TextView) itemView.findViewById(R.id.props_count);
        }
    }
}
