/*
 * Shows subscribed programmes in a RecyclerView. Each row gets a cover through ImageLoaderHelper
 * with square placeholder options, a name prefixed by a charge tag when the programme is charged,
 * the latest video name, a relative update time and an update dot. A RecyclerItemClickListener is
 * created on each attach and removed and nulled on detach. Taps reach OnItemClickListener with the
 * position in the view's tag.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.ProgrammeItemVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ProgrammeSubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProgrammeItemVo> programmes;

    private SpannableString chargeTag;
    private Context context;
    private DisplayImageOptions displayOptions;
    private OnItemClickListener itemClickListener = null;
    private RecyclerItemClickListener itemTouchListener = null;

    public ProgrammeSubscribeAdapter(Context context, List<ProgrammeItemVo> programmeVos) {
        this.context = context;
        this.programmes = programmeVos;
        // The image span is built once here and appended to every charged row, instead of being
        // rebuilt on each bind.
        chargeTag = SpanUtils.imageSpan(context, R.drawable.cc_content_tag_programme_charge);
        displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_holder_square);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new listener replaces the field on every attach, and detach is what removes it from
        // the RecyclerView.
        itemTouchListener = new RecyclerItemClickListener(context) {
            @Override
            protected void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    view.setTag(position);
                    itemClickListener.onItemClick(view);
                }
            }
        };
        recyclerView.addOnItemTouchListener(itemTouchListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (itemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(itemTouchListener);
            // Nulling lets the null check skip removal on a second detach.
            itemTouchListener = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_my_subscribe, parent, false);
        return new ProgrammeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgrammeItemVo programmeVo = programmes.get(position);
        ProgrammeViewHolder vh = (ProgrammeViewHolder) holder;
        // The name is built with append, so clearing it first is what stops a recycled row from
        // keeping the previous programme's name.
        vh.reset();
        ImageLoaderHelper.getInstance().displayImage(programmeVo.getSmallCoverUrl(), vh.coverView, displayOptions);
        // A charged programme named "Math" ends up as the tag image, a space, then "Math".
        if (programmeVo.isCharge()) {
            vh.nameView.append(chargeTag);
            vh.nameView.append(" ");
        }
        String programmeName = programmeVo.getProgrammeName();
        // The name is appended only when present, so a null name leaves just the tag, or an empty
        // label.
        if (programmeName != null) {
            vh.nameView.append(programmeName);
        }
        vh.contentNameView.setText(programmeVo.getVideoName());
        // The update time is formatted relative to the current local time from PreferenceStore,
        // not the device clock read directly.
        vh.dateView.setText(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(), programmeVo.getAddVideoLastTime()));

        boolean isUpdate = programmeVo.isUpdate();
        // reset() turns the dot on, so this line always decides its final state.
        vh.redDotView.setVisibility(isUpdate ? View.VISIBLE: View.GONE);

    }

    @Override
    public int getItemCount() {
        return programmes != null ? programmes.size(): 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ProgrammeViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView contentNameView;
        TextView dateView;
        View redDotView;

        public ProgrammeViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.programme_cover);
            nameView = (TextView) itemView.findViewById(R.id.programme_name);
            dateView = (TextView) itemView.findViewById(R.id.update_date);
            contentNameView = (TextView) itemView.findViewById(R.id.content_name);
            redDotView = itemView.findViewById(R.id.red_dot);
        }

        public void reset() {
            coverView.setImageResource(R.drawable.cc_core_default_holder_square);
            nameView.setText("");
            dateView.setText("");
            contentNameView.setText("");
            // The dot is shown by default here, and binding hides it when the programme has no
            // update.
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view passed in carries the adapter position as an Integer tag.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view);
    }
}
