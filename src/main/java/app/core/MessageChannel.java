/*
 * Declares a message channel contract. It covers connecting, disconnecting and checking the
 * connection, and sending a string with a Context. It has paired add and remove methods for the
 * four listener interfaces in this package, plus clearing listeners, resetting, and handling a
 * Context with a Bundle, which returns a boolean.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public abstract interface MessageChannel
{
  public abstract void removeRefreshListener(OnRefreshListener listener);

  public abstract void send(Context context, String message);

  public abstract void removeErrorListener(OnErrorListener listener);

  public abstract void removeDismissListener(OnDismissListener listener);

  public abstract boolean isConnected();

  public abstract void disconnect();

  public abstract void addCompleteListener(OnCompleteListener listener);

  public abstract void connect();

  public abstract void removeCompleteListener(OnCompleteListener listener);

  public abstract void addDismissListener(OnDismissListener listener);

  public abstract void addRefreshListener(OnRefreshListener listener);

  public abstract void clearListeners();

  public abstract boolean handleIntent(Context context, Bundle bundle);

  public abstract void reset();

  public abstract void addErrorListener(OnErrorListener listener);
}
