package com.quavivik.ralnotor.comment.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.comment.ui.widget.replyinputmedia.ReplyMediaPanel;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.ui.AssignmentSettingActivity;
import com.quavivik.ralnotor.richtexteditor.RichTextEditorToolbar;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;
import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.ITextFormat;
import org.wordpress.aztec.spans.AztecAudioSpan;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Unit;

import app.core.ArticleApi;
import app.core.ArticleDraftStore;
import app.core.CommentApi;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.IMediaService;
import app.core.IPopoverItem;
import app.core.IToolbarClickListener;
import app.core.ImageSelectorHelper;
import app.core.JsonUtils;
import app.core.RemoteServiceCallback;
import app.core.ServiceLocator;
import app.core.SimpleAudioTappedImpl;
import core.RichTextResultStore;

/**
 * The comment editor, opened with a RichTextEditorIntentOption: a new comment on a content
 * (CREATE_COMMENT) or one of its comments edited (EDIT_COMMENT); a group's post edited (EDIT_TOPIC), or
 * a homework's text handed on to its setting screen, which edits it (EDIT_ASSIGNMENT). What it sent is kept in
 * RichTextResultStore, and what a cancelled new comment held too, under the key that the result
 * intent carries with a RichTextEditorIntentBackResult. Its toolbar's picture button puts pictures picked from the
 * album or the camera in the text at the cursor, once uploaded; its sound button records an audio, which is put there
 * and uploaded. A post or comment goes out as HTML, its pictures and sounds as its elements and in its brief.
 */
public class BaseRichTextEditorActivity extends AbstractActivity implements View.OnClickListener, IToolbarClickListener {

    /** The RichTextEditorContent that a new comment opens with. */
    public static final String KEY_CONTENT = "key_content";

    private RichTextEditorIntentOption option;
    private RichTextVisualEditor editor;
    private View sendButton;
    private AudioRecordComponent recordComponent;
    private String uniqueDataId;
    /** The post or homework edited, as the server gave it. */
    private ArticleEditVO article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_comment_rich_text_editor_activity);
        option = (RichTextEditorIntentOption) getIntent().getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_OPTION());
        uniqueDataId = option.getUniqueDataId() != null ? option.getUniqueDataId() : UUID.randomUUID().toString();
        editor = (RichTextVisualEditor) findViewById(R.id.rich_text_editor_content);
        // the format toolbar acts on the editor and follows its history
        RichTextEditorToolbar toolbar = (RichTextEditorToolbar) findViewById(R.id.rich_text_editor_toolbar);
        toolbar.setEditor(editor, null);
        editor.getHistory().setHistoryListener(toolbar);
        toolbar.setToolbarListener(this);
        final SimpleAudioTappedImpl audioTapped = new SimpleAudioTappedImpl(editor);
        recordComponent = (AudioRecordComponent) findViewById(R.id.rich_text_editor_record);
        recordComponent.setExternalUploaderCallback((path, duration) -> {
            audioTapped.insertAudioAndUpload(path, duration);
            return Unit.INSTANCE;
        });
        sendButton = findViewById(R.id.rich_text_editor_send);
        findViewById(R.id.rich_text_editor_back).setOnClickListener(this);
        sendButton.setOnClickListener(this);

        RichTextEditorContent content = (RichTextEditorContent) getIntent().getSerializableExtra(KEY_CONTENT);
        if (content != null) {
            editor.setHtmlContent(content.getContent());
        }
        if (option.isNeedFetchDataByEditor() && isArticleEdit()) {
            sendButton.setEnabled(false);
            ArticleApi.getArticleDetail(option.getBusinessType(), option.getTopicId(), new RemoteServiceCallback<ArticleEditResult>() {
                @Override
                public void onDataReceived(ArticleEditResult result) {
                    if (!isFinishing() && result.getData() != null) {
                        article = result.getData();
                        editor.setHtmlContent(article.getContent());
                        sendButton.setEnabled(true);
                    }
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    return false;
                }
            });
        } else if (option.isNeedFetchDataByEditor()) {
            CommentApi.getCommentInfo(option.getBusinessType(), option.getCommentId(), option.getBusinessId(), new RemoteServiceCallback<CommentEditResult>() {
                @Override
                public void onDataReceived(CommentEditResult result) {
                    if (!isFinishing() && result.getData() != null) {
                        editor.setHtmlContent(result.getData().getContent());
                    }
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rich_text_editor_back) {
            onBackPressed();
        } else if (id == R.id.rich_text_editor_send) {
            send();
        }
    }

    @Override
    public void onImageSelected() {
        ImageSelectorHelper.getInstance().setCallback(new ImageSelectorHelper.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> pathList) {
                for (final String path : pathList) {
                    ServiceLocator.getService(IMediaService.class).uploadFile(path, progress -> Unit.INSTANCE, file -> {
                        AztecAttributes attributes = new AztecAttributes();
                        attributes.setAttribute("src", file.getUrl());
                        BitmapDrawable picture = new BitmapDrawable(getResources(), path);
                        picture.setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
                        editor.insertImage(picture, attributes);
                        return Unit.INSTANCE;
                    }, (code, message) -> {
                        Toast.makeText(BaseRichTextEditorActivity.this, message, Toast.LENGTH_SHORT).show();
                        return Unit.INSTANCE;
                    });
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
        ImageSelectorHelper.getInstance().showChoosePhotoDialog(this, new ArrayList<>(), ReplyMediaPanel.Companion.getMAX_UPLOADER_IMAGE());
    }

    @Override
    public void onAudioSelected() {
        recordComponent.startRecord();
    }

    @Override
    public void onFormatSelected(ITextFormat format) {
    }

    @Override
    public void onPopoverItemSelected(IPopoverItem item) {
    }

    @Override
    public void onBackPressed() {
        RichTextResultStore.INSTANCE.putContent(uniqueDataId, new RichTextEditorContent(null, editor.getContent(false)));
        setResult(RESULT_CANCELED, resultIntent());
        super.onBackPressed();
    }

    private void send() {
        // the text without the marks that stand for its pictures and sounds
        final String content = editor.getText().toString().replace("\uFFFC", "").trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendButton.setEnabled(false);
        final String html = editor.getContent(false);
        final BriefVO brief = brief(content, editor.getText());
        final String simpleContent = JsonUtils.toJson(brief);
        if (option.getIntentCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT) {
            CommentApi.editComment(option.getBusinessType(), option.getCommentId(), option.getBusinessId(), html,
                    simpleContent, new RemoteServiceCallback<CommentEditResult>() {
                @Override
                public void onDataReceived(CommentEditResult result) {
                    finishWith(new RichTextResultStore.ResultEntry(option.getCommentId(), content, true, result));
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    sendButton.setEnabled(true);
                    return false;
                }
            });
        } else if (option.getIntentCategory() == RichTextEditorIntentCategory.EDIT_TOPIC) {
            ArticleApi.editArticle(article.getId(), option.getBusinessType(), article.getTitle(), html, article.getPartContent(),
                    article.getReplyStatus(), article.getViewStatus(), simpleContent, article.getType(),
                    String.valueOf(article.getViewNeedReply()), new RemoteServiceCallback<ArticleEditResult>() {
                @Override
                public void onDataReceived(ArticleEditResult result) {
                    finishWith(new RichTextResultStore.ResultEntry(article.getId(), content, true, result));
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    sendButton.setEnabled(true);
                    return false;
                }
            });
        } else if (option.getIntentCategory() == RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
            editAssignment(content, html, brief);
        } else if (option.getIntentCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_TOPIC
                || option.getIntentCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT) {
            // a new post (type 1) or homework (type 2) of the group: its first line is its title
            boolean homework = option.getIntentCategory() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT;
            String title = content.split("\n", 2)[0];
            ArticleApi.addArticle(option.getBusinessId(), option.getBusinessType(), title, html, null, 1, simpleContent,
                    homework ? 2 : 1, "0", option.getBusinessInfoType(), false, new RemoteServiceCallback<LongResult>() {
                @Override
                public void onDataReceived(LongResult result) {
                    RichTextResultStore.INSTANCE.put(uniqueDataId, new RichTextResultStore.Entry(result.getData().getId()));
                    finishWith(new RichTextResultStore.ResultEntry(result.getData().getId(), content, true, result));
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    sendButton.setEnabled(true);
                    return false;
                }
            });
        } else {
            // a group space thread's comment or homework is made on its thread (topicId); a course's on its content
            long objectId = option.getTopicId() > 0 ? option.getTopicId() : option.getBusinessId();
            CommentApi.addComment(option.getBusinessType(), objectId, html, simpleContent, new RemoteServiceCallback<LongResult>() {
                @Override
                public void onDataReceived(LongResult result) {
                    // the list shows a new comment from its brief, as the server's simpleContent holds it
                    finishWith(new RichTextResultStore.ResultEntry(result.getData().getId(), simpleContent, true, result));
                }

                @Override
                public boolean onErrorIntercepted(int errorCode, String errorMsg) {
                    sendButton.setEnabled(true);
                    return false;
                }
            });
        }
    }

    private boolean isArticleEdit() {
        return option.getIntentCategory() == RichTextEditorIntentCategory.EDIT_TOPIC
                || option.getIntentCategory() == RichTextEditorIntentCategory.EDIT_ASSIGNMENT;
    }

    /**
     * The homework with its new HTML, text and pictures kept as a draft for its setting screen (opened for an edit), with the settings
     * the server gave it: its group (the option's business id), answers, visibility and the lesson it waits for.
     */
    private void editAssignment(String content, String html, BriefVO brief) {
        ArticleDraftStore.Draft draft = new ArticleDraftStore.Draft(option.getBusinessId(), article.getTitle(), html);
        draft.setTopicId(article.getId());
        draft.setTopicType(article.getType());
        draft.setPlainText(content);
        draft.setImageList(brief.getImages());
        draft.setScoreType(RichTextEditorArticleReplyStatus.getReplyStatus(article.getReplyStatus()));
        draft.setVisibility(RichTextEditorArticleViewStatus.getViewStatus(article.getViewStatus()));
        draft.setReplyViewMode(String.valueOf(article.getViewNeedReply()));
        draft.setPublishStatus(article.getPublishStatus());
        draft.setCourseId(article.getSourceId());
        draft.setCourseType(article.getSourceType());
        if (article.getSourceType() == 2) {
            GroupProgramVO program = new GroupProgramVO();
            program.setVideoId(article.getSourceId());
            if (article.getSourceInfo() != null) {
                program.setVideoName(article.getSourceInfo().getVideoName());
                program.setLiveStatus(article.getSourceInfo().getLiveStatus());
            }
            draft.setCourseJson(JsonUtils.toJson(program));
        }
        String key = "assignment_" + article.getId();
        ArticleDraftStore.Companion.putDraft(key, draft);
        AssignmentSettingActivity.startForEdit(this, key, true);
        finish();
    }

    /**
     * The text as a brief (sent as json: the lists read a comment's or thread's simpleContent from it), with the pictures
     * (their address and size) and sounds (their address and length) that the media (a post's content) holds.
     */
    private static BriefVO brief(String content, Spanned media) {
        BriefVO brief = new BriefVO();
        brief.setText(content);
        brief.setImages(new ArrayList<BriefImageItemVO>());
        brief.setAudios(new ArrayList<BriefAudioItemVO>());
        for (ImageSpan picture : media.getSpans(0, media.length(), ImageSpan.class)) {
            BriefImageItemVO image = new BriefImageItemVO();
            image.setSrc(picture.getSource());
            image.setWidth(picture.getDrawable().getBounds().width());
            image.setHeight(picture.getDrawable().getBounds().height());
            brief.getImages().add(image);
        }
        brief.setImageTotalCount(brief.getImages().size());
        for (AztecAudioSpan sound : media.getSpans(0, media.length(), AztecAudioSpan.class)) {
            BriefAudioItemVO audio = new BriefAudioItemVO();
            audio.setSrc(sound.getAttributes().getValue("src"));
            audio.setDuration(Long.parseLong(sound.getAttributes().getValue("duration")));
            brief.getAudios().add(audio);
        }
        return brief;
    }

    private void finishWith(RichTextResultStore.ResultEntry entry) {
        if (isFinishing()) {
            return;
        }
        RichTextResultStore.INSTANCE.putResult(uniqueDataId, entry);
        setResult(RESULT_OK, resultIntent());
        finish();
    }

    private Intent resultIntent() {
        Intent data = new Intent();
        data.putExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA(),
                new RichTextEditorIntentBackResult(uniqueDataId, option.getIntentCategory()));
        data.putExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE(), uniqueDataId);
        return data;
    }

    /**
     * The woven form of onCreate that BaseRichTextEditorBundleRunner runs: the body this activity has.
     */
    public static final void onCreateAdvice(BaseRichTextEditorActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that BaseRichTextEditorActivityRunner runs.
     */
    public static final void setContentViewAdvice(BaseRichTextEditorActivity activity, BaseRichTextEditorActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
