package app.core;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;

/**
 * Takes the stream of a danmaku document and hands it on as the parser's data source.
 */
public class DanmakuLoader {

    private StreamDataSource dataSource;

    public void load(InputStream in) throws IllegalDataException {
        if (in == null) {
            throw new IllegalDataException("no danmaku data");
        }
        dataSource = new StreamDataSource(in);
    }

    public StreamDataSource getDataSource() {
        return dataSource;
    }
}
