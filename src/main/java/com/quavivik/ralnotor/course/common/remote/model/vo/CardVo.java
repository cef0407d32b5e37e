package com.quavivik.ralnotor.course.common.remote.model.vo;

import java.io.Serializable;

/**
 * A card of a micro-lesson: its name, template and courseware, and its data (a JSON text of its image, audio and text); the image, audio, text and the audio's play state are read out of the data (convertData) and kept on the client.
 */
public class CardVo implements Serializable {
    private long cardId;
    private String cardName;
    private int cardTempletType;
    private long coursewareId;
    private String cardData;
    public String imageUrl;
    public String audioUrl;
    public String content;
    public int audioDuration;
    public int audioCurrentPlayDuration;
    public boolean audioIsPlay;
    public boolean audioIsDownload;
    public boolean audioIsUpload;

    public long getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardTempletType() {
        return cardTempletType;
    }

    public void setCardTempletType(int cardTempletType) {
        this.cardTempletType = cardTempletType;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCardData() {
        return cardData;
    }

    /** Reads the card's image, audio (url and length) and text out of its data, where it has any. */
    public static void convertData(CardVo card) {
        if (card == null || card.cardData == null || card.cardData.isEmpty()) {
            return;
        }
        try {
            org.json.JSONObject data = new org.json.JSONObject(card.cardData);
            card.imageUrl = data.optString("imageUrl", card.imageUrl);
            card.audioUrl = data.optString("audioUrl", card.audioUrl);
            card.audioDuration = data.optInt("audioDuration", card.audioDuration);
            card.content = data.optString("content", card.content);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
