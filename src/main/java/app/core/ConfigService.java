/*
 * Declares fetching a ConfigurationModel, delivered through a callback instead of returned.
 */
package app.core;

import com.quavivik.ralnotor.model.ConfigurationModel;

public interface ConfigService {

    void fetchConfiguration(final ResponseCallback<ConfigurationModel> callback);

}
