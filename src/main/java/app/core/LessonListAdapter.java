/*
 * Binds a list of LessonVo items into RecyclerView rows of a single type, showing each lesson's
 * name, an optional target line, and either its useful and useless counts or a release button,
 * depending on lesson status. Clicks on the row, the release button and the more button go to a
 * LessonActionListener with the bound index. When the list holds exactly one unreleased lesson and
 * this user has not seen the release tip, the listener is asked, after a short delay, to show a
 * hint anchored at the release button.
 */
package app.core;

import io.reactivex.Observable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.LessonVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;


public class LessonListAdapter extends HFRecyclerViewAdapter<LessonVo> {

    /**
     * Click handlers read this field when the click happens, not at bind time, so a listener set
     * after binding still gets clicks. While it is null, clicks are dropped and no release hint is
     * scheduled.
     */
    private LessonActionListener listener;

    public LessonListAdapter(List<LessonVo> list) {
        super(list);
    }

    /**
     * Every row uses view type 0, so all rows share one layout and one holder class.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cc_weike_item_weike_lesson, viewGroup, false);
        return new LessonViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof LessonViewHolder) {
            final LessonViewHolder holder = (LessonViewHolder) viewHolder;
            final Context context = holder.itemView.getContext();
            // mDataList is indexed directly with i, so i is a data index. refreshItem applies the
            // header shift when going the other way.
            final LessonVo lessonVo = mDataList.get(i);
            // Copied into a final local so the anonymous listeners can capture it. They report the
            // index as it was when this row was bound.
            final int position = i;
            // Clears text left over from a previously bound lesson before the new values are set.
            holder.reset();
            holder.nameView.setText(lessonVo.getLessonName());
            // TextUtils.isEmpty treats a null target as empty, so the target line is hidden in
            // both cases.
            if (TextUtils.isEmpty(lessonVo.getLessonTarget())) {
                holder.targetView.setVisibility(View.GONE);
            } else {
                holder.targetView.setVisibility(View.VISIBLE);
                holder.targetView.setText(context.getString(
                        R.string.cc_weike_lesson_target_format, lessonVo.getLessonTarget()));
            }
            // status 10: the lesson is released, so show its rating instead of the release button
            if (lessonVo.getLessonStatus() == 10) {
                holder.rateBar.setVisibility(View.VISIBLE);
                holder.usefulCountView.setText(
                        NumberFormatUtils.formatWanCount(context, lessonVo.getUsefulCount()));
                holder.uselessCountView.setText(
                        NumberFormatUtils.formatWanCount(context, lessonVo.getUselessCount()));
                holder.notReleaseView.setVisibility(View.GONE);
                holder.releaseButton.setVisibility(View.GONE);
            } else {
                holder.rateBar.setVisibility(View.GONE);
                holder.notReleaseView.setVisibility(View.VISIBLE);
                holder.releaseButton.setVisibility(View.VISIBLE);
            }

            // Only the last row hides its divider. For example, with 3 lessons, rows 0 and 1 show
            // it and row 2 does not.
            holder.divider.setVisibility(i == mDataList.size() - 1 ? View.GONE : View.VISIBLE);

            holder.releaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReleaseClick(position);
                    }
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreClick(position);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // All four conditions must hold. The check runs again each time this row is bound.
            if (mDataList.size() == 1
                    && lessonVo.getLessonStatus() != 10
                    && !WeikePreferences.hasShownReleaseTip(context, AccountLoginManager.getInstance().getUserId())
                    && listener != null) {
                // Waits 200 ms and then, on the main-thread scheduler, passes the release button
                // to the listener as the anchor view.
                Observable.timer(200L, TimeUnit.MILLISECONDS, RxSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                listener.onReleaseHintShow(holder.releaseButton);
                            }
                        });
            }
        }
    }

    public void refreshItem(int index) {
        // Converts a data index to an adapter position. When a header view exists it takes
        // position 0, so data index 2 becomes adapter position 3.
        super.notifyItemChanged(getHeaderView() != null ? index + 1 : index);
    }

    public void setListener(LessonActionListener listener) {
        this.listener = listener;
    }

    /**
     * The position callbacks receive the data index captured at bind time. onReleaseHintShow
     * receives the view to anchor the hint to instead.
     */
    public interface LessonActionListener {
        void onItemClick(int position);

        void onReleaseHintShow(View anchorView);

        void onReleaseClick(int position);

        void onMoreClick(int position);
    }

    /**
     * Looks up the row's child views once, when the holder is created, so each bind reuses them.
     */
    static class LessonViewHolder extends BaseViewHolder {

        View outlineDot;
        TextView nameView;
        TextView targetView;
        View rateBar;
        TextView usefulCountView;
        TextView uselessCountView;
        View notReleaseView;
        View releaseButton;
        View moreButton;
        View divider;

        public LessonViewHolder(View itemView) {
            super(itemView);
            outlineDot = itemView.findViewById(R.id.outline_dot);
            nameView = (TextView) itemView.findViewById(R.id.weike_lesson_name);
            targetView = (TextView) itemView.findViewById(R.id.weike_lesson_target);
            rateBar = itemView.findViewById(R.id.weike_lesson_rate_bar);
            usefulCountView = (TextView) itemView.findViewById(R.id.useful_count);
            uselessCountView = (TextView) itemView.findViewById(R.id.useless_count);
            notReleaseView = itemView.findViewById(R.id.weike_lesson_not_release);
            releaseButton = itemView.findViewById(R.id.btn_release);
            moreButton = itemView.findViewById(R.id.btn_more);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void reset() {
            nameView.setText("");
            targetView.setText("");
        }
    }
}
