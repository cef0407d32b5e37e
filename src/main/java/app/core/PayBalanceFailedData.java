/*
 * Holds two counts, failCount and leftCount, which Gson fills from JSON members of the same names
 * through @SerializedName, with plain getters and setters around them.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class PayBalanceFailedData {
    @SerializedName("failCount")
    private int failCount;

    @SerializedName("leftCount")
    private int leftCount;

    @Override
    public String toString() {
        // Prints leftCount before failCount, the reverse of field order, so leftCount 2 and
        // failCount 1 give PayBalanceFailedData{leftCount=2, failCount=1}.
        final StringBuffer sb = new StringBuffer("PayBalanceFailedData{");
        sb.append("leftCount=").append(leftCount);
        sb.append(", failCount=").append(failCount);
        sb.append('}');
        return sb.toString();
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }
}
