/*
 * Marker making ApiRequester send the request as an HTTP DELETE.
 */
package app.core;

@Deprecated
public interface DeleteEntityRequest extends EntityRequest {
}
