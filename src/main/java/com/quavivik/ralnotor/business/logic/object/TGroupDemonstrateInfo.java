/*
 * Maps the JSON keys ppt_type and ppt onto an int and a TGroupPptInfo through Gson's
 * @SerializedName. TGroupPptInfo resolves to this package, since it is used without an import.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


@Keep
public class TGroupDemonstrateInfo {

    @SerializedName("ppt_type")
    private int pptType;

    @SerializedName("ppt")
    private TGroupPptInfo pptInfo;

    public int getPptType() {
        return pptType;
    }

    public void setPptType(int pptType) {
        this.pptType = pptType;
    }

    public TGroupPptInfo getPptInfo() {
        return pptInfo;
    }

    public void setPptInfo(TGroupPptInfo pptInfo) {
        this.pptInfo = pptInfo;
    }
}
