/*
 * Renders group program series cards in a RecyclerView. A null entry in the list draws a loading
 * placeholder card. A full bind fills in the name, subscriber count, update time, description,
 * "latest" rows, subscribe button and cover. A partial bind with a GroupProgramItemVo payload only
 * refreshes the subscriber count and the subscribe button. Clicks on the subscribe button and the
 * card come to this adapter's onClick, which reads the item from the view tag set during bind.
 * Clicks on latest rows go through per-row listeners. All clicks end at OnProgramActionListener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.LatestProgramItemVo;
import com.quavivik.ralnotor.group.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GroupProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_SERIES = 2;

    private Context context;
    private List<GroupProgramItemVo> programs;
    private OnProgramActionListener listener;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions = null;

    public GroupProgramAdapter(Context context, List<GroupProgramItemVo> program, OnProgramActionListener listener) {
        this.context = context;
        this.programs = program;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // A square placeholder is shown while each cover loads.
        this.displayOptions = ImageLoaderHelper.getInstance().createSquareDisplayOptions(R.drawable.cc_core_default_holder_square);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout and holder type, since the view type is never
        // overridden; loaded and placeholder states are switched by visibility inside one holder.
        return new ProgramViewHolder(inflater.inflate(R.layout.cc_group_item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the last payload in the batch is used. If it is not a GroupProgramItemVo,
            // nothing is updated. For example, notifyItemChanged(pos, updatedVo) refreshes only
            // the count and button state from updatedVo.
            final Object payload = payloads.get(payloads.size() - 1);
            if (payload instanceof GroupProgramItemVo) {
                final GroupProgramItemVo subscribed = (GroupProgramItemVo) payload;
                final ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
                updateSubscribeCount(subscribed, programViewHolder);
                updateSubscribeState(subscribed, programViewHolder);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null element marks a row that is still loading, and the else branch below draws the
        // placeholder for it.
        final GroupProgramItemVo program = programs.get(position);
        ProgramViewHolder programHolder = (ProgramViewHolder) holder;
        if (program != null) {
            programHolder.programName.setVisibility(View.VISIBLE);
            programHolder.programName.setText(program.getSeriesName());
            programHolder.infoLayout.setVisibility(View.VISIBLE);
            updateSubscribeCount(program, programHolder);
            // The update time is formatted by TimeFormatter relative to the current local time
            // read from PreferenceStore, and then inserted into the string resource.
            programHolder.date.setText(context.getString(
                R.string.cc_group_program_update_time, TimeFormatter.formatTime(
                    PreferenceStore.getInstance().getCurrentLocalTime(),
                    program.getUpdateTime())));
            programHolder.desc.setText(program.getSeriesDesc());
            // Clears the loading background a placeholder bind may have left on this recycled
            // holder.
            programHolder.programLayout.setBackground(null);

            //update recently videos
            final List<LatestProgramItemVo> latest = program.getLatestProgramItemVoList();
            if (latest != null && latest.size() > 0) {
                // Order matters here: addLatestPrograms rebuilds the child views first, and
                // bindLatestClicks then tags child i with element i.
                addLatestPrograms(programHolder.latestContainer, latest);
                bindLatestClicks(programHolder.latestContainer, latest);
                programHolder.latestProgram.setVisibility(View.VISIBLE);
                programHolder.latestContainer.setVisibility(View.VISIBLE);
                programHolder.latestLayout.setBackground(null);
                programHolder.videoCount.setVisibility(View.VISIBLE);
                programHolder.videoCount.setText(context.getString(R.string.cc_group_program_num,
                        String.valueOf(program.getVideoCount())));
            } else {
                // The old rows stay inside the container but are hidden, because the container is
                // only cleared when new rows are added.
                programHolder.latestProgram.setVisibility(View.GONE);
                programHolder.latestContainer.setVisibility(View.GONE);
                programHolder.latestLayout.setBackground(null);
                programHolder.videoCount.setVisibility(View.GONE);
            }

            // The content text is always set to the "no content" string, whatever the item holds.
            programHolder.content.setText(context.getString(R.string.cc_group_program_latest_no_content));

            // When there is no description, the empty marker shows only if the latest list has
            // been requested and came back as a non-null empty list. With latest == null, or
            // before any request, it stays hidden.
            if (TextUtils.isEmpty(program.getSeriesDesc())) {
                programHolder.desc.setVisibility(View.GONE);
                if (program.isHasRequestedLatestProgram() && latest != null && latest.size() == 0) {
                    programHolder.latestEmpty.setVisibility(View.VISIBLE);
                } else {
                    programHolder.latestEmpty.setVisibility(View.GONE);
                }
                programHolder.latestLine.setVisibility(View.VISIBLE);
            } else {
                programHolder.desc.setVisibility(View.VISIBLE);
                programHolder.latestEmpty.setVisibility(View.GONE);
                // In practice the divider shows only when latest is non-null and has at least one
                // row; otherwise it is hidden.
                if (latest != null && (latest.size() != 0 || latest == null)) {
                    programHolder.latestLine.setVisibility(View.VISIBLE);
                } else {
                    programHolder.latestLine.setVisibility(View.GONE);
                }
            }


            programHolder.subscribeButton.setVisibility(View.VISIBLE);
            updateSubscribeState(program, programHolder);
            programHolder.subscribeButton.setOnClickListener(this);
            // The tag carries the item so the shared onClick can recover it; the card's parent
            // view is tagged the same way below.
            programHolder.subscribeButton.setTag(program);

            programHolder.parent.setTag(program);
            programHolder.parent.setOnClickListener(this);

            // The cover loads through the shared image helper with the square placeholder options.
            ImageLoaderHelper.getInstance().displayImage(program.getCoverUrl(), programHolder.cover, displayOptions);
        } else {
            programHolder.programName.setVisibility(View.GONE);
            programHolder.infoLayout.setVisibility(View.GONE);
            programHolder.desc.setVisibility(View.GONE);
            // Loading placeholders are drawn as background drawables on the card and latest
            // sections, and these are cleared again on the next full bind.
            programHolder.programLayout.setBackgroundResource(R.drawable.cc_group_program_loading);
            programHolder.latestLayout.setBackgroundResource(R.drawable.cc_group_program_latest_loading);

            programHolder.latestProgram.setVisibility(View.GONE);
            programHolder.latestContainer.setVisibility(View.GONE);
            programHolder.videoCount.setVisibility(View.GONE);
            programHolder.subscribeButton.setVisibility(View.GONE);
            programHolder.cover.setImageResource(R.drawable.cc_core_default_holder_square);
            programHolder.latestEmpty.setVisibility(View.GONE);
            // A null tag makes a card click on this placeholder do nothing, because onClick
            // requires a non-null program. The click listener may still be attached from an
            // earlier bind.
            programHolder.parent.setTag(null);
        }

    }

    /**
     * Returns early for null or empty input, which leaves the existing rows in place. Otherwise it
     * removes every child and adds one row per item.
     */
    private void addLatestPrograms(LinearLayout parent, List<LatestProgramItemVo> programs) {
        if (programs == null || programs.size() == 0) {
            return;
        }

        int childNum = programs.size();
        View childView;
        parent.removeAllViews();
        for (int i = 0; i < childNum; i++) {
            childView = createLatestView(programs.get(i));
            if (i == 0) {
                parent.addView(childView);
            } else {
                // Rows after the first get a top margin. For example, three items give the first
                // row no margin, and the second and third rows LATEST_MARGIN_DP (12dp) each,
                // converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, DensityUtils.dpToPx(context, LATEST_MARGIN_DP), 0, 0);
                childView.setLayoutParams(params);
                parent.addView(childView);
            }
        }
    }

    /**
     * This expects the container's child count to equal the list size, because child i is tagged
     * with programs.get(i).
     */
    private void bindLatestClicks(LinearLayout parent, List<LatestProgramItemVo> programs) {
        if (programs == null || programs.size() == 0) {
            return;
        }

        int childNum = parent.getChildCount();
        View child;
        for (int i = 0; i < childNum; i++) {
            child = parent.getChildAt(i);
            child.setTag(programs.get(i));
            // A new listener is set on each bind. It reads the item from the view's tag at click
            // time, not from the loop variable.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatestProgramItemVo item = (LatestProgramItemVo) v.getTag();
                    if (listener != null && item != null) {
                        listener.onLatestClick(item);
                    }
                }
            });
        }
    }

    /**
     * Returns null for a null item. Otherwise it inflates a standalone row, and the type icon's
     * drawable depends on live status.
     */
    private View createLatestView(LatestProgramItemVo item) {
        if (item == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_program_item_latest, null);
        TextView program = (TextView) view.findViewById(R.id.tv_lastest_program);
        ImageView type = (ImageView) view.findViewById(R.id.iv_lastest_program);
        // The icon is visible only for content type 1. INVISIBLE still keeps its space, so the
        // text stays aligned across rows.
        if (item.getContentType() == 1) {
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.INVISIBLE);
        }
        program.setText(item.getVideoName());
        // Status 0 sets the icon's image, while statuses 11 and 10 set its background. Any other
        // status leaves the icon without a status drawable.
        if (item.getLiveStatus() == 0) {//预告
            type.setImageResource(R.drawable.cc_group_program_trailer);
            program.setText(item.getVideoName());
        } else if (item.getLiveStatus() == 11) {//回看
            type.setBackgroundResource(R.drawable.cc_group_program_review);
            program.setText(item.getVideoName());
        } else if (item.getLiveStatus() == 10) {//直播中
            type.setBackgroundResource(R.drawable.cc_group_program_live);
            program.setText(item.getVideoName());
        }
        return view;
    }

    /**
     * A subscribed item shows the "subscribed" label with no side icon and the un-reserve
     * background. An unsubscribed item shows the "subscribe" label with an add icon on the left
     * and the reserve background. A null item leaves the views unchanged.
     */
    private void updateSubscribeState(GroupProgramItemVo program, ProgramViewHolder programHolder) {
        if (program == null) {
            return;
        }
        if (program.isHasSubscribe()) {
            programHolder.subscribeText.setText(context.getString(R.string.cc_group_program_subscribed));
            // Passing zeros removes any compound drawables left from the unsubscribed state.
            programHolder.subscribeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            programHolder.subscribeButton.setBackgroundResource(R.drawable.cc_core_btn_un_reserve_content_selecter);
        } else {
            programHolder.subscribeText.setText(context.getString(R.string.cc_group_program_subscribe));
            programHolder.subscribeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cc_group_program_add, 0, 0, 0);
            programHolder.subscribeButton.setBackgroundResource(R.drawable.cc_core_btn_reserve_content_selecter);
        }
    }

    private void updateSubscribeCount(GroupProgramItemVo program, ProgramViewHolder programHolder) {
        if (program == null) {
            return;
        }

        // A positive count is formatted into the string, for example 5 gives the format string
        // filled with "5". A count of zero or below shows the "none" text.
        if (program.getSubscribeCount() > 0) {
            programHolder.subscribeNum.setText(context.getString(R.string.cc_group_program_subscribe_count_format,
                String.valueOf(program.getSubscribeCount())));
        } else {
            programHolder.subscribeNum.setText(context.getString(R.string.cc_group_program_subscribe_count_none));
        }
    }


    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is null on placeholder cards. A subscribe click forwards it as is, while a card
        // click needs a non-null program and a listener.
        final GroupProgramItemVo program = (GroupProgramItemVo) v.getTag();
        int id = v.getId();
        if (id == R.id.rl_subscribe) {
            if (listener != null) {
                listener.onSubscribeClick(program);
            }
        } else if (id == R.id.parent && listener != null && program != null) {
            listener.onProgramClick(program);
        }
    }

    /**
     * Receiver for subscribe taps, taps on latest rows and taps on the card; it is supplied once
     * through the constructor.
     */
    public interface OnProgramActionListener {
        void onSubscribeClick(GroupProgramItemVo program);

        void onLatestClick(LatestProgramItemVo latest);

        void onProgramClick(GroupProgramItemVo program);
    }

    /**
     * Holds every view of the card layout so binds can switch between the loaded and placeholder
     * states without looking views up again.
     */
    static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public View programLayout;
        public View infoLayout;
        public View latestLayout;
        public ImageView cover;
        public TextView programName;
        public TextView subscribeNum;
        public TextView videoCount;
        public TextView date;
        public TextView desc;
        public LinearLayout latestContainer;
        public View subscribeButton;
        public TextView latestProgram;
        public TextView subscribeText;
        public View latestLine;
        public View latestEmpty;
        public TextView content;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            programLayout = itemView.findViewById(R.id.ll_group_program);
            infoLayout = itemView.findViewById(R.id.ll_program_info);
            latestLayout = itemView.findViewById(R.id.ll_latest_program);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            programName = (TextView) itemView.findViewById(R.id.tv_program_name);
            subscribeNum = (TextView) itemView.findViewById(R.id.tv_subscribe_num);
            videoCount = (TextView) itemView.findViewById(R.id.tv_videoCount);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            desc = (TextView) itemView.findViewById(R.id.tv_Des);
            latestContainer = (LinearLayout) itemView.findViewById(R.id.ll_latestProgram);
            subscribeButton = itemView.findViewById(R.id.rl_subscribe);
            latestProgram = (TextView) itemView.findViewById(R.id.tv_lastest_program);
            subscribeText = (TextView) itemView.findViewById(R.id.tv_subscribe);
            latestLine = itemView.findViewById(R.id.latest_program_line);
            latestEmpty = itemView.findViewById(R.id.latestProgram_empty);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Vertical gap in dp placed above every latest row except the first.
     */
    private static final int LATEST_MARGIN_DP = 12;
}
