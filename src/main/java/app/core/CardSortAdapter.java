package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.weike.R;

import java.util.List;

/**
 * The cards of CardSortDialog in their current order, each showing its place (1, 2, ...); the dialog rebinds them
 * all after a drop ("changedIndex"), so the places follow the drag.
 */
public class CardSortAdapter extends RecyclerView.Adapter<CardSortAdapter.CardHolder> {

    private final Context context;
    private final List<CardVo> cards;

    public CardSortAdapter(Context context, List<CardVo> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.cc_weike_sort_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.indexView.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView indexView;

        CardHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.sort_index_tv);
        }
    }
}
