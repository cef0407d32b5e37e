/*
 * Callback that reports a PosterMediaHolder through onSelected.
 */
package app.core;

public interface PosterDataCallback {

    void onSelected(PosterMediaHolder holder);


}
