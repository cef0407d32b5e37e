package app.core;

public interface ConfigurationProxy {

    void fetchConfiguration();

}
