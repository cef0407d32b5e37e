/*
 * Reply body for widget calls: code 0 with "success", -1 with "failure".
 */
package app.core;

public class OperationResult {

    public int code;
    public String message;
}
