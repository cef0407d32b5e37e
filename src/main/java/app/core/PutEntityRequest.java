/*
 * Marker making ApiRequester send the request as an HTTP PUT.
 */
package app.core;

@Deprecated
public interface PutEntityRequest extends EntityRequest {
}
