/*
 * Gson model for timing data: creation, start and end times, a label, a count and a last time,
 * each under a short JSON key.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * @描述：DSP代码统计时间
 */
public class DSPTimingConfig {

    @SerializedName(value = DSPFieldNames.FIELD_06)
    private long creationTime;

    @SerializedName(value = DSPFieldNames.FIELD_08)
    private long startTime;

    @SerializedName(value = DSPFieldNames.FIELD_07)
    private long endTime;

    @SerializedName(value = DSPFieldNames.FIELD_17)
    private String label;

    @SerializedName(value = DSPFieldNames.FIELD_30)
    private int count;

    /**
     * Keyed by a literal rather than a DSPFieldNames constant.
     */
    @SerializedName(value = "dy")
    private long lastTime;

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        // Zero is ignored, so a setter can't clear a value already set; the same holds for every
        // numeric setter here.
        if (creationTime != 0) {
            this.creationTime = creationTime;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        if (startTime != 0) {
            this.startTime = startTime;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        if (endTime != 0) {
            this.endTime = endTime;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // Unlike the numeric setters, this accepts any value, including null.
        this.label = label;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        if (lastTime != 0) {
            this.lastTime = lastTime;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // With count 5 already set, setCount(0) leaves 5, while setCount(-1) replaces it.
        if (count != 0) {
            this.count = count;
        }
    }
}
