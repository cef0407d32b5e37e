package com.quavivik.ralnotor.module.poster.vo;

import java.io.Serializable;

/**
 * A group's poster: the template it was made from (its id and JSON text, read by TemplateParser),
 * the bound values (a JSON array of the edited elements) and the poster's image.
 */
public class PosterDetailInfo implements Serializable {
    private int templateId;
    private String structContent;
    private String structValue;
    private String posterImgUrl;

    public int getTemplateId() {
        return templateId;
    }

    public String getStructContent() {
        return structContent;
    }

    public String getStructValue() {
        return structValue;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }
}
