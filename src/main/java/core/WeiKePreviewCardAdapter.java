package core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.ui.widget.AudioPlayView;

import java.util.List;

import app.core.CardAdapter;

/**
 * The cards of a micro-lesson as WeiKePreviewCardActivity pages through them: each card's image, text and audio
 * (its length, its download and play state as BaseCardActivity changes them on the card); a card without audio shows
 * the record button, disabled unless the cards are editable. Taps on the audio and the image go to the screen.
 */
public class WeiKePreviewCardAdapter extends CardAdapter {

    public interface ItemCallback {
        void onAudioStateChanged(int state);

        void onAudioProgress(long progress);

        void onAudioPlayClick(View view, int position);

        void onImagePreviewClick(View view, int position);
    }

    private final Context context;
    private final ItemCallback callback;
    private final List<CardVo> cards;
    private final boolean editable;

    public WeiKePreviewCardAdapter(Context context, ItemCallback callback, List<CardVo> cards, boolean editable) {
        this.context = context;
        this.callback = callback;
        this.cards = cards;
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.cc_weike_item_preview_card,
                parent, false)) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CardVo card = cards.get(position);
        CardVo.convertData(card);
        ImageView image = holder.itemView.findViewById(R.id.weike_item_image);
        image.setVisibility(TextUtils.isEmpty(card.imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(card.imageUrl)) {
            HJImageLoader.displayImage(card.imageUrl, image);
        }
        ((TextView) holder.itemView.findViewById(R.id.weike_item_content)).setText(card.content);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onImagePreviewClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.findViewById(R.id.weike_item_audio_play_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAudioPlayClick(v, holder.getAdapterPosition());
            }
        });
        showAudio(holder, card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A card as payload: only its audio changed
        if (payloads.isEmpty() || !(payloads.get(0) instanceof CardVo)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            showAudio(holder, (CardVo) payloads.get(0));
        }
    }

    private void showAudio(RecyclerView.ViewHolder holder, CardVo card) {
        AudioPlayView audio = holder.itemView.findViewById(R.id.weike_item_audio_play_view);
        AudioPlayView.AudioStatus status;
        if (card.audioIsDownload) {
            status = AudioPlayView.AudioStatus.AUDIO_DOWNLOAD;
        } else if (card.audioIsPlay) {
            status = AudioPlayView.AudioStatus.AUDIO_PLAY;
            audio.setProgress(card.audioCurrentPlayDuration);
            callback.onAudioProgress(card.audioCurrentPlayDuration);
        } else if (!TextUtils.isEmpty(card.audioUrl)) {
            status = AudioPlayView.AudioStatus.AUDIO_PLAY_READY;
            audio.setDuration(card.audioDuration);
        } else {
            status = editable ? AudioPlayView.AudioStatus.AUDIO_RECORD : AudioPlayView.AudioStatus.AUDIO_DISABLE_RECORD;
        }
        audio.setAudioStatus(status);
        callback.onAudioStateChanged(status.ordinal());
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }
}
