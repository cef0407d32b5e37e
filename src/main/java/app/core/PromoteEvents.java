package app.core;

/**
 * The distribution screens' bus: a product's promotion saved or cancelled in its detail makes the goods lists
 * (PromoteGoodsManageFragment) load again.
 */
public class PromoteEvents extends ConcurrentPublisher<ConcurrentPublisher.Message2> {

    public static final PromoteEvents instance = new PromoteEvents();

    private PromoteEvents() {
    }
}
