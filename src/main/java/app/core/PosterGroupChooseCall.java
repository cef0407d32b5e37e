/*
 * Ignores run's own arguments, unpacks the constructor's array as a PosterGroupChooseAcitivty, a
 * Bundle and an AspectJ JoinPoint, and forwards them to the static
 * PosterGroupChooseAcitivty.onCreate.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;

public class PosterGroupChooseCall extends StatefulTask {
   public PosterGroupChooseCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) throws Throwable {
      Object[] state = this.state;
      PosterGroupChooseAcitivty.onCreate((PosterGroupChooseAcitivty) state[0], (Bundle) state[1], (JoinPoint) state[2]);
      return null;
   }
}
