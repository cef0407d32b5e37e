/*
 * Shows the payment channels of a mini cashier result in a RecyclerView and reports taps by
 * position to an OnItemClickListener. Each bind sets the channel name and icon, and pulls the
 * items toward the middle when there are exactly two. It also checks the balance channel against
 * the order and customer data. A balance channel that fails a check is greyed out with a tip, and
 * it gets no click handler, just like an item with an empty icon.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.result.MiniPayCashResult;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    private List<? extends ChannelInfo> channels;
    private LayoutInflater inflater;
    private MiniPayCashResult payResult;
    private Context context;
    /**
     * Must be set before any enabled item is tapped, because the click handler calls it without a
     * null check.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from inflateViewHolder.
        bindChannel((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    public ChannelAdapter(Context context, List<? extends ChannelInfo> channels, MiniPayCashResult payResult) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.channels = channels;
        this.payResult = payResult;
    }

    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.paysdk_activity_minipaycash_channel_item, parent, false);
        return new ChannelViewHolder(view);
    }

    public void bindChannel(ChannelViewHolder holder, final int position) {
        ChannelInfo channel = channels.get(position);
        holder.getTitleView().setText(channel.getChannelName());
        // Holders are recycled, so the tip visibility, click handler and icon filter left by an
        // earlier binding are cleared first.
        holder.getTipView().setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(null);
        holder.getIconView().setColorFilter(null);
        // With exactly two channels, position 0 is pushed right with right padding and position 1
        // is pushed left with left padding, so the pair meets at the centre. Any other count
        // centres each item.
        if (channels.size() == 2) {
            if (position % 2 == 0) {
                holder.getChannelsLayout().setGravity(Gravity.RIGHT);
                holder.getChannelsLayout().setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.paycash_minipay_right_padding), 0);
            } else {
                holder.getChannelsLayout().setGravity(Gravity.LEFT);
                holder.getChannelsLayout().setPadding(context.getResources().getDimensionPixelSize(R.dimen.paycash_minipay_right_padding), 0, 0, 0);
            }
        } else {
            holder.getChannelsLayout().setGravity(Gravity.CENTER);
        }
        // An empty icon leaves the title grey. Since the click handler was cleared above, the item
        // cannot be tapped.
        if (!TextUtils.isEmpty(channel.getIcon())) {
            VolleyImageLoader.with(getContext()).load(channel.getIcon(), holder.getIconView());
            boolean hasError = false;
            if (channel instanceof PayCashData.BalanceChannelInfo) {

                // compareTo returning -1 means the balance is below the bill amount, for example
                // 5.00 against 10.00. The balance is read from the result data, not from this
                // channel object.
                if (payResult.getData().<PayCashData.BalanceChannelInfo>getBalanceChannelInfo().getBalance().compareTo(payResult.getData().getOrderInfo().getBillAmount()) == -1) {
                    channel.setTips(context.getString(R.string.paysdk_minipaycash_tips_not_sufficient_funds));
                    hasError = true;
                }
                // Each later check overwrites the tip, so when several checks fail, the tip of the
                // last failing one is shown.
                if (TextUtils.isEmpty(payResult.getData().getCustomer().getCellphone())) {
                    channel.setTips(context.getString(R.string.paysdk_minipaycash_tips_cellphonez_unbind));
                    hasError = true;
                }
                if (payResult.getData().getCustomer().isAccountFrozen()) {
                    channel.setTips(context.getString(R.string.paysdk_minipaycash_tips_account_frozen));
                    hasError = true;
                }
                if (!payResult.getData().getCustomer().isSetPassword()) {
                    channel.setTips(context.getString(R.string.paysdk_minipaycash_tips_password_unset));
                    hasError = true;
                }

                if (hasError) {
                    holder.getTipView().setText(channel.getTips());
                    holder.getTipView().setTextColor(Color.GRAY);
                    holder.getTipView().setVisibility(View.VISIBLE);

                    ColorMatrix ma = new ColorMatrix();
                    // Saturation 0 turns the icon greyscale.
                    ma.setSaturation(0);
                    ColorMatrixColorFilter cma = new ColorMatrixColorFilter(ma);
                    holder.getIconView().setColorFilter(cma);
                    holder.getTitleView().setTextColor(Color.GRAY);
                    // Returning here skips the click handler, so a failing balance channel cannot
                    // be tapped.
                    return;
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the item is bound.
                    listener.onItemClick(position);
                }
            });
            holder.getTitleView().setTextColor(Color.BLACK);
        } else {
            holder.getTitleView().setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public void updateData(List<? extends ChannelInfo> channels, MiniPayCashResult payResultData) {
        this.channels = channels;
        this.payResult = payResultData;
        // Replaces both the list and the result and rebinds every item, so the balance checks use
        // the new result.
        this.notifyDataSetChanged();
    }

    public <T extends ChannelInfo> T getItem(int position) {
        // This is an unchecked cast, so the caller's type must match the item's actual class.
        return (T) channels.get(position);
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
