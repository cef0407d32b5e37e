/*
 * Converts an assembled resource model into a T; non-null results get cached.
 */
package app.core;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

public interface ResourceParser<T> {
    public T parse(BaseAssembledResourceModel model);

}
