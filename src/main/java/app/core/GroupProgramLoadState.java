package app.core;

import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;

/**
 * What a group's course content load brought: its programmes, its single programs when it has no programme,
 * the first programme's units when it has ten or fewer, and the error of a step that failed. A failed list
 * (programmes or programs) fails the load; failed units leave the programmes shown with an error row.
 */
public class GroupProgramLoadState {

    private GroupProgramVo programmes;
    private GroupProgramListVo programList;
    private ContentListStrutsVo unitStructs;
    private Exception exception;
    private boolean unitsFailed;

    public GroupProgramVo getProgrammes() {
        return programmes;
    }

    public void setProgrammes(GroupProgramVo programmes) {
        this.programmes = programmes;
    }

    public GroupProgramListVo getProgramList() {
        return programList;
    }

    public void setProgramList(GroupProgramListVo programList) {
        this.programList = programList;
    }

    public ContentListStrutsVo getUnitStructs() {
        return unitStructs;
    }

    public void setUnitStructs(ContentListStrutsVo unitStructs) {
        this.unitStructs = unitStructs;
    }

    public Exception getException() {
        return exception;
    }

    /** A list of the group failed to load. */
    public void setException(Exception exception) {
        this.exception = exception;
    }

    /** The lists were loaded with an error: the load ended without its content. */
    public boolean isLoadingOrLoaded() {
        return exception != null;
    }

    /** The first programme's units failed to load. */
    public boolean isFailed() {
        return unitsFailed;
    }

    public void setUnitsFailed(boolean unitsFailed) {
        this.unitsFailed = unitsFailed;
    }
}
