package app.core;

import com.quavivik.ralnotor.live.flow.FlowStatus;

/** Maps FlowStatus ordinals to the case numbers used by switches over FlowStatus. */
public final class FlowStatusOrdinals {
   /**
    * Only LIVE maps to case 1. Every other status stays 0 and matches no case.
    */
   public static final int[] $SwitchMap$com$quavivik$ralnotor$live$flow$FlowStatus = new int[FlowStatus.values().length];

   static {
      $SwitchMap$com$quavivik$ralnotor$live$flow$FlowStatus[FlowStatus.LIVE.ordinal()] = 1;
   }
}
