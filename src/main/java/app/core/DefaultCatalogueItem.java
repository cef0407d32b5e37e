package app.core;


/**
 * The catalogue head row.
 */
public class DefaultCatalogueItem extends UncategorizedCatalogueItem {
}
