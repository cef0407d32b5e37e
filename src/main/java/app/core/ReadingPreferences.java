package app.core;

import com.google.gson.annotations.SerializedName;

public class ReadingPreferences {

    /**
     * Public sign values -1, 1 and 0 offered to callers; no field here is limited to them.
     */
    public static final int UNIT_NEGATIVE = -1;
    public static final int UNIT_POSITIVE = 1;
    public static final int UNIT_ZERO = 0;

    /**
     * 字号等级
     */
    @SerializedName("fontSize")
    private int fontSize;

    @SerializedName("copyrightType")
    private int copyrightType;

    @SerializedName("opacityRate")
    private int opacityRate;

    @SerializedName("speedRate")
    private int speedRate;

    @SerializedName("freqRate")
    private int freqRate;

    /**
     * Setters store any int unchanged; a key missing from the JSON leaves the field at 0.
     */
    public int getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFreqRate() {
        return freqRate;
    }

    public void setFreqRate(int freqRate) {
        this.freqRate = freqRate;
    }

    public int getOpacityRate() {
        return opacityRate;
    }

    public void setOpacityRate(int opacityRate) {
        this.opacityRate = opacityRate;
    }

    public int getSpeedRate() {
        return speedRate;
    }

    public void setSpeedRate(int speedRate) {
        this.speedRate = speedRate;
    }
}
