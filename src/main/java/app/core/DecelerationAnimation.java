package app.core;

/**
 * Moves the animated value from its start, driven by the configured velocity and deceleration,
 * until the change per frame becomes negligible.
 */
public class DecelerationAnimation extends Track {
    private double lastValue, currentValue;
    private long startTime = -1;

    private final double initialVelocity;
    private final double deceleration;

    public DecelerationAnimation(
            ConfigMap config
    ) {
        initialVelocity = config.getDouble("velocity");
        deceleration = config.getDouble("deceleration");
    }

    @Override
    public void advance(long frameTimeNanos) {
        long time = frameTimeNanos / 1000000;
        if (startTime == -1) {
            // Backdating the start by 16 ms gives the first frame real movement. At zero elapsed
            // time v would equal the start value, and the animation would stop at once.
            startTime = time - 16;
            currentValue = format.value;
            lastValue = format.value;
        }

        // Due to floating point precision issues, we cannot stop the animation at an exact value. So
        // instead we stop the animation when the rate of change is sufficiently small.
        double deltaV = (1 - Math.exp(-(1 - deceleration) * (time - startTime)));
        // Travel tends to velocity/(1-deceleration), so deceleration must stay below 1. With
        // velocity 1 and deceleration 0.998 the limit is 500, and about 15.7 is covered in the
        // first 16 ms.
        double v = currentValue + initialVelocity / (1 - deceleration) * deltaV;
        if (Math.abs(lastValue - v) < 0.1) {
            enabled = true;
            return;
        }

        lastValue = v;
        format.value = v;
    }
}
