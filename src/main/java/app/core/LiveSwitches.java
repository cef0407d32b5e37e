/*
 * Declares six on/off queries for live features, plus a nested implementation that turns them all
 * off.
 */
package app.core;

@ApiField
public interface LiveSwitches
{
	boolean isBoardEnabled();

	boolean isVoiceEnabled();

	boolean isGiftEnabled();

	boolean isReplayEnabled();

	boolean isRecordEnabled();

	boolean isChatEnabled();

	/**
	 * Every method returns false, so this reports each feature as disabled.
	 */
	class NoOpSwitches implements LiveSwitches
	{
		@Override
		public boolean isBoardEnabled()
		{
			return false;
		}

		@Override
		public boolean isVoiceEnabled()
		{
			return false;
		}

		@Override
		public boolean isGiftEnabled()
		{
			return false;
		}

		@Override
		public boolean isReplayEnabled()
		{
			return false;
		}

		@Override
		public boolean isRecordEnabled()
		{
			return false;
		}

		@Override
		public boolean isChatEnabled()
		{
			return false;
		}
	}
}
