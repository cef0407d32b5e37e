/*
 * Callback reporting a selected position, or a reset.
 */
package app.core;

public interface SimpleListener
{
    void onSelected(int position);
    void onReset();
}
