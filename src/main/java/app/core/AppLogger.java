/*
 * Declares a logging contract: error, event, exception, info and trace calls that each take two
 * leading strings, plus an isEnabled check on one string.
 */
package app.core;

import java.util.Map;

public interface AppLogger {
	
	public void logError(String string, String string2, String time);
	
	public void logEvent(String string, String string2, Map<String, String> map);
	
	public void logException(String string, String string2, Throwable throwable, Map<String, String> map);
	
	public void logInfo(String string, String string2);
	
	public boolean isEnabled(String string);
	
	public void logTrace(String string, String string2, Map<String, String> map);

}
