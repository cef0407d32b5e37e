package com.ralnotor.module.group;

/**
 * For each kind of live content, the id of the user presenting it; 0 when nobody is.
 */
public final class ActivityInfoUserIds {
    final int whiteBoard;
    final int ppt;
    final int video;
    final int videoPlay;
    final int relay;
    final int desktop;
    final int answerCard;
    final long liveSeller;

    public ActivityInfoUserIds(int whiteBoard, int ppt, int video, int videoPlay, int relay, int desktop, int answerCard, long liveSeller) {
        this.whiteBoard = whiteBoard;
        this.ppt = ppt;
        this.video = video;
        this.videoPlay = videoPlay;
        this.relay = relay;
        this.desktop = desktop;
        this.answerCard = answerCard;
        this.liveSeller = liveSeller;
    }

    public int getWhiteBoard() {
        return whiteBoard;
    }

    public int getPpt() {
        return ppt;
    }

    public int getVideo() {
        return video;
    }

    public int getVideoPlay() {
        return videoPlay;
    }

    public int getRelay() {
        return relay;
    }

    public int getDesktop() {
        return desktop;
    }

    public int getAnswerCard() {
        return answerCard;
    }

    public long getLiveSeller() {
        return liveSeller;
    }
}
