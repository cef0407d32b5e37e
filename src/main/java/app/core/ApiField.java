/*
 * Marker annotation without elements; default class retention keeps it from runtime reflection.
 */
package app.core;

public @interface ApiField {
}
