/*
 * Feeds a list of payment channels into a list view, one row per ChannelInfo, and marks the row
 * whose channel id equals the selected id. getView inflates a row only when none is recycled,
 * keeps a ChannelItemViewHolder in the row's tag and rebinds it on every call. bindView then picks
 * the logo, remark and name colour from the channel's concrete type. A balance channel in the last
 * position is drawn grey and recorded in disableLastItem and disabledPosition, which isEnabled
 * reads, so that row becomes unselectable only after it has been bound. updateChannels and
 * setSelectedChannelId swap the data and redraw the list.
 */
package com.quavivik.pay.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.restvolley.image.ImageLoaderCompat;

import java.util.List;

import app.core.VolleyImageLoader;
import app.core.ChannelItemViewHolder;
import app.core.Logger;

/**
 * 选择支付方式的Adapter。
 */
public class PayCashChannelsListAdapter extends BaseAdapter {

    /**
     * Returns the same ChannelInfo as getChannel, so code that only sees the Adapter interface can
     * cast the item back to a channel.
     */
    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    /**
     * Set by bindView when the last row is a balance channel, and cleared when a balance channel
     * is bound at another position or the list is replaced; together with disabledPosition it
     * drives isEnabled.
     */
    private boolean disableLastItem;
    private int disabledPosition;

    /**
     * Null until the three-argument constructor or updateChannels supplies a list; getCount and
     * getChannel then act as if the list were empty.
     */
    private List<? extends ChannelInfo> channels;

    private Context context;
    /**
     * Compared with each channel's getChannelId during binding to decide which row shows its
     * selected marker.
     */
    private int selectedChannelId;
    private LayoutInflater inflater;

    /**
     * Leaves channels null, so the list shows no rows until updateChannels is called.
     */
    public PayCashChannelsListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public PayCashChannelsListAdapter(Context context, List<? extends ChannelInfo> channels, int selectedPayType) {
        this.context = context;
        this.channels = channels;
        this.selectedChannelId = selectedPayType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null != channels ? channels.size() : 0;
    }

    public ChannelInfo getChannel(int index) {
        // A null list gives null, but an index outside a real list still fails inside List.get.
        return null != channels ? channels.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so a given id can point at a different channel after
        // updateChannels.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        //由于有可能用户没有钱时，最后一项不能选择，所以此时需要返回FALSE，由系统自动判断ENABLE状态。
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the position recorded by bindView is disabled; every other row falls back to
        // BaseAdapter, which reports true.
        if (disableLastItem && position == disabledPosition) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the tag and still shows whatever the previous channel
        // set, so bindView must reset each view it touches.
        if ( convertView == null ) {
            convertView = createItemView(inflater, position, parent);
        }

        bindView(convertView, getChannel(position), position, parent);

        return convertView;
    }


    private View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
        // Passing parent with attachToRoot false keeps the XML layout params without adding the
        // row to the list itself.
        View view =  inflater.inflate(R.layout.paysdk_paycash_channle_item, parent, false);

        ChannelItemViewHolder holder = new ChannelItemViewHolder(view);
        // bindView reads this holder back from the tag, so every row must be created here.
        view.setTag(holder);

        return view;
    }


    private void bindView(View convertView, ChannelInfo channelInfo, int position, ViewGroup parent) {
        if (getCount() == 0) {
            return;
        }

        final ChannelItemViewHolder holder = (ChannelItemViewHolder) convertView.getTag();

        holder.getValue().setText(channelInfo.getChannelName());

        // Resets the name to opaque black because a recycled row may still carry the grey of a
        // disabled balance row.
        holder.getValue().setTextColor(0xff000000);

        // Unmatched rows use INVISIBLE rather than GONE, so the marker keeps its space and names
        // stay aligned.
        if (channelInfo != null && channelInfo.getChannelId() == selectedChannelId){
            holder.getSelectedView().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedView().setVisibility(View.INVISIBLE);
        }

        bindTips(holder, channelInfo.getTips());


        // Each branch below sets the logo and the remark visibility itself; a channel of any other
        // type is only logged and keeps what the recycled row showed.
        if (channelInfo instanceof PayCashData.BalanceChannelInfo) {
            // A balance channel is disabled only as the final row; with three channels, position 2
            // is disabled and both flags point at 2.
            if (position == (getCount() - 1)) {

                disableLastItem = true;
                disabledPosition = position;

                // The remark is the localized disabled text followed by the balance passed through
                // setScale(2).
                holder.getRemark().setText(context.getString(R.string.paysdk_paycash_balance_remark_disable) +
                        ((PayCashData.BalanceChannelInfo) channelInfo).getBalance().setScale(2));
                // The theme-aware getColor overload exists from API 23; older devices use the
                // single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    holder.getValue().setTextColor(getContext().getResources().getColor(
                            R.color.paysdk_paycash_text_color_dark_gray,
                            getContext().getTheme()));
                }else {
                    holder.getValue().setTextColor(getContext().getResources().getColor(
                            R.color.paysdk_paycash_text_color_dark_gray
                    ));
                }

                // Clearing the tag makes any icon request still pending for this row fail the tag
                // check in its callback, so it cannot replace the disabled drawable.
                holder.getLogo().setTag(null);
                holder.getLogo().setImageResource(R.drawable.paysdk_paycash_balance_icon_disable);
            } else {
                // A balance channel at any other position resets the flags, so a row disabled in
                // an earlier bind becomes selectable again.
                disableLastItem = false;
                disabledPosition = -1;
                holder.getRemark().setText(context.getString(R.string.paysdk_paycash_balance_remark_available) +
                        ((PayCashData.BalanceChannelInfo) channelInfo).getBalance().setScale(2));

                holder.getValue().setTextColor(0xff000000);

                // The tag holds the URL requested last; the callback compares it with the response
                // URL and drops a late image meant for a channel this row no longer shows.
                holder.getLogo().setTag(channelInfo.getIcon());
                VolleyImageLoader.getInstance(getContext()).load(channelInfo.getIcon(), new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                        if (holder.getLogo().getTag() != null && holder.getLogo().getTag().equals(response.getRequestUrl())) {
                            holder.getLogo().setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //When an error occurred while loading source.
                    }
                });
            }

            holder.getRemark().setVisibility(View.VISIBLE);
        } else if (channelInfo instanceof PayCashData.NormalChannelInfo) {
            // Same tag-then-load pattern as the balance branch; the remark is hidden because only
            // balance rows show one.
            holder.getLogo().setTag(channelInfo.getIcon());
            VolleyImageLoader.getInstance(getContext()).load(channelInfo.getIcon(), new ImageLoaderCompat.ImageListener() {
                @Override
                public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                    if (holder.getLogo().getTag() != null && holder.getLogo().getTag().equals(response.getRequestUrl())) {
                        holder.getLogo().setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    //When an error occurred while loading source.
                }
            });


            holder.getRemark().setVisibility(View.GONE);
        } else if (channelInfo instanceof PayCashData.YouPayChannelInfo) {
            holder.getLogo().setTag(channelInfo.getIcon());
            VolleyImageLoader.getInstance(getContext()).load(channelInfo.getIcon(), new ImageLoaderCompat.ImageListener() {
                @Override
                public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                    if (holder.getLogo().getTag() != null
                            && holder.getLogo().getTag().equals(response.getRequestUrl())) {
                        holder.getLogo().setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    //When an error occurred while loading source.
                }
            });


            holder.getRemark().setVisibility(View.GONE);

        } else {
            Logger.log( "unknown holder type");
        }
    }

    public Context getContext() {
        return context;
    }

    class ImageViewLoadListener implements ImageLoaderCompat.ImageListener {

        private ImageView imageView;

        @Override
        public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
            imageView.setImageBitmap(response.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //When an error occurred while loading source.
        }
    }

    /**
     * Clears the disabled flags before redrawing, so a position disabled in the old list does not
     * block a row of the new list before that row is bound again.
     */
    public void updateChannels(List<? extends ChannelInfo> channels, int selectedChannelId) {
        this.channels = channels;
        this.selectedChannelId = selectedChannelId;
        disableLastItem = false;
        disabledPosition = -1;

        notifyDataSetChanged();
    }

    /**
     * Only the marker changes; notifyDataSetChanged makes the visible rows rebind and compare
     * against the new id.
     */
    public void setSelectedChannelId(int channelId) {
        this.selectedChannelId = channelId;

        notifyDataSetChanged();
    }

    public List<? extends ChannelInfo> getChannels() {
        return channels;
    }

    // Tips are separated by '#': the first goes to the first tip view, the second to the second.
    private void bindTips(ChannelItemViewHolder holder, String tips) {
        // For example "Fast#No fee" fills both views, "Fast" shows only tip one because tip two is
        // hidden first, and parts after the second are ignored; split drops trailing empty parts,
        // so "Fast#" also shows only tip one.
        if (!TextUtils.isEmpty(tips)) {
             String[] tipValues = tips.split("#");
            holder.getTipTwo().setVisibility(View.GONE);
            for (int pos = 0; pos < tipValues.length; pos++) {
                switch (pos ) {
                    case 0:
                        holder.getTipOne().setText(tipValues[0]);
                        holder.getTipOne().setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.getTipTwo().setText(tipValues[1]);
                        holder.getTipTwo().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Null or empty tips hide both views, which also clears tips that a recycled row was
            // showing.
            holder.getTipOne().setVisibility(View.GONE);
            holder.getTipTwo().setVisibility(View.GONE);
        }
    }

}
