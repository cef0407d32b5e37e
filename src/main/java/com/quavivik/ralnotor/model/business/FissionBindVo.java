package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * The template bound to a fission activity: the template's id and JSON text (read by
 * TemplateParser), the bind data (a JSON array of the edited elements) and the QR code URL.
 */
public class FissionBindVo implements Serializable {
    private int templateId;
    private String template;
    private String bindData;
    private String qrCode;

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplate() {
        return template;
    }

    public String getBindData() {
        return bindData;
    }

    public String getQrCode() {
        return qrCode;
    }
}
