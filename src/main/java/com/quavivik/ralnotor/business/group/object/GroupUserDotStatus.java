/*
 * Holds a list of dot entries, each with a group id, a show flag, a dot type and a number, mapped
 * to fixed JSON keys by @SerializedName. Both the wrapper and its entries implement Serializable.
 */
package com.quavivik.ralnotor.business.group.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


@Keep
public class GroupUserDotStatus implements Serializable {
    @SerializedName("dots")
    private List<DotItem> dots;

    public List<DotItem> getDots() {
        return dots;
    }

    public void setDots(List<DotItem> dots) {
        this.dots = dots;
    }

    public static class DotItem implements Serializable {

        @SerializedName("groupId")
        private int groupId;

        @SerializedName("showDot")
        private boolean showDot;

        /**
         * The dot type is kept as a raw int, and this class defines no codes for it.
         */
        @SerializedName("dotType")
        private int dotType;

        /**
         * The number is stored apart from showDot, and nothing here ties the count to whether the
         * dot is shown.
         */
        @SerializedName("num")
        private int num;

        public int getDotType() {
            return dotType;
        }

        public void setDotType(int dotType) {
            this.dotType = dotType;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public boolean isShowDot() {
            return showDot;
        }

        public void setShowDot(boolean showDot) {
            this.showDot = showDot;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
