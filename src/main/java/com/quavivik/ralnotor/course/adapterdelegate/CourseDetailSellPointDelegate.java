package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.CourseHeaderItem;

/**
 * Binds the head of the course detail list: the course's name, sell point, price, how many joined, its lessons
 * and how long it can be studied; a tap on the study time asks the listener for its tip.
 */
public class CourseDetailSellPointDelegate extends CourseDetailBaseDelegate {
    private SellPointListener listener;

    public interface SellPointListener {
        void showLearnDaysDialog();
    }

    public CourseDetailSellPointDelegate(Context context) {
        super(context);
    }

    public void setListener(SellPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof CourseHeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new SellPointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_sell_point, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        CourseHeaderItem header = (CourseHeaderItem) item;
        SellPointViewHolder sellHolder = (SellPointViewHolder) holder;
        sellHolder.nameText.setText(header.getCourseName());
        if (TextUtils.isEmpty(header.getSellPoint())) {
            sellHolder.sellPointText.setVisibility(View.GONE);
        } else {
            sellHolder.sellPointText.setVisibility(View.VISIBLE);
            sellHolder.sellPointText.setText(header.getSellPoint());
        }
        sellHolder.priceText.setText(header.isCharge()
                ? context.getString(R.string.cc_course_detail_price_format, String.valueOf(header.getPrice()))
                : context.getString(R.string.cc_course_detail_free));
        sellHolder.countText.setText(context.getString(R.string.cc_course_detail_count_format,
                String.valueOf(header.getEntryCount()), String.valueOf(header.getLessonCount())));
        // A course studied for a number of days from joining shows them, one with an end date shows that.
        if (header.getAnytimeLearnDays() > 0) {
            sellHolder.learnTimeText.setVisibility(View.VISIBLE);
            sellHolder.learnTimeText.setText(context.getString(R.string.cc_course_detail_learn_days_format,
                    String.valueOf(header.getAnytimeLearnDays())));
        } else if (!TextUtils.isEmpty(header.getEffectiveEndTime())) {
            sellHolder.learnTimeText.setVisibility(View.VISIBLE);
            sellHolder.learnTimeText.setText(context.getString(R.string.cc_course_detail_end_time_format,
                    header.getEffectiveEndTime()));
        } else {
            sellHolder.learnTimeText.setVisibility(View.GONE);
        }
        sellHolder.learnTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showLearnDaysDialog();
                }
            }
        });
    }

    class SellPointViewHolder extends CourseGroupViewHolder {
        private TextView nameText;
        private TextView sellPointText;
        private TextView priceText;
        private TextView countText;
        private TextView learnTimeText;

        public SellPointViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.course_detail_name_text_view);
            sellPointText = (TextView) itemView.findViewById(R.id.course_detail_sell_point_text_view);
            priceText = (TextView) itemView.findViewById(R.id.course_detail_price_text_view);
            countText = (TextView) itemView.findViewById(R.id.course_detail_count_text_view);
            learnTimeText = (TextView) itemView.findViewById(R.id.course_detail_learn_time_text_view);
        }
    }
}
