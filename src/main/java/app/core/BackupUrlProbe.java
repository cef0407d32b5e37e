/*
 * Holds a session, a URL string and a join point in state slots 0, 1 and 2, and run() passes them
 * to DeviceSession.openBackupUrl.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;

public class BackupUrlProbe extends StatefulTask {

  public BackupUrlProbe(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) throws MalformedURLException {
    return DeviceSession.openBackupUrl((DeviceSession) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
  }

}
