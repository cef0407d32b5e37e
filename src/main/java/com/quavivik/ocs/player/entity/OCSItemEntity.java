package com.quavivik.ocs.player.entity;

import android.os.Bundle;

/**
 * One lesson handed to the player: which lesson and class, who plays it, where its media lies and how it is played.
 * Filled by the caller before the player starts; the player reads and updates it while playing.
 */
public class OCSItemEntity {

    public long mLessonID;

    public String mLessonName;

    /** 1: the lesson is a weike (micro) lesson. */
    public int mLessonType;

    public String mLessonLanguage;

    public long mClassID;

    public String mClassName;

    public String mUserID;

    public String mUserName;

    public String mUserToken;

    public String mXUserSign;

    public String mXTenantID;

    public String mVersion;

    /** Local folder of a downloaded lesson, or the online media address. */
    public String mMediaPath;

    /** 3: video, 5: audio; other values: the lesson's own media. */
    public int mMediaType;

    public boolean mIsOnline;

    public int mPlayPosition;

    public boolean mUseVideoGesture;

    public boolean mPlayWhenQuestionPage;

    /** Whether the play data (progress, answers) is saved on leaving. */
    public boolean mDoSavePlayData;

    /** The media player that PlayerFactory makes: 0 the system MediaPlayer; any other the IJK player, which plays the lessons' playlists. */
    public int mPlayerType = 1;

    public int mBusinessType;

    public long mBusinessId;

    public long mEvaluateBusinessId;

    public long mBarrageBusinessId;

    /** Drawable resource of the watermark over the video; 0 for none. */
    public int mWatermark;

    public int mPageWatermark;

    public OCSUserPlayDataDto mUserPlayData;

    /** Set when the player asks no question about going on from the last position. */
    public boolean isHideContinueDialog;

    /** Extras of the caller, handed on to the pages it opens. */
    public Bundle mBundle;
}
