package app.core;

/**
 * Something whose content comes from a source (DataSourceProvider names which).
 */
public interface SourceOwner {
}
