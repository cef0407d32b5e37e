/*
 * Adapter delegate that renders catalogue entries in the course detail list. It claims
 * CatalogueItem instances, inflates a catalogue row, and binds the title, its colour and the
 * expand indicator. The indicator is also updated when the row's group expands or collapses.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import app.core.CatalogueItem;
import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;

public class CourseCatalogueDelegate extends CourseDetailBaseDelegate {
    public CourseCatalogueDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        // Matching lives in the protected isCatalogueItem, which checks only the item's type and
        // ignores position.
        return isCatalogueItem(item, position);
    }

    protected boolean isCatalogueItem(@NonNull CourseDetailItem item, int position) {
        return item instanceof CatalogueItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new CatalogueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_catalogue, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        bindCatalogue(item, position, holder, payloads);
    }

    protected void bindCatalogue(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Both casts rely on this delegate having matched the item and created the holder; any
        // other item or holder type throws ClassCastException.
        CatalogueItem catalogueItem = (CatalogueItem) item;
        CatalogueViewHolder catalogueViewHolder = (CatalogueViewHolder) holder;

        // The indicator starts from the item's selected flag and is overwritten by
        // onExpandStatusChanged whenever the group toggles.
        catalogueViewHolder.indicator.setSelected(catalogueItem.isSelected());

        // Example: an empty or null title hides the text and shows the placeholder view; a title
        // such as Introduction hides the placeholder and shows the text instead.
        if (TextUtils.isEmpty(catalogueItem.getTitle())) {
            catalogueViewHolder.titleText.setVisibility(View.GONE);
            catalogueViewHolder.holderView.setVisibility(View.VISIBLE);
        } else {
            catalogueViewHolder.holderView.setVisibility(View.GONE);
            catalogueViewHolder.titleText.setVisibility(View.VISIBLE);
            catalogueViewHolder.titleText.setText(catalogueItem.getTitle());
            // Highlighted entries use the course title colour and others use cc_black_color3; both
            // branches set the colour because recycled holders keep the last colour they were
            // given.
            if (catalogueItem.isHighlighted()) {
                catalogueViewHolder.titleText.setTextColor(obtainResources().getColor(R.color.cc_course_title_color));
            } else {
                catalogueViewHolder.titleText.setTextColor(obtainResources().getColor(R.color.cc_black_color3));
            }
        }

    }

    class CatalogueViewHolder extends CourseGroupViewHolder {
        private TextView titleText;
        private ImageView indicator;
        private View holderView;

        public CatalogueViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.course_detail_catalogue_name_text_view);
            indicator = (ImageView) itemView.findViewById(R.id.course_detail_catalogue_indicator);
            holderView = itemView.findViewById(R.id.course_catalogue_view_holder);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean expanded) {
            super.onExpandStatusChanged(adapter, expanded);

            // Keeps the indicator's selected state matching the group's expanded state, after the
            // base handling has run.
            indicator.setSelected(expanded);
        }
    }

}
