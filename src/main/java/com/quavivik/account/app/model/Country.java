package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the country code list: its name and dialling code (without "+").
 */
public class Country {
    @SerializedName("cName")
    private String cName;
    @SerializedName("code")
    private String code;

    public String getcName() {
        return cName;
    }

    public String getCode() {
        return code;
    }
}
