/*
 * Holds the six child views of a payment channel item so that binding code can use them without
 * searching the layout each time. It is a plain class, not a RecyclerView.ViewHolder.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.pay.R;

public class ChannelItemViewHolder {
    private TextView valueView;
    private ImageView logoView;
    private TextView remarkView;
    private TextView tipOneView;
    private TextView tipTwoView;
    private ImageView selectedView;

    /**
     * Each view is looked up once here. findViewById returns null for an id missing from the
     * layout, and the matching getter then returns null too.
     */
    public ChannelItemViewHolder(View itemView) {
        logoView = (ImageView) itemView.findViewById(R.id.paycash_channels_item_logo);
        valueView = (TextView) itemView.findViewById(R.id.paycash_channel_value);
        remarkView = (TextView) itemView.findViewById(R.id.paycash_channel_remark);
        tipOneView = (TextView) itemView.findViewById(R.id.paycash_channel_item_tip_one);
        tipTwoView = (TextView) itemView.findViewById(R.id.paycash_channel_item_tip_two);
        selectedView = (ImageView) itemView.findViewById(R.id.paycash_channel_selected);
    }


    public ImageView getLogo() {
        return logoView;
    }

    public TextView getValue() {
        return valueView;
    }

    public TextView getRemark() {
        return remarkView;
    }

    public TextView getTipOne() {
        return tipOneView;
    }

    public TextView getTipTwo() {
        return tipTwoView;
    }

    public ImageView getSelectedView() {
        return selectedView;
    }
}
