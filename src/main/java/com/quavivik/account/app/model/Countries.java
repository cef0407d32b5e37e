package com.quavivik.account.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The country code list, in display order.
 */
public class Countries {
    @SerializedName("data")
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}
