/*
 * Builds one step of a form: a scrollable column of tappable text rows, one per requested element
 * id, followed by an end-date row. bindElements creates the rows in list order. Tapping a row
 * passes its element to the ItemEditTextListener, and the text that comes back fills the row and
 * moves lastFilledIndex. scrollToNextItem reads lastFilledIndex to bring the following row into
 * view, while updateItemTexts fills rows from outside without touching that index. The end-date
 * row asks the DatePickerListener for a date and writes the chosen value into its own text view.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.DensityUtils;
import app.core.FissionEditItem;
import app.core.TextElement2;

public class TemplateEditStepView extends RelativeLayout {
    public interface DatePickerListener {
        public void showDatePicker(Context context, DateChosenCallback cb);
    }

    public interface DateChosenCallback {
        public void onDateChosen(String date);
    }

    public interface ItemEditTextListener {
        public void onItemEditRequested(TextElement2 element, TextEntryCallback cb);
    }

    public interface TextEntryCallback {
        public void onTextEntered(String content);
    }

    /**
     * Inflates one row and keeps its required marker, description text and bottom line. The
     * constructor makes all three visible, and addItemView then hides the marker on optional rows.
     */
    static class ItemViewHolder {
        public View itemView;

        public View requiredView;

        public TextView descriptionView;

        public View bottomLineView;

        public ItemViewHolder(Context context) {
            // Inflated with no parent, so the row's size comes from the 43dp LinearLayout params
            // that addItemView passes, not from the XML root.
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_fission_edit_item_text, null);
            requiredView = itemView.findViewById(R.id.isRequiredView);
            descriptionView = (TextView) itemView.findViewById(R.id.descriptionTextView);
            bottomLineView = itemView.findViewById(R.id.bottomLineView);

            requiredView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }
    }

    private ScrollView scrollView;

    private LinearLayout elementsContainer;

    /**
     * Maps each element's bind id to its row and is emptied on every bindElements.
     * scrollToNextItem looks rows up by the requested ids, so a bind id is expected to equal its
     * requested id.
     */
    private Map<Integer, ItemViewHolder> itemViewHolders = new HashMap<Integer, ItemViewHolder>();

    // 当前用户已经填了值的最后一个要素对应的索引值
    private int lastFilledIndex = -1;

    /**
     * Keeps the caller's list as given, and its positions are the indexes stored in
     * lastFilledIndex.
     */
    private List<Integer> elementIds;

    private View endDateContainer;

    private TextView endDateTextView;

    private TextView endDateTip1TextView;

    private TextView endDateTip2TextView;

    private DatePickerListener dateSelectListener;

    private ItemEditTextListener itemEditTextListener;

    public TemplateEditStepView(Context context) {
        super(context);
        initViews(context);
    }

    public void setSelectDateListener(DatePickerListener listener) {
        this.dateSelectListener = listener;
    }

    public void setItemEditTextListener(ItemEditTextListener listener) {
        this.itemEditTextListener = listener;
    }

    /**
     * Required wins: an id in both maps becomes a required row, and an id found in neither map
     * reaches addItemView with a null element. A null id is skipped but still uses up its
     * position. For example, ids [7, null, 9] give rows with indexes 0 and 2. A null list leaves
     * the container empty.
     */
    public void bindElements(Map<Integer, TextElement2> requiredElements,
                             Map<Integer, TextElement2> optionalElements,
                             List<Integer> requestedIds) {
        elementIds = requestedIds;
        elementsContainer.removeAllViews();
        itemViewHolders.clear();
        // Reset so that scrollToNextItem does nothing until the user fills a row again.
        lastFilledIndex = -1;

        if (requestedIds == null) {
            return;
        }

        for (int i = 0; i < requestedIds.size(); ++i) {
            Integer id = requestedIds.get(i);
            if (id == null) {
                continue;
            }

            TextElement2 element = requiredElements.get(id);
            boolean isRequired = true;
            if (element == null) {
                isRequired = false;
                element = optionalElements.get(id);
            }
            addItemView(element, isRequired, i);
        }
    }

    /**
     * Items whose bind id has no row are ignored. lastFilledIndex stays as it was, so text set
     * here does not affect scrolling.
     */
    public void updateItemTexts(List<FissionEditItem> items) {
        if (items == null) {
            return;
        }

        for (FissionEditItem i : items) {
            ItemViewHolder iv = itemViewHolders.get(i.getBindId());
            if (iv != null) {
                iv.descriptionView.setText(i.getText());
            }
        }
    }

    public void setCurrentEndDate(String text) {
        if (endDateTextView != null) {
            endDateTextView.setText(text);
        }
    }

    /**
     * When disabled is true, the three texts turn grey and the container is disabled, so its click
     * listener stops opening the date picker. When false, the texts get the dark color and clicks
     * work again.
     */
    public void setDisabledStyle(boolean disabled) {
        if (disabled) {
            endDateTip1TextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateTip2TextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateTextView.setTextColor(getResources().getColor(R.color.cc_grey_color4));
            endDateContainer.setEnabled(false);
        } else {
            endDateTip1TextView.setTextColor(Color.parseColor("#2F3742"));
            endDateTip2TextView.setTextColor(Color.parseColor("#2F3742"));
            endDateTextView.setTextColor(Color.parseColor("#2F3742"));
            endDateContainer.setEnabled(true);
        }
    }

    public void setEndDateHidden(boolean hidden) {
        endDateContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns early when nothing is filled yet, when the last filled row is the final one, or when
     * the next id is null. With three ids and lastFilledIndex 1, it goes on to index 2. With
     * lastFilledIndex 2 it stops, because 2 >= 3 - 1.
     */
    public void scrollToNextItem() {
        if (lastFilledIndex < 0 || elementIds == null || lastFilledIndex >= (elementIds.size() - 1)) {
            return;
        }

        if (elementIds.get(lastFilledIndex + 1) == null) {
            return;
        }

        final Integer nextId = elementIds.get(lastFilledIndex + 1);
        if (nextId == null) {
            return;
        }

        final View nextItemView = itemViewHolders.get(nextId).itemView;
        // Posted so that it runs after any pending layout, when getTop and getMeasuredHeight hold
        // the row's laid-out values.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (nextItemView != null) {
                    int relativeViewTop = nextItemView.getTop();
                    int viewHeight = nextItemView.getMeasuredHeight();
                    // 如果版心的高度比当前元素位置靠前，就得去滚动版心，否则不滚动
                    if (relativeViewTop > viewHeight) {
                        // Example: a top of 430 and a height of 129 scroll to 301, which leaves
                        // one row's height of space above the next row.
                        scrollView.scrollTo(0, relativeViewTop - viewHeight);
                    }
                }
            }
        });
    }

    /**
     * Inflates the step layout, adds it as a full-size child and wires the end-date row. The
     * listener is read at click time, so it can be set after construction, and a click with no
     * listener does nothing.
     */
    private void initViews(final Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.fission_step_edit, null);
        scrollView = (ScrollView) v.findViewById(R.id.fissionEditScrollView);

        // 用于存放所有的可编辑要素项
        elementsContainer = (LinearLayout) v.findViewById(R.id.elementsParentView);

        endDateContainer = v.findViewById(R.id.endDateParentView);
        endDateTip1TextView = (TextView) v.findViewById(R.id.endDateTip1TextView);
        endDateTip2TextView = (TextView) v.findViewById(R.id.endDateTip2TextView);
        endDateTextView = (TextView) v.findViewById(R.id.endDateTextView);
        endDateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSelectListener != null) {
                    dateSelectListener.showDatePicker(context, new DateChosenCallback() {
                        @Override
                        public void onDateChosen(String date) {
                            endDateTextView.setText(date);
                        }
                    });
                }
            }
        });

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, lp);
    }

    /**
     * index is the row's position in the requested list. Each edit sets lastFilledIndex from the
     * edited row alone, so editing row 4 and then row 1 moves it back to 1.
     */
    private void addItemView(final TextElement2 element, boolean isRequired, final int index) {
        final ItemViewHolder holder = new ItemViewHolder(getContext());
        holder.requiredView.setVisibility(isRequired ? View.VISIBLE : View.INVISIBLE);
        holder.descriptionView.setHint(element.getPlaceHolder());
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEditTextListener != null) {
                    itemEditTextListener.onItemEditRequested(element, new TextEntryCallback() {
                        @Override
                        public void onTextEntered(String content) {
                            holder.descriptionView.setText(content);
                            // 内容为空或只有换行时视为未填写
                            if (TextUtils.isEmpty(content)
                                    || TextUtils.isEmpty(content.replace("\n", ""))) {
                                // An empty row counts as unfilled, so the index falls back to the
                                // row before it. Clearing row 0 gives -1, which the check below
                                // raises to 0.
                                lastFilledIndex = index - 1;
                            } else {
                                lastFilledIndex = index;
                            }

                            if (lastFilledIndex < 0) {
                                lastFilledIndex = 0;
                            }
                        }
                    });
                }
            }
        });
        // Every row gets a fixed height of 43dp, converted to pixels for the current screen
        // density.
        elementsContainer.addView(holder.itemView,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(getContext(), 43f)));
        // A duplicate bind id replaces the earlier holder in the map, but the earlier row stays in
        // the container.
        itemViewHolders.put(element.getBindId(), holder);
    }
}
