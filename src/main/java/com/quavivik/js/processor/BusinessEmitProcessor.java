/*
 * Handles the business emit call by doing nothing: process has an empty body and sends no reply to
 * the page.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

public class BusinessEmitProcessor implements BaseDataProcessor
{
    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
    }

}
