/*
 * Callbacks for hot words: hidden, selected or removed by int id, and shown into an EditText with
 * data.
 */
package app.core;

import android.widget.EditText;

import com.quavivik.ralnotor.model.search.HotWordData;

public interface HotWordListener {

    void onHotWordsHidden();

    void onHotWordSelected(int groupId);

    void showHotWord(EditText editText, int groupId, HotWordData list);

    void onHotWordRemoved(int groupId);
}
