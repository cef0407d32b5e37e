package app.core;

/** Process-wide singleton that hands ContentTabEvent posts to the content tabs' listeners. */
public class ContentEventBus extends ConcurrentPublisher<ConcurrentPublisher.Message2> {

    private static final ContentEventBus INSTANCE = new ContentEventBus();

    public static ContentEventBus getInstance() {
        return INSTANCE;
    }

    public void post(ContentTabEvent event) {
        post(new Message2(event));
    }
}
