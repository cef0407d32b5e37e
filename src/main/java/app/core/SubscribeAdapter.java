/*
 * Shows the user's subscribed courses in a RecyclerView using the subscribe row layout. Each row
 * gets a cover through ImageLoaderHelper with square placeholder options, the course name, the
 * last lesson name, a relative update time and an update dot. A RecyclerItemClickListener is
 * created on each attach and removed and nulled on detach. Taps reach OnSubscribeClickListener
 * with the adapter position in the view's tag.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CourseInfo> programmes;

    private Context context;
    private DisplayImageOptions displayOptions;
    private OnSubscribeClickListener itemClickListener = null;
    private RecyclerItemClickListener touchListener = null;

    public SubscribeAdapter(Context context, List<CourseInfo> programmeVos) {
        this.context = context;
        this.programmes = programmeVos;
        displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_holder_square);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach creates a fresh listener in the field, and the matching detach removes it.
        touchListener = new RecyclerItemClickListener(context) {
            @Override
            protected void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    view.setTag(position);
                    itemClickListener.onItemClick(view);
                }
            }
        };
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (touchListener != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
            // Nulling lets the null check skip removal on a second detach.
            touchListener = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_my_subscribe, parent, false);
        return new SubscribeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseInfo programmeVo = programmes.get(position);
        SubscribeViewHolder vh = (SubscribeViewHolder) holder;
        // Texts are cleared first, though each one is set again below.
        vh.reset();
        ImageLoaderHelper.getInstance().displayImage(programmeVo.getCoverUrl(), vh.coverView, displayOptions);
        // The content line shows the last lesson name, while the name line shows the course name.
        vh.contentNameView.setText(programmeVo.getLastLessonName());
        vh.nameView.setText(programmeVo.getCourseName());
        vh.redDotView.setVisibility(programmeVo.isHasUpdate() ? View.VISIBLE: View.GONE);
        // The update time is formatted relative to the current local time from PreferenceStore.
        vh.dateView.setText(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(), programmeVo.getLastUpdatedTime()));
    }

    @Override
    public int getItemCount() {
        return programmes != null ? programmes.size(): 0;
    }

    /**
     * The touch listener reads this field at click time, so it can be set or replaced after
     * attaching, and null silences taps.
     */
    public void setOnItemClickListener(OnSubscribeClickListener listener) {
        this.itemClickListener = listener;
    }

    class SubscribeViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView dateView;
        TextView contentNameView;
        View redDotView;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.programme_cover);
            nameView = (TextView) itemView.findViewById(R.id.programme_name);
            dateView = (TextView) itemView.findViewById(R.id.update_date);
            contentNameView = (TextView) itemView.findViewById(R.id.content_name);
            redDotView = itemView.findViewById(R.id.red_dot);
        }

        /**
         * The dot is shown by default here, and onBindViewHolder always sets its final state from
         * isHasUpdate.
         */
        public void reset() {
            coverView.setImageResource(R.drawable.cc_core_default_holder_square);
            nameView.setText("");
            dateView.setText("");
            contentNameView.setText("");
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view passed in carries the adapter position as an Integer tag, set just before the call.
     */
    public interface OnSubscribeClickListener {
        void onItemClick(View view);
    }
}
