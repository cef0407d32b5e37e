package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * A class started from the phone: its topic and the address it is given from.
 */
public class TGroupStartLiveVo implements Serializable {
    private String theme;
    private String address;

    public TGroupStartLiveVo(String theme, String address) {
        this.theme = theme;
        this.address = address;
    }
}
