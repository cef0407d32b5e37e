package app.core;

/**
 * ApiFactory's topic API; nothing calls a member of it.
 */
public interface TopicApi {
}
