/*
 * Marker making ApiRequester send the request as an HTTP POST.
 */
package app.core;

@Deprecated
public interface PostEntityRequest extends EntityRequest {
}
