package app.core;

/**
 * Gives the base URL of an API by its type name (HjHttpHammer forwards to the one injected).
 */
public interface ApiUrlProvider {

    String getApiUrl(String type);
}
