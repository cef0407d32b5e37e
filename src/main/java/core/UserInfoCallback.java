package core;

/**
 * Handed to the account service by AccountService.setUserInfoCallback, to hear of the user's info.
 */
public interface UserInfoCallback {
}
