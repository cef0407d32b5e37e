/*
 * Result code constants: 0 means success, -1 means failure.
 */
package app.core;

@Deprecated
public interface ResultCodes3 {
    int SUCCESS = 0;
    int FAILURE = -1;
}
