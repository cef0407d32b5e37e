/*
 * Single-method callback that hands one result of type T to the caller.
 */
package app.core;

public interface ResultCallback3<T>{
	public void onResult(T t);
}
