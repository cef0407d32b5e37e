package core;

/**
 * The options of the login screen that AccountService.showLogin opens.
 */
public interface FeatureFlags2 {
}
