/*
 * ContentInfoHolder item that pairs a FeedConfig.FeedItem with an integer status, read and written
 * through getStatus3 and setStatus3, which back the field status4.
 */
package app.core;

/**
 * 节目数据持有类
 */
public class ProgramStatusHolder extends ContentInfoHolder{

    private int status4;
    private FeedConfig.FeedItem info;

    public FeedConfig.FeedItem getInfo() {
        return info;
    }

    public void setInfo(FeedConfig.FeedItem info) {
        this.info = info;
    }

    public int getStatus3() {
        return status4;
    }

    public void setStatus3(int status3) {
        this.status4 = status3;
    }
}
