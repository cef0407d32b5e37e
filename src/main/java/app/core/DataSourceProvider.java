package app.core;

import android.support.annotation.NonNull;

/**
 * Deprecated. getSource is marked never to return null.
 */
@Deprecated
public interface DataSourceProvider extends SourceOwner {

    @NonNull
    DataSource getSource();
}
