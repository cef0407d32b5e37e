/*
 * Receives one translation result item together with its position.
 */
package app.core;

import com.quavivik.supermenu.client.TranslateInfo;

/**
 * 翻译回调
 */
public interface TranslateCallback {
     void onTranslateResult(TranslateInfo.DataBean bean, int position);
}
