package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/**
 * A sticker sent in a chat message: its type (EmoticonType's value), image and code, and its original and shown sizes.
 */
public class EmoticonStickerElement implements Serializable {
    private int type;
    private String iconUri;
    private String code;
    private int originalWidth;
    private int originalHeight;
    private int logicWidth;
    private int logicHeight;

    public EmoticonStickerElement(int type, String iconUri, String code) {
        this.type = type;
        this.iconUri = iconUri;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getLogicWidth() {
        return logicWidth;
    }

    public void setLogicWidth(int logicWidth) {
        this.logicWidth = logicWidth;
    }

    public int getLogicHeight() {
        return logicHeight;
    }

    public void setLogicHeight(int logicHeight) {
        this.logicHeight = logicHeight;
    }
}
