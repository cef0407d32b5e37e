/*
 * ServiceEvent subtype that adds no fields of its own.
 */
package app.core;

public class EmptyRequest extends ServiceEvent {
}
