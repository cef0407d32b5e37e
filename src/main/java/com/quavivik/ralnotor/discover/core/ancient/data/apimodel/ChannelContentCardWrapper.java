package com.quavivik.ralnotor.discover.core.ancient.data.apimodel;

import org.json.JSONArray;

/** A loaded page of an official content list as Tangram cards: the banner and icon cards on top (first page only) and the contents. */
public class ChannelContentCardWrapper {
    private JSONArray topCards;
    private JSONArray cards;
    private String liveVersion;
    private boolean morePage;

    public JSONArray getTopCards() {
        return topCards;
    }

    public void setTopCards(JSONArray topCards) {
        this.topCards = topCards;
    }

    public JSONArray getCards() {
        return cards;
    }

    public void setCards(JSONArray cards) {
        this.cards = cards;
    }

    public String getLiveVersion() {
        return liveVersion;
    }

    public void setLiveVersion(String liveVersion) {
        this.liveVersion = liveVersion;
    }

    public boolean isMorePage() {
        return morePage;
    }

    public void setMorePage(boolean morePage) {
        this.morePage = morePage;
    }

    public boolean getMorePage() {
        return morePage;
    }
}
