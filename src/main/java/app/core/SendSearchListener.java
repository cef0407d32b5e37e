package app.core;

/**
 * Keeps the send screen in step with its search: a contact unselected (onSuccess) or selected (onFailure) there by
 * id, and the search closed after each change.
 */
public interface SendSearchListener {

    void onSearchCancel();

    void onSuccess(String message);

    void onFailure(String errorMessage);

}
