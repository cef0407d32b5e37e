/*
 * Lays out a study-history list on top of HFRecyclerViewAdapter, whose mDataList holds the items.
 * An item with a non-empty name becomes a time-category header. Otherwise its record picks a weike
 * row (content type 3) or a normal record row. bindView chooses a branch by the holder's class,
 * resets the holder, then fills it. The description comes from content status and a study
 * percentage worked out from study time and duration.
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
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StudyRecordAdapter extends HFRecyclerViewAdapter<StudyRecordItem> {

    /**
     * View types 0 to 2 are private to this adapter, while WEIKE_CONTENT_TYPE is public and is
     * compared against a record's content type, not a view type.
     */
    private final int CATEGORY_VIEW_TYPE = 0;
    private final int RECORD_VIEW_TYPE = 1;
    private final int WEIKE_VIEW_TYPE = 2;
    public static final int WEIKE_CONTENT_TYPE = 3;

    /**
     * Used only for normal record rows; weike rows load their cover through ImageViewExtKt
     * instead.
     */
    private DisplayImageOptions displayOptions;

    public StudyRecordAdapter(List<StudyRecordItem> dataList) {
        super(dataList);
        displayOptions = ImageLoaderHelper.getInstance().getRoundDisplayOptions(R.drawable.cc_content_program_placeholder, 5);
    }

    /**
     * A non-empty name wins even if the item also has a record. An item with a null record falls
     * to the normal record type, and its row then stays in its reset state.
     */
    @Override
    public int getViewType(int position) {
        // 时间分类
        if (!TextUtils.isEmpty(mDataList.get(position).getName())) {
            return CATEGORY_VIEW_TYPE;
        } else {
            StudyRecordVo recordVo = mDataList.get(position).getRecord();
            if (recordVo != null && recordVo.getContentType() == WEIKE_CONTENT_TYPE) {
                return WEIKE_VIEW_TYPE;
            } else {
                return RECORD_VIEW_TYPE;
            }
        }
    }

    /**
     * Each view type gets its own layout and holder class, and bindView relies on those classes to
     * pick its branch.
     */
    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CATEGORY_VIEW_TYPE) {
            View v = inflater.inflate(R.layout.cc_content_item_study_record_cate, parent, false);
            holder = new TimeCateViewHolder(v);
        } else if (viewType == RECORD_VIEW_TYPE) {
            View v = inflater.inflate(R.layout.cc_content_item_study_record, parent, false);
            holder = new StudyRecordViewHolder(v);
        } else if (viewType == WEIKE_VIEW_TYPE) {
            View v = inflater.inflate(R.layout.cc_content_item_weike_study_record, parent, false);
            holder = new WeikeStudyRecordViewHolder(v);
        }

        return holder;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        StudyRecordItem item = mDataList.get(position);

        Context context = holder.itemView.getContext();

        // Headers are matched with instanceof, but record rows are matched by exact class.
        // WeikeStudyRecordViewHolder extends StudyRecordViewHolder, so instanceof would send weike
        // rows into the normal branch.
        if (holder instanceof TimeCateViewHolder) {
            ((TimeCateViewHolder) holder).timeCateView.setText(item.getName());
        } else if (holder.getClass() == StudyRecordViewHolder.class) {
            StudyRecordViewHolder vh = ((StudyRecordViewHolder) holder);
            // reset() restores the visibility that the deleted and status branches change, because
            // the holder may have shown another record before.
            vh.reset();

            StudyRecordVo recordVo = item.getRecord();
            // With no record the row keeps the reset look: blank texts, placeholder cover, hidden
            // tag and mask.
            if (recordVo != null) {
                // A deleted record hides the name and description and shows the tip instead, while
                // the cover keeps the placeholder from reset.
                if (recordVo.isDelete()) {
                    // 内容已删除
                    vh.nameView.setVisibility(View.GONE);
                    vh.descView.setVisibility(View.GONE);
                    vh.deleteTipView.setVisibility(View.VISIBLE);
                } else {
                    vh.deleteTipView.setVisibility(View.GONE);
                    vh.nameView.setText(recordVo.getContentName());
                    ImageLoaderHelper.getInstance().displayImage(recordVo.getCoverUrl(), vh.coverView,
                            displayOptions);
                    String desc = "";
                    boolean isOnexcess = false;
                    // Status 0 shows the live tag and text, and status 1 the review tag with
                    // progress. Status 2 shows the review tag, the no-review text and the mask.
                    // Any other status hides the tag and leaves the description empty.
                    if (recordVo.getContentStatus() == 0) {
                        vh.tagView.setVisibility(View.VISIBLE);
                        vh.tagView.setImageResource(R.drawable.cc_core_icon_item_tag_live);
                        desc = context.getString(R.string.cc_content_study_record_living);
                    } else if (recordVo.getContentStatus() == 1) {
                        vh.tagView.setVisibility(View.VISIBLE);
                        vh.tagView.setImageResource(R.drawable.cc_core_icon_item_tag_review);
                        int studyTime = recordVo.getStudyTime();
                        int duration = recordVo.getContentDuration();
                        // Zero study time shows the generated text and a full match shows
                        // complete. Otherwise the percentage is truncated, so 90 of 600 gives 15,
                        // and 5 of 600 gives 0, which is raised to 1 so a started item never reads
                        // 0%. A non-positive study time or duration leaves it at 0.
                        if (studyTime == 0) {
                            desc = context.getString(R.string.cc_content_study_record_review_generated);
                        } else if (studyTime == duration) {
                            desc = context.getString(R.string.cc_content_study_record_review_complete);
                        } else {
                            int progress = 0;
                            if (studyTime > 0 && duration > 0) {
                                progress = studyTime * 100 / duration;
                                if (progress <= 0) {
                                    progress = 1;
                                }
                            }
                            desc = context.getString(R.string.cc_content_study_record_review_progress, progress);
                        }
                    } else if (recordVo.getContentStatus() == 2) {
                        vh.tagView.setVisibility(View.VISIBLE);
                        vh.tagView.setImageResource(R.drawable.cc_core_icon_item_tag_review);
                        desc = context.getString(R.string.cc_content_study_record_no_review);
                        isOnexcess = true;
                    } else {
                        vh.tagView.setVisibility(View.GONE);
                    }
                    vh.descView.setText(desc);

                    // Only status 2 sets the flag, so the mask covers those rows and is hidden for
                    // every other status.
                    vh.maskView.setVisibility(isOnexcess ? View.VISIBLE : View.GONE);
                }
            }
        } else if (holder.getClass() == WeikeStudyRecordViewHolder.class) {
            WeikeStudyRecordViewHolder vh = ((WeikeStudyRecordViewHolder) holder);
            vh.reset();

            StudyRecordVo recordVo = item.getRecord();
            if (recordVo != null) {
                // Status 3 is treated like a deleted record here, and the tag is hidden as well,
                // since the tag is otherwise shown below.
                if (recordVo.isDelete() || recordVo.getContentStatus() == 3) {
                    // 内容已删除
                    vh.nameView.setVisibility(View.GONE);
                    vh.subNameView.setVisibility(View.GONE);
                    vh.descView.setVisibility(View.GONE);
                    vh.tagView.setVisibility(View.GONE);
                    vh.deleteTipView.setVisibility(View.VISIBLE);
                } else {
                    vh.deleteTipView.setVisibility(View.GONE);
                    vh.nameView.setText(recordVo.getContentName());
                    // The sub name is the parent name formatted into the tip string.
                    vh.subNameView.setText(context.getString(R.string.cc_content_sub_name_tip, recordVo
                            .getParentName()));
                    // The cover URL is turned into a crop URL with the arguments 290, 300 and
                    // false before loading, with 5 and the same placeholder for both drawable
                    // arguments.
                    String imageUrl = ImageUrlUtils3.toCropUrl(recordVo.getCoverUrl(), 290, 300, false);
                    ImageViewExtKt.displayStringWithType(
                            vh.coverView,
                            imageUrl,
                            5,
                            Integer.valueOf(R.drawable.cc_content_program_placeholder),
                            Integer.valueOf(R.drawable.cc_content_program_placeholder)
                    );
                    String desc = "";
                    int studyTime = recordVo.getStudyTime();
                    int duration = recordVo.getContentDuration();
                    // Unlike normal rows there is no zero-time case. So 0 of 0 shows complete, 0
                    // of 600 shows 0%, and 3 of 600 shows 1%.
                    if (studyTime == duration) {
                        desc = context.getString(R.string.cc_content_study_record_review_complete);
                    } else {
                        int progress = 0;
                        if (studyTime > 0 && duration > 0) {
                            progress = studyTime * 100 / duration;
                            if (progress <= 0) {
                                progress = 1;
                            }
                        }
                        desc = context.getString(R.string.cc_content_study_record_review_progress, progress);
                    }
                    // The tag is always shown for a live weike row, and its image is never set
                    // here, so it shows whatever the layout gives it.
                    vh.tagView.setVisibility(View.VISIBLE);
                    vh.descView.setText(desc);
                }
            }
        }
    }

    /**
     * bindView never calls reset on this holder; it just overwrites the text.
     */
    static class TimeCateViewHolder extends BaseViewHolder {

        private TextView timeCateView;

        public TimeCateViewHolder(View itemView) {
            super(itemView);
            timeCateView = (TextView) itemView.findViewById(R.id.time_cate);
        }

        @Override
        public void reset() {
            timeCateView.setText("");
        }
    }

    /**
     * Fields are protected so the weike subclass can reuse the same view ids and branches.
     */
    static class StudyRecordViewHolder extends BaseViewHolder {

        protected ImageView tagView;
        protected ImageView coverView;
        protected TextView nameView;
        protected TextView descView;
        protected View maskView;
        protected View deleteTipView;

        public StudyRecordViewHolder(View itemView) {
            super(itemView);
            tagView = (ImageView) itemView.findViewById(R.id.content_tag);
            coverView = (ImageView) itemView.findViewById(R.id.content_cover);
            nameView = (TextView) itemView.findViewById(R.id.content_name);
            descView = (TextView) itemView.findViewById(R.id.content_desc);
            deleteTipView = itemView.findViewById(R.id.content_delete_tip);

            maskView = itemView.findViewById(R.id.mask_view);
        }

        /**
         * Puts back every view state that bindView may change: the tag hidden, the name and
         * description shown and empty, the tip and mask hidden.
         */
        @Override
        public void reset() {
            tagView.setVisibility(View.GONE);
            coverView.setImageResource(R.drawable.cc_content_program_placeholder);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText("");
            descView.setVisibility(View.VISIBLE);
            descView.setText("");
            deleteTipView.setVisibility(View.GONE);

            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses every view of the normal row and adds a sub name line for the parent name.
     */
    static class WeikeStudyRecordViewHolder extends StudyRecordViewHolder {

        private TextView subNameView;

        public WeikeStudyRecordViewHolder(View itemView) {
            super(itemView);
            subNameView = (TextView) itemView.findViewById(R.id.content_sub_name);
        }

        /**
         * Also shows the sub name again, since the deleted branch hides it.
         */
        @Override
        public void reset() {
            super.reset();
            subNameView.setVisibility(View.VISIBLE);
            subNameView.setText("");
        }
    }
}
