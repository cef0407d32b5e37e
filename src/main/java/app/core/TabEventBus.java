package app.core;

/** Process-wide singleton that hands TabSelectEvent posts to the pages that show tabs. */
public class TabEventBus extends ConcurrentPublisher<ConcurrentPublisher.Message2> {

    private static final TabEventBus INSTANCE = new TabEventBus();

    public static TabEventBus getInstance() {
        return INSTANCE;
    }

    public void register(ConcurrentPublisher.ValueListener<TabSelectEvent> listener) {
        register(listener, typeFilter(TabSelectEvent.class));
    }
}
