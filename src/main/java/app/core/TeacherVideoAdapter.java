/*
 * Binds a list of programmes taken from a ProgramGroupHolder into one card layout. The last
 * position shows an "all programs" entry instead of a programme card. Every bind sends a
 * show-tracking event for the group, and clicks go to an optional OnTeacherVideoActionListener.
 * The programme list is read once in the constructor; if the holder is null, the list stays null
 * and getItemCount returns 0.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TeacherVideoAdapter extends RecyclerView.Adapter<TeacherVideoAdapter.TeacherVideoViewHolder> {

    private Context context;

    private ProgramGroupHolder dataSource;

    private List<ProgramInfoVo> programs;

    /**
     * Built once in the constructor, using a 2 dp value converted to pixels for this context, and
     * reused for every cover image.
     */
    private DisplayImageOptions placeholderOptions = null;

    private OnTeacherVideoActionListener listener;

    public TeacherVideoAdapter(Context context, ProgramGroupHolder holder) {
        this.context = context;
        this.dataSource = holder;
        if (holder != null) {
            programs = holder.getPrograms();
        }
        placeholderOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_content_program_placeholder, DensityUtils.dpToPx(context, 2.0F));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant. The programme card and the "all programs"
        // entry share one layout and are switched by visibility, so one holder type serves both.
        return 1000001;
    }

    @Override
    public TeacherVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TeacherVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_teacher_video, parent, false));
    }

    @Override
    public void onBindViewHolder(TeacherVideoViewHolder holder, int position) {
        bindProgram(holder, position);
    }

    public void bindProgram(final TeacherVideoViewHolder holder, int position) {
        // The programme is fetched even for the last position, although that position shows only
        // the "all programs" entry.
        final ProgramInfoVo info = programs.get(position);
        if (dataSource != null) {
            // Runs on every bind, so a row scrolled back into view is reported again. The reported
            // index is 1-based: position 0 is sent as 1.
            ProgramTracker.trackNetsProgramShow(context, dataSource.getTitle(), dataSource.getId() + "", ProgramTracker.payOrPublicType(dataSource.isChargeable()), ProgramTracker.programTypeName(dataSource.getPosition()), position + 1);
        }

        // the last item is the "all programs" entry
        if (position == programs.size() - 1) {
            holder.allProgramLayout.setVisibility(View.VISIBLE);
            holder.allProgramLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAllProgramsClick();
                    }
                }
            });
            holder.itemLayout.setVisibility(View.GONE);
            // The listener on the hidden layout is cleared so that a recycled holder cannot fire a
            // click left over from its earlier role.
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.allProgramLayout.setVisibility(View.GONE);
            holder.allProgramLayout.setOnClickListener(null);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(info.getVideoName());
            ImageLoaderHelper.getInstance().displayImage(info.getCoverUrl(), holder.coverImage, placeholderOptions);

            String countText = "";

            // A liveStatus of 0 shows the forecast tag and the reserve count. 10 shows the live
            // tag and the live count. 11 hides the tag and shows the play count. Any other value
            // hides the tag and leaves countText empty, which hides the count text below.
            if (info.getLiveStatus() == 0) {
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageResource(R.drawable.cc_core_icon_item_tag_forecast);
                countText = String.format(context.getString(R.string.cc_content_recommend_reverse_count), NumberFormatUtils.formatWanCount(context, info.getReserveCount()));
            } else if (info.getLiveStatus() == 10) {
                holder.tagImage.setVisibility(View.VISIBLE);
                holder.tagImage.setImageResource(R.drawable.cc_core_icon_item_tag_live);
                countText = String.format(context.getString(R.string.cc_content_program_join_number), NumberFormatUtils.formatWanCount(context, info.getLiveNum()));
            } else if (info.getLiveStatus() == 11) {
                holder.tagImage.setVisibility(View.GONE);
                countText = String.format(context.getString(R.string.cc_content_program_play_count_format), NumberFormatUtils.formatWanCount(context, info.getPlayCount()));
            } else {
                holder.tagImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(countText)) {
                holder.playCountText.setVisibility(View.VISIBLE);
                holder.playCountText.setText(countText);
            } else {
                holder.playCountText.setVisibility(View.GONE);
            }


            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The programme is captured at bind time, but the position is read when
                        // the click happens, so it reflects any moves since the bind.
                        listener.onProgramClick(info, holder.getAdapterPosition());
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(programs) ? 0 : programs.size();
    }

    public void setOnActionListener(OnTeacherVideoActionListener listener) {
        this.listener = listener;
    }

    public interface OnTeacherVideoActionListener {
        void onProgramClick(ProgramInfoVo info, int position);

        void onAllProgramsClick();
    }

    /**
     * The child views are looked up once per inflated layout and then reused on every bind of this
     * holder.
     */
    public static class TeacherVideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView tagImage;
        private TextView playCountText;
        private TextView descriptionText;

        private View itemLayout;
        private View allProgramLayout;

        public TeacherVideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.content_teacher_video_cover_iv);
            tagImage = (ImageView) itemView.findViewById(R.id.content_teacher_video_tag_iv);
            playCountText = (TextView) itemView.findViewById(R.id.content_teacher_video_play_count);
            descriptionText = (TextView) itemView.findViewById(R.id.content_teacher_video_description_tv);

            itemLayout = itemView.findViewById(R.id.content_teacher_video_layout);
            allProgramLayout = itemView.findViewById(R.id.content_teacher_video_all_program_layout);
        }
    }
}
