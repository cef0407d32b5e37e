package app.core;

public class TopicApiImpl implements TopicApi {

    private static volatile TopicApiImpl instance = null;

    private TopicApiImpl() {
    }

    public static TopicApiImpl getInstance() {
        if (instance == null) {
            synchronized (TopicApiImpl.class) {
                if (instance == null) {
                    instance = new TopicApiImpl();
                }
            }
        }
        return instance;
    }
}
