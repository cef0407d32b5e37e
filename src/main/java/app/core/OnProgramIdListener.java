package app.core;

/**
 * 监听讲座ID
 */

public interface OnProgramIdListener {

    /**
     * 讲座ID选中
     *
     * @param programId
     */
    void onProgramSelected(long programId);

}
