/*
 * Abstract callback that only narrows AbsApiCallback's type parameter to AbsRequestData subclasses
 * and adds no behaviour of its own.
 */
package app.core;

@kotlin.Deprecated(message = "包名有问题弃用", replaceWith = @kotlin.ReplaceWith(expression = "ABHJAPICallback<Data>", imports = {"com.quavivik.interfaces.http.hj"}))
public abstract class HJAPICallback<Data extends com.quavivik.interfaces.http.hj.AbsRequestData> extends AbsApiCallback<Data> {
    
    public HJAPICallback() {
        super();
    }
}
