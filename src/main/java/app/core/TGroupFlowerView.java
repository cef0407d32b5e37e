package app.core;

public interface TGroupFlowerView {

    /**
     * 设置献花是否可用
     *
     * @param enable 是否可用
     */
    void setFlowerEnable(boolean enable);

    /**
     * 设置礼物发送成功
     *
     * @param success 打赏成功
     */
    void setSendFlowerSuccess(boolean success);

    /**
     * 发送礼物开始（在发送礼物前被调用）
     */
    void onSendStart();

    /**
     * 鲜花数增加时被调用
     */
    void onFlowerCountIncreased();

    /**
     * The presenter calls this when the user is logged in but lacks send permission, passing its
     * own activity id.
     */
    void onRequestSendFlower(int activityId);

    /**
     * 鲜花数变化时调用
     *
     * @param flowerCount 最新的鲜花数
     */
    void onFlowerCountChanged(Integer flowerCount);
}
