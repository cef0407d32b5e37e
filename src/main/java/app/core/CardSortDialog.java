/*
 * Shows a bottom-anchored dialog where the user drags cards sideways to reorder them, then hands
 * the new order back. The Builder collects the context, the cards and the listener. The
 * constructor copies the card list, and initViews drops cards whose template type is not 0, 1 or 2
 * before the adapter receives that same list. Drag callbacks swap entries in the shared list and
 * tell the adapter. Complete passes the list to the listener and dismisses; Cancel only dismisses.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.weike.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CardSortDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private List<CardVo> cards;
    private CardSortAdapter adapter;
    private TextView cancelView;
    private TextView completeView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    private OnSortCompleteListener listener;

    private CardSortDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.listener = builder.listener;
        // The list structure is copied, so dragging and filtering never reorder or shrink the
        // caller's list, but the CardVo objects are shared with the caller.
        this.cards = new ArrayList<>(builder.cards);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_weike_sort_list_dialog, null);
        cancelView = (TextView) view.findViewById(R.id.sort_cancel_tv);
        completeView = (TextView) view.findViewById(R.id.sort_complete_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.sort_recyclerView);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Filtering has to run before the adapter is built. The adapter is handed this same list,
        // and the adapter positions used in the drag callbacks index straight into it.
        removeInvalidCards();
        adapter = new CardSortAdapter(context, cards);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Drag flags LEFT|RIGHT match the horizontal layout. Swipe flags of 0 turn swiping off,
        // which is why onSwiped does nothing.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // onMove fires each time the dragged item passes a neighbour, so adjacent swaps
                // keep the list in step with what is shown. For example, dragging A from index 0
                // to index 2 in [A,B,C] gives [B,A,C] and then [B,C,A].
                Collections.swap(cards, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                setCompleteEnabled(true);

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Enlarges the held item by 8% while it is dragged; clearView puts it back to
                    // 1.0.
                    viewHolder.itemView.setScaleX(1.08f);
                    viewHolder.itemView.setScaleY(1.08f);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
                // After a drop, every item's index may have changed. All positions are rebound
                // with the payload "changedIndex" so the adapter can do a partial bind.
                adapter.notifyItemRangeChanged(0, cards.size(), "changedIndex");
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        completeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Complete starts enabled, so confirming without dragging returns the filtered list in its
        // original order.
        setCompleteEnabled(true);

        // The no-title feature has to be requested before setContentView; the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        // The dialog sits at the bottom at full width, its height wraps the content, and the
        // transparent window background lets the layout's own background show.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.quavivik.ralnotor.uikit.R.style.cc_uikit_popup_window_from_bottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sort_cancel_tv) {
            dismiss();
        } else if (id == R.id.sort_complete_tv) {
            if (listener != null) {
                // The listener gets the dialog's own filtered and reordered list, not the list
                // passed to the Builder.
                listener.onSortComplete(cards);
            }
            dismiss();
        }
    }

    // 只保留模板类型为 0、2、1 的卡片
    private void removeInvalidCards() {
        if (cards == null || cards.size() == 0) {
            return;
        }

        // Iterator.remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException. For example, types [0,3,1] leave [0,1].
        Iterator<CardVo> it = cards.iterator();

        while (it.hasNext()) {
            CardVo card = it.next();
            if (card.getCardTempletType() == 0 ||
                    card.getCardTempletType() == 2 ||
                    card.getCardTempletType() == 1) {
                continue;
            }
            it.remove();
        }
    }

    /**
     * Enabled uses the full blue text colour and disabled uses the 50 blue colour. Both calls in
     * this class pass true.
     */
    private void setCompleteEnabled(boolean enabled) {
        completeView.setEnabled(enabled);
        if (enabled) {
            completeView.setTextColor(context.getResources().getColor(R.color.cc_weike_blue_color));
        } else {
            completeView.setTextColor(context.getResources().getColor(R.color.cc_weike_50_blue_color));
        }
    }

    /**
     * Called once, on Complete, with the reordered cards.
     */
    public interface OnSortCompleteListener {
        void onSortComplete(List<CardVo> cards);
    }

    /**
     * Call setContext and setCards before build, because the constructor hands the context to
     * Dialog and copies the card list. The listener may stay null, in which case Complete only
     * dismisses.
     */
    public static class Builder {
        private Context context;
        private List<CardVo> cards;
        private OnSortCompleteListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(OnSortCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCards(List<CardVo> cards) {
            this.cards = cards;
            return this;
        }

        public CardSortDialog build() {
            return new CardSortDialog(this);
        }
    }
}
