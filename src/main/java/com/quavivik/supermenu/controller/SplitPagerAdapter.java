/*
 * Builds one ViewPager page per sub-entry of a translation result and plays pronunciation audio
 * from those pages. instantiateItem inflates the page layout, fills the pronunciation row, passes
 * the whole result to an optional menu view, then appends one recycled row per part of speech. A
 * tap on the sound icon starts an animation and plays the clip: other URLs stream straight into a
 * MediaPlayer, while https URLs are first downloaded to a local file. The player and audio manager
 * are static, so every adapter instance shares one player; playback begins only after preparation
 * finishes and transient audio focus is granted, and stop releases the player and gives focus
 * back.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.FileDownloadInfo;
import app.core.MenuConfig;
import app.core.StatisticsManager;
import app.core.TranslateCallback;
import app.core.ViewRecycler;

public class SplitPagerAdapter extends PagerAdapter {

    /**
     * Public and non-final, so other code can change the cut-off that initAudioLayout applies to
     * the phonetic text.
     */
    public static int MAX_SYMBOL_LENGTH = 35;

    /**
     * Types 1 and 10 add no text to the symbol line, type 11 adds its value after a space, and any
     * other type wraps its value in brackets.
     */
    private static final int TYPE_JAPANESETONE = 11;

    private static final int TYPE_NONE = 1;

    private static final int TYPE_ROMAJI = 10;

    /**
     * Null means nothing is loaded; while this player is playing, any new play request is ignored.
     */
    protected static MediaPlayer mMediaPlayer;

    /**
     * audio manager
     */
    protected static AudioManager mAM;

    /**
     * Replaced by a freshly loaded drawable on every audio click, so it refers to the most recent
     * animation started.
     */
    protected AnimationDrawable animationDrawable;

    protected Context context;

    protected List<TranslateInfo.DataBean.SubEntriesBean> subEntries;

    protected TranslateInfo.DataBean dataBean;

    /**
     * Supplies the part-of-speech row views through obtain, using the layout configured in
     * MenuConfig.popupContentLayoutRes.
     */
    protected ViewRecycler recyclerBin = new ViewRecycler(MenuConfig.popupContentLayoutRes);

    /**
     * A permanent loss stops and releases the player, a transient loss only pauses it, and
     * regaining focus calls start again on the paused player.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
            }
        }
    };

    @Deprecated
    public SplitPagerAdapter(Context ctx, List<TranslateInfo.DataBean.SubEntriesBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }

        this.context = ctx;

        mAM = (AudioManager) ctx.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.subEntries = data;
    }

    public SplitPagerAdapter(Context ctx, TranslateInfo.DataBean data) {
        // data must not be null, because getSubEntries is called on it before anything else.
        this(ctx, data.getSubEntries());
        this.dataBean = data;
    }

    protected boolean requestFocus() {
        // Asks for transient focus on the music stream; onPrepared starts playback only when this
        // returns true.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    protected void resume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    protected void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * After release the player cannot be reused, so the next clip builds a new one; focus is
     * abandoned even when no player exists.
     */
    protected void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflated page is itself the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to a View.
        View view = View.inflate(context, MenuConfig.pagerItemLayoutRes, null);
        initAudioLayout(view, position);
        initActionMenu(view, position);
        LinearLayout layoutContent = (LinearLayout) view.findViewById(R.id.layout);
        addContentLayout(layoutContent, position);
        container.addView(view);
        return view;
    }

    protected void initActionMenu(View view, int position) {
        // Only when a menu id is configured (non-zero) and the view found implements
        // TranslateCallback does it receive the whole result and this page index.
        if (MenuConfig.menuIdRes != 0) {
            View menu = view.findViewById(MenuConfig.menuIdRes);
            if (menu instanceof TranslateCallback && dataBean != null) {
                ((TranslateCallback) menu).onTranslateResult(dataBean, position);
            }
        }

    }

    protected View addContentLayout(LinearLayout layoutContainer, int position) {
        // Each part of speech gets one row: its type label is hidden when empty, and its
        // definitions are stripped of tags and joined by newlines, so "<b>run</b>" and "go" give
        // "run\ngo". Any exception, such as a null definitions list, is swallowed and leaves the
        // rows already added in place.
        try {
            List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean> contentData = subEntries.get(position).getPartOfSpeeches();
            if (contentData != null) {
                for (int i = 0; i < contentData.size(); i++) {
                    View view = recyclerBin.obtain(context);
                    TextView tvType = (TextView) view.findViewById(R.id.sword_popup_tv_type);
                    String type = contentData.get(i).getTypeString();
                    if (!TextUtils.isEmpty(type)) {
                        tvType.setVisibility(View.VISIBLE);
                        tvType.setText(type);
                    } else {
                        tvType.setVisibility(View.GONE);
                    }
                    TextView tvContent = (TextView) view.findViewById(R.id.sword_popup_content);
                    String content = "";
                    for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean subContent :
                            contentData.get(i).getDefinitions()) {
                        if (!TextUtils.isEmpty(content)) {
                            content += "\n";
                        }
                        content += SplitPagerAdapter.stripTags(subContent.getValue());
                    }
                    tvContent.setText(content);
                    layoutContainer.addView(view);
                }
            }
        } catch (Exception e) {
        }
        return layoutContainer;
    }

    protected void initAudioLayout(View view, int position) {
        // The sound button's visibility and listener are set for each pronunciation in turn, so
        // the last entry decides whether the button shows and which URL it plays.
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> data = subEntries.get(position).getPronounces();
        if (data != null) {
            boolean isLonePointSide = false;
            RelativeLayout layoutAudio = (RelativeLayout) view.findViewById(R.id.sword_popup_layout_symbol);
            TextView tvSymbol = (TextView) view.findViewById(R.id.sword_popup_tv_symbol);
            ImageView btnPlaysound = (ImageView) view.findViewById(R.id.sword_popup_img_playsound);

            String symbolCn = "";
            for (int i = 0; i < data.size(); i++) {
                TranslateInfo.DataBean.SubEntriesBean.PronouncesBean pronouncesBean = data.get(i);
                final String audioUrl = pronouncesBean.getAudioUrl();
                if (!TextUtils.isEmpty(audioUrl)) {
                    btnPlaysound.setVisibility(View.VISIBLE);
                    isLonePointSide = false;
                    btnPlaysound.setOnClickListener(getOnClickAudioListener(btnPlaysound, audioUrl));
                } else {
                    btnPlaysound.setVisibility(View.GONE);
                    isLonePointSide = true;
                }

                final String symbol = pronouncesBean.getValue();
                if (symbol != null) {
                    // The separator goes before every symbol after the first; types 2 then 11 with
                    // values "a" and "b" give "[a]" and then "[a]  b", with two spaces.
                    if (!TextUtils.isEmpty(symbolCn)) {
                        symbolCn += " ";
                    }
                    if (pronouncesBean.getType() == TYPE_NONE || pronouncesBean.getType() == TYPE_ROMAJI) {
                        //no processing
                    } else if (TYPE_JAPANESETONE == pronouncesBean.getType()) {
                        symbolCn += " " + symbol;
                    } else {
                        symbolCn += "[" + symbol + "]";
                    }
                }
            }
            if (TextUtils.isEmpty(symbolCn.trim())) {
                tvSymbol.setVisibility(View.GONE);
            } else {
                // Text is cut only when longer than 37 characters; a 38-character string keeps its
                // first 35 and gains "…]", while 36 or 37 characters show in full.
                if (symbolCn.length() > (MAX_SYMBOL_LENGTH + 2)) {
                    tvSymbol.setVisibility(View.VISIBLE);
                    symbolCn = symbolCn.substring(0, MAX_SYMBOL_LENGTH);
                    tvSymbol.setText(symbolCn);
                    tvSymbol.append("…]");
                } else {
                    tvSymbol.setVisibility(View.VISIBLE);
                    tvSymbol.setText(symbolCn);
                }
                isLonePointSide = false;
            }
            // The whole audio row hides only when no symbol text is shown and the last
            // pronunciation had no URL.
            if (isLonePointSide == true) {
                layoutAudio.setVisibility(View.GONE);
            } else {
                layoutAudio.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View.OnClickListener getOnClickAudioListener(final ImageView btnPlaysound, final String audioUrl) {
        // Each click logs a "search_word_audio" event and restarts a fresh sound animation on this
        // page's button before playback begins.
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    StatisticsManager.getInstance().trackEvent(context, "search_word_audio");
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sword_anim_sound_play);
                    btnPlaysound.setImageDrawable(animationDrawable);
                    animationDrawable.stop();
                    animationDrawable.start();

                    // The https check ignores case; every other URL, whatever its scheme, goes to
                    // the streaming path.
                    if(audioUrl.toLowerCase().startsWith("https")){
                        playHttpsAudio(audioUrl);
                    }else{
                        playHttpAudio(audioUrl);
                    }
                }
            }
        };
    }

    /**
     * play http audio
     *
     * @param audioUrl
     */
    protected void playHttpAudio(final String audioUrl) {
        // An idle or paused player is stopped and released first. prepareAsync returns at once,
        // and onPrepared starts playback only if the shared field still holds a player; completion
        // calls stop, which releases the player and abandons focus.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            if (mMediaPlayer != null) {
                stop();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });

            try {
                // A failure here is printed, the player is released and nothing plays.
                mMediaPlayer.setDataSource(context, Uri.parse(audioUrl));
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mMediaPlayer != null && requestFocus()) {
                        mMediaPlayer.start();
                    }
                }
            });
            mMediaPlayer.prepareAsync();
        }
    }

    /**
     * play https audio
     *
     * @param url
     */
    protected void playHttpsAudio(String url) {
        // The file name is the URL's hashCode under the app files directory, so the same URL
        // always maps to the same path. Nothing plays until onDownloadSuccess, which repeats the
        // busy check because another clip may have started during the download, then builds a
        // player from the local file as playHttpAudio does. Start, progress and failure callbacks
        // do nothing.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            if (mMediaPlayer != null) {
                stop();
            }
            //audio save path
            String strPath = context.getFilesDir() + File.separator + url.hashCode();
            RestVolleyDownload.download(context, url, strPath, new RestVolleyDownload.DownloadListener() {
                @Override
                public void onDownloadStart(String url) {

                }

                @Override
                public void onDownloadProgress(String url, long currentSize, long totalSize, File file, int fileNum, FileDownloadInfo info) {

                }

                @Override
                public void onDownloadSuccess(String url, File file, int fileNum, FileDownloadInfo info) {
                    if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                        if (mMediaPlayer != null) {
                            // The old player is released here without calling stop, so audio focus
                            // is not abandoned at this step.
                            mMediaPlayer.release();
                        }
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stop();
                            }
                        });
                        try {
                            mMediaPlayer.setDataSource(file.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            return;
                        }
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (mMediaPlayer != null && requestFocus()) {
                                    mMediaPlayer.start();
                                }
                            }
                        });
                        mMediaPlayer.prepareAsync();
                    }
                }

                @Override
                public void onDownloadFailure(String url, Exception error, int fileNum, FileDownloadInfo info) {

                }
            });
        }

    }

    /**
     * Removes HTML tags.
     *
     * @param str
     * @return
     */
    public static Spanned stripTags(String str) {
        // The lazy pattern removes each "<" up to the next ">", then entities are decoded; for
        // example, "a<b>x</b>&amp;" gives "ax&". str must not be null.
        return Html.fromHtml(str.replaceAll("\\<.*?>", ""));
    }
}
