/*
 * Maps each environment constant's ordinal to a case number, 1, 2 and 3 for alpha, beta and
 * release, and 0 for any other constant, for switches over the environment.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 6},
   bv = {1, 0, 1},
   k = 3
)
public final class EnvSwitchMap {
   public static final int[] $SwitchMap$com$quavivik$framework$env$HJEnvironment = new int[HJEnvironment.values().length];

   static {
      $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_ALPHA.ordinal()] = 1;
      $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_BETA.ordinal()] = 2;
      $SwitchMap$com$quavivik$framework$env$HJEnvironment[HJEnvironment.ENV_RELEASE.ordinal()] = 3;
   }
}
