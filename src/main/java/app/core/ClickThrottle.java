package app.core;

public class ClickThrottle {
	private static long lastCheckTime;

	// Minimum time in milliseconds between two accepted checks
	private static int windowMillis = 500;
	
	public static boolean isTooSoon() {
		long now = System.currentTimeMillis();
		long elapsedTime = now - lastCheckTime;
		
		// Zero or negative elapsed time is accepted. Rejected calls leave lastCheckTime unchanged.
		if (0 < elapsedTime && elapsedTime < windowMillis) {
			return true;
        }

		lastCheckTime = now;

		return false;
    }

}
