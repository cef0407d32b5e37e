/*
 * Marker subtype of HSEventBusListener that declares no members of its own.
 */
package app.core;

public interface CurrentThreadEventBusListener extends HSEventBusListener {

}
