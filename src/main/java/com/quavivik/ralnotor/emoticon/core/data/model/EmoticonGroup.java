package com.quavivik.ralnotor.emoticon.core.data.model;

import java.util.List;

/**
 * One group of the emoticon panel: its id, kind, name, tab icon (a drawable name) and emoticons,
 * and the text shown while it holds none.
 */
public class EmoticonGroup {
    private final String id;
    private final EmoticonGroupType type;
    private final String name;
    private final String icon;
    private final List<Emoticon> emoticons;
    private String emptyText;

    public EmoticonGroup(String id, EmoticonGroupType type, String name, String icon, List<Emoticon> emoticons) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.emoticons = emoticons;
    }

    public String getId() {
        return id;
    }

    public EmoticonGroupType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }
}
