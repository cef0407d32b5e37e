/*
 * Holds network routing settings: an auto-network flag, a port and three host strings, with plain
 * getters and setters that do no checks.
 */
package app.core;

public class AutoRouterParam {

  private boolean autoNetwork;
  /**
   * Stays 0 until setPort runs; no range is enforced.
   */
  private int port;
  private String host;
  private String benchHost;
  private String fullHost;

  public boolean isAutoNetwork() {
    return autoNetwork;
  }

  public void setAutoNetwork(boolean autoNetwork) {
    this.autoNetwork = autoNetwork;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getBenchHost() {
    return benchHost;
  }

  public void setBenchHost(final String benchHost) {
    this.benchHost = benchHost;
  }

  public String getFullHost() {
    return fullHost;
  }

  public void setFullHost(String fullHost) {
    this.fullHost = fullHost;
  }

  @Override
  public String toString() {
    // Lists every field; a null host is printed as the quoted text 'null'.
    return "AutoRouterParam{" +
        "autoNetwork=" + autoNetwork +
        ", port=" + port +
        ", host='" + host + '\'' +
        ", benchHost='" + benchHost + '\'' +
        ", fullHost='" + fullHost + '\'' +
        '}';
  }
}
