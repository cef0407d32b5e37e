/*
 * Shows a list of ExampleVo items as cards, each with a course name, a recommendation text and a
 * cover image, and reports taps through an optional OnExampleClickListener. Every row uses the
 * same layout, so generateViewHolder inflates a single item layout and bindView fills it from
 * mDataList at the given position. Each bind first resets the holder so a recycled row shows the
 * placeholder and empty text until the new data is set.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.ExampleVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ExampleAdapter extends HFRecyclerViewAdapter<ExampleVo> {

    /**
     * Built once in the constructor with the square placeholder drawable and reused for every
     * cover image load.
     */
    private DisplayImageOptions displayOptions = null;
    /**
     * Optional; taps are dropped while it is null, and it can be set or replaced at any time
     * because the click handler reads it when the tap happens.
     */
    private OnExampleClickListener clickListener = null;

    public ExampleAdapter(List<ExampleVo> data) {
        super(data);
        displayOptions = ImageLoaderHelper.getInstance().buildDisplayOptions(R.drawable.cc_core_default_holder_square);
    }

    /**
     * Always 0, so every row shares one holder type and one layout.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cc_weike_item_example, viewGroup, false);
        return new ExampleViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, final int position) {
        final ExampleVo exampleVo = mDataList.get(position);
        ExampleViewHolder holder = (ExampleViewHolder) viewHolder;
        // Clears old text and sets the placeholder image before the new values arrive, so a
        // recycled row never briefly shows another item's cover while its own image loads.
        holder.reset();

        holder.exampleName.setText(exampleVo.getCourseName());
        holder.exampleRecommend.setText(exampleVo.getRecommendText());
        ImageLoaderHelper.getInstance().displayImage(exampleVo.getCoverUrl(), holder.exampleImage, displayOptions);
        // A new click handler replaces the previous one on each bind and reports the position this
        // bind was called with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onExampleClick(position);
                }
            }
        });
    }

    public void setOnExampleClickListener(OnExampleClickListener listener) {
        clickListener = listener;
    }

    /**
     * Looks up the three child views once per inflated row so binding does not search the view
     * tree again.
     */
    class ExampleViewHolder extends BaseViewHolder {

        TextView exampleName;
        TextView exampleRecommend;
        ImageView exampleImage;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            exampleName = (TextView) itemView.findViewById(R.id.cc_weike_example_name);
            exampleRecommend = (TextView) itemView.findViewById(R.id.cc_weike_example_recommend);
            exampleImage = (ImageView) itemView.findViewById(R.id.cc_weike_example_image);
        }

        /**
         * Restores the empty state that bindView relies on: blank texts and the same placeholder
         * drawable used in displayOptions.
         */
        @Override
        public void reset() {
            exampleName.setText("");
            exampleRecommend.setText("");
            exampleImage.setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    public interface OnExampleClickListener {
        void onExampleClick(int pos);
    }
}
