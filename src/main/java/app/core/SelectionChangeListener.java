package app.core;

/**
 * Called when an item's checked state flips, with that item's position.
 */
public interface SelectionChangeListener {

    /**
     * 选择状态回调
     *
     * @param position 项目位置
     * @param checked  是否已选中
     */
    void onSelectionChanged(int position, boolean checked);
}
