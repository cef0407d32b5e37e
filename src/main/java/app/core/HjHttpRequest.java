/*
 * Adds nothing to IHJHttpRequest; it only gives that interface another name.
 */
package app.core;


public interface HjHttpRequest extends IHJHttpRequest {
}
