/*
 * Empty marker annotation; with default class retention, reflection at runtime cannot see it.
 */
package app.core;

public @interface ApiReturn {
}
