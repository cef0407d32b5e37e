package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.replyinputmedia.ReplyMediaPanel;
import com.quavivik.ralnotor.comment.utils.Four;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The reply input's media: the images and the audio picked for a reply, shown in a ReplyMediaPanel
 * in the given container, and one draft (text and media) kept per reply id. mediaChanged hears
 * whether there is media that may be sent, panelVisibilityChanged whether the panel shows.
 */
public class ReplyMediaPanel2 {

    private static final int MAX_TEXT_LENGTH = 1000;

    private final EditText editText;
    private final AudioRecordComponent recordComponent;
    private final Function1<Boolean, Unit> mediaChanged;
    private final ReplyMediaPanel mediaPanel;
    private final Map<Long, Draft> drafts = new HashMap<>();

    public ReplyMediaPanel2(EditText editText, ImageView imageButton, ImageView audioButton, FrameLayout container,
                            AudioRecordComponent recordComponent, Function1<Boolean, Unit> mediaChanged,
                            final Function1<Boolean, Unit> panelVisibilityChanged) {
        this.editText = editText;
        this.recordComponent = recordComponent;
        this.mediaChanged = mediaChanged;
        mediaPanel = new ReplyMediaPanel(editText.getContext());
        container.addView(mediaPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaPanel.setVisibilityChangeListener(visible -> {
            panelVisibilityChanged.invoke(visible);
            notifyMediaChanged();
            return Unit.INSTANCE;
        });
        mediaPanel.setUpdateBlock((item, replyId) -> {
            notifyMediaChanged();
            return Unit.INSTANCE;
        });
        recordComponent.setExternalUploaderCallback((path, duration) -> {
            mediaPanel.addAudio(new ReplyMediaPanel.MediaUploader(path, duration));
            return Unit.INSTANCE;
        });
    }

    private void notifyMediaChanged() {
        mediaChanged.invoke(!mediaPanel.getItems().isEmpty() && mediaPanel.isUploadAllCompleted());
    }

    public void refresh() {
        mediaPanel.checkSize();
    }

    public boolean isPanelVisible() {
        return mediaPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isAudioVisible() {
        return recordComponent.getVisibility() == View.VISIBLE;
    }

    /** Makes replyId the reply being written: its draft, if any, fills the input and the panel. */
    public void startReply(long replyId) {
        mediaPanel.setReplyId(replyId);
        Draft draft = drafts.get(replyId);
        editText.setText(draft == null ? "" : draft.text);
        setItems(draft == null ? new ArrayList<ReplyMediaPanel.MediaUploader>() : draft.items);
    }

    public void saveDraft(long replyId) {
        drafts.put(replyId, new Draft(editText.getText().toString(), new ArrayList<>(mediaPanel.getItems())));
    }

    public boolean hasDraft(long replyId) {
        return drafts.containsKey(replyId);
    }

    /** Text of 1 to 1000 characters or media, and every media file uploaded. */
    public boolean isSendEnabled(long replyId) {
        String text = editText.getText().toString().trim();
        boolean hasText = text.length() > 0 && text.length() <= MAX_TEXT_LENGTH;
        return (hasText || (text.length() <= MAX_TEXT_LENGTH && !mediaPanel.getItems().isEmpty()))
                && mediaPanel.isUploadAllCompleted();
    }

    /** The reply to send: its text, its structured content (BriefVO json), its image count and audio count. */
    public Four<String, String, Integer, Integer> getDraft(long replyId) {
        String text = editText.getText().toString().trim();
        BriefVO brief = new BriefVO();
        brief.setText(text);
        List<BriefImageItemVO> images = new ArrayList<>();
        List<BriefAudioItemVO> audios = new ArrayList<>();
        for (ReplyMediaPanel.MediaUploader item : mediaPanel.getItems()) {
            if (item.getFileType() == ReplyMediaPanel.MediaType.IMAGE) {
                BriefImageItemVO image = new BriefImageItemVO();
                image.setSrc(item.getRemoteUrl());
                image.setWidth(item.getImageWidth());
                image.setHeight(item.getImageHeight());
                images.add(image);
            } else {
                BriefAudioItemVO audio = new BriefAudioItemVO();
                audio.setSrc(item.getRemoteUrl());
                audio.setDuration(item.getAudioDuration());
                audios.add(audio);
            }
        }
        brief.setImages(images);
        brief.setImageTotalCount(images.size());
        brief.setAudios(audios);
        return new Four<>(text, JsonUtils.toJson(brief), images.size(), audios.size());
    }

    /** Drops every reply's draft and empties the input. */
    public void clearAll() {
        drafts.clear();
        editText.setText("");
        setItems(new ArrayList<ReplyMediaPanel.MediaUploader>());
    }

    public void clearDraft(long replyId) {
        drafts.remove(replyId);
        editText.setText("");
        setItems(new ArrayList<ReplyMediaPanel.MediaUploader>());
    }

    /** Picks images from the album or the camera, up to the panel's free image places (none when it is full). */
    public void onImageClick(long replyId, View view) {
        final Context context = view.getContext();
        if (mediaPanel.isImageFull()) {
            return;
        }
        ImageSelectorHelper.getInstance().setCallback(new ImageSelectorHelper.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> pathList) {
                List<ReplyMediaPanel.MediaUploader> images = new ArrayList<>();
                for (String path : pathList) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    images.add(new ReplyMediaPanel.MediaUploader(path, options.outWidth, options.outHeight));
                }
                mediaPanel.addImage(images);
            }

            @Override
            public void onFailure(String message) {
            }
        });
        ImageSelectorHelper.getInstance().showChoosePhotoDialog(context, new ArrayList<>(), mediaPanel.isLimitImage());
    }

    /** Opens the recorder, unless the panel holds its audio already; a finished take is added to the panel. */
    public void onAudioClick(long replyId, View view) {
        if (mediaPanel.isAudioFull()) {
            return;
        }
        recordComponent.startRecord();
    }

    private void setItems(List<ReplyMediaPanel.MediaUploader> items) {
        for (ReplyMediaPanel.MediaUploader item : new ArrayList<>(mediaPanel.getItems())) {
            mediaPanel.deleteItem(item);
        }
        List<ReplyMediaPanel.MediaUploader> images = new ArrayList<>();
        for (ReplyMediaPanel.MediaUploader item : items) {
            if (item.getFileType() == ReplyMediaPanel.MediaType.AUDIO) {
                mediaPanel.addAudio(item);
            } else {
                images.add(item);
            }
        }
        mediaPanel.addImage(images);
    }

    private static final class Draft {
        private final String text;
        private final List<ReplyMediaPanel.MediaUploader> items;

        private Draft(String text, List<ReplyMediaPanel.MediaUploader> items) {
            this.text = text;
            this.items = items;
        }
    }
}
