/*
 * Tries image-producing stages one after another until one yields a final image big enough for the
 * request's resize options. Each stage that accepts the options gets a ChainStep. On error, or on
 * a final result that is null or too small, the ChainStep moves on to the next accepting stage.
 * When no stage is left, a null final result or the last error reaches the caller's callback.
 */
package app.core;

import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.EncodedImage;
/**
 * Hands a request to the first stage that accepts its resize options and falls
 * through to the following stages when a stage fails or delivers too small a result.
 */
public class HandlerChain implements ApiCallback<EncodedImage> {
   /**
    * Order matters: earlier stages are tried first, and fallback only ever moves toward higher
    * indexes.
    */
   private final Filter<EncodedImage>[] stages;

   public HandlerChain(Filter<EncodedImage>... stagesArr) {
      this.stages = Preconditions.checkNotNull(stagesArr);
      // Throws when the array is empty, so a chain always holds at least one stage.
      Preconditions.checkElementIndex(0, this.stages.length);
   }

   @Override
   public void onResponse(LoadCallback<EncodedImage> output, ImageRequestContext input) {
      // Without resize options no stage is consulted, and the caller at once gets a null final
      // result.
      if(input.getImageRequest().getResizeOptions() == null) {
         output.onNext(null, true);
      } else {
         if(!this.runFrom(0, output, input)) {
            output.onNext(null, true);
         }

      }
   }

   private boolean runFrom(int stagesStartIndex, LoadCallback<EncodedImage> finalOutput, ImageRequestContext request) {
      // For example, with stages A, B and C, where A rejects and B accepts, B runs at index 1, and
      // any fallback later starts searching at index 2.
      int firstStageIndex = this.findStage(stagesStartIndex, request.getImageRequest().getResizeOptions());
      if(firstStageIndex == -1) {
         return false;
      } else {
         this.stages[firstStageIndex].onResponse(new HandlerChain.ChainStep(finalOutput, request, firstStageIndex), request);
         return true;
      }
   }

   private int findStage(int startIndex, ResizeOptions small) {
      for(int i = startIndex; i < this.stages.length; ++i) {
         if(this.stages[i].accept(small)) {
            return i;
         }
      }

      return -1;
   }

   class ChainStep extends DelegatingCallback {
      private final ImageRequestContext request;
      private final int stageIndex;
      /**
       * Resize options captured once, used to judge whether a final image is large enough.
       */
      private final ResizeOptions session;

      public ChainStep(LoadCallback<EncodedImage> finalOutput, ImageRequestContext request, int stageIndex) {
         super(finalOutput);
         this.request = request;
         this.stageIndex = stageIndex;
         this.session = request.getImageRequest().getResizeOptions();
      }

      @Override
      protected void doNext(Object input, boolean last) {
         this.onValue((EncodedImage) input, last);
      }

      protected void onValue(EncodedImage input, boolean last) {
         // Intermediate non-null images pass straight through without a size check; only a final
         // image must be non-null and large enough, allowing for rotation.
         if(input != null && (!last || ImageSizeUtils.isRotatedLargeEnough(input, this.session))) {
            this.getCallback().onNext(input, last);
         } else {
            if(!last) {
               // A null intermediate image is dropped, and the stage keeps running.
               return;
            }

            // The rejected final image is closed before the next stage runs, so its buffer is not
            // held while falling back.
            EncodedImage.closeSafely(input);
            if(!HandlerChain.this.runFrom(this.stageIndex + 1, this.getCallback(), this.request)) {
               this.getCallback().onNext(null, true);
            }
         }

      }

      @Override
      protected void doError(Throwable t) {
         // A later stage's outcome replaces this error; the error reaches the caller only when no
         // further stage accepts the options.
         if(!HandlerChain.this.runFrom(this.stageIndex + 1, this.getCallback(), this.request)) {
            this.getCallback().onError(t);
         }

      }
   }
}
