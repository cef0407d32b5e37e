/*
 * Pairs a policy version with its content string for the dialog creator; the constructor takes the
 * version first.
 */
package app.core;

public class PolicyVersion {
    private String contentPath;
    private String version;

    public PolicyVersion(String version, String contentPath) {
        this.contentPath = contentPath;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getContentPath() {
        return contentPath;
    }
}
