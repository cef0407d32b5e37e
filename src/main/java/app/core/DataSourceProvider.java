/*
 * A deprecated contract, extending SourceOwner, that exposes a non-null Glide DataSource.
 */
package app.core;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.DataSource;

@Deprecated
public interface DataSourceProvider extends SourceOwner {

    @NonNull
    DataSource getSource();
}
