package core;

/**
 * Handed to the account service by AccountService.setCallback, to hear from it.
 */
public interface Callback {
}
