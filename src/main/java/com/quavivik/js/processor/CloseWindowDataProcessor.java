/*
 * Closes the calling screen when the page asks: process finishes the context only when it is an
 * Activity, ignores any other context, and sends no callback.
 */
package com.quavivik.js.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

public class CloseWindowDataProcessor implements BaseDataProcessor
{
     @Override
     public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
     {
         if (context instanceof Activity)
         {
             Activity cx = (Activity)context;
             cx.finish();
         }
     }

}
