/*
 * Wraps one id string that is set at construction and exposed only through a getter.
 */
package app.core;

public class SplashToken {

    private String id;

    public SplashToken(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
