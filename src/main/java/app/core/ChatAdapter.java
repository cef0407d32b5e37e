package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RewardTipVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.study.object.StudyContentVo;
import com.quavivik.ralnotor.business.study.object.StudySubContentVo;
import com.quavivik.ralnotor.business.tgroup.live.model.GroupFileVo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;
import com.quavivik.ralnotor.emoticon.core.AddEmoticonStickersActivity;
import com.quavivik.ralnotor.emoticon.core.GifPreviewActivity;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupTopicVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecordCardVo;
import com.quavivik.ralnotor.model.business.ShareVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.emotion.EmoticonVo;
import com.quavivik.ralnotor.widget.ChatImageView;
import com.quavivik.ralnotor.widget.CustomTextView;
import com.quavivik.ralnotor.widget.OnURLSpanClickListener;
import com.quavivik.ralnotor.widget.SelectableRoundedImageView;
import com.quavivik.ralnotor.widget.URLSpanClickable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The adapter implements both listener interfaces so holders can pass `this`. onClick tells taps
 * apart by view id (tv_chatcontent, rl_chatcontent, tv_copy, iv_userhead, tv_tips, tv_transmit,
 * tv_add, tv_recall) and reads the object stored as that view's tag, so every view that gets
 * `this` as a listener must carry the matching tag type.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
   /* ==================== 常量定义 ==================== */
    
    // 消息类型标识
    private static final int TYPE_TEXT_LEFT = 0;
    /**
     * View-type ids returned by getItemViewType and compared in onCreateViewHolder. The values 0,
     * 1, 2 and 4 each belong to more than one name, so a branch written for one name also takes
     * every other name with that value. For example, TYPE_TEXT_LEFT_2 returned for group text
     * lands on the TYPE_TEXT_LEFT branch.
     */
    private static final int TYPE_TEXT_RIGHT = 1;
    private static final int TYPE_IMAGE_LEFT = 2;
    private static final int TYPE_IMAGE_RIGHT = 3;
    private static final int TYPE_VOICE_LEFT = 4;
    private static final int TYPE_VOICE_RIGHT = 5;
    /**
     * Returned for a null list entry. It builds a LoadingViewHolder whose progress bar is set to
     * indeterminate on bind.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_REVIEW_RIGHT = 11;
   /**
    * Shares the value 1 with TYPE_TEXT_RIGHT and TYPE_TEXT_LEFT_1, so it selects the right-side
    * text layout wherever it is used.
    */
   private static final int TYPE_TEXT_RIGHT_ALT = 1;
    private static final int TYPE_IMAGE_LEFT_ALT = 2;
    private static final int TYPE_IMAGE_LEFT_2 = 2;
    private static final int TYPE_SHARE_LEFT = 4;
    /**
     * Builds a HeaderViewHolder for tip text. It is used for study content type 6 and for every
     * system-sent message whose content type is neither 13 nor 17.
     */
    private static final int TYPE_VOICE_TIP = 6;
    private static final int TYPE_STUDY_HYBRID_TEXT = 7;  
    private static final int TYPE_STUDY_SINGLE = 8;
    private static final int TYPE_TEXT_LEFT_1 = 1;
    private static final int TYPE_STUDY_HYBRID_PIC = 9;
    /**
     * Content type 10 sent by another user is bound by RecordCardViewHolder with the left review
     * layout. TYPE_REVIEW_RIGHT is the same card for the user's own messages.
     */
    private static final int TYPE_TIP_TEXT = 10;
    private static final int TYPE_TEXT_LEFT_2 = 0;
    /**
     * System message with content type 13, shown as plain text in a PullDownViewHolder.
     * setTimeHeader also treats an item that follows content type 13 as a break and always shows
     * its time label.
     */
    private static final int TYPE_RECORD_LEFT = 12;
    /**
     * Content type 16 is drawn by TextChatViewHolder, with the placeholder alpha animation started
     * on its content text.
     */
    private static final int TYPE_PLACEHOLDER = 13;
    /**
     * Default view type for any combination getItemViewType does not match. It becomes a
     * TipViewHolder that shows one of the unsupported-message texts.
     */
    private static final int TYPE_EXERCISE_LEFT = 14;
    private static final int TYPE_REWARD_TIP = 15;
    /**
     * Content type 18 from another user. It inflates the left sticker-code layout into an
     * EmoticonViewHolder, and TYPE_EMOTICON_TEXT is the same content from the user.
     */
    private static final int TYPE_VOICE_LEFT_ALT = 16;
    private static final int TYPE_EMOTICON_URL_LEFT = 17;
    private static final int TYPE_EMOTICON_TEXT = 18;
    private static final int TYPE_EMOTICON_URL_RIGHT = 19;
    /**
     * Content type 20 cards, left for others and right for the user, both bound by bindTopic.
     */
    private static final int TYPE_TOPIC_LEFT = 20;
    private static final int TYPE_TOPIC_RIGHT = 21;
    /**
     * Content type 22 from another user is a FileViewHolder on the left review layout.
     * TYPE_FILE_LEFT_ALT is the user's own file, on the right review layout.
     */
    private static final int TYPE_FILE_RIGHT = 22;
    private static final int TYPE_FILE_LEFT_ALT = 23;
    private static final int CONTENT_TYPE_ASSIGNMENT = 26;
    private static final int TYPE_RESERVED = 27;
    /**
     * Content type 24 share cards. They reuse the topic layouts but bind through
     * ShareCardViewHolder, which also looks up the fail icon on the user's side.
     */
    private static final int TYPE_TOPIC_SHARE_LEFT = 28;
    private static final int TYPE_TOPIC_SHARE_RIGHT = 29;
    /**
     * Chosen before any content-type check when a non-study, non-system message has property
     * Recall. The bubble is replaced by a one-line notice.
     */
    private static final int TYPE_RECALL = 30;
    /**
     * Content type 21 cards: 24 for others, 25 for the user, bound by bindExercise.
     */
    private static final int TYPE_EXERCISE_LEFT_ALT = 24;
    private static final int TYPE_EXERCISE_RIGHT = 25;
    /**
     * Content type 26 from others (31) or the user (32). They use the assignment layouts but are
     * bound as TopicViewHolder through bindTopic.
     */
    private static final int TYPE_ASSIGNMENT_LEFT = 31;
    private static final int TYPE_ASSIGNMENT_RIGHT = 32;

    /**
     * Upper bound on clipboard text in onClick's copy branch. Rich text and plain content are cut
     * to the first 999 characters, while share, topic and record-card text is cut to 1000.
     */
    private static final int MAX_COPY_LENGTH = 1000;
    private static final int DEFAULT_AVATAR_SIZE = 96;
    /**
     * Width in dp of the narrowest voice bubble. The constructor converts it to pixels as
     * voiceBaseWidth.
     */
    private static final int MAX_LOADING_SIZE = 90;
    /**
     * One sixth of a minute, i.e. 10 seconds of audio. At or below it applyVoiceWidth keeps the
     * base width, and above it the bubble grows with the duration.
     */
    private static final float ZOOM_THRESHOLD = 0.16666667F;

    // 标签
    private static final String PICTURE_TEXT_TAG = "pictext";
    private static final String STUDY_TEXT_CARD_TAG = "groupdetail";
    private static final String TEXT_CARD_TAG = "textcard";

    private static final int GROUP_CHAT_TIMEOUT_MS = 60 * 1000;
    /**
     * isGroupLinkForGroup only parses URLs that contain this prefix. Any other link is never
     * treated as the current group.
     */
    private static final String GROUP_CHAT_URL_PREFIX = "exampleapp://chat.example/groupchat?id=";

    /* ==================== 成员变量 ==================== */
    
    private List<MessageVo> messages = Collections.synchronizedList(new ArrayList<MessageVo>());
    
    // UI相关
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the dialog shown last: either the long-press menu built in showEmoticonMenu or the
     * favorite-limit confirm dialog from favoriteEmoticon. The copy, forward and recall handlers
     * dismiss it when it is still showing.
     */
    private Dialog chatDialog;
    /**
     * Pixel bounds for picture and URL-sticker bubbles, set in the constructor. calcImageSize
     * scales sizes into this range and applyImageSize uses them as wrap-content limits.
     */
    private int minImageSize;
    private int maxImageSize;
    /**
     * Pixel width of a voice bubble for clips of 10 seconds or less. It is also the base that
     * longer clips grow from.
     */
    private int voiceBaseWidth;
    
    // 图片加载配置
    private DisplayImageOptions defaultImageOptions = null;
    /**
     * Rounded-corner options with a card placeholder, used for topic and record-card covers.
     */
    private DisplayImageOptions cardImageOptions = null;
    private DisplayImageOptions studyImageOptions = null;
    private DisplayImageOptions shareImageOptions = null;
    private DisplayImageOptions studyPicOptions = null;
    /**
     * Options for pictures from other users, for sticker-free retry taps and for full-size reloads
     * after a failed thumbnail.
     */
    private DisplayImageOptions retryImageOptions = null;
    /**
     * Options for the user's own pictures, whether loaded from a local file or from the uploaded
     * thumbnail URL.
     */
    private DisplayImageOptions failImageOptions = null;
    /**
     * Options and target box (22 × 27 dp) for the small prop image appended to reward tips.
     */
    private DisplayImageOptions rewardImageOptions = null;
    private ImageSize rewardImageSize;
    /**
     * Set by setStudyAvatarUrl. loadSenderAvatar shows it for every message whose category is
     * Study, whoever sent it.
     */
    private String studyAvatarUrl;
    /**
     * Built lazily on first use in appendThumbnailSuffix and reused for every later URL.
     */
    private String thumbnailSuffix;
    
    // 配置标志
    private boolean showMarkName = false;
    /**
     * When true, taps on share, topic, exercise and record cards and on text links only show the
     * live_please_focus_on_live toast and do nothing else.
     */
    private boolean isLiveFocusOn;
    
    // Emoticon相关配置
    private EmoticonLoadOptions imageLoadConfig;
    /**
     * Loading and retry drawables for code stickers, whose GIF URL comes from
     * EmoticonResourceUtils. imageLoadConfig serves URL stickers and the retry reload.
     */
    private EmoticonLoadOptions gifLoadConfig;
    
    // 回调接口
    private ChatActionListener actionListener;
    /**
     * Receives onMessage(message, code). Codes seen here: 1 and 2 for the two clickable phrases in
     * group system tips, 3 for an avatar tap, 4 for an avatar long press, 5 for a tapped
     * declaration tip and 6 for a voice bubble tap.
     */
    private MessageListener messageCallback;
    /**
     * Read by canRecall on every long-press menu. It must be set through setChatPermissions2
     * before a menu can open.
     */
    private ChatPermissionChecker chatPermissions;

    private final int maxLines = 30;

    // 链接点击处理
    private URLSpanClickable linkClickable = new URLSpanClickable();

    /* ==================== 接口定义 ==================== */
    
    public interface ChatPermissionChecker {
        /**
         * Checked first in canRecall. When it is true, recalling also needs group power flag 121,
         * and recalling someone else's message needs has2DPower between the two members'
         * identities.
         */
        boolean canManageAll();
        boolean canSendForIdentity(int identity);
        /**
         * Lets the user recall only their own successfully sent messages, and only within two
         * minutes of the message's create time.
         */
        boolean canRecallOwn();
    }

    /**
     * Host callbacks for navigation and message actions. Most call sites skip the call when no
     * listener is set, but the re-edit tap in recallClickListener calls onRecallClick directly, so
     * the listener must be set before recall notices are shown.
     */
    public interface ChatActionListener {
        /**
         * Receives the raw link from cards, study items and text spans. openShareCard and
         * openGroupLink resolve the link only to compare groups and still pass the unresolved
         * string here.
         */
        void onLinkClick(final String linkUrl);

        /**
         * Called from reportStudyClick right after onLinkClick. It gets group id, server message
         * id, module name ("textcard" or "pictext"), action, title and digest.
         */
        void onStudyClick(String flowId, String itemId, String module, String action, String title, String entry);

        /**
         * The title argument is the sender label currently shown on the holder, which
         * bindSenderName may have hidden or left empty.
         */
        void onFileClick(int id, String name, long size, long tGroupId, String title);

        /**
         * path is the tapped picture's getCopyPath value. picList lists the same kind of path for
         * every normal content-type-4 message, from collectEmoticonUrls.
         */
        void onImageClick(String path, ArrayList<String> picList);

        /**
         * Reached only from a voice bubble's fail icon when the message came from someone else.
         */
        void onRecall(MessageVo message);

        /**
         * Reached from fail icons on text, image, voice, sticker and share bubbles the user sent.
         */
        void onRetry(MessageVo message);

        /**
         * Reached from the re-edit link on a recall notice.
         */
        void onRecallClick(MessageVo messageVo);

        /**
         * Reached from the recall item of the long-press menu, after the logged-in check passes.
         */
        void onRecallConfirm(MessageVo messageVo);

        void onMessageSelect(MessageVo messageVo);
    }

    /* ==================== 构造函数 ==================== */
    
    public ChatAdapter(Context context, List<MessageVo> list) {
        super();
        this.context = context;
        // The caller's list is stored as is, so getMessages returns that same object and the
        // host's later edits show up here once it notifies the adapter.
        this.messages = list;
        this.inflater = LayoutInflater.from(context);

        // 初始化圆角半径和图片配置
        int roundPx = DensityUtils.dpToPx(context, 4);
        // Used for every avatar load in loadSenderAvatar.
        this.defaultImageOptions = ImageLoaderHelper.getInstance().createSimpleOptions(R.drawable.cc_core_default_icon);
        this.cardImageOptions = ImageLoaderHelper.getInstance().createOptions(
            R.drawable.cc_core_icon_loading, 
            R.drawable.cc_core_card_default, 
            roundPx
        );
        this.shareImageOptions = ImageLoaderHelper.getInstance().createOptions(
            R.drawable.cc_core_icon_loading,
            R.drawable.cc_core_share_default,
            roundPx
        );
        this.studyImageOptions = ImageLoaderHelper.getInstance().createOptions(
            R.drawable.cc_core_icon_loading,
            R.drawable.live_assignment_default,
            roundPx
        );
        // Options without placeholders, used for study card images and study child-row icons.
        this.studyPicOptions = ImageLoaderHelper.getInstance().createBaseOptions();
        this.retryImageOptions = ImageLoaderHelper.getInstance().createRetryOptions(
            R.drawable.live_image_show_retry,
            R.drawable.live_image_show_loading,
            R.drawable.live_image_show_retry
        );
        this.failImageOptions = ImageLoaderHelper.getInstance().createRetryOptions(
            R.drawable.live_image_loading_fail_white,
            R.drawable.live_image_loading_white,
            R.drawable.live_image_loading_fail_white
        );
        // Options for the reward prop image, which is loaded as a bitmap and then appended to the
        // tip text as a span.
        this.rewardImageOptions = ImageLoaderHelper.getInstance().createPlaceholderOptions();

        // 初始化尺寸和配置
        voiceBaseWidth = DensityUtils.dpToPx(MAX_LOADING_SIZE);
        // Fixed decode size for reward prop images, so every appended icon keeps the same box.
        rewardImageSize = new ImageSize(DensityUtils.dpToPx(22), DensityUtils.dpToPx(27));
        imageLoadConfig = new EmoticonLoadOptions(
            R.drawable.live_image_show_loading, 
            R.drawable.live_image_show_retry
        );
        gifLoadConfig = new EmoticonLoadOptions(
            R.drawable.live_image_show_gif_loading,
            R.drawable.live_image_show_gif_retry
        );

        // 计算图片最大最小尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // For example, on a 1080 px wide screen, 1080 / 2.8 = 385.7, which truncates to 385 px.
        this.maxImageSize = (int) (point.x / 2.8);
        // At a density of 3, 40 dp gives a floor of 120 px for both sides of a picture bubble.
        this.minImageSize = DensityUtils.dpToPx(context, 40);
    }

    /* ==================== ViewHolder 实现 ==================== */
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Each id from getItemViewType maps to one layout and holder class, and each value it
         // returns has a branch here. The boolean passed to text, image, voice, sticker and share
         // holders marks the user's own side, which decides whether failIcon, progressText and
         // imgContainer are looked up.
         if (viewType == TYPE_TEXT_LEFT) {
            return new TextViewHolder(inflater.inflate(R.layout.live_item_chat_msg_text_left, parent, false), false);
        } else if (viewType == TYPE_TEXT_RIGHT) {
            return new TextViewHolder(inflater.inflate(R.layout.live_item_chat_msg_text_right, parent, false), true);
        } else if (viewType == TYPE_IMAGE_LEFT_2) {
            return new ImageViewHolder(inflater.inflate(R.layout.live_item_chat_msg_img_left, parent, false), false);
        } else if (viewType == TYPE_IMAGE_RIGHT) {
            return new ImageViewHolder(inflater.inflate(R.layout.live_item_chat_msg_img_right, parent, false), true);
        } else if (viewType == TYPE_VOICE_LEFT) {
            return new VoiceViewHolder(inflater.inflate(R.layout.live_item_chat_msg_voice_left, parent, false), false);
        } else if (viewType == TYPE_VOICE_RIGHT) {
            return new VoiceViewHolder(inflater.inflate(R.layout.live_item_chat_msg_voice_right, parent, false), true);
        } else if (viewType == TYPE_VOICE_TIP) {
            // TYPE_VOICE_TIP and TYPE_EXERCISE_LEFT inflate the same intro-header layout, but the
            // holder classes differ (HeaderViewHolder and TipViewHolder), so onBindViewHolder
            // takes different paths for them.
            return new HeaderViewHolder(inflater.inflate(R.layout.live_chat_msg_intro_header, parent, false));
        } else if (viewType == TYPE_STUDY_HYBRID_TEXT) {
            return new StudyTextViewHolder(inflater.inflate(R.layout.live_item_chat_msg_study_hybrid_text, parent, false));
        } else if (viewType == TYPE_STUDY_SINGLE) {
            return new StudySingleViewHolder(inflater.inflate(R.layout.live_item_chat_msg_study_single_text_pic, parent, false));
        } else if (viewType == TYPE_STUDY_HYBRID_PIC) {
            return new StudyHybridViewHolder(inflater.inflate(R.layout.live_item_chat_msg_study_hybrid_text_pic, parent, false));
        } else if (viewType == TYPE_TIP_TEXT) {
            // Record cards for both sides share one holder class, and only the layout differs.
            return new RecordCardViewHolder(inflater.inflate(R.layout.live_item_group_review_left, parent, false));
        } else if (viewType == TYPE_REVIEW_RIGHT) {
            return new RecordCardViewHolder(inflater.inflate(R.layout.live_item_group_review_right, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return new LoadingViewHolder(inflater.inflate(R.layout.live_recycleview_header, parent, false));
        } else if (viewType == TYPE_RECORD_LEFT) {
            return new PullDownViewHolder(inflater.inflate(R.layout.live_chat_msg_pull_down_read_more, parent, false));
        } else if (viewType == TYPE_EXERCISE_LEFT) {
            return new TipViewHolder(inflater.inflate(R.layout.live_chat_msg_intro_header, parent, false));
        } else if (viewType == TYPE_PLACEHOLDER) {
            return new TextChatViewHolder(inflater.inflate(R.layout.live_item_chat_msg_placeholder, parent, false));
        } else if (viewType == TYPE_REWARD_TIP) {
            return new RewardTipViewHolder(inflater.inflate(R.layout.live_item_chat_msg_reward_tip, parent, false));
        } else if (viewType == TYPE_VOICE_LEFT_ALT) {
            return new EmoticonViewHolder(inflater.inflate(R.layout.live_item_chat_msg_emoticon_sticker_code_left, parent, false), false);
        } else if (viewType == TYPE_EMOTICON_URL_LEFT) {
            return new EmoticonViewHolder(inflater.inflate(R.layout.live_item_chat_msg_emoticon_sticker_url_left, parent, false), false);
        } else if (viewType == TYPE_EMOTICON_TEXT) {
            return new EmoticonViewHolder(inflater.inflate(R.layout.live_item_chat_msg_emoticon_sticker_code_right, parent, false), true);
        } else if (viewType == TYPE_EMOTICON_URL_RIGHT) {
            return new EmoticonViewHolder(inflater.inflate(R.layout.live_item_chat_msg_emoticon_sticker_url_right, parent, false), true);
        } else if (viewType == TYPE_TOPIC_LEFT) {
            return new TopicViewHolder(inflater.inflate(R.layout.live_item_group_topic_left, parent, false));
        } else if (viewType == TYPE_TOPIC_RIGHT) {
            return new TopicViewHolder(inflater.inflate(R.layout.live_item_group_topic_right, parent, false));
        } else if (viewType == TYPE_EXERCISE_LEFT_ALT) {
            return new ExerciseViewHolder(inflater.inflate(R.layout.live_item_group_exercise_left, parent, false));
        } else if (viewType == TYPE_EXERCISE_RIGHT) {
            return new ExerciseViewHolder(inflater.inflate(R.layout.live_item_group_exercise_right, parent, false));
        } else if (viewType == TYPE_FILE_RIGHT) {
            // File cards reuse the review layouts. FileViewHolder reads the card's title and
            // content text views as file name and file size.
            return new FileViewHolder(inflater.inflate(R.layout.live_item_group_review_left, parent, false));
        } else if (viewType == TYPE_FILE_LEFT_ALT) {
            return new FileViewHolder(inflater.inflate(R.layout.live_item_group_review_right, parent, false));
        } else if (viewType == TYPE_TOPIC_SHARE_LEFT) {
            // Share cards reuse the topic layouts. The own-side flag is what adds the fail icon.
            return new ShareCardViewHolder(inflater.inflate(R.layout.live_item_group_topic_left, parent, false), false);
        } else if (viewType == TYPE_TOPIC_SHARE_RIGHT) {
            return new ShareCardViewHolder(inflater.inflate(R.layout.live_item_group_topic_right, parent, false), true);
        } else if (viewType == TYPE_RECALL) {
            return new RecallViewHolder(inflater.inflate(R.layout.live_chat_msg_recall, parent, false));
        } else if (viewType == TYPE_ASSIGNMENT_LEFT) {
            // Assignment cards (content type 26) use their own layouts but TopicViewHolder, so
            // bindTopic fills them.
            return new TopicViewHolder(inflater.inflate(R.layout.live_item_group_assignment_beiyan_left, parent, false));
        } else if (viewType == TYPE_ASSIGNMENT_RIGHT) {
            return new TopicViewHolder(inflater.inflate(R.layout.live_item_group_assignment_beiyan_right, parent, false));
        }
        // Only reached for an id with no branch above. No value getItemViewType returns gets here.
        return null;
    }

    /**
     * Partial rebind for change notifications that carry payloads. With no payload it runs the
     * full bind, otherwise it inspects only the last payload. A MessageVo payload of content type
     * 3 refreshes voice state, 4 refreshes upload progress, and 18 or 19 rebinds the sticker,
     * while any other MessageVo falls back to a full bind. A payload of any other kind, or a
     * String that does not trigger the avatar refresh, changes nothing.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The avatar refresh needs the last payload to be a String and the first payload to
            // equal "refresh_user_head". Several queued payloads are thus judged by both ends of
            // the list.
            Object lastPayload = payloads.get(payloads.size() - 1);
            // "refresh_user_head" only reloads the sender avatar
            if (lastPayload instanceof String && String.valueOf(payloads.get(0)).equals("refresh_user_head")) {
                // The avatar is read from the list entry at position, not from the payload.
                refreshSenderAvatar(messages.get(position), holder);
            } else if (lastPayload instanceof MessageVo) {
                if (((MessageVo) lastPayload).getContentType() == 3) {
                    // The payload's own MessageVo supplies the state shown, not
                    // messages.get(position), so the host can pass a newer instance than the list
                    // holds.
                    final MessageVo message = (MessageVo) lastPayload;
                    if (holder instanceof VoiceViewHolder) {
                        bindVoice((VoiceViewHolder) holder, message);
                    }
                } else if (((MessageVo) lastPayload).getContentType() == 4) {
                    final MessageVo message = (MessageVo) lastPayload;
                    if (holder instanceof ImageViewHolder) {
                        ImageViewHolder imageHolder = (ImageViewHolder) holder;
                        PictureVo picInfo = MessageBuilder.getPictureInfo(message);
                        if (picInfo != null) {
                            // While uploading, the percent shows as text and the picture is
                            // dimmed. For example, percent 37 shows "37%" over a picture at 40%
                            // alpha with the upload background. Any other status restores full
                            // alpha and clears the background. progressText and imgContainer exist
                            // only on holders built for the user's own side.
                            if (message.getSendStatus() == MessageVo.SENDSTATUS.Uploading) {
                                imageHolder.progressText.setVisibility(View.VISIBLE);
                                StringBuilder sb = new StringBuilder();
                                sb.append(picInfo.getPercent());
                                sb.append("%");
                                imageHolder.progressText.setText(sb.toString());
                                imageHolder.contentView.setAlpha(0.4f);
                                imageHolder.imgContainer.setBackgroundResource(R.drawable.live_img_msg_bg);
                            } else {
                                imageHolder.progressText.setVisibility(View.GONE);
                                imageHolder.contentView.setAlpha(1.0f);
                                imageHolder.imgContainer.setBackground(null);
                            }
                        }
                    }
                } else if (((MessageVo) lastPayload).getContentType() == 18 || ((MessageVo) lastPayload).getContentType() == 19) {
                    final MessageVo message = (MessageVo) lastPayload;
                    if (holder instanceof EmoticonViewHolder) {
                        bindEmoticon((EmoticonViewHolder) holder, message, position);
                    }
                } else {
                    onBindViewHolder(holder, position);
                }
            }
        }
    }

    /**
     * Binds a content-type-24 share card. The ShareVo is parsed from JSON content on the first
     * bind and cached with setContentObject, so later binds and the copy and forward paths reuse
     * that instance. Content that fails to parse becomes an empty ShareVo, so the title,
     * description and link may be null. Retry handling on the fail icon runs only in the User and
     * Group domains and only on holders that have the icon, and the Discuss branch changes
     * nothing.
     */
    private void bindShareCard(ShareCardViewHolder holder, final MessageVo message, int position) {
        bindSenderName(message, holder.usernameText);
        setTimeHeader(message, holder, position);
        loadSenderAvatar(message, holder.avatarView);
        // Whichever branch runs below, share is non-null afterwards, so the card can be filled
        // without further checks.
        ShareVo share = null;
        if (message.getContentObject() != null && (message.getContentObject() instanceof ShareVo)) {
            share = (ShareVo) message.getContentObject();
        } else {
            share = JsonUtils.fromJson(message.getContent(), ShareVo.class);
            if (share == null) {
                share = new ShareVo();
            }
            message.setContentObject(share);
        }
        final ShareVo imaShare = share;
        setLoadingVisibility(holder.loadingText, message);
        ImageView failIcon = holder.failIcon;
        // The fail icon exists only on right-side holders. The null check keeps left-side cards,
        // which never get the icon, out of this branch.
        if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.User.getValue() && failIcon != null) {
            if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                holder.failIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchRetry(message);
                    }
                });
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }
        } else if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Discuss.getValue()) {
            if (message.getSendStatus() == MessageVo.SENDSTATUS.Del) {
            }
        } else if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue()
                   && failIcon != null) {
            if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                holder.failIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchRetry(message);
                    }
                });
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }
        }
        holder.titleText.setText(imaShare.getShareTitle());
        // A missing description and the literal text "null" both show as an empty line.
        String desc = "";
        if (imaShare.getDescription() != null
            && !TextUtils.equals(imaShare.getDescription(), "null")) {
            desc = imaShare.getDescription();
        }
        holder.contentText.setText(desc);
        // Type 1 and type 2 show the personal or group label in the bottom bar, and any other type
        // hides the bar entirely.
        if (imaShare.getType() == 1) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.typeText.setText(context.getString(R.string.live_chat_card_personal));
        } else if (imaShare.getType() == 2) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.typeText.setText(context.getString(R.string.live_chat_card_group));
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // The cover image uses the share placeholder with rounded corners.
        ImageLoaderHelper.getInstance().displayImage(imaShare.getImageUrl(), holder.shareImage,
                shareImageOptions);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareCard(imaShare, message.getSubjectId());
            }
        });
        // The long press reads this tag as the MessageVo for the copy, forward and recall menu.
        holder.contentLayout.setTag(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
        // Avatars in the Study domain get no tag or listener, so tapping them does nothing.
        if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
            holder.avatarView.setTag(message);
            holder.avatarView.setOnClickListener(this);
        }
    }

    /**
     * Handles a share-card tap. It stops with a toast while live focus is on and does nothing when
     * no actionListener is set. The link is resolved through SchemeRouter2 only to check whether
     * it opens the same group this message belongs to, whose id is the message's subject id. If it
     * does, the "already in group" toast is shown, otherwise the unresolved link goes to
     * onLinkClick.
     */
    private void openShareCard(ShareVo imaShare, long groupId) {
        if (isLiveFocusOn) {
            ToastUtils.makeText(context,
                    context.getString(R.string.live_please_focus_on_live),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (actionListener != null) {
            // The resolved URL is used only for the group comparison below, never for navigation.
            String url = SchemeRouter2.getInstance().resolveLink(context, imaShare.getLink());
            if (isGroupLinkForGroup(url, groupId)) {
                ToastUtils.makeText(context,
                        context.getString(R.string.live_group_already_in),
                        Toast.LENGTH_SHORT).show();
            } else {
                actionListener.onLinkClick(imaShare.getLink());
            }
        }
    }

    /**
     * Binds topic cards (content type 20) and assignment cards (content type 26), which share
     * TopicViewHolder. The GroupTopicVo is parsed once and cached on the message the same way as
     * share cards, with an empty object as the fallback. A tap opens the topic URL through
     * onLinkClick and then sends a click report with the group and thread ids.
     */
    private void bindTopic(TopicViewHolder holder, final MessageVo message, int position) {
        bindSenderName(message, holder.usernameText);
        setTimeHeader(message, holder, position);
        loadSenderAvatar(message, holder.avatarView);
        setLoadingVisibility(holder.loadingText, message);
        // The instanceof check keeps a cached object of another type, such as a ShareVo written by
        // transmitMessage, from being cast here. In that case the JSON is parsed again and
        // replaces it.
        GroupTopicVo topic = null;
        if (message.getContentObject() != null
            && (message.getContentObject() instanceof GroupTopicVo)) {
            topic = (GroupTopicVo) message.getContentObject();
        } else {
            topic = JsonUtils.fromJson(message.getContent(), GroupTopicVo.class);
            if (topic == null) {
                topic = new GroupTopicVo();
            }
            message.setContentObject(topic);
        }
        final GroupTopicVo imaTopic = topic;
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.titleText.setText(imaTopic.getTitle());
        // Topic type 3 shows a formatted line with the question count and estimated time, rendered
        // from HTML. Every other type shows the raw content text.
        if (imaTopic.getType() == 3) {
            holder.contentText.setText(Html.fromHtml(context.getString(
                    R.string.live_chat_assignment_item_format_num,
                    "" + imaTopic.getQuestionNum(), "" + imaTopic.getShowEstimatedTime())));
        } else {
            holder.contentText.setText(imaTopic.getContent());
        }
        // Type 1 gets the topic label, and every other type, type 3 included, gets the assignment
        // label.
        String typeName = "";
        if (imaTopic.getType() == 1) {
            typeName = context.getString(R.string.live_chat_card_topic);
        } else {
            typeName = context.getString(R.string.live_chat_card_assignment);
        }
        holder.typeText.setText(typeName);
        ImageLoaderHelper.getInstance().displayImage(imaTopic.getCoverUrl(), holder.topicImage,
                cardImageOptions);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiveFocusOn) {
                    ToastUtils
                            .makeText(
                                    context,
                                    context.getString(R.string.live_please_focus_on_live),
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                if (actionListener != null) {
                    actionListener.onLinkClick(imaTopic.getUrl());
                }
                // The report is sent after the link dispatch and also when no actionListener is
                // set, so it records taps that navigate nowhere.
                BIReportBuilder.create().initEvent(context, "groupchat_share_thread_card").addParam("groupid",String.valueOf(message == null ? -1L :message.getSubjectId())).addParam("threadid",String.valueOf(imaTopic == null ? (Object) Integer.valueOf(-1) : (Object) imaTopic.getThreadId())).sendEvent();
            }
        });
        holder.contentLayout.setTag(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
        if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
            holder.avatarView.setTag(message);
            holder.avatarView.setOnClickListener(this);
        }
    }

    /**
     * Builds the recall notice. The operator's name is taken from the cached display name, or from
     * getSenderName when the operator is the sender, or else looked up by operator id, and it is
     * written back to the message so later binds skip the lookup. The four texts cover the user
     * recalling their own message, another sender recalling theirs, the user recalling someone
     * else's, and one member recalling another's. The last three take the name as a format
     * argument.
     */
    private void bindRecall(RecallViewHolder holder, MessageVo message, int position) {
        setTimeHeader(message, holder, position);
        final String name;
        // A name cached by an earlier bind wins, so a later rename does not change an existing
        // notice.
        if (!TextUtils.isEmpty(message.getOperatorDisplayName())) {
            name = message.getOperatorDisplayName();
        } else {
            if (message.getFromId() == message.getOperatorId()) {
                name = getSenderName(message);
            } else {
                name = VoConverter.getDisplayName((int) message.getOperatorId());
            }
        }
        // The cache is written even when the name is empty, so the next bind goes through the same
        // lookups again.
        message.setOperatorDisplayName(name);
        String recallText = "";
        holder.reeditText.setVisibility(View.GONE);
        // The re-edit link was hidden just above, so only the self-recall case below can show it.
        if (message.getOperatorId() == message.getFromId()) {
            if (message.getOperatorId() == AccountLoginManager.getInstance().getUserId()) {
                recallText = context.getString(R.string.live_chat_recall_self_to_self);
                // Re-edit is offered only for the user's own recalled text (content type 1 or 12)
                // within five minutes of the recall. For example, a recall made 4 minutes ago
                // shows the link and appends ", " to the notice, while one made exactly 5 minutes
                // ago does not, because the comparison is strict.
                if ((message.getContentType() == 1 ||
                     message.getContentType() == 12) &&
                    PreferenceStore.getInstance().getCurrentLocalTime() - message.getOperatorTime() < 5L * 60 * 1000) {
                    holder.reeditText.setVisibility(View.VISIBLE);
                    recallText += ", ";
                }
            } else {
                recallText = context.getString(R.string.live_chat_recall_self_to_other, name);
            }
        } else {
            if (message.getOperatorId() == AccountLoginManager.getInstance().getUserId()) {
                recallText = context.getString(R.string.live_chat_recall_member_to_self);
            } else {
                recallText = context.getString(R.string.live_chat_recall_member_to_other, name);
            }
        }
        holder.recallText.setText(recallText);
        // The tag and listener are set even when the link is hidden, so a recycled holder never
        // keeps a previous message's tag.
        holder.reeditText.setTag(message);
        holder.reeditText.setOnClickListener(recallClickListener);
    }

    /**
     * Binds content-type-21 exercise cards. It parses and caches a GroupTopicVo like bindTopic,
     * but shows the topic's content as the card title and uses the study placeholder for the
     * cover. A tap opens the URL through onLinkClick and reports the exercise id.
     */
    private void bindExercise(ExerciseViewHolder holder, final MessageVo message, int position) {
        bindSenderName(message, holder.usernameText);
        setTimeHeader(message, holder, position);
        loadSenderAvatar(message, holder.avatarView);
        setLoadingVisibility(holder.loadingText, message);
        GroupTopicVo topic = null;
        if (message.getContentObject() != null
            && (message.getContentObject() instanceof GroupTopicVo)) {
            topic = (GroupTopicVo) message.getContentObject();
        } else {
            topic = JsonUtils.fromJson(message.getContent(), GroupTopicVo.class);
            if (topic == null) {
                topic = new GroupTopicVo();
            }
            message.setContentObject(topic);
        }
        final GroupTopicVo imaTopic = topic;
        // The card has no separate body line, so the content text fills the title slot.
        holder.titleText.setText(imaTopic.getContent());
        ImageLoaderHelper.getInstance().displayImage(imaTopic.getCoverUrl(), holder.topicImage,
                studyImageOptions);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiveFocusOn) {
                    ToastUtils
                            .makeText(
                                    context,
                                    context.getString(R.string.live_please_focus_on_live),
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                if (actionListener != null) {
                    actionListener.onLinkClick(imaTopic.getUrl());
                }
                // Like the topic report, this runs after the optional link dispatch, whether or
                // not a listener is set.
                BIReportBuilder.create().initEvent(context, "ralnotor_homework_card_click").addParam("homeworkid",String.valueOf(imaTopic == null ? (Object) Integer.valueOf(-1) : (Object) imaTopic.getExerciseId())).sendEvent();
            }
        });
        holder.contentLayout.setTag(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
        if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
            holder.avatarView.setTag(message);
            holder.avatarView.setOnClickListener(this);
        }
    }

    /**
     * Binds content-type-22 file cards from MessageBuilder.parseFileInfo. When parsing gives null,
     * the name, size, icon and avatar listener are left untouched and a tap does nothing. The tap
     * passes file id, name, size, group id and the sender label text to onFileClick.
     */
    private void bindFile(final FileViewHolder holder, final MessageVo message, int position) {
        bindSenderName(message, holder.usernameText);
        setTimeHeader(message, holder, position);
        loadSenderAvatar(message, holder.avatarView);
        setLoadingVisibility(holder.loadingText, message);
        // The parsed file info is not cached on the message, so each bind parses again.
        GroupFileVo groupFileVo = MessageBuilder.parseFileInfo(message);
        final GroupFileVo file = groupFileVo;
        if (file != null) {
            holder.fileName.setText(file.getFilename());
            holder.fileSize.setText(FileSizeFormatter.formatFileSize(file.getFilesize()));
            holder.typeText.setText(context.getResources().getString(R.string.live_chat_file));
            Drawable icon = getFileTypeDrawable(file.getFilename());
            if (icon != null) {
                holder.fileIcon.setImageDrawable(icon);
            } else {
                holder.fileIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_pubres_file_type_unknow));
            }
            // The avatar tap is wired only inside the parsed-file branch, so a card whose JSON
            // fails to parse has no avatar listener from this bind.
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
                holder.avatarView.setTag(message);
                holder.avatarView.setOnClickListener(this);
            }
        }
        // file is captured final, so the click handler checks the same null the bind saw.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && file != null) {
                    actionListener.onFileClick(file.getFileid(), file.getFilename(),
                            file.getFilesize(), file.getTgroupid(), holder.usernameText.getText().toString());
                }
            }
        });
        holder.contentLayout.setTag(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
    }

    /**
     * FileTypeUtils reports an unrecognized name as id -1, and this helper returns null for it so
     * the caller can show the unknown-type icon.
     */
    private Drawable getFileTypeDrawable(String fileName) {
        int fileId = FileTypeUtils.getFileTypeId(fileName);
        Drawable drawable = null;
        if (fileId != -1) {
            drawable = FileTypeUtils.getFileTypeIcon(context, fileId);
        }
        return drawable;
    }

    /**
     * Sizes an image view for a picture or URL sticker. Logic width and height are used when the
     * logic width is positive, otherwise the raw size. A null PictureVo counts as 0 × 0. With both
     * sides positive the view gets a fixed size from calcImageSize. Otherwise it falls back to
     * wrap-content, bounded by maxImageSize and minImageSize, with adjustViewBounds on so the
     * drawable keeps its ratio.
     */
    private void applyImageSize(ImageView imageView, PictureVo pic) {
        int picWidth, picHeight;
        // A null PictureVo takes the wrap-content branch below, since both sides are zero.
        if (pic == null) {
            picWidth = picHeight = 0;
        } else if (pic.getLogicWidth() > 0) {
            picWidth = pic.getLogicWidth();
            picHeight = pic.getLogicHeight();
        } else {
            picWidth = pic.getWidth();
            picHeight = pic.getHeight();
        }
        // The fixed-size branch turns adjustViewBounds off so the computed box is used exactly.
        // The other branch turns it back on, because a recycled view may have had it off.
        if (picWidth > 0 && picHeight > 0) {
            Point point = calcImageSize(picWidth, picHeight);
            imageView.setAdjustViewBounds(false);
            imageView.getLayoutParams().width = point.x;
            imageView.getLayoutParams().height = point.y;
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            imageView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            imageView.setMaxHeight(maxImageSize);
            imageView.setMaxWidth(maxImageSize);
            imageView.setMinimumHeight(minImageSize);
            imageView.setMinimumWidth(minImageSize);
        }
    }

    /**
     * Fits a picture into [minImageSize, maxImageSize] while keeping its ratio, using integer
     * division. With max 385 and min 120: 1000×500 gives 385×192; 60×30 scales up to 240×120;
     * 2000×100 gives 385×19 and the floor lifts the height to 120. A tall small image such as
     * 10×100 becomes 120×1200, because no ceiling is applied after scaling up.
     */
    private Point calcImageSize(int width, int height) {
        Point point = new Point();
        int max = Math.max(width, height);
        // Scaling down is keyed on the longer side, so that side becomes exactly maxImageSize.
        if (maxImageSize < max) {
            if (width > height) {
                point.x = maxImageSize;
                point.y = (maxImageSize * height) / width;
            } else {
                point.x = (maxImageSize * width) / height;
                point.y = maxImageSize;
            }
        } else if (minImageSize > max) {
            if (width < height) {
                point.x = minImageSize;
                point.y = (minImageSize * height) / width;
            } else {
                point.x = (minImageSize * width) / height;
                point.y = minImageSize;
            }
        } else {
            point.x = width;
            point.y = height;
        }
        // The final floors only raise a side. A very thin picture therefore ends up with a box
        // that no longer matches its ratio.
        if (point.x < minImageSize) {
            point.x = minImageSize;
        }
        if (point.y < minImageSize) {
            point.y = minImageSize;
        }
        return point;
    }

    /**
     * Binds a sticker bubble (content type 18 or 19). A cached PictureVo content object marks a
     * URL sticker, whose key and preview URL are the upload URL. Otherwise the content is a
     * sticker code, resolved to a GIF URL through EmoticonResourceUtils. The load status in the
     * view tag starts at 2 (loading), and the load callback sets it to 0 or 1. The long-press
     * handler reads it to decide whether a menu may open, and the tap handler reads it to decide
     * between a reload and a preview.
     */
    private void bindEmoticon(final EmoticonViewHolder holder, final MessageVo message, int position) {
        bindSenderName(message, holder.usernameText);
        setTimeHeader(message, holder, position);
        loadSenderAvatar(message, holder.avatarView);

        String emoticonKey = null;
        String gifUrl = null;
        PictureVo picture = null;
        boolean httpEmoticon = false;

        // sticker load status: 2 loading, 0 loaded, 1 failed
        holder.contentView.setTag(R.id.live_id_load_sticker_status, 2);
        // Each bind creates its own callback, so the status written is for the load this bind
        // started.
        EmoticonImageLoader.LoadCallback loadCallback = new EmoticonImageLoader.LoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                holder.contentView.setTag(R.id.live_id_load_sticker_status, success ? 0 : 1);
            }
        };

        setLoadingVisibility(holder.loadingText, message);
        // Only a PictureVo already cached on the message counts as a URL sticker. A message whose
        // picture data is still in its JSON content takes the code path.
        if (message.getContentObject() != null && (message.getContentObject() instanceof PictureVo)) {
            httpEmoticon = true;

            PictureVo pictureVo = (PictureVo) message.getContentObject();
            picture = pictureVo;

            applyImageSize(holder.contentView, pictureVo);
            emoticonKey = pictureVo.getUploadUrl();
            gifUrl = pictureVo.getUploadUrl();

            // The user's own URL stickers get retry handling and upload progress. Others' stickers
            // only load the remote image.
            if (message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                // These nested checks amount to: the retry icon is handled only in the User or
                // Group domain and only when the holder has a fail icon, and Discuss leaves it
                // alone. For URL stickers both Err and UploadFail show it.
                if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.User.getValue() || holder.failIcon == null) {
                    if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.Discuss.getValue()) {
                        if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue()
                            && holder.failIcon != null) {
                            if (message.getSendStatus() == MessageVo.SENDSTATUS.Err || message.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) {
                                holder.failIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dispatchRetry(message);
                                    }
                                });
                                holder.failIcon.setVisibility(View.VISIBLE);
                            } else {
                                holder.failIcon.setVisibility(View.GONE);
                            }
                        }
                    } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Del) {
                    }
                } else {
                    if (message.getSendStatus() == MessageVo.SENDSTATUS.Err || message.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) {
                        holder.failIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dispatchRetry(message);
                            }
                        });
                        holder.failIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.failIcon.setVisibility(View.GONE);
                    }
                }

                // A local file that still exists is shown in place of the remote copy. This covers
                // the user's stickers that are still uploading or were just sent.
                String imageUrl = getLocalPathOfMessage(message);
                if (TextUtils.isEmpty(imageUrl) || !new File(imageUrl).exists()) {
                    EmoticonImageLoader.Companion.load(getImageUrlOfMessage(message), holder.contentView, true, imageLoadConfig, loadCallback);
                } else {
                    // Turns the local path into a file URI string and decodes it again, so escaped
                    // characters in the path appear literally in the string passed to the loader.
                    String local = Uri.decode(Uri.fromFile(new File(imageUrl)).toString());
                    EmoticonImageLoader.Companion.load(local, holder.contentView, true, imageLoadConfig, loadCallback);
                }

                // picture is non-null here because this branch only runs for a PictureVo content
                // object. progressText and imgContainer exist on the user's own side, which is
                // where these messages are bound.
                if (message.getSendStatus() == MessageVo.SENDSTATUS.Uploading) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(picture.getPercent() + "%");
                    holder.contentView.setAlpha(0.4f);
                    holder.imgContainer.setBackgroundResource(R.drawable.live_img_msg_bg);
                } else {
                    holder.progressText.setVisibility(View.GONE);
                    holder.contentView.setAlpha(1.0f);
                    holder.imgContainer.setBackground(null);
                }
            } else {
                // Others' URL stickers always load from the uploaded URL, whatever local files
                // exist.
                EmoticonImageLoader.Companion.load(getImageUrlOfMessage(message), holder.contentView, true, imageLoadConfig, loadCallback);
            }
        } else {
            // Code stickers use the GIF URL both for display and for the tap preview.
            gifUrl = EmoticonResourceUtils.Companion.getGifUrl(message.getContent());
            EmoticonImageLoader.Companion.load(gifUrl, holder.contentView, true, gifLoadConfig, loadCallback);
            emoticonKey = message.getContent();

            ImageView failIcon = holder.failIcon;
            // The same domain rule as for URL stickers, except that only Err shows the retry icon
            // here, because a code sticker has no upload step.
            if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.User.getValue() || failIcon == null) {
                if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.Discuss.getValue()) {
                    if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue()
                        && failIcon != null) {
                        if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                            holder.failIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatchRetry(message);
                                }
                            });
                            holder.failIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.failIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Del) {
                }
            } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                holder.failIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchRetry(message);
                    }
                });
                holder.failIcon.setVisibility(View.VISIBLE);
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }
        }

        final boolean httpEmoticonFinal = httpEmoticon;
        final String emoticonKeyFinal = emoticonKey;
        final PictureVo pictureFinal = picture;
        // Long-press flow. When the user is not logged in, the menu opens without the add option.
        // An empty key opens nothing. Next the cached Emoticon model is looked up, or built from
        // the key for URL stickers, and the picture's sizes are copied onto it. A sticker that is
        // already a favorite opens the menu without add, and one still loading opens nothing. A
        // URL sticker asks for its file size first. The handler always returns false, so the long
        // press is not consumed here.
        holder.rlChatContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                final EmoticonVo emoticon = new EmoticonVo();
                emoticon.setHttpEmoticon(httpEmoticonFinal);
                emoticon.setEmoticonKey(emoticonKeyFinal);
                // The logged-out menu never offers add, since favorites need an account.
                if (!AccountLoginManager.getInstance().isLoggedIn()) {
                    emoticon.setCollect(false);
                    showEmoticonMenu(view, message, emoticon);
                    return false;
                } else if (TextUtils.isEmpty(emoticonKeyFinal)) {
                    return false;
                } else {
                    // For code stickers without a PictureVo the model stays as cached, possibly
                    // null, and then the favorite check below is skipped.
                    Emoticon model = EmoticonResourceUtils.Companion.getCachedEmoticon(emoticonKeyFinal);
                    if (pictureFinal != null) {
                        if (model == null) {
                            model = new Emoticon();
                            if (emoticon.isHttpEmoticon()) {
                                model.setType(EmoticonType.URL);
                                model.setIconUri(emoticon.getEmoticonKey());
                            } else {
                                model.setType(EmoticonType.CODE);
                                model.setCode(emoticon.getEmoticonKey());
                            }
                        }
                        model.setOriginalWidth(pictureFinal.getWidth());
                        model.setOriginalHeight(pictureFinal.getHeight());
                        model.setLogicWidth(pictureFinal.getLogicWidth());
                        model.setLogicHeight(pictureFinal.getLogicHeight());
                    }
                    emoticon.setEmoticon(model);
                    // An existing favorite opens the menu without add, so the same sticker cannot
                    // be favorited twice from here.
                    if (model != null && EmoticonProxyImpl.getSharedEmoticonProxyImpl().isFavoriteEmoticon(model)) {
                        emoticon.setCollect(false);
                        showEmoticonMenu(view, message, emoticon);
                        return false;
                    }
                    // A missing status tag or status 2 means the image has not finished loading,
                    // and no menu opens yet. A failed load (1) still lets the menu open.
                    Object tag = holder.contentView.getTag(R.id.live_id_load_sticker_status);
                    if (tag == null || ((Integer) tag).intValue() == 2) {
                        return false;
                    }
                    // Only URL stickers are size-checked, and the menu opens from the fetch
                    // callback rather than at once. If the fetch fails, no menu opens at all.
                    if (httpEmoticonFinal) {
                        // only stickers up to 500 KB can be added to favorites
                        EmoticonImageLoader.Companion.fetchFileSize(context, emoticonKeyFinal, new Function2<Boolean, Long, Unit>() {
                            public Unit handleResult(Boolean success, Long size) {
                                if (!success) {
                                    return null;
                                }
                                // For example, a 600000-byte file exceeds 512000 (500 × 1024) and
                                // gets the menu without add, while a 400000-byte file gets add.
                                if (size > 500L * 1024) {
                                    emoticon.setCollect(false);
                                    showEmoticonMenu(view, message, emoticon);
                                    return null;
                                }
                                emoticon.setCollect(true);
                                showEmoticonMenu(view, message, emoticon);
                                return null;
                            }

                            @Override
                            public Unit invoke(Boolean success, Long size) {
                                return handleResult(success, size);
                            }
                        });
                        // Returns before the size arrives. The menu appears later from the
                        // callback.
                        return false;
                    }
                    emoticon.setCollect(true);
                    showEmoticonMenu(view, message, emoticon);
                    return false;
                }
            }
        });

        final String gifUrlFinal = gifUrl;
        // Tap on the sticker bubble. After a failed load (status 1) it reloads the image from
        // getImageUrlOfMessage with a fresh status callback. Otherwise it opens the GIF preview
        // when there is a preview URL.
        holder.rlChatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = holder.contentView.getTag(R.id.live_id_load_sticker_status);
                // A status of 2 (loading) or 0 (loaded) falls through to the preview, so a tap
                // during loading still opens it.
                if (tag != null && ((Integer) tag).intValue() == 1) {
                    EmoticonImageLoader.LoadCallback loadCallback = new EmoticonImageLoader.LoadCallback() {
                        @Override
                        public void onLoaded(boolean success) {
                            holder.contentView.setTag(R.id.live_id_load_sticker_status, success ? 0 : 1);
                        }
                    };
                    EmoticonImageLoader.Companion.load(getImageUrlOfMessage(message), holder.contentView, true, imageLoadConfig, loadCallback);
                } else if (!TextUtils.isEmpty(gifUrlFinal)) {
                    GifPreviewActivity.Companion.startActivity(context, gifUrlFinal);
                }
            }
        });
        // Avatars outside the Study domain get both the tap (code 3) and the long press (code 4)
        // through the adapter's own handlers.
        if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
            holder.avatarView.setTag(message);
            holder.avatarView.setOnClickListener(this);
            holder.avatarView.setOnLongClickListener(this);
        }
    }

    /**
     * Builds the long-press menu with copy, forward, add-to-favorites and recall items, shown
     * centered in a transparent dialog. It serves both stickers and the general long press, which
     * passes a null emoticon. Content types 22 and 3 get no copy, forward or add. Every other type
     * gets forward, plus copy when no emoticon is given and the type is not a picture (4 or 2), or
     * add when the emoticon is marked collectable. Recall depends on canRecall. When no item is
     * visible the dialog is built but not shown.
     */
    private void showEmoticonMenu(final View view, final MessageVo message, final EmoticonVo emoticon) {
        View menuView = LayoutInflater.from(context).inflate(
                R.layout.live_dialog_chat_choose, null);
        // The field is replaced on every long press, even when the dialog ends up not shown.
        chatDialog = new Dialog(context, R.style.live_transparentFrameWindowStyle);
        chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chatDialog.setContentView(menuView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = chatDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        LinearLayout llCopy = (LinearLayout) menuView.findViewById(R.id.ll_copy);
        TextView copyLinkText = (TextView) menuView.findViewById(R.id.tv_copy);

        LinearLayout llTransmit = (LinearLayout) menuView.findViewById(R.id.ll_transmit);
        TextView transmitText = (TextView) menuView.findViewById(R.id.tv_transmit);

        LinearLayout llAdd = (LinearLayout) menuView.findViewById(R.id.ll_add);
        TextView addText = (TextView) menuView.findViewById(R.id.tv_add);

        LinearLayout llRecall = (LinearLayout) menuView.findViewById(R.id.ll_recall);
        TextView recallText = (TextView) menuView.findViewById(R.id.tv_recall);

        copyLinkText.setTag(message);
        copyLinkText.setOnClickListener(this);

        transmitText.setTag(message);
        transmitText.setOnClickListener(this);

        addText.setTag(emoticon);
        addText.setOnClickListener(this);

        recallText.setTag(message);
        recallText.setOnClickListener(this);

        llCopy.setVisibility(View.GONE);
        llTransmit.setVisibility(View.GONE);
        llAdd.setVisibility(View.GONE);
        llRecall.setVisibility(View.GONE);

        // For example, a text long press shows copy and forward, a sticker that cannot be
        // collected shows only forward, and a voice or file message shows only recall, and only
        // when canRecall allows it.
        if (!(message.getContentType() == 22 ||
                message.getContentType() == 3)) {
            llTransmit.setVisibility(View.VISIBLE);

            // Copy and add never appear together, because copy needs a null emoticon and add needs
            // a collectable one.
            if (emoticon == null || !emoticon.isCollect()) {
                if (emoticon == null && message.getContentType() != 4
                        && message.getContentType() != 2) {
                    llCopy.setVisibility(View.VISIBLE);
                }
            } else {
                llAdd.setVisibility(View.VISIBLE);
            }
        }

        // Evaluated for every message type, so voice and file messages can still get a menu with
        // only recall in it.
        if (canRecall(message)) {
            llRecall.setVisibility(View.VISIBLE);
        }

        // A menu with nothing to show returns early. The dialog created above is left in
        // chatDialog unshown.
        if (llCopy.getVisibility() == View.GONE && llTransmit.getVisibility() == View.GONE &&
            llAdd.getVisibility() == View.GONE && llRecall.getVisibility() == View.GONE) {
            return;
        }

        chatDialog.setCanceledOnTouchOutside(true);
        chatDialog.show();
    }

    /**
     * Decides whether the recall item appears. It needs one of the two permissions, a message that
     * is not already being recalled, and a send status of Succ. Managers also need power flag 121
     * in the message's group. A manager may recall their own message within two minutes, or
     * someone else's when both members' identities are known and has2DPower allows the pair.
     * Members with only canRecallOwn get the two-minute rule for their own messages. Every other
     * case returns false.
     */
    private boolean canRecall(MessageVo message) {
        // Reads chatPermissions without a null check, so the host must set it before any
        // long-press menu.
        if (!chatPermissions.canRecallOwn() && !chatPermissions.canManageAll()) {
            return false;
        }
        // A message that is still sending, failed or already recalling never offers recall again.
        if (message.getProperty() != MessageVo.PROPERTY.Recalling && message.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
            // Manager rights take precedence: a manager in a group without flag 121 gets false
            // even when canRecallOwn is also true.
            if (chatPermissions.canManageAll()) {
                boolean powerful = GroupServiceImpl.instance.hasPowerFlag(message.getSubjectId(), 121);
                if (!powerful) {
                    return false;
                } else if (message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                    long currentTime = PreferenceStore.getInstance().getCurrentLocalTime();
                    // For example, a message created 90 s ago (90000 < 120000) can be recalled,
                    // and one created 150 s ago cannot.
                    if (currentTime - message.getCreateTime() < 2L * 60 * 1000) {
                        return true;
                    }
                } else {
                    // Identities come from the cached member list, and a member missing from it
                    // (-1) blocks the recall.
                    int identity = getUserIdentity(message.getSubjectId(), AccountLoginManager.getInstance().getUserId());
                    int fromIdentity = getUserIdentity(message.getSubjectId(), (int) message.getFromId());
                    if (identity == -1 || fromIdentity == -1) {
                        return false;
                    } else if (GroupServiceImpl.instance.has2DPower(message.getSubjectId(), identity, fromIdentity, 121)) {
                        return true;
                    }
                }
            } else if (chatPermissions.canRecallOwn()) {
                // Reached only when canManageAll is false, so this branch covers plain members
                // recalling their own messages.
                if (message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                    long currentTime = PreferenceStore.getInstance().getCurrentLocalTime();
                    if (currentTime - message.getCreateTime() < 2L * 60 * 1000) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans the cached member list of the group for the user id and returns that member's
     * identity. Returns -1 when the list is not loaded, is empty or does not contain the user.
     */
    private int getUserIdentity(long tGroupId, int userId) {
        TGroupUserListVo info = GroupMemberCenter.INSTANCE.getMembers(tGroupId);
        if (info != null && info.getGroupUserListItemVoList() != null && info.getGroupUserListItemVoList().size() > 0) {
            for (TGroupUserListItemVo user : info.getGroupUserListItemVoList()) {
                if (userId == user.getUserId()) {
                    return user.getIdentity();
                }
            }
        }
        return -1;
    }

    /**
     * Binds a voice bubble from MessageBuilder.parseVoiceInfo. When that gives null, nothing is
     * bound. The width follows the duration, the time label shows whole seconds, and the icons
     * follow the send state for the user's messages or the download state for others'. Playing
     * clips get the animated wave, others a static frame. The fail icon's tap depends on the
     * sender: others' messages go to onRecall, the user's to onRetry.
     */
    private void bindVoice(VoiceViewHolder holder, final MessageVo message) {
        VoiceResourceInfo voice = MessageBuilder.parseVoiceInfo(message);
        if (voice != null) {
            // A zero duration keeps whatever width the recycled layout had.
            if (voice.duration != 0) {
                applyVoiceWidth(voice.duration, holder.voiceContent);
            }
            // The duration is in milliseconds and is floored, so 3900 ms shows "3" and 999 ms
            // shows "0".
            int seconds = (int) Math.floor(voice.duration / 1000.0);
            holder.voiceTimeText.setText(context.getString(R.string.live_voice_time,
                    String.valueOf(seconds)));
            holder.voiceContent.setTag(message);
            holder.voiceContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageCallback != null) {
                        messageCallback.onMessage(message, 6);
                    }
                }
            });
            // The icon's tag decides the branch at tap time, but the retry uses the message
            // captured at bind time, so both must stay the same object.
            holder.failIcon.setTag(message);
            holder.failIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageVo msg = (MessageVo) v.getTag();
                    if (msg.getFromId() != AccountLoginManager.getInstance().getUserId()) {
                        dispatchRecall(msg);
                    } else {
                        dispatchRetry(message);
                    }
                }
            });
            // The user's side reflects send status, while the other side below reflects download
            // status. unplayIcon exists only on others' holders and is touched only in that
            // branch.
            if (message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                if (message.getSendStatus() == MessageVo.SENDSTATUS.Ing || message.getProperty() == MessageVo.PROPERTY.Recalling) {
                    setAnimation(holder.loadingText, true);
                    holder.loadingText.setVisibility(View.VISIBLE);
                    holder.failIcon.setVisibility(View.GONE);
                } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.VISIBLE);
                } else {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                }
                // The animated background is set before setAnimation starts it, because
                // setAnimation acts only on an AnimationDrawable it finds on the view. When
                // stopping, the running animation is stopped first and only then is the static
                // frame set.
                if (voice.playstatus == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
                    holder.waveView.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.live_voice_right_playing));
                    setAnimation(holder.waveView, true);
                } else {
                    setAnimation(holder.waveView, false);
                    holder.waveView.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.live_voice_playing_loading_6));
                }
            } else {
                // A recalling message shows the spinner even when its download is done. The
                // unplayed dot is hidden only while downloading.
                if (voice.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing || message.getProperty() == MessageVo.PROPERTY.Recalling) {
                    holder.loadingText.setVisibility(View.VISIBLE);
                    setAnimation(holder.loadingText, true);
                    holder.failIcon.setVisibility(View.GONE);
                    if (voice.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing) {
                        holder.unplayIcon.setVisibility(View.GONE);
                    }
                } else if (voice.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Succ) {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                    // A voicePlayStatus of 0 marks a clip not yet played, and it shows the
                    // unplayed dot once downloaded.
                    if (message.getVoicePlayStatus() == 0) {
                        holder.unplayIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.unplayIcon.setVisibility(View.GONE);
                    }
                } else if (voice.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Err) {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.VISIBLE);
                    holder.unplayIcon.setVisibility(View.GONE);
                } else {
                    setAnimation(holder.loadingText, false);
                    holder.loadingText.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                }
                if (voice.playstatus == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
                    holder.waveView.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.live_voice_left_playing));
                    setAnimation(holder.waveView, true);
                } else {
                    setAnimation(holder.waveView, false);
                    holder.waveView.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.live_voice_playing_loading_3));
                }
            }
            holder.voiceContent.setTag(message);
            holder.voiceContent.setOnLongClickListener(longClickListener);
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
                holder.avatarView.setTag(message);
                holder.avatarView.setOnClickListener(this);
                holder.avatarView.setOnLongClickListener(this);
            }
        }
    }

    /**
     * Full bind, choosing the path by holder class in this order. Text, image and voice share the
     * name, time, avatar and spinner helpers, and most cards go to their bind* method. The closing
     * else casts to TipViewHolder, which is the only holder class left by then, reached through
     * TYPE_EXERCISE_LEFT.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudySubContentVo subContent;
        final MessageVo message = messages.get(position);
        if (holder instanceof TextViewHolder) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            bindSenderName(message, viewHolder.usernameText);
            setTimeHeader(message, viewHolder, position);
            loadSenderAvatar(message, viewHolder.avatarView);
            // Plain text uses the content as is. Rich text (content type 12) shows its display
            // content, with an "at all" line in front when it mentions everyone.
            String text = message.getContent();
            RichText richText = MessageBuilder.parseRichText(message);
            // A rich-text message that fails to parse falls back to showing its raw content.
            if (message.getContentType() == 12 && richText != null) {
                text = richText.getDisplayContent();
                if (richText.isAtAll()) {
                    text = context.getString(R.string.live_at_all)+"\n" + text;
                }
            }
            // Emoji codes in the text are turned into spans before display.
            viewHolder.contentText.setText(EmojiUtils2.buildEmojiText(context, text));
            setLoadingVisibility(viewHolder.loadingText, message);
            ImageView failIcon = viewHolder.failIcon;
            // Same reduced rule as the sticker bubbles: retry handling on Err, only in the User or
            // Group domain and only when the holder has a fail icon. Left-side holders never have
            // one.
            if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.User.getValue() || failIcon == null) {
                if (message.getSubjectDomain().getValue() != MessageVo.DOMAIN.Discuss.getValue()) {
                    if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue()
                        && failIcon != null) {
                        if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                            viewHolder.failIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatchRetry(message);
                                }
                            });
                            viewHolder.failIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.failIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Del) {
                }
            } else if (message.getSendStatus() == MessageVo.SENDSTATUS.Err) {
                viewHolder.failIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchRetry(message);
                    }
                });
                viewHolder.failIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.failIcon.setVisibility(View.GONE);
            }
            // Links in the user's own bubbles in the User and Group domains use white, because
            // those bubbles sit on the colored side. All others use the hyperlink color.
            if ((message.getSubjectDomain().getValue() == MessageVo.DOMAIN.User.getValue()
                 || message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue())
                && isSelf(message.getFromId())) {
                viewHolder.contentText.setLinkTextColor(context.getResources().getColor(
                        R.color.live_white));
            } else {
                viewHolder.contentText.setLinkTextColor(context.getResources().getColor(
                        R.color.live_hyper_link));
            }
            // Link taps go through the intercept instead of the default span handling, so live
            // focus and same-group checks apply before navigation.
            viewHolder.contentText.setLinkClickIntercept(linkClickable, new OnURLSpanClickListener() {
                @Override
                public void onClick(String url) {
                    if (isLiveFocusOn) {
                        ToastUtils.makeText(context,
                                context.getString(R.string.live_please_focus_on_live),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        ChatAdapter.this.openGroupLink(message.getSubjectId(), url);
                    }
                }
            });
            // The long press reads this tag for the general menu, which offers copy because no
            // emoticon is passed.
            viewHolder.contentText.setTag(message);
            viewHolder.contentText.setOnLongClickListener(longClickListener);
            // The avatar gets both the tap (code 3) and the long press (code 4), except in the
            // Study domain.
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
                viewHolder.avatarView.setTag(message);
                viewHolder.avatarView.setOnClickListener(this);
                viewHolder.avatarView.setOnLongClickListener(this);
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            bindSenderName(message, imgHolder.usernameText);
            setTimeHeader(message, imgHolder, position);
            loadSenderAvatar(message, imgHolder.avatarView);
            setLoadingVisibility(imgHolder.loadingText, message);
            PictureVo pictureVo = MessageBuilder.getPictureInfo(message);
            applyImageSize(imgHolder.contentView, pictureVo);
            // The user's own pictures prefer an existing local file at full size and fall back to
            // the thumbnail of the uploaded URL, both with failImageOptions. Others' pictures
            // always load the thumbnail with retryImageOptions.
            if (message.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                String localPath = getLocalPathOfMessage(message);
                // An empty local path or a file that no longer exists means the picture is loaded
                // from the server.
                if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                    loadImageWithRetry(message, appendThumbnailSuffix(getImageUrlOfMessage(message)), imgHolder.contentView, failImageOptions);
                } else {
                    // The local file is shown without a thumbnail suffix, since suffixes apply
                    // only to remote URLs.
                    String local = Uri.decode(Uri.fromFile(new File(localPath)).toString());
                    loadImageWithRetry(message, local, imgHolder.contentView, failImageOptions);
                }
                if (pictureVo != null) {
                    if (message.getSendStatus() == MessageVo.SENDSTATUS.Uploading) {
                        imgHolder.progressText.setVisibility(View.VISIBLE);
                        imgHolder.progressText.setText(pictureVo.getPercent() + "%");
                        imgHolder.contentView.setAlpha(0.4f);
                        imgHolder.imgContainer.setBackgroundResource(R.drawable.live_img_msg_bg);
                    } else {
                        imgHolder.progressText.setVisibility(View.GONE);
                        imgHolder.contentView.setAlpha(1.0f);
                        imgHolder.imgContainer.setBackground(null);
                    }
                }
            } else {
                // Thumbnails keep the list light. A tap after a failed load retries with the full
                // upload URL instead.
                loadImageWithRetry(message, appendThumbnailSuffix(getImageUrlOfMessage(message)), imgHolder.contentView, retryImageOptions);
            }
            // Pictures show the retry icon on Err or UploadFail, in the User and Group domains,
            // and only on holders that have the icon.
            if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.User.getValue()
                && imgHolder.failIcon != null) {
                if (message.getSendStatus() == MessageVo.SENDSTATUS.Err || message.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) {
                    imgHolder.failIcon.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dispatchRetry(message);
                                }
                            });
                    imgHolder.failIcon.setVisibility(View.VISIBLE);
                } else {
                    imgHolder.failIcon.setVisibility(View.GONE);
                }
            } else if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Discuss.getValue()) {
                if (message.getSendStatus() == MessageVo.SENDSTATUS.Del) {
                }
            } else if (message.getSubjectDomain().getValue() == MessageVo.DOMAIN.Group.getValue()
                       && imgHolder.failIcon != null) {
                if (message.getSendStatus() == MessageVo.SENDSTATUS.Err || message.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) {
                    imgHolder.failIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchRetry(message);
                        }
                    });
                    imgHolder.failIcon.setVisibility(View.VISIBLE);
                } else {
                    imgHolder.failIcon.setVisibility(View.GONE);
                }
            }
            // Both the picture and its container carry the message, so a tap on either reaches
            // onClick (under tv_chatcontent or rl_chatcontent) and opens the viewer.
            imgHolder.contentView.setTag(message);
            imgHolder.contentView.setOnClickListener(this);
            imgHolder.chatContentLayout.setTag(message);
            imgHolder.chatContentLayout.setOnClickListener(this);
            imgHolder.contentView.setOnLongClickListener(longClickListener);
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
                imgHolder.avatarView.setTag(message);
                imgHolder.avatarView.setOnClickListener(this);
                imgHolder.avatarView.setOnLongClickListener(this);
            }
        } else if (holder instanceof VoiceViewHolder) {
            VoiceViewHolder voiceHolder = (VoiceViewHolder) holder;
            bindSenderName(message, voiceHolder.usernameText);
            setTimeHeader(message, voiceHolder, position);
            loadSenderAvatar(message, voiceHolder.avatarView);
            bindVoice(voiceHolder, message);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tipText.setOnClickListener(null);
            ((HeaderViewHolder) holder).tipText.setTag(null);
            // Plain tip text for anything that is not a system message in a group. The click
            // listener and tag were cleared just before, so a recycled header keeps no handler
            // from a previous message. Group system tips containing the invite or share phrase get
            // clickable spans (codes 1 and 2) and a top margin of 30 px. Tips with a declaration
            // phrase get the phrase colored and the whole text tappable, and the rest are plain
            // text.
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Group
                || message.getFromDomain() != MessageVo.DOMAIN.System) {
                ((HeaderViewHolder) holder).tipText.setText(message.getContent());
            } else {
                String inviteText = context.getResources().getString(R.string.live_invite_fans_to_group);
                String shareText = context.getResources().getString(R.string.live_share_group);
                String modifyDeclaration = context.getResources().getString(R.string.live_modify_here);
                String setDeclaration = context.getResources().getString(R.string.live_set_here);
                TextView tipText = ((HeaderViewHolder) holder).tipText;
                ClickableSpan inviteSpan;
                ClickableSpan shareSpan;
                // Invite and share are checked together, so a tip that has either phrase gets
                // spans for both, and only the phrases found after the first character become
                // clickable.
                if (message.getContent().contains(inviteText) || message.getContent().contains(shareText)) {
                    inviteSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            if (messageCallback != null) {
                                messageCallback.onMessage(message, 1);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            textPaint.setUnderlineText(false);
                        }
                    };
                    shareSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            if (messageCallback != null) {
                                messageCallback.onMessage(message, 2);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            textPaint.setUnderlineText(false);
                        }
                    };
                    // The text is set first because linkifySpans builds its spannable from the
                    // view's current text.
                    tipText.setText(message.getContent());
                    linkifySpans(tipText, new String[] { inviteText, shareText }, new ClickableSpan[] {
                            inviteSpan, shareSpan });
                    // Returns here so the declaration checks below do not overwrite the spans.
                    setTopMargin(((HeaderViewHolder) holder).headerView, 30);
                    return;
                }
                // Only the first occurrence of the phrase is colored, and the tap is handled for
                // the whole view through onClick's tv_tips branch, which sends code 5.
                if (message.getContent().contains(modifyDeclaration)) {
                    SpannableString spannableString = new SpannableString(
                            message.getContent());
                    int pos = message.getContent().indexOf(modifyDeclaration);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_app_color)), pos, pos + modifyDeclaration.length(), 33);
                    ((HeaderViewHolder) holder).tipText.setText(spannableString);
                    ((HeaderViewHolder) holder).tipText.setOnClickListener(this);
                    ((HeaderViewHolder) holder).tipText.setTag(message);
                    setTopMargin(((HeaderViewHolder) holder).headerView, 0);
                } else if (message.getContent().contains(setDeclaration)) {
                    SpannableString spannableString = new SpannableString(
                            message.getContent());
                    int pos = message.getContent().indexOf(setDeclaration);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.live_app_color)), pos, pos + setDeclaration.length(), 33);
                    ((HeaderViewHolder) holder).tipText.setText(spannableString);
                    ((HeaderViewHolder) holder).tipText.setOnClickListener(this);
                    ((HeaderViewHolder) holder).tipText.setTag(message);
                    setTopMargin(((HeaderViewHolder) holder).headerView, 0);
                } else {
                    ((HeaderViewHolder) holder).tipText.setText(message.getContent());
                    setTopMargin(((HeaderViewHolder) holder).headerView, 0);
                }
            }
        } else if (holder instanceof StudyTextViewHolder) {
            setTimeHeader(message, (StudyTextViewHolder) holder, position);
            // Study text cards (content type 7) parse their JSON into a StudySubContentVo on every
            // bind. On failure the previous texts remain, and the tap reports with module
            // "textcard".
            subContent = (StudySubContentVo) JsonUtils.fromJsonWithType(
                    message.getContent(), new TypeToken<StudySubContentVo>() {
                    }.getType());
            if (subContent != null) {
                ((StudyTextViewHolder) holder).digestText.setText(subContent.getDigest());
                ((StudyTextViewHolder) holder).titleText.setText(subContent.getTitle());
                // The group id is the subject id and the message id is the server message id, both
                // as strings, as onStudyClick expects.
                bindStudyItem(((StudyTextViewHolder) holder).groupLayout, String.valueOf(message.getSubjectId()),
                        String.valueOf(message.getServerMsgId()), "textcard", subContent);
            }
        } else if (holder instanceof StudySingleViewHolder) {
            setTimeHeader(message, (StudySingleViewHolder) holder, position);
            subContent = (StudySubContentVo) JsonUtils.fromJsonWithType(
                    message.getContent(), new TypeToken<StudySubContentVo>() {
                    }.getType());
            if (subContent != null) {
                ImageLoaderHelper.getInstance().displayImage(subContent.getImg(), ((StudySingleViewHolder) holder).studyImage, studyPicOptions);
                ((StudySingleViewHolder) holder).digestText.setText(subContent.getDigest());
                ((StudySingleViewHolder) holder).titleText.setText(subContent.getTitle());
                // Single picture-and-text study cards (content type 8) report with module
                // "pictext".
                bindStudyItem(((StudySingleViewHolder) holder).groupLayout, String.valueOf(message.getSubjectId()),
                        String.valueOf(message.getServerMsgId()), "pictext", subContent);
            }
        } else if (holder instanceof StudyHybridViewHolder) {
            setTimeHeader(message, (StudyHybridViewHolder) holder, position);
            // Hybrid study cards (content type 9) have a major item shown with a picture, followed
            // by one child row per sub item.
            StudyContentVo content = (StudyContentVo) JsonUtils.fromJsonWithType(
                    message.getContent(), new TypeToken<StudyContentVo>() {
                    }.getType());
            if (content != null) {
                StudySubContentVo major = content.getMajor();
                List<StudySubContentVo> sub = content.getSub();
                ImageLoaderHelper.getInstance().displayImage(major.getImg(), ((StudyHybridViewHolder) holder).studyImage, studyPicOptions);
                ((StudyHybridViewHolder) holder).digestText.setText(major.getDigest());
                ((StudyHybridViewHolder) holder).titleText.setText(major.getTitle());
                bindStudyItem(((StudyHybridViewHolder) holder).studyPicLayout, String.valueOf(message.getSubjectId()),
                        String.valueOf(message.getServerMsgId()), "pictext", major);
                // Child rows are rebuilt on each bind, so the list must hold the sub items this
                // card is shown with.
                bindStudyChildren(message.getSubjectId(), message.getServerMsgId(), sub, ((StudyHybridViewHolder) holder).hybridSubContent);
            }
        } else if (holder instanceof RecordCardViewHolder) {
            RecordCardViewHolder recordCardHolder = (RecordCardViewHolder) holder;
            bindSenderName(message, recordCardHolder.usernameText);
            setTimeHeader(message, recordCardHolder, position);
            loadSenderAvatar(message, recordCardHolder.avatarView);
            setLoadingVisibility(recordCardHolder.loadingText, message);
            // Record cards (content type 10) are parsed on each bind and not cached. When parsing
            // fails the card keeps its old texts and the tap does nothing after the focus check.
            final RecordCardVo recordCard = JsonUtils.fromJson(message.getContent(), RecordCardVo.class);
            if (recordCard != null) {
                recordCardHolder.titleText.setText(recordCard.getName());
                // Live type 0 shows the preview label with the time period, and 1 shows the review
                // label with the count. Other types keep whatever label and content the holder
                // had.
                if (recordCard.getLiveType() == 0) {
                    recordCardHolder.typeText.setText(context.getResources().getString(R.string.live_chat_preview));
                    if (!TextUtils.isEmpty(recordCard.getTimePeriod())) {
                        recordCardHolder.contentText.setText(recordCard.getTimePeriod());
                    }
                } else if (recordCard.getLiveType() == 1) {
                    recordCardHolder.typeText.setText(context.getResources().getString(R.string.live_chat_review));
                    if (!TextUtils.isEmpty(recordCard.getLiveCount())) {
                        recordCardHolder.contentText.setText(recordCard.getLiveCount());
                    }
                }
                ImageLoaderHelper.getInstance().displayImage(recordCard.getCoverUrl(), recordCardHolder.coverImage, cardImageOptions);
            }
            // Tap order: a focus toast blocks everything, and a card that fails to parse stops
            // here. An empty schema URL opens the review URL in the in-app browser, otherwise the
            // schema goes to onLinkClick. The click report runs in both cases.
            recordCardHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLiveFocusOn) {
                        ToastUtils
                                .makeText(
                                        context,
                                        context.getString(R.string.live_please_focus_on_live),
                                        Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (recordCard == null) {
                        return;
                    }
                    // The review-URL path does not need actionListener, but the schema path does.
                    if (TextUtils.isEmpty(recordCard.getSchemaUrl())) {
                        openWebPage(recordCard.getReivewUrl());
                    } else if (actionListener != null) {
                        actionListener.onLinkClick(recordCard.getSchemaUrl());
                    }
                    // reportRecordClick parses the same content again. The earlier return for a
                    // null card ensures that parse succeeds.
                    reportRecordClick(message, "chat");
                }
            });
            recordCardHolder.contentLayout.setTag(message);
            recordCardHolder.contentLayout.setOnLongClickListener(longClickListener);
            if (message.getSubjectDomain() != MessageVo.DOMAIN.Study) {
                recordCardHolder.avatarView.setTag(message);
                recordCardHolder.avatarView.setOnClickListener(this);
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof PullDownViewHolder) {
            ((PullDownViewHolder) holder).tipText.setText(message.getContent());
        } else if (holder instanceof TextChatViewHolder) {
            TextChatViewHolder textChatHolder = (TextChatViewHolder) holder;
            bindSenderName(message, textChatHolder.usernameText);
            loadSenderAvatar(message, textChatHolder.avatarView);
            // The placeholder row gets no time label. Its text only pulses through the alpha
            // animation.
            startPlaceholderAnim(textChatHolder.contentText);
        } else if (holder instanceof RewardTipViewHolder) {
            final RewardTipViewHolder rewardTipHolder = (RewardTipViewHolder) holder;
            rewardTipHolder.reset();
            // Each bind stores a fresh token in the tip's tag. An image that arrives after the
            // holder was rebound sees a different tag and is dropped, so a recycled tip never gets
            // another message's icon.
            final Object bindToken = new Object();
            rewardTipHolder.tipText.setTag(bindToken);
            final RewardTipVo tipVo = MessageBuilder.getRewardTipInfo(message);
            if (tipVo != null) {
                rewardTipHolder.itemView.setVisibility(View.VISIBLE);
                ((RewardTipViewHolder) holder).tipText.setText(tipVo.getRewardTip());
                // The prop image is loaded as a bitmap at the fixed reward size and appended after
                // the text once it arrives.
                ImageLoaderHelper.getInstance().loadImage(tipVo.getRewardPropsImg(), rewardImageSize,
                        rewardImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The token is compared by identity, so the image belongs only to
                                // the exact bind that requested it.
                                if (rewardTipHolder.tipText.getTag() != bindToken) {
                                    return;
                                }
                                // The tag is cleared after the first append, so a second
                                // completion for the same bind cannot append the icon twice.
                                rewardTipHolder.tipText.setTag(null);
                                SpannableString span = SpanUtils.bitmapSpan(context, loadedImage);
                                rewardTipHolder.tipText.append(" ");
                                rewardTipHolder.tipText.append(span);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else {
                // A reward message without tip data hides its row instead of showing an empty
                // line.
                rewardTipHolder.itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmoticonViewHolder) {
            bindEmoticon((EmoticonViewHolder) holder, message, position);
        } else if (holder instanceof TopicViewHolder) {
            bindTopic((TopicViewHolder) holder, message, position);
        } else if (holder instanceof ExerciseViewHolder) {
            bindExercise((ExerciseViewHolder) holder, message, position);
        } else if (holder instanceof FileViewHolder) {
            bindFile((FileViewHolder) holder, message, position);
        } else if (holder instanceof ShareCardViewHolder) {
            bindShareCard((ShareCardViewHolder) holder, message, position);
        } else if (holder instanceof RecallViewHolder) {
            bindRecall((RecallViewHolder) holder, message, position);
        } else {
            // Only TipViewHolder can reach this cast, because every other holder class is matched
            // above.
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            // Content type 100003 gets the unsupported-file text, and any other content type gets
            // the generic unsupported-message text.
            if (message.getContentType() == 100003) {
                tipViewHolder.tipText.setText(context.getString(R.string.live_unsupport_msg_file_type));
            } else {
                tipViewHolder.tipText.setText(context.getString(R.string.live_unsupport_msg_type));
            }
        }
    }

    /**
     * Shows an animated spinner on the given view while a message is sending or recalling.
     * Otherwise it stops any running animation, hides the view and drops its background. A null
     * view, which some holders pass, is ignored.
     */
    private void setLoadingVisibility(View loading, MessageVo message) {
        if (loading != null) {
            // The animation drawable is set again on every show, so the background is always the
            // spinner even if a recycled view had it cleared.
            if (message.getSendStatus() == MessageVo.SENDSTATUS.Ing || message.getProperty() == MessageVo.PROPERTY.Recalling) {
                loading.setBackgroundResource(R.drawable.live_image_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
                loading.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            } else {
                // The background is cast before it is cleared, so this path relies on any
                // remaining background being the spinner's AnimationDrawable or null.
                AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                loading.setVisibility(View.GONE);
                loading.setBackground(null);
            }
        }
    }

    /**
     * Makes phrases in a TextView clickable and colored. Phrases and spans are paired by index,
     * and only the first occurrence of each phrase is used. A phrase must start after index 0, so
     * one at the very start of the text and one not found (-1) are both left plain. For example, a
     * phrase found at index 4 with length 6 gets a span over 4..10.
     */
    private void linkifySpans(TextView view, String[] textToLink, ClickableSpan[] spans) {
        SpannableString spannableString = new SpannableString(view.getText());
        for (int i = 0; i < textToLink.length; i++) {
            ClickableSpan span = spans[i];
            String text = textToLink[i];
            int pos = view.getText().toString().indexOf(text);
            if (pos > 0) {
                spannableString.setSpan(span, pos, text.length() + pos, 33);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.live_app_color)), pos, text.length() + pos, 33);
            }
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpan objects. Without it the
        // spans would only be colored.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Sets the header's top margin in raw pixels, not dp. The root view must use
     * RecyclerView.LayoutParams, which holds for items attached to the list.
     */
    private void setTopMargin(RelativeLayout layout, int margin) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layout.getLayoutParams();
        lp.topMargin = margin;
        layout.setLayoutParams(lp);
    }

    /**
     * Loads the placeholder alpha animation afresh on each call and starts it on the view,
     * replacing any animation still running there.
     */
    private void startPlaceholderAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.live_placeholder_alpha_anim);
        view.startAnimation(animation);
    }

    /**
     * Retry taps do nothing when no actionListener is set.
     */
    private void dispatchRetry(MessageVo message) {
        if (actionListener != null) {
            actionListener.onRetry(message);
        }
    }

    /**
     * Reached only from a voice fail icon on another user's message.
     */
    private void dispatchRecall(MessageVo message) {
        if (actionListener != null) {
            actionListener.onRecall(message);
        }
    }

    /**
     * Starts or stops an AnimationDrawable background. Views with any other background, and null
     * views, are left alone, and stop is called only when the animation is running.
     */
    private void setAnimation(View view, boolean start) {
        if (view == null) {
            return;
        }
        if (view.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) view.getBackground();
            if (start) {
                ad.start();
            } else if (ad.isRunning()) {
                ad.stop();
            }
        }
    }

    /**
     * Widens a voice bubble with the clip length. The duration in milliseconds becomes a fraction
     * of one minute, capped at 1. Up to one sixth (10 s) the bubble keeps voiceBaseWidth, and
     * above that it adds (screen width − 2.5 × base) × fraction. With base 270 and screen 1080: 8
     * s gives 270, 30 s gives 270 + 405 × 0.5 = 472, and 60 s or more gives 675.
     */
    private void applyVoiceWidth(float duration, RelativeLayout rl) {
        // The cap means clips longer than a minute all get the maximum width.
        float limitedDuration = 1 * duration / (1.0f * 60 * 1000);
        if (limitedDuration > 1) {
            limitedDuration = 1;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl
                .getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width jumps at the threshold: 11 s already adds about 74 px, since the growth term
        // uses the whole fraction, not the part above 10 s.
        if (limitedDuration > ZOOM_THRESHOLD) {
            layoutParams.width = voiceBaseWidth
                    + (int) ((dm.widthPixels - voiceBaseWidth * 2.5)
                            * limitedDuration);
            rl.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = voiceBaseWidth;
            rl.setLayoutParams(layoutParams);
        }
    }

    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no items.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Chooses a view type per item. A null entry gives the loading header. Messages in the Study
     * subject domain are routed by content type first, whatever their sender domain. System
     * senders come next, and everything else is routed by the Recall property and then the content
     * type. Left or right is decided by comparing the sender id with the logged-in user, and any
     * combination not listed gives TYPE_EXERCISE_LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        MessageVo message = messages.get(position);
        // Null entries in the list serve as the loading row, and setTimeHeader also treats them as
        // a break.
        if (message == null) {
            return TYPE_HEADER;
        }

        int viewType = TYPE_EXERCISE_LEFT;
        // Study messages are never checked for the Recall property, and content types such as 10,
        // 12 and 20 fall to the default here.
        if (message.getSubjectDomain() == MessageVo.DOMAIN.Study) {
            if (message.getContentType() == 6) {
                viewType = TYPE_VOICE_TIP;
            } else if (message.getContentType() == 1) {
                viewType = message.getFromId() != AccountLoginManager.getInstance().getUserId() ? TYPE_TEXT_LEFT
                        : TYPE_TEXT_RIGHT;
            } else if (message.getContentType() == 4
                    || message.getContentType() == 2) {
                viewType = message.getFromId() != AccountLoginManager.getInstance().getUserId() ? TYPE_IMAGE_LEFT_2
                        : TYPE_IMAGE_RIGHT;
            } else if (message.getContentType() == 3) {
                viewType = message.getFromId() != AccountLoginManager.getInstance().getUserId() ? TYPE_VOICE_LEFT
                        : TYPE_VOICE_RIGHT;
            } else if (message.getContentType() == 7) {
                viewType = TYPE_STUDY_HYBRID_TEXT;
            } else if (message.getContentType() == 8) {
                viewType = TYPE_STUDY_SINGLE;
            } else if (message.getContentType() == 9) {
                viewType = TYPE_STUDY_HYBRID_PIC;
            } else if (message.getContentType() == 18) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_EMOTICON_TEXT
                        : TYPE_VOICE_LEFT_ALT;
            } else if (message.getContentType() == 19) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_EMOTICON_URL_RIGHT
                        : TYPE_EMOTICON_URL_LEFT;
            }
        } else if (message.getFromDomain() == MessageVo.DOMAIN.System) {
            // A system message with content type 13 becomes pull-down text, 17 becomes a reward
            // tip, and anything else becomes a header tip.
            viewType = message.getContentType() == 13 ? TYPE_RECORD_LEFT
                    : (message.getContentType() == 17 ? TYPE_REWARD_TIP : TYPE_VOICE_TIP) ;
        } else {
            // A recalled message keeps its content type but is shown only as the recall notice.
            if (message.getProperty() == MessageVo.PROPERTY.Recall) {
                viewType = TYPE_RECALL;
            } else if (message.getContentType() == 1
                    || message.getContentType() == 12) {
                // For example, group text from another user returns TYPE_TEXT_LEFT_2, which has
                // the value 0 and so builds the left text holder.
                viewType = message.getFromId() != AccountLoginManager.getInstance().getUserId() ? TYPE_TEXT_LEFT_2
                        : TYPE_TEXT_RIGHT;
            } else if (message.getContentType() == 4
                    || message.getContentType() == 2) {
                viewType = message.getFromId() != AccountLoginManager.getInstance().getUserId() ? TYPE_IMAGE_LEFT_ALT
                        : TYPE_IMAGE_RIGHT;
            } else if (message.getContentType() == 3) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_VOICE_RIGHT
                        : TYPE_VOICE_LEFT;
            } else if (message.getContentType() == 10) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_REVIEW_RIGHT
                        : TYPE_TIP_TEXT;
            } else if (message.getContentType() == 16) {
                viewType = TYPE_PLACEHOLDER;
            } else if (message.getContentType() == 18) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_EMOTICON_TEXT
                        : TYPE_VOICE_LEFT_ALT;
            } else if (message.getContentType() == 19) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_EMOTICON_URL_RIGHT
                        : TYPE_EMOTICON_URL_LEFT;
            } else if (message.getContentType() == 20) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_TOPIC_RIGHT
                        : TYPE_TOPIC_LEFT;
            } else if (message.getContentType() == 21) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_EXERCISE_RIGHT
                        : TYPE_EXERCISE_LEFT_ALT;
            } else if (message.getContentType() == 22) {
                // File messages from the user get TYPE_FILE_LEFT_ALT, which inflates the right
                // review layout.
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_FILE_LEFT_ALT
                        : TYPE_FILE_RIGHT;
            } else if (message.getContentType() == 24) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_TOPIC_SHARE_RIGHT
                        : TYPE_TOPIC_SHARE_LEFT;
            } else if (message.getContentType() == 26) {
                viewType = message.getFromId() == AccountLoginManager.getInstance().getUserId() ? TYPE_ASSIGNMENT_RIGHT
                        : TYPE_ASSIGNMENT_LEFT;
            }
        }
        return viewType;
    }

    /**
     * Tap handler shared by many views, chosen by view id. Picture views retry a failed load or
     * open the viewer. Menu items copy, forward, favorite or recall. Avatars and tip texts forward
     * codes to messageCallback. The tag holds a MessageVo for every id except tv_add, whose tag is
     * an EmoticonVo.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tv_chatcontent is registered with this handler on picture views. The text bubble's view
        // with the same id uses only a long-click listener here, so text taps do not arrive.
        if (id == R.id.tv_chatcontent) {
            MessageVo message = (MessageVo) v.getTag();
            Object loadStatus = v.getTag(R.id.live_id_load_pic_status);
            // Status 1, set by a failed load, retries with the full upload URL without the
            // thumbnail suffix. Any other status opens the viewer.
            if (loadStatus != null && ((Integer) loadStatus).intValue() == 1) {
                ImageView view = (ImageView) v;
                PictureVo pictureInfo = MessageBuilder.getPictureInfo(message);
                if (pictureInfo != null) {
                    loadImageWithRetry(message, pictureInfo.getUploadUrl(), view, retryImageOptions);
                } else {
                    loadImageWithRetry(message, message.getContent(), view, retryImageOptions);
                }
            } else {
                // The viewer receives this picture's path, local when the file exists, together
                // with every normal content-type-4 message's path in list order.
                String localPath = getCopyPath(message);
                if (!TextUtils.isEmpty(localPath)) {
                    ArrayList<String> imageUrls = collectEmoticonUrls(messages);
                    if (actionListener != null) {
                        actionListener.onImageClick(localPath, imageUrls);
                    }
                }
            }
        } else if (id == R.id.rl_chatcontent) {
            // A tap on the bubble container always opens the viewer, even after a failed load.
            MessageVo message = (MessageVo) v.getTag();
            String localPath = getCopyPath(message);
            if (!TextUtils.isEmpty(localPath)) {
                ArrayList<String> imageUrls = collectEmoticonUrls(messages);
                if (actionListener != null) {
                    actionListener.onImageClick(localPath, imageUrls);
                }
            }
        } else if (id == R.id.tv_copy) {
            // Copy branch. Rich text copies its display text with the at-all line, share cards
            // copy "title link", record cards copy their copy text, and topic, exercise and
            // assignment cards copy "title url". Anything else copies the raw content. The menu is
            // dismissed at the end, except on the early returns.
            MessageVo message = (MessageVo) v.getTag();
            ClipboardManager cmb = (ClipboardManager) context.getSystemService("clipboard");
            // Content types 10, 20, 21 and 26 keep their text inside JSON and are handled in the
            // later branches.
            if (message.getContentType() != 10 && message.getContentType() != 20
                    && message.getContentType() != 21 && message.getContentType() != 26) {
                if (message.getContentType() == 12) {
                    RichText richText = MessageBuilder.parseRichText(message);
                    if (richText != null) {
                        String copyContent = richText.getDisplayContent();
                        if (richText.isAtAll()) {
                            copyContent = context.getString(R.string.live_at_all)+"\n" + copyContent;
                        }
                        // For example, a 1500-character text copies its first 999 characters.
                        if (copyContent.length() > MAX_COPY_LENGTH) {
                            cmb.setText(copyContent.substring(0, MAX_COPY_LENGTH - 1));
                        } else {
                            cmb.setText(copyContent);
                        }
                        ToastUtils
                                .makeText(context,
                                        context.getString(R.string.live_already_copy),
                                        Toast.LENGTH_SHORT).show();
                    }
                } else if (message.getContentType() == 24) {
                    // Share cards copy without the "already copied" toast that the other branches
                    // show.
                    ShareVo shareVo = MessageBuilder.getShareInfo(message);
                    if (shareVo != null) {
                        String link = shareVo.getShareTitle() + " " + shareVo.getLink();
                        if (!TextUtils.isEmpty(link) && link.length() > MAX_COPY_LENGTH) {
                            cmb.setText(link.substring(0, MAX_COPY_LENGTH));
                        } else if (TextUtils.isEmpty(link)) {
                            ToastUtils.makeText(context,
                                    "copy error [no content for copy]",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            cmb.setText(link);
                        }
                    }
                } else {
                    // Plain content is copied as stored, with emoji codes unconverted.
                    if (message.getContent().length() > MAX_COPY_LENGTH) {
                        cmb.setText(message.getContent().substring(0, MAX_COPY_LENGTH -1));
                    } else {
                        cmb.setText(message.getContent());
                    }
                    ToastUtils.makeText(context, context.getString(R.string.live_already_copy),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (message.getContentType() == 10) {
                // The Msg_Copy report below is sent whether or not anything was copied.
                RecordCardVo recordCard = JsonUtils.fromJson(
                        message.getContent(), RecordCardVo.class);
                if (recordCard == null || recordCard.getCopyContent() == null) {
                    ToastUtils.makeText(context, "copy error [no content for copy]",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (recordCard.getCopyContent().length() > MAX_COPY_LENGTH) {
                        cmb.setText(recordCard.getCopyContent().substring(0, MAX_COPY_LENGTH));
                    } else {
                        cmb.setText(recordCard.getCopyContent());
                    }
                    ToastUtils.makeText(context, context.getString(R.string.live_already_copy),
                            Toast.LENGTH_SHORT).show();
                }
                // The report carries the group id, the user id and the program text derived from
                // the record card.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("groupid", message.getSubjectId());
                map.put("userid",
                        String.valueOf(AccountLoginManager.getInstance().getUserId()));
                map.put("programid", ServiceLocator.getInstance()
                        .getFeedRepository()
                        .getRecordCardText(recordCard));
                BIReportHelper.reportEvent(context, "Msg_Copy", map);
            } else {
                // Content types 20, 21 and 26 copy "title url" from their topic JSON.
                GroupTopicVo topic = JsonUtils.fromJson(
                        message.getContent(), GroupTopicVo.class);
                if (topic != null) {
                    String link = topic.getTitle() + " " + topic.getUrl();
                    if (!TextUtils.isEmpty(link) && link.length() > MAX_COPY_LENGTH) {
                        cmb.setText(link.substring(0, MAX_COPY_LENGTH));
                    } else if (TextUtils.isEmpty(link)) {
                        ToastUtils.makeText(context,
                                "copy error [no content for copy]", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        cmb.setText(link);
                    }
                    ToastUtils.makeText(context, context.getString(R.string.live_already_copy),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(context, "copy error [no content for copy]",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // The copy item lives in the long-press menu, so the menu closes once the copy is
            // done.
            if (chatDialog != null && chatDialog.isShowing()) {
                chatDialog.dismiss();
            }
        } else if (id == R.id.iv_userhead) {
            // Avatar taps pass code 3 along with the message.
            MessageVo message = (MessageVo) v.getTag();
            if (messageCallback != null) {
                messageCallback.onMessage(message, 3);
            }
        } else if (id == R.id.tv_tips) {
            // As bound in onBindViewHolder, only declaration tips register this listener, so in
            // practice taps arriving here send code 5. The invite and share checks use the same
            // phrases as the span path.
            MessageVo message = (MessageVo) v.getTag();
            String inviteText = context.getResources().getString(R.string.live_invite_fans_to_group);
            String shareText = context.getResources().getString(R.string.live_share_group);
            String editNotice = context.getResources().getString(R.string.live_modify_here);
            String setNotice = context.getResources().getString(R.string.live_set_here);
            if (messageCallback != null) {
                if (message.getContent().contains(inviteText)) {
                    messageCallback.onMessage(message, 1);
                } else if (message.getContent().contains(shareText)) {
                    messageCallback.onMessage(message, 2);
                } else if (message.getContent().contains(editNotice) || message.getContent().contains(setNotice)) {
                    messageCallback.onMessage(message, 5);
                }
            }
        } else if (id == R.id.tv_transmit) {
            // Logged-out users are sent to login at most once per throttle window, and the menu
            // stays open.
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                if (ClickThrottle.isTooSoon()) {
                    return;
                } else {
                    AccountLoginManager.getInstance().login(context, false, null);
                    return;
                }
            }
            MessageVo message = (MessageVo) v.getTag();
            transmitMessage(message);
            if (chatDialog != null && chatDialog.isShowing()) {
                chatDialog.dismiss();
            }
        } else if (id == R.id.tv_add) {
            // The tag here is the EmoticonVo set in showEmoticonMenu, not a MessageVo.
            EmoticonVo emoticonVo = (EmoticonVo) v.getTag();
            favoriteEmoticon(emoticonVo);
        } else if (id == R.id.tv_recall) {
            // Same login gate as forwarding. Only logged-in users reach onRecallConfirm.
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                if (ClickThrottle.isTooSoon()) {
                    return;
                } else {
                    AccountLoginManager.getInstance().login(context, false, null);
                    return;
                }
            }
            MessageVo messageVo = (MessageVo) v.getTag();
            if (actionListener != null) {
                actionListener.onRecallConfirm(messageVo);
            }
            if (chatDialog != null && chatDialog.isShowing()) {
                chatDialog.dismiss();
            }
        }
    }

    /**
     * Converts the message for forwarding and passes it to the router. This changes the MessageVo
     * object itself, the same instance that sits in the adapter's list, including its content type
     * and an id of -1. It does nothing when no PersonNavigator is registered.
     */
    private void transmitMessage(MessageVo message) {
        // Forwarding does nothing when no PersonNavigator is registered. The menu is still
        // dismissed by the caller.
        PersonNavigator activityRouter2 = ServiceRegistry.getInstance()
                .get(PersonNavigator.class);
        if (activityRouter2 != null) {
            // Rich text (content type 12) is forwarded as plain text (content type 1) with the
            // at-all line kept.
            if (message.getContentType() == 12) {
                String content = "";
                RichText richText = MessageBuilder.parseRichText(message);
                if (richText != null) {
                    content = richText.getDisplayContent();
                    if (richText.isAtAll()) {
                        content = context.getString(R.string.live_at_all)+ "\n" + content;
                    }
                }
                message.setContent(content);
                message.setContentType(1);
                message.setContentObject(content);
            } else if (message.getContentType() == 10) {
                // Record cards become type-3 share cards. A card that fails to parse still yields
                // a share with only its type set.
                RecordCardVo recordCard = JsonUtils.fromJson(
                        message.getContent(), RecordCardVo.class);
                ShareVo shareVo = new ShareVo();
                shareVo.setType(3);
                if (recordCard != null) {
                    shareVo.setShareTitle(recordCard.getName());
                    if (recordCard.getLiveType() == 0) {
                        if (!TextUtils.isEmpty(recordCard.getTimePeriod())) {
                            shareVo.setDescription(recordCard.getTimePeriod());
                        }
                    } else if (recordCard.getLiveType() == 1) {
                        if (!TextUtils.isEmpty(recordCard.getLiveCount())) {
                            shareVo.setDescription(recordCard.getLiveCount());
                        }
                    }
                    shareVo.setImageUrl(recordCard.getCoverUrl());
                    // The link prefers the review URL and falls back to the schema URL, the
                    // reverse of the order the record-card tap uses.
                    shareVo.setLink(TextUtils.isEmpty(recordCard.getReivewUrl()) ? recordCard.getSchemaUrl() : recordCard.getReivewUrl());
                }
                message.setContentType(24);
                message.setContent(JsonUtils.toJson(shareVo));
                message.setContentObject(shareVo);
            } else if (message.getContentType() == 20
                    || message.getContentType() == 21
                    || message.getContentType() == 26) {
                // Topic (20), exercise (21) and assignment (26) cards all become type-3 share
                // cards with title, content, cover and URL.
                GroupTopicVo imaTopic = JsonUtils.fromJson(
                        message.getContent(), GroupTopicVo.class);
                ShareVo shareVo = new ShareVo();
                shareVo.setType(3);
                if (imaTopic != null) {
                    shareVo.setShareTitle(imaTopic.getTitle());
                    shareVo.setDescription(imaTopic.getContent());
                    shareVo.setImageUrl(imaTopic.getCoverUrl());
                    shareVo.setLink(imaTopic.getUrl());
                }
                message.setContentType(24);
                message.setContent(JsonUtils.toJson(shareVo));
                message.setContentObject(shareVo);
            } else if (message.getContentType() == 18) {
                // Code stickers keep content type 18 but carry their GIF URL as the content
                // object.
                message.setContentObject(EmoticonResourceUtils.Companion.getGifUrl(message.getContent()));
            }
            // Because the list entry itself is changed, a later rebind of this row uses the
            // converted content type. For example, a forwarded topic card is then routed as
            // content type 24.
            message.setId(-1);
            message.setTransmitType(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("transmit_message", message);
            activityRouter2.openBundle(context, bundle);
        }
    }

    /**
     * Adds a sticker to favorites. It closes the menu, shows a non-cancelable loading dialog,
     * builds an Emoticon model from the key when none was attached, and calls the favorites proxy.
     * The reply callback closes the loading dialog first and then shows a result toast or the
     * limit dialog.
     */
    private void favoriteEmoticon(EmoticonVo emoticonVo) {
        if (chatDialog != null && chatDialog.isShowing()) {
            chatDialog.dismiss();
        }

        // The loading dialog is captured final so the reply callback can dismiss exactly this
        // instance.
        final Dialog loadingDialog = DialogHelper.showLoadingDialog(context, null, false);
        Emoticon model = emoticonVo.getEmoticon();
        // A model is attached only when the long press found or built one, so a fresh one is built
        // here from the URL or the code.
        if (model == null) {
            model = new Emoticon();
            if (emoticonVo.isHttpEmoticon()) {
                model.setType(EmoticonType.URL);
                model.setIconUri(emoticonVo.getEmoticonKey());
            } else {
                model.setType(EmoticonType.CODE);
                model.setCode(emoticonVo.getEmoticonKey());
            }
        }

        // The proxy answers through a Kotlin Function1 with an integer result code.
        EmoticonProxyImpl.getSharedEmoticonProxyImpl().addFavoriteEmoticon(model,
                new Function1<Integer, Unit>() {
                    public Unit handleFavoriteResult(Integer result) {
                        loadingDialog.dismiss();
                        // The success code shows a toast. The max-count fail code opens a dialog that offers to manage favorites. Anything else
                        // shows a failure toast.
                        if (result == EmoticonConstants.getTcpStatusCodeFavoriteSuccess()) {
                            ToastUtils.show(context,
                                            R.string.live_action_emoticon_favorite_success);
                        } else if (result == EmoticonConstants.getTcpStatusCodeFavoriteFailMaxCount()) {
                            // The limit dialog replaces chatDialog and shows the current number of
                            // favorites in its title. Confirm opens the sticker management screen,
                            // and both buttons dismiss it.
                            chatDialog = DialogHelper.showConfirmDialog(
                                    context,
                                    context.getString(R.string.live_emoticon_favorite_dialog_title,
                                            String.valueOf(EmoticonProxyImpl.getSharedEmoticonProxyImpl()
                                                    .getFavoriteEmoticons().size())),
                                    context.getString(R.string.live_action_emoticon_favorite_manager),
                                    context.getString(R.string.live_action_cancel),
                                    new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            AddEmoticonStickersActivity.Companion
                                                    .startActivity(context);
                                            chatDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            chatDialog.dismiss();
                                        }
                                    });
                        } else {
                            ToastUtils.show(context, R.string.live_action_emoticon_favorite_fail);
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Integer result) {
                        return handleFavoriteResult(result);
                    }
                });
    }

    /**
     * Collects, in list order, the getCopyPath value of every content-type-4 message whose
     * property is Normal. Content type 2 pictures and messages with any other property are left
     * out. A null list gives null.
     */
    private ArrayList<String> collectEmoticonUrls(List<MessageVo> messages) {
        if (messages == null) {
            return null;
        }
        ArrayList<String> emojis = new ArrayList<String>();
        for (MessageVo message : messages) {
            // Null entries, such as the loading row, are skipped.
            if (message != null && message.getContentType() == 4) {
                if (message.getProperty() == MessageVo.PROPERTY.Normal) {
                    emojis.add(getCopyPath(message));
                }
            }
        }
        return emojis;
    }

    /* ==================== 其余私有方法 ==================== */
    
    private void bindStudyChildren(final long tGroupId, final long messageId, List<StudySubContentVo> list, LinearLayout layout) {
        // Rebuilds the child rows from scratch on each bind, so a recycled hybrid card never keeps
        // rows from another message. Each row keeps its StudySubContentVo in its tag, and a tap
        // sends the action link and then a "pictext" study report, both only when a listener is
        // set. An empty list leaves the container empty.
        layout.removeAllViews();
        int total = list.size();
        for (int i = 0; i < total; i++) {
            final StudySubContentVo item = list.get(i);
            View itemView = LayoutInflater.from(context).inflate(R.layout.live_item_chat_msg_study_child, null);
            View contentLayout = itemView.findViewById(R.id.ll_hybrid_sub_content);
            // The tap reads the item from the tag rather than the loop variable, so each row
            // reports its own item.
            contentLayout.setTag(item);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudySubContentVo studySubContentVo = (StudySubContentVo) v.getTag();
                    if (actionListener != null) {
                        actionListener.onLinkClick(studySubContentVo.getAction());
                        reportStudyClick(String.valueOf(tGroupId),
                                String.valueOf(messageId), PICTURE_TEXT_TAG, studySubContentVo.getAction(), studySubContentVo.getTitle(), studySubContentVo.getDigest());
                    }
                }
            });
            View lineView = itemView.findViewById(R.id.line);
            // For example, with three children the separators are hidden, shown, shown and the
            // backgrounds are middle, middle, bottom. A single child gets no separator and the
            // bottom background.
            if (i == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            if (i != total - 1) {
                contentLayout.setBackgroundResource(R.drawable.live_study_background_middle_selector);
            } else {
                contentLayout.setBackgroundResource(R.drawable.live_study_background_bottom_selector);
            }
            ImageView headIcon = (ImageView) itemView.findViewById(R.id.iv_pic);
            TextView title = (TextView) itemView.findViewById(R.id.tv_content);
            title.setText(item.getTitle());
            ImageLoaderHelper.getInstance().displayImage(item.getImg(), headIcon, studyPicOptions);
            layout.addView(itemView);
        }
    }

    /**
     * Wires a study card's tap target. The action goes to onLinkClick and the report then goes
     * through reportStudyClick, both skipped when no actionListener is set.
     */
    private void bindStudyItem(View group, final String id, final String msgId, final String type, final StudySubContentVo vo) {
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLinkClick(vo.getAction());
                    reportStudyClick(id, msgId, type, vo.getAction(), vo.getTitle(), vo.getDigest());
                }
            }
        });
    }

    /**
     * Sends the Msg_Click report for a record card with group id, user id, program text and a type
     * string. The content is parsed again here, so callers must ensure it parses, as the
     * record-card tap does.
     */
    private void reportRecordClick(MessageVo message, String module) {
        RecordCardVo recordCard = JsonUtils.fromJson(
                message.getContent(), RecordCardVo.class);
        String contentType = "";
        // Live type 0 maps to "foreshow", 1 to "programfinish" and 2 to "review". Any other type
        // sends an empty type.
        if (recordCard.getLiveType() == 0) {
            contentType = "foreshow";
        } else if (recordCard.getLiveType() == 1) {
            contentType = "programfinish";
        } else if (recordCard.getLiveType() == 2) {
            contentType = "review";
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("groupid", message.getSubjectId());
        map.put("userid",
                String.valueOf(AccountLoginManager.getInstance().getUserId()));
        map.put("programid", ServiceLocator.getInstance()
                .getFeedRepository()
                .getRecordCardText(recordCard));
        map.put("type", contentType);
        BIReportHelper.reportEvent(context, "Msg_Click", map);
    }

    /**
     * Opens a URL in the in-app browser with the action bar, progress bar and long-press support
     * on and the default share menu off. Both lifecycle callbacks, the one on the options and the
     * one passed to startWebActivity, clear the same AppState flag and query the task repository's
     * exit state when the page is destroyed.
     */
    private void openWebPage(String url) {
        X5WebBrowserOptions.X5WebBrowserOptionsBuilder optionsBuilder = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setIsShareDefaultMenu(false)
                .setIsShowActionBar(true)
                .setIsShowLoadingProgressBar(true)
                .setSupportLongPress(true)
                .setActionBarOptions(CCBrowserHammer.getInstance().getActionBarOptions(context))
                .setShareCallback(CCBrowserSDK.getInstance().getDefaultShareCallback())
                .setWebBrowserLifeCycleCallback(new X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback() {
                    // The options callback calls super first. The second callback below does not.
                    @Override
                    public void onWebDestroy(Context context, X5HJWebView webView) {
                        super.onWebDestroy(context, webView);
                        AppState.getInstance().setFlagI(false);
                        ServiceLocator.getInstance().getTaskRepository().getExitState();
                    }
                });
        CCBrowserSDK.getInstance().startWebActivity(
                context,
                url,
                new CoreWebBrowserJSEvent(),
                optionsBuilder,
                new X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback() {
                    @Override
                    public void onWebDestroy(Context context, X5HJWebView webView) {
                        AppState.getInstance().setFlagI(false);
                        ServiceLocator.getInstance().getTaskRepository().getExitState();
                    }
                });
    }

    /**
     * Shows the sender name only for messages from other users whose sender domain is User. The
     * user's own messages, system senders and messages whose name resolves empty all hide the
     * label.
     */
    private void bindSenderName(final MessageVo message, final TextView view) {
        if (message.getFromId() == AccountLoginManager.getInstance().getUserId()
            || message.getFromDomain() != MessageVo.DOMAIN.User) {
            view.setVisibility(View.GONE);
            return;
        }
        // The name may combine remark, nickname and group card, depending on getSenderName and
        // showMarkName.
        String name = getSenderName(message);
        if (!TextUtils.isEmpty(name)) {
            view.setVisibility(View.VISIBLE);
            view.setText(name);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only the avatar, for the five holder kinds that have one bound by loadSenderAvatar.
     * Card holders such as topics, files and shares are left unchanged.
     */
    private void refreshSenderAvatar(MessageVo message, RecyclerView.ViewHolder holder) {
        if (holder instanceof TextViewHolder) {
            loadSenderAvatar(message, ((TextViewHolder) holder).avatarView);
        } else if (holder instanceof ImageViewHolder) {
            loadSenderAvatar(message, ((ImageViewHolder) holder).avatarView);
        } else if (holder instanceof VoiceViewHolder) {
            loadSenderAvatar(message, ((VoiceViewHolder) holder).avatarView);
        } else if (holder instanceof RecordCardViewHolder) {
            loadSenderAvatar(message, ((RecordCardViewHolder) holder).avatarView);
        } else if (holder instanceof EmoticonViewHolder) {
            loadSenderAvatar(message, ((EmoticonViewHolder) holder).avatarView);
        }
    }

    /**
     * Fires a generic VIEW intent for the content string. Any exception, such as no app handling
     * the URI, is caught and printed instead of thrown.
     */
    private void openUrl(String content) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        try {
            intent.setData(Uri.parse(content));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tapped link in a text bubble. When SchemeRouter2 resolves it to something
     * non-empty, a link to this same group shows the "already in group" toast, and any other link
     * goes unresolved to onLinkClick, or nowhere when there is no listener. A link that resolves
     * to nothing opens the raw URL in the in-app browser with an empty title.
     */
    private void openGroupLink(long currentGroupId, String url) {
        String resolvedUrl = SchemeRouter2.getInstance().resolveLink(context, url);
        // The in-app browser is the fallback only for links the router could not resolve.
        if (!TextUtils.isEmpty(resolvedUrl)) {
            if (isGroupLinkForGroup(resolvedUrl, currentGroupId)) {
                ToastUtils.makeText(context,
                        context.getString(R.string.live_group_already_in),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (actionListener != null) {
                actionListener.onLinkClick(url);
                return;
            } else {
                return;
            }
        }
        // Reached only when the resolved URL is empty.
        CCBrowserSDK.getInstance().startWebActivity(context, "", url);
    }

    private boolean isSelf(long uid) {
        return AccountLoginManager.getInstance().getUserId() == uid;
    }

    /**
     * Builds the display name of a sender. A known sender object gives id, user name, nickname and
     * remark, and in the Group domain also the group card name from the comment repository. An
     * unknown sender is described by id alone. showMarkName decides whether remarks are used.
     */
    private String getSenderName(MessageVo message) {
        long uid = message.getFromId();
        // The from object must be a UserInfoVo or null, because it is cast without a type check.
        UserInfoVo user = (UserInfoVo) message.getFromObject();
        String senderName;
        if (user != null) {
            // Only group chats look up a group card, and other domains pass an empty card.
            if (message.getSubjectDomain() == MessageVo.DOMAIN.Group) {
                String groupName = ServiceLocator.getInstance().getCommentRepository().getUserCard(message.getSubjectId(), user.getUserId());
                senderName = VoConverter.describeUser(user.getUserId(), user.getUserName(),
                        user.getNickName(), user.getMarkName(), groupName, showMarkName);
            } else {
                senderName = VoConverter.describeUser(user.getUserId(), user.getUserName(),
                        user.getNickName(), user.getMarkName(), "", showMarkName);
            }
        } else {
            // The id is cast to int for the lookup, so ids beyond the int range would wrap.
            senderName = VoConverter.describeUser((int) uid, "", "", "", "", showMarkName);
        }
        return senderName;
    }

    /**
     * Decides whether a message shows its time label. It is always shown for the first row, after
     * a null entry (the loading row) and after a content-type-13 item, with a 30 px top margin.
     * Record cards compare the create times stored inside both messages' JSON. Other messages
     * compare message create times, and the label shows when the gap exceeds 300000 ms (five
     * minutes).
     */
    private void setTimeHeader(MessageVo message, final BaseChatViewHolder holder, int position) {
        // getMessageAt is called more than once here, and each call reads the list again, so the
        // list must not change during a bind.
        if (position == 0 || getMessageAt(position - 1) == null || getMessageAt(position - 1).getContentType() == 13) {
            // Record cards show the time stored in their JSON rather than the message's own create
            // time.
            if (message.getContentType() == 10) {
                RecordCardVo recordCardVo = JsonUtils.fromJson(
                        message.getContent(), RecordCardVo.class);
                if (recordCardVo != null) {
                    holder.sendTimeView.setText(TimeFormatter.formatTime(recordCardVo.getCreateTime()));
                }
            } else {
                holder.sendTimeView.setText(TimeFormatter.formatTime(message.getCreateTime()));
            }
            holder.sendTimeView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendTimeView.getLayoutParams();
            layoutParams.topMargin = 30;
        } else if (message.getContentType() == 10) {
            // If either message's content does not parse as a record card, the label is hidden.
            RecordCardVo recordCardVo = JsonUtils.fromJson(
                    getMessageAt(position).getContent(), RecordCardVo.class);
            RecordCardVo previousCardVo = JsonUtils.fromJson(
                    getMessageAt(position - 1).getContent(), RecordCardVo.class);
            // For example, cards created at 10:00:00 and 10:04:59 hide the label, while 10:05:01
            // shows it. Exactly 300000 ms also hides it, because the test is "≤".
            if (recordCardVo == null || previousCardVo == null
                || recordCardVo.getCreateTime() - previousCardVo.getCreateTime() <= 300000) {
                holder.sendTimeView.setVisibility(View.GONE);
                return;
            }
            RecordCardVo messageCardVo = JsonUtils.fromJson(message.getContent(), RecordCardVo.class);
            if (messageCardVo != null) {
                holder.sendTimeView.setText(TimeFormatter.formatTime(messageCardVo.getCreateTime()));
            }
            holder.sendTimeView.setVisibility(View.VISIBLE);
        } else {
            // The same five-minute rule for ordinary messages, with a strict "greater than": a gap
            // of exactly 300000 ms hides the label.
            if (getMessageAt(position).getCreateTime() - getMessageAt(position - 1).getCreateTime() > 300000) {
                holder.sendTimeView.setText(TimeFormatter.formatTime(message.getCreateTime()));
                holder.sendTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.sendTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A negative index gives a new empty MessageVo instead of throwing. Non-negative indexes read
     * the list directly, so a null entry is returned as null.
     */
    private MessageVo getMessageAt(int index) {
        if (index >= 0) {
            return messages.get(index);
        }
        return new MessageVo();
    }

    /**
     * Loads an avatar in order: the study avatar URL for Study-category messages, then the
     * sender's avatar field, then a head-info lookup at size 96. When none is found it passes an
     * empty URI with the default options. Each step returns as soon as it starts a load.
     */
    private void loadSenderAvatar(final MessageVo message, final ImageView view) {
        // Every Study-category message shares the one avatar set through setStudyAvatarUrl,
        // whoever sent it.
        if (message.getCategory() == MessageVo.CATEGORY.Study) {
            ImageLoaderHelper.getInstance().displayImage(studyAvatarUrl, view, defaultImageOptions);
            return;
        }
        UserInfoVo sender = (UserInfoVo) message.getFromObject();
        if (sender != null) {
            if (!TextUtils.isEmpty(sender.getAvatar())) {
                ImageLoaderHelper.getInstance().displayImage(sender.getAvatar(), view, defaultImageOptions);
                return;
            }
            // The lookup asks for the 96-size head info of the sender's id.
            UserHeadInfoVo userHeadInfoVo = ServiceLocator.getInstance().getCouponRepository().getHeadInfo(sender.getUserId(), 96);
            if (userHeadInfoVo != null && !TextUtils.isEmpty(userHeadInfoVo.getAvatarUrl())) {
                ImageLoaderHelper.getInstance().displayImage(userHeadInfoVo.getAvatarUrl(), view, defaultImageOptions);
                return;
            }
            // The empty URI is passed deliberately, so the view still gets a load request when no
            // avatar is known.
            ImageLoaderHelper.getInstance().displayImage("", view, defaultImageOptions);
            return;
        }
        ImageLoaderHelper.getInstance().displayImage("", view, defaultImageOptions);
    }

    private void loadPictureInto(final MessageVo message, final ImageView imageView, final TextView loadingView, int position) {
        String imageUrl = appendThumbnailSuffix(getImageUrlOfMessage(message));
        Logger.debug("displayImageLoad", "imageUrl:" + imageUrl);
        ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView, retryImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setTag(R.id.live_id_load_pic_status, Integer.valueOf(1));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                if (loadingView != null && message.getSendStatus() != MessageVo.SENDSTATUS.Ing) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    loadingView.setVisibility(View.GONE);
                }
                imageView.setTag(R.id.live_id_load_pic_status, Integer.valueOf(0));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Loads an image and keeps the result only if the view still wants it. The requested URL is
     * stored on the view before loading. A failure sets load status 1, which a picture tap uses to
     * retry. A finished load fills in missing picture sizes, shows the bitmap only if the view's
     * stored URL matches, and sets status 0. A cancelled load starts again for the same URL while
     * the view still wants it.
     */
    private void loadImageWithRetry(final MessageVo message, String imageUrl, final ImageView imageView, final DisplayImageOptions options) {
        // the requested url is kept on the view so a recycled view ignores stale results
        imageView.setTag(R.id.live_id_image_url, imageUrl);
        // options decides the placeholder and fail drawables: failImageOptions for the user's
        // pictures, retryImageOptions for others' pictures and for retries.
        ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Status 1 is what turns the next tap on a picture into a reload instead of
                // opening the viewer.
                view.setTag(R.id.live_id_load_pic_status, Integer.valueOf(1));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap skips the size update and the display, but the status still
                // becomes 0.
                if (loadedImage != null) {
                    if (message != null && (message.getContentType() == 4 || message.getContentType() == 2)) {
                        PictureVo pictureVo;
                        if (message.getContentObject() != null) {
                            pictureVo = (PictureVo) message.getContentObject();
                        } else {
                            pictureVo = JsonUtils.fromJson(message.getContent(), PictureVo.class);
                            message.setContentObject(pictureVo);
                        }
                        // Sizes are filled in only when both width and height are non-positive.
                        // For example, a PictureVo of 0×0 with a 640×480 bitmap stores 640×480, so
                        // the next bind gives the view a fixed size.
                        if (pictureVo != null && pictureVo.getWidth() <= 0 && pictureVo.getHeight() <= 0) {
                            pictureVo.setWidth(loadedImage.getWidth());
                            pictureVo.setHeight(loadedImage.getHeight());
                        }
                    }
                    // A recycled view may have asked for another URL in the meantime. The bitmap
                    // is then only logged, not shown.
                    if (imageUri.equals(view.getTag(R.id.live_id_image_url))) {
                        imageView.setImageBitmap(loadedImage);
                    } else {
                        Logger.debug("displayImageLoad", "imageUrl changed >> \n current_url: " + imageUri + "; \n real_url: " + view.getTag(R.id.live_id_image_url));
                    }
                }
                // The status is set to 0 even when the bitmap was dropped for a changed URL.
                imageView.setTag(R.id.live_id_load_pic_status, Integer.valueOf(0));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // The reload repeats on each cancellation until a load completes or fails, or the
                // view is rebound to another URL.
                if (imageUri.equals(view.getTag(R.id.live_id_image_url))) {
                    loadImageWithRetry(message, imageUri, (ImageView) view, options);
                } else {
                    Logger.debug("displayImageLoad", "onLoadingCancelled imageUrl changed >> \n current_url: " + imageUri + "; \n real_url: " + view.getTag(R.id.live_id_image_url));
                }
            }
        });
    }

    private Bitmap getBitmapOfMessage(MessageVo message) {
        if (message == null) {
            return null;
        }
        PictureVo picInfo = MessageBuilder.getPictureInfo(message);
        if (picInfo != null) {
            String localPath = picInfo.getLocalPicPath();
            if (!TextUtils.isEmpty(localPath)) {
                return decodeLocalBitmap(localPath);
            }
        }
        return null;
    }

    /**
     * Gives the remote address of a picture: the PictureVo's upload URL when picture info exists,
     * else the raw content. A null message gives an empty string.
     */
    private String getImageUrlOfMessage(MessageVo message) {
        if (message == null) {
            return "";
        }
        PictureVo picInfo = MessageBuilder.getPictureInfo(message);
        if (picInfo != null) {
            return picInfo.getUploadUrl();
        }
        return message.getContent();
    }

    /**
     * Gives a picture's local path expanded by getLocalPicFullPath, or the raw content when there
     * is no picture info. Callers check that the file exists before using it.
     */
    private String getLocalPathOfMessage(MessageVo message) {
        if (message == null) {
            return "";
        }
        PictureVo picInfo = MessageBuilder.getPictureInfo(message);
        if (picInfo != null) {
            return getLocalPicFullPath(picInfo.getLocalPicPath());
        }
        return message.getContent();
    }

    /**
     * Only paths containing the "local_cache_pic_prefix" marker are relative to the app storage
     * directory. For example, "local_cache_pic_prefix_1.jpg" becomes the storage directory path
     * plus "/local_cache_pic_prefix_1.jpg". Empty paths and paths without the marker are returned
     * unchanged.
     */
    private String getLocalPicFullPath(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("local_cache_pic_prefix")) {
            return path;
        }
        return StorageUtils2.getStorageDir(context).getAbsolutePath() + "/" + path;
    }

    /**
     * Gives the path handed to the image viewer: a decoded file URI when the local file exists,
     * otherwise the upload URL, or the raw content when there is no picture info. A null message
     * gives an empty string.
     */
    private String getCopyPath(MessageVo message) {
        if (message == null) {
            return "";
        }
        PictureVo picInfo = MessageBuilder.getPictureInfo(message);
        if (picInfo != null) {
            String localPath = getLocalPicFullPath(picInfo.getLocalPicPath());
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                // A local path whose file has been deleted falls back to the upload URL, so the
                // viewer still gets something to load.
                if (file.exists()) {
                    return Uri.decode(Uri.fromFile(file).toString());
                }
                return picInfo.getUploadUrl();
            } else {
                return picInfo.getUploadUrl();
            }
        }
        return message.getContent();
    }

    /**
     * The general long press passes a null emoticon, which is what lets copy appear for
     * non-picture messages.
     */
    private void showLongClickMenu(View view, MessageVo messageVo) {
        showEmoticonMenu(view, messageVo, null);
    }

    /**
     * Long-press handler for avatars, which get `this` as their long-click listener. An avatar
     * long press sends code 4 when messageCallback is set.
     */
    @Override
    public boolean onLongClick(View v) {
        MessageVo message = (MessageVo) v.getTag();
        if (v.getId() == R.id.iv_userhead && messageCallback != null) {
            messageCallback.onMessage(message, 4);
            return true;
        }
        // Every long press reaching this handler is consumed, so no other long-press handling runs
        // on these views.
        return true;
    }

    /**
     * Shared long-press listener for message bubbles and cards. It opens the general menu for the
     * MessageVo in the view's tag, logs a missing tag, and consumes the event either way.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            MessageVo message = (MessageVo) view.getTag();
            if (message != null) {
                showLongClickMenu(view, message);
            } else {
                Logger.debug("ChatAdapter", "messageVo is null");
            }
            return true;
        }
    };

    /**
     * Re-edit link on recall notices. It passes the tagged message to onRecallClick, and a missing
     * tag is only logged.
     */
    private View.OnClickListener recallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageVo messageVo = (MessageVo) view.getTag();
            if (messageVo != null) {
                // actionListener is used here without a null check, unlike the other dispatch
                // points.
                actionListener.onRecallClick(messageVo);
            } else {
                Logger.debug("ChatAdapter", "recall messageVo is null");
            }
        }
    };

    /**
     * Returns the same list the adapter reads, not a copy, so changes made through it must be
     * followed by the adapter's notify calls.
     */
    public List<MessageVo> getMessages() {
        return messages;
    }

    private Bitmap decodeLocalBitmap(String localPath) {
        String fullPath = StorageUtils2.getStorageDir(context).getAbsolutePath() + "/" + localPath;
        return BitmapFactory.decodeFile(fullPath);
    }

    /**
     * Holder for both voice layouts. failIcon and loadingText exist on both sides, while
     * unplayIcon is looked up only for others' messages, so it stays null on the user's side.
     */
    static class VoiceViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        TextView waveView;
        ImageView avatarView;
        RelativeLayout voiceContent;
        ImageView unplayIcon;
        TextView voiceTimeText;
        ImageView failIcon;
        TextView loadingText;

        public VoiceViewHolder(View itemView, boolean isSender) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            voiceTimeText = (TextView) itemView.findViewById(R.id.tv_voice_time);
            waveView = (TextView) itemView.findViewById(R.id.iv_wave_voice);
            failIcon = (ImageView) itemView.findViewById(R.id.iv_msg_send_fail);
            loadingText = (TextView) itemView.findViewById(R.id.tv_voice_loading);
            voiceContent = (RelativeLayout) itemView.findViewById(R.id.rl_voicecontent);
            // The unplayed dot exists only in the left layout, so bindVoice touches it only for
            // others' messages.
            if (!isSender) {
                unplayIcon = (ImageView) itemView.findViewById(R.id.iv_unplay);
            }
        }
    }

    /**
     * Holder for single picture-and-text study cards, where groupLayout is the tap target wired by
     * bindStudyItem.
     */
    static class StudySingleViewHolder extends BaseChatViewHolder {
        SelectableRoundedImageView studyImage;
        TextView digestText;
        TextView titleText;
        TextView readAllText;
        View lineView;
        LinearLayout groupLayout;

        public StudySingleViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            studyImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_study_pic);
            digestText = (TextView) itemView.findViewById(R.id.tv_digest);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            readAllText = (TextView) itemView.findViewById(R.id.tv_read_all);
            lineView = itemView.findViewById(R.id.view_line);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.ll_group);
        }
    }

    /**
     * Text bubble holder. failIcon is looked up only on the user's side, which is why the text
     * bind checks it for null.
     */
    static class TextViewHolder extends BaseChatViewHolder {
        public TextView usernameText;
        public CustomTextView contentText;
        TextView loadingText;
        public ImageView failIcon;
        public ImageView avatarView;

        public TextViewHolder(View itemView, boolean isSelf) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentText = (CustomTextView) itemView.findViewById(R.id.tv_chatcontent);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
            // Left-side text holders keep failIcon null.
            if (isSelf) {
                failIcon = (ImageView) itemView.findViewById(R.id.iv_msg_send_fail);
            }
        }
    }

    /**
     * Picture bubble holder. The fail icon, progress text and background container exist only on
     * the user's side, where upload progress is shown.
     */
    static class ImageViewHolder extends BaseChatViewHolder {
        public View chatContentLayout;
        public View imgContainer;
        TextView usernameText;
        TextView progressText;
        TextView loadingText;
        public ChatImageView contentView;
        ImageView avatarView;
        ImageView failIcon;

        public ImageViewHolder(View itemView, boolean isSelf) {
            super(itemView);
            chatContentLayout = itemView.findViewById(R.id.rl_chatcontent);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentView = (ChatImageView) itemView.findViewById(R.id.tv_chatcontent);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
            // progressText and imgContainer are looked up only here, so the upload-progress code
            // may only run on right-side picture holders.
            if (isSelf) {
                failIcon = (ImageView) itemView.findViewById(R.id.iv_msg_send_fail);
                imgContainer = itemView.findViewById(R.id.img_container);
                progressText = (TextView) itemView.findViewById(R.id.progress_persent);
            }
        }
    }

    /**
     * Base class for holders that carry a time label. Each subclass assigns sendTimeView in its
     * constructor so setTimeHeader can work on any of them. Header, tip, pull-down, loading and
     * reward holders do not extend it and never show a time.
     */
    static class BaseChatViewHolder extends RecyclerView.ViewHolder {
        public TextView sendTimeView;

        public BaseChatViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sticker bubble holder. rlChatContent takes the tap and long press, while contentView carries
     * the load-status tag. Progress and fail views exist only on the user's side.
     */
    static class EmoticonViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        ImageView contentView;
        ImageView avatarView;
        ImageView failIcon;
        TextView loadingText;
        View imgContainer;
        TextView progressText;
        public View rlChatContent;

        public EmoticonViewHolder(View itemView, boolean isSelf) {
            super(itemView);
            rlChatContent = itemView.findViewById(R.id.rl_chatcontent);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentView = (ImageView) itemView.findViewById(R.id.tv_chatcontent);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
            if (isSelf) {
                failIcon = (ImageView) itemView.findViewById(R.id.iv_msg_send_fail);
                imgContainer = itemView.findViewById(R.id.img_container);
                progressText = (TextView) itemView.findViewById(R.id.progress_persent);
            }
        }
    }

    /**
     * Used for topic cards and for assignment cards, whose layouts share these view ids.
     */
    static class TopicViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        ImageView avatarView;
        View contentLayout;
        TextView typeText;
        ImageView topicImage;
        TextView titleText;
        TextView contentText;
        TextView loadingText;
        LinearLayout bottomLayout;

        public TopicViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.topic_ll_bottom);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            topicImage = (ImageView) itemView.findViewById(R.id.topic_image);
            titleText = (TextView) itemView.findViewById(R.id.topic_text_title);
            contentText = (TextView) itemView.findViewById(R.id.topic_text_content);
            typeText = (TextView) itemView.findViewById(R.id.topic_text_type);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
        }
    }

    /**
     * File card holder built on the review layouts, so the card's title and content views are
     * reused for file name and size.
     */
    static class FileViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        ImageView avatarView;
        View contentLayout;
        TextView typeText;
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        TextView loadingText;

        public FileViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            typeText = (TextView) itemView.findViewById(R.id.topic_text_type);
            fileIcon = (ImageView) itemView.findViewById(R.id.topic_image);
            // fileName and fileSize
            fileName = (TextView) itemView.findViewById(R.id.topic_text_title);
            fileSize = (TextView) itemView.findViewById(R.id.topic_text_content);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
        }
    }

    /**
     * Holder for hybrid study cards. studyPicLayout is the major item's tap target, and
     * hybridSubContent receives the rebuilt child rows.
     */
    static class StudyHybridViewHolder extends BaseChatViewHolder {
        public SelectableRoundedImageView studyImage;
        public TextView digestText;
        public TextView titleText;
        public View lineView;
        public LinearLayout groupLayout;
        public LinearLayout studyPicLayout;
        public LinearLayout hybridSubContent;

        public StudyHybridViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            studyImage = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_study_pic);
            digestText = (TextView) itemView.findViewById(R.id.tv_digest);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.view_line);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.ll_group);
            studyPicLayout = (LinearLayout) itemView.findViewById(R.id.ll_hybrid_content);
            hybridSubContent = (LinearLayout) itemView.findViewById(R.id.ll_hybrid_sub_content);
        }
    }

    /**
     * Holder for the placeholder row. Only name, avatar and the animated content text are bound.
     */
    static class TextChatViewHolder extends BaseChatViewHolder {
        public TextView usernameText;
        public TextView contentText;
        public ImageView avatarView;

        public TextChatViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentText = (TextView) itemView.findViewById(R.id.tv_chatcontent);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
        }
    }

    /**
     * Tip header holder. headerView is the root whose top margin bind sets to 30 or 0 px.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;
        RelativeLayout headerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerView = (RelativeLayout) view.findViewById(R.id.headerView);
            tipText = (TextView) view.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Record card holder for both sides. typeText shows the preview or review label and
     * contentText the period or count.
     */
    static class RecordCardViewHolder extends BaseChatViewHolder {
        public TextView usernameText;
        public View contentLayout;
        public ImageView avatarView;
        public TextView typeText;
        public ImageView coverImage;
        public TextView titleText;
        public TextView contentText;
        TextView loadingText;

        public RecordCardViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            typeText = (TextView) itemView.findViewById(R.id.topic_text_type);
            coverImage = (ImageView) itemView.findViewById(R.id.topic_image);
            titleText = (TextView) itemView.findViewById(R.id.topic_text_title);
            contentText = (TextView) itemView.findViewById(R.id.topic_text_content);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
        }
    }

    /**
     * Declared as an inner class, so each instance keeps a reference to the adapter that created
     * it.
     */
    class StudyTextViewHolder extends BaseChatViewHolder {
        TextView digestText;
        TextView titleText;
        TextView detailText;
        View lineView;
        LinearLayout groupLayout;

        public StudyTextViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            digestText = (TextView) itemView.findViewById(R.id.tv_digest);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            lineView = itemView.findViewById(R.id.view_line);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.ll_group);
        }
    }

    /**
     * Holder for unsupported-message rows, showing one of two fixed texts.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public TipViewHolder(View view) {
            super(view);
            tipText = (TextView) view.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Holder for system content-type-13 rows, which show the message content as plain text.
     */
    static class PullDownViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public PullDownViewHolder(View view) {
            super(view);
            tipText = (TextView) view.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Holder for the loading row created for null list entries.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.recycleview_header_progressbar);
        }
    }

    /**
     * Holder for reward tips. Bind stores a per-bind token in tipText's tag so a late prop image
     * can tell whether the row was rebound.
     */
    static class RewardTipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;

        public void reset() {
        }

        public RewardTipViewHolder(View view) {
            super(view);
            tipText = (TextView) view.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Holder for recall notices. reeditText is shown only for the user's own recent text recalls.
     */
    static class RecallViewHolder extends BaseChatViewHolder {
        TextView recallText;
        TextView reeditText;

        public RecallViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            recallText = (TextView) itemView.findViewById(R.id.text_recall);
            reeditText = (TextView) itemView.findViewById(R.id.text_recall_reedit);
        }
    }

    /**
     * Share card holder on the topic layouts. The fail icon is looked up only on the user's side.
     */
    static class ShareCardViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        ImageView avatarView;
        View contentLayout;
        TextView typeText;
        ImageView shareImage;
        ImageView failIcon;
        TextView titleText;
        TextView contentText;
        LinearLayout bottomLayout;
        TextView loadingText;

        public ShareCardViewHolder(View itemView, boolean isSelf) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.topic_ll_bottom);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            shareImage = (ImageView) itemView.findViewById(R.id.topic_image);
            titleText = (TextView) itemView.findViewById(R.id.topic_text_title);
            contentText = (TextView) itemView.findViewById(R.id.topic_text_content);
            typeText = (TextView) itemView.findViewById(R.id.topic_text_type);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
            if (isSelf) {
                failIcon = (ImageView) itemView.findViewById(R.id.iv_msg_send_fail);
            }
        }
    }

    /**
     * Exercise card holder. It has no content line, so bindExercise puts the topic content in
     * titleText.
     */
    static class ExerciseViewHolder extends BaseChatViewHolder {
        TextView usernameText;
        ImageView avatarView;
        View contentLayout;
        ImageView topicImage;
        TextView titleText;
        TextView typeText;
        TextView loadingText;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            topicImage = (ImageView) itemView.findViewById(R.id.topic_image);
            titleText = (TextView) itemView.findViewById(R.id.topic_text_title);
            typeText = (TextView) itemView.findViewById(R.id.topic_text_type);
            loadingText = (TextView) itemView.findViewById(R.id.tv_pic_loading);
        }
    }

    /**
     * Takes effect on the next bind, through getSenderName.
     */
    public void setShowMarkName(boolean showMarkName) {
        this.showMarkName = showMarkName;
    }

    /**
     * Appends a thumbnail query to a remote image URL. The query is built once with a width of 150
     * dp in pixels, jpg format and quality 50. For example, at a density of 3 the width part reads
     * "450x". The suffix is appended as is, whatever the URL already contains.
     */
    private String appendThumbnailSuffix(String originUrl) {
        // The suffix is built only once because the density does not change while the adapter
        // lives.
        if (TextUtils.isEmpty(thumbnailSuffix)) {
            thumbnailSuffix = String.format(
                    "?imageMogr2/thumbnail/%sx/format/jpg/quality/50",
                    Integer.valueOf(DensityUtils.dpToPx(context, 150)));
        }
        return originUrl + thumbnailSuffix;
    }

    /**
     * Tells whether a URL opens the group chat with the given id. Only URLs containing the
     * group-chat prefix are parsed, and their "id" query value is compared with the group id after
     * removing slashes. For example, id=123/ matches group 123. Empty URLs, other URLs and URLs
     * without an id return false.
     */
    private boolean isGroupLinkForGroup(String url, long targetGroupId) {
        if (!TextUtils.isEmpty(url)) {
            // The prefix check runs on the whole string, so the prefix may appear anywhere in the
            // URL.
            if (url.contains(GROUP_CHAT_URL_PREFIX)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id)) {
                        // Slashes are stripped so a trailing "/" after the id still matches.
                        id = id.replace("/", "");
                        return !TextUtils.isEmpty(id)
                                && String.valueOf(targetGroupId).equals(
                                        id);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Must be called before the first long-press menu, since canRecall reads this object without a
     * null check.
     */
    public void setChatPermissions2(ChatPermissionChecker chatPermissions) {
        this.chatPermissions = chatPermissions;
    }

    /**
     * Most dispatch points check this listener for null, but the re-edit tap on a recall notice
     * needs it set.
     */
    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Without it, avatar taps and long presses, voice taps and tip taps do nothing.
     */
    public void setMessageCallback(MessageListener messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Read at tap time, so changing it affects rows already on screen without rebinding.
     */
    public void setLiveFocus(boolean isOn) {
        this.isLiveFocusOn = isOn;
    }

    /**
     * Shown by loadSenderAvatar for every Study-category message, and used from the next bind.
     */
    public void setStudyAvatarUrl(String url) {
        this.studyAvatarUrl = url;
    }

    /**
     * Forwards study card clicks to onStudyClick, only when actionListener is set.
     */
    private void reportStudyClick(String groupId, String messageId, String moduleName, String action, String title, String digest) {
        if (actionListener != null) {
            actionListener.onStudyClick(groupId, messageId, moduleName, action, title, digest);
        }
    }

}
