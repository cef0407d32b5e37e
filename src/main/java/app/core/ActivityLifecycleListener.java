/*
 * Four no-argument hooks an implementer receives: pause, resume, start, stop.
 */
package app.core;

public abstract interface ActivityLifecycleListener
{
  public abstract void onPause();

  public abstract void onResume();

  public abstract void onStart();

  public abstract void onStop();
}
