package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RecordCardVo implements Serializable {
    private String schemaUrl;

    public String getSchemaUrl() {
        return schemaUrl;
    }
}
