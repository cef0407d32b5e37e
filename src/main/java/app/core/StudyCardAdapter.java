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

import core.WeiKePreviewCardAdapter;

/**
 * The cards of a lesson as WeiKeStudyCardActivity pages through them: each content card's image, text and audio (its
 * length, its download and play state as BaseCardActivity changes them on the card), and the completion card that
 * the screen appends (template 5: the lesson's target in its name, the course's name in audioUrl and cover in
 * imageUrl, the course id as its courseware, whether the target was reached, "1" or "0", in content) with the two
 * answers and the way to the course. Taps go to the screen.
 */
public class StudyCardAdapter extends CardAdapter {

    public interface CardAdapterCallback {
        void onItemChildClick(View view, int position);

        void onItemImageClick(View view, int position);

        void onPageChanged(int position);

        void onLessonOpen(long courseId);
    }

    /** The template of the completion card. */
    private static final int TYPE_COMPLETION = 5;

    private final Context context;
    private final CardAdapterCallback callback;
    private final List<CardVo> cards;

    /** The content cards, shown as the preview shows them; their taps are handed on as the screen's child taps. */
    private final WeiKePreviewCardAdapter contentCards;

    public StudyCardAdapter(Context context, final CardAdapterCallback callback, List<CardVo> cards, boolean editable) {
        this.context = context;
        this.callback = callback;
        this.cards = cards;
        this.contentCards = new WeiKePreviewCardAdapter(context, new WeiKePreviewCardAdapter.ItemCallback() {
            @Override
            public void onAudioStateChanged(int state) {
            }

            @Override
            public void onAudioProgress(long progress) {
            }

            @Override
            public void onAudioPlayClick(View view, int position) {
                callback.onItemChildClick(view, position);
            }

            @Override
            public void onImagePreviewClick(View view, int position) {
                callback.onItemImageClick(view, position);
            }
        }, cards, editable);
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getCardTempletType() == TYPE_COMPLETION ? TYPE_COMPLETION : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_COMPLETION) {
            return contentCards.onCreateViewHolder(parent, viewType);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.cc_weike_item_study_completion,
                parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CardVo card = cards.get(position);
        if (card.getCardTempletType() != TYPE_COMPLETION) {
            contentCards.onBindViewHolder(holder, position);
            return;
        }
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemChildClick(v, holder.getAdapterPosition());
            }
        };
        ((TextView) holder.itemView.findViewById(R.id.weike_item_course_name)).setText(card.audioUrl);
        ((TextView) holder.itemView.findViewById(R.id.weike_item_content)).setText(card.getCardName());
        View reached = holder.itemView.findViewById(R.id.weike_item_lessons_reached_anim_view);
        reached.setSelected("1".equals(card.content));
        reached.setOnClickListener(answer);
        holder.itemView.findViewById(R.id.weike_item_lessons_not_reached_anim_view).setOnClickListener(answer);
        holder.itemView.findViewById(R.id.weike_item_open_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLessonOpen(card.getCoursewareId());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (getItemViewType(position) == TYPE_COMPLETION) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            contentCards.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }
}
