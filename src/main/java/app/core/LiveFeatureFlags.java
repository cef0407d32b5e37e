/*
 * Declares ten yes/no queries about the live session's current state for implementers to answer.
 */
package app.core;

public interface LiveFeatureFlags
{
	boolean isAdmin();

	boolean isLandscape();

	boolean isPlaying();

	boolean isFullscreen();

	boolean isVisible();

	boolean isHost();

	boolean isCameraOn();

	boolean isMicOn();

	boolean isMuted();

	boolean isLocked();
}
