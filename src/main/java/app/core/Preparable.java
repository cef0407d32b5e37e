package app.core;

/**
 * 表示可准备的
 */
public interface Preparable {
    /**
     * 表明在做一些准备
     */
    void prepare();

    /**
     * @return true，表明准备好了，false正在准备
     */
    boolean isReady();
}
