/*
 * One page of study records from JSON: the items list plus the nextPage flag, both kept as
 * received.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.business.StudyRecordVo;

import java.util.List;

public class StudyRecordPage {
    @SerializedName("items")
    private List<StudyRecordVo> items;
    @SerializedName("nextPage")
    private boolean nextPage;

    /**
     * Null when the JSON has no items key; the stored list itself is returned.
     */
    public List<StudyRecordVo> getItems() {
        return items;
    }

    public void setItems(List<StudyRecordVo> items) {
        this.items = items;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }
}
