/*
 * Resolves the interface host's name and reports the lesson id, resolved IP address and host names
 * as the "ocs_courseware_api_cdn" event. The host URL is not built directly: run hands
 * AspectHelper.aroundUrlCreate a UrlConstructorCall closure holding this task, the host string and
 * a join point, and running that closure ends in createUrl. The static join point is built once,
 * at class load. Any failure, such as a malformed host string or a failed lookup, is only printed.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ocs.constant.HostType;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.aspectj.runtime.reflect.Factory;

final class CdnPrefetchTask implements Runnable {
  final long lessonId;
  /**
   * Static join point describing a call to the URL(String) constructor; it is set by the static
   * initializer before any instance can run.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  static {
    initJoinPoint();
  }

  private static void initJoinPoint() {
    Factory factory = new Factory("OCSDecrypter.java", CdnPrefetchTask.class);
    // Declares the constructor signature URL(String spec) throwing MalformedURLException; run
    // pairs this with each closure it creates.
    ajc$tjp_0 = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 43);
  }

  CdnPrefetchTask(long lessonId) {
    this.lessonId = lessonId;
  }

  final static URL createUrl(CdnPrefetchTask ajc$this, String spec, JoinPoint ajc$tjp_1) throws MalformedURLException {
    // The closure's last step: a malformed spec throws MalformedURLException back out through the
    // closure into run's catch.
    return new URL(spec);
  }

  public void run() {
    try {
      String host = HostResolver.getHostUrl(HostType.INTERFACE);
      // The state array order (task, host, join point) must match the indexes
      // UrlConstructorCall.run reads.
      URL url = AspectHelper.getInstance().aroundUrlCreate(
          new UrlConstructorCall(new Object[]{this, host, Factory.makeJP(ajc$tjp_0, this, null, host)}).linkClosureAndJoinPoint(4096), host);
      // Blocking DNS lookup of the URL's host part; an unknown host throws and is only printed.
      InetAddress addr = InetAddress.getByName(url.getHost());
      String ip = addr.getHostAddress();
      String hostName = addr.getHostName();


      if (null != addr) {
        ApiErrorReporter.reportWithFields("ocs_courseware_api_cdn",
            new String[]{"lessonId", "ip", "other"},
            new String[]{String.valueOf(lessonId), ip, "host:" + HostResolver.getHostUrl(HostType.INTERFACE) + "--hostName" + hostName});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
