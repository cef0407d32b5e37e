/*
 * Declares an empty, deprecated class with no fields or methods.
 */
package app.core;

@Deprecated
public class PayPlaceholder
{
}
