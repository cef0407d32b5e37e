/*
 * Binds a list of ChargeGroupVo records to recycler rows with one view type and one row layout, on
 * top of the header/footer base adapter. Each bind first clears the recycled holder with reset,
 * then fills the name, price, member count and group id. It then picks one of two action layouts:
 * a row whose record has an activity gets share and edit buttons, and any other row gets a create
 * button plus a whole-row click. Clicks go to the optional ChargeGroupListener given to
 * setListener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

public class ChargeGroupAdapter extends HFRecyclerViewAdapter<ChargeGroupVo> {

    /**
     * Null until setListener is called. Each click handler reads this field when the click happens
     * rather than when the row is bound, so a listener set after binding still receives clicks,
     * and with no listener a click does nothing.
     */
    private ChargeGroupListener listener;

    /**
     * onItemClick comes from rows without an activity (the row or its create button), and onShare
     * and onEdit come from rows with an activity.
     */
    public interface ChargeGroupListener {
        void onItemClick(int position, ChargeGroupVo chargeGroupVo);

        void onShare(int position, ChargeGroupVo chargeGroupVo);

        void onEdit(int position, ChargeGroupVo chargeGroupVo);
    }

    /**
     * The only view type: getViewType returns 0 for every position, and generateViewHolder
     * inflates a holder only when asked for this value.
     */
    private final int viewType = 0;

    public ChargeGroupAdapter(List<ChargeGroupVo> mData) {
        super(mData);
    }

    public void setListener(ChargeGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        // Stays null unless the requested type equals this adapter's single type.
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.viewType == viewType) {
            View view = inflater.inflate(R.layout.item_charge_group, parent, false);
            viewHolder = new ChargeGroupViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChargeGroupViewHolder) {
            final ChargeGroupViewHolder groupViewHolder = (ChargeGroupViewHolder) holder;
            Context context = holder.itemView.getContext();
            final ChargeGroupVo vo = mDataList.get(position);

            // Holders are reused, so this hides the activity panel and every action button before
            // one branch below turns its own views back on; otherwise a row could keep buttons
            // from a record it showed before.
            groupViewHolder.reset();

            groupViewHolder.groupName.setText(vo.getName());
            // The price is formatted to two decimal places and then inserted into the charge_price
            // string, and the member count and group id are filled through their own format
            // strings.
            groupViewHolder.price.setText(context.getString(R.string.charge_price,
                    NumberFormatUtils.formatDecimalTwoPlaces(vo.getPrice())));
            groupViewHolder.memberCount.setText(context.getString(R.string.charge_group_member_count, vo.getMemberCount()));
            groupViewHolder.groupId.setText(context.getString(R.string.charge_group_id, vo.getGroupId()));

            // The branch is chosen only by whether the record carries an activity object; the
            // followed count and a formatted end date come from that object.
            if (vo.getActivityVo() != null) {
                groupViewHolder.fissionView.setVisibility(View.VISIBLE);
                groupViewHolder.followedCount.setText(context.getString(R.string.fission_follow_count, vo.getActivityVo().getFollowedCount()));
                groupViewHolder.endDate.setText(context.getString(R.string.fission_end_date, TimeFormatter.formatDate(vo.getActivityVo().getEndDate())));

                groupViewHolder.shareText.setVisibility(View.VISIBLE);
                groupViewHolder.editText.setVisibility(View.VISIBLE);

                groupViewHolder.shareText.setTag(position);
                groupViewHolder.editText.setTag(position);

                groupViewHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShare(position, vo);
                        }
                    }
                });

                groupViewHolder.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEdit(position, vo);
                        }
                    }
                });

                // Clears any whole-row click left from an earlier bind through the other branch,
                // so tapping a row that has an activity does not fire onItemClick.
                groupViewHolder.itemView.setOnClickListener(null);
            } else {
                // One handler is shared by the create button and the whole row, so both report the
                // same position and record through onItemClick.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, vo);
                        }
                    }
                };

                groupViewHolder.createText.setVisibility(View.VISIBLE);
                groupViewHolder.createText.setTag(position);
                groupViewHolder.createText.setOnClickListener(clickListener);
                groupViewHolder.itemView.setTag(position);
                groupViewHolder.itemView.setOnClickListener(clickListener);
            }

        }
    }

    /**
     * Looks up every child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class ChargeGroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        TextView price;
        TextView memberCount;
        TextView groupId;
        View fissionView;
        TextView followedCount;
        TextView endDate;
        TextView shareText;
        TextView editText;
        TextView createText;

        public ChargeGroupViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.group_name);
            price = (TextView) itemView.findViewById(R.id.price);
            memberCount = (TextView) itemView.findViewById(R.id.group_member_count);
            groupId = (TextView) itemView.findViewById(R.id.group_id);
            // Kept as a plain View because only its visibility is toggled; it wraps the followed
            // count and end date texts.
            fissionView = itemView.findViewById(R.id.fissionActivityView);
            followedCount = (TextView) itemView.findViewById(R.id.followedCountTextView);
            endDate = (TextView) itemView.findViewById(R.id.endDateTextView);

            shareText = (TextView) itemView.findViewById(R.id.shareTextView);
            editText = (TextView) itemView.findViewById(R.id.editTextView);
            createText = (TextView) itemView.findViewById(R.id.createTextView);
        }

        /**
         * Resets only texts and visibility. Click handlers are not removed here; bindView sets or
         * clears the row click in both branches, and the other buttons stay hidden unless their
         * branch shows them again.
         */
        public void reset() {
            groupName.setText("");
            price.setText("");
            memberCount.setText("");
            groupId.setText("");
            followedCount.setText("");
            endDate.setText("");

            fissionView.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            createText.setVisibility(View.GONE);
        }
    }
}
