/*
 * Hosts the address book screen and overlays a search fragment while a hot-word input is active.
 * onCreate inflates the layout, places an AddressBookFragment in fr_content and subscribes to the
 * wallet repository's model subject, which onDestroy undoes; each ChangeAwareObservable
 * notification reloads that fragment on the UI thread. showHotWord gets the search fragment from
 * the registered InputCallback, adds it under the "search" tag and binds the given EditText to it
 * through a PlaybackController, a text watcher and an editor action listener. onHotWordSelected
 * tears this down again, and isInit and searchKey carry the state between these calls.
 */
package com.quavivik.ralnotor.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.model.search.HotWordData
import com.quavivik.ralnotor.module.addressbook.ui.AddressBookFragment
import com.quavivik.ralnotor.uikit.AbstractActivity
import app.core.HotWordListener
import app.core.ChangeAwareObservable
import app.core.InputCallback
import app.core.PlaybackController
import app.core.SearchConfig
import app.core.SearchState
import app.core.ServiceLocator
import app.core.ServiceRegistry
import org.aspectj.lang.JoinPoint
import java.util.Observable
import java.util.Observer

class AddressBookActivity : AbstractActivity(), HotWordListener, View.OnTouchListener, Observer {

    /**
     * Static entry points that forward to the instance methods, so code holding a JoinPoint can
     * run onCreate or setContentView on a given activity; the JoinPoint is not read.
     */
    companion object {
        /** The onCreate body as AddressBookBundleTask runs it. */
        @JvmStatic
        fun onCreateBody(activity: AddressBookActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as AddressBookActivityTask runs it. */
        @JvmStatic
        fun setContentViewBody(activity: AddressBookActivity, target: AddressBookActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            target.setContentView(layoutResID)
        }
    }

    private lateinit var searchContainer: RelativeLayout
    private lateinit var fragmentManager: FragmentManager

    private var searchFragment: Fragment? = null
    private var isInit = false
    /**
     * Key returned by InputCallback.buildKey in showHotWord; every later callback call passes it
     * to reach the same search session, and it stays null until a search fragment is first built.
     */
    private var searchKey: String? = null
    private var addressBookFragment: AddressBookFragment? = null
    private val tagSearch = "search"
    /**
     * -1 means not read yet: the SearchConfig version is fetched on the first showHotWord and
     * cached, and a value of 2 makes buildKey receive true.
     */
    private var useSearchVersion = -1
    /**
     * Cleared only around the setText in startWithUrl, so mTextWatcher skips that change.
     */
    private var isTextWatcherEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adressbook)
        initView()
        registerObserver()
    }

    private fun initView() {
        searchContainer = findViewById<View>(R.id.search_container) as RelativeLayout
        // The activity receives touches on the search container; see onTouch.
        searchContainer.setOnTouchListener(this)
        fragmentManager = supportFragmentManager
        addressBookFragment = AddressBookFragment()
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change not being restored.
        supportFragmentManager.beginTransaction().replace(R.id.fr_content, addressBookFragment!!).commitAllowingStateLoss()
    }

    private fun registerObserver() {
        ServiceLocator.getInstance().walletRepository.modelSubject.addObserver(this)
    }

    private fun unRegisterObserver() {
        ServiceLocator.getInstance().walletRepository.modelSubject.deleteObserver(this)
    }

    /**
     * The fragment is told about each ACTION_DOWN, and returning true consumes every event, so
     * views beneath the container receive none.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
            addressBookFragment?.onTouched()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in onCreate.
        unRegisterObserver()
    }

    override fun showHotWord(input: EditText?, from: Int, data: HotWordData?) {
        searchFragment = fragmentManager.findFragmentByTag(tagSearch)
        var fragment: Fragment? = fragmentManager.findFragmentByTag(tagSearch);
        if (useSearchVersion == -1) {
            useSearchVersion = SearchConfig.getInstance().getVersion(this)
        }

        // No fragment under the search tag means first use, so the fragment, key and controller
        // are created; otherwise the existing fragment is only shown again.
        if (fragment == null) {
            val callback = ServiceRegistry.getInstance().get(InputCallback::class.java)
            if (callback != null) {
                searchKey = callback.buildKey(useSearchVersion == 2);
                fragment = callback.getFragment(searchKey)
                callback.setOffset(searchKey, 4);
                // The controller maps playback-style calls onto the EditText: start hides the
                // keyboard, release shows it, pause clears focus, stop requests focus, setUrl sets
                // the hint and getCurrentUrl reads the text.
                callback.setSearchData(searchKey, object : PlaybackController {
                    override fun start() {
                        if (input?.windowToken != null) {
                            val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm?.hideSoftInputFromWindow(input.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                    override fun pause() {
                        input?.clearFocus();
                    }

                    override fun stop() {
                        input?.requestFocus();
                    }

                    override fun setUrl(url: String?) {
                        input?.setHint(url);
                    }

                    override fun getCurrentUrl(): String {
                        // When input is null, input?.text is null, and toString on it gives the
                        // string "null".
                        return input?.text.toString();
                    }

                    override fun release() {
                        if (input != null) {
                            val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm?.showSoftInput(input, 0)
                        }
                    }

                    // Turning the watcher off keeps this programmatic text from being passed on to
                    // SearchState and setSearchText.
                    override fun startWithUrl(url: String?) {
                        isTextWatcherEnabled = false
                        input?.setText(url);
                        input?.clearFocus();
                        isTextWatcherEnabled = true
                    }
                })

                // The arguments carry the origin value and the hot-word data into the newly built
                // fragment.
                val bundle = Bundle();
                bundle.putInt("from", 4);
                bundle.putSerializable("hot_word", data);
                fragment?.arguments = bundle;
            };
            fragmentManager.beginTransaction().add(R.id.search_container, fragment!!,
                    tagSearch).commitAllowingStateLoss();
            searchFragment = fragment
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        // Attaches the shared watcher, so typing drives the search fragment through setSearchText.
        input?.addTextChangedListener(mTextWatcher)
        input?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A search IME action and an Enter key event both call performSearch with the
                // current key; returning true consumes every editor action, including other action
                // ids.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    val callback = ServiceRegistry.getInstance().get(InputCallback::class.java)
                    callback?.performSearch(searchKey)
                }
                return true
            }
        })
        isInit = true;
    }

    override fun onHotWordRemoved(index: Int) {
        // The container is shown only after showHotWord has run; onHotWordSelected clears the flag
        // again.
        if (isInit) {
            searchContainer.setVisibility(View.VISIBLE);
        }
    }

    override fun onHotWordSelected(index: Int) {
        // Hides the container, removes the search fragment and replaces the controller set in
        // showHotWord with null for the same key.
        isInit = false;
        searchContainer.setVisibility(View.GONE);
        if (searchFragment != null) {
            fragmentManager.beginTransaction().remove(searchFragment!!).commitAllowingStateLoss();
        }
        val callback = ServiceRegistry.getInstance().get(InputCallback::class.java)
        callback?.setSearchData(searchKey, null);
    }

    override fun onHotWordsHidden() {
    }

    /**
     * Only ChangeAwareObservable notifications count; runOnUiThread keeps the fragment reload on
     * the main thread, whichever thread sends the notification.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is ChangeAwareObservable) {
            runOnUiThread {
                addressBookFragment?.reloadData();
            }
        }
    }

    val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Ignore changes made while the text is set programmatically
            if (!isTextWatcherEnabled) {
                return
            }
            // Non-empty text re-shows a hidden search fragment and copies the text into the stored
            // request VO as its search key; empty text clears the VO. For example, typing "a" sets
            // the key to "a" if a VO exists, and deleting it sets the VO to null.
            if (!TextUtils.isEmpty(s.toString())) {
                val fragment = fragmentManager.findFragmentByTag(tagSearch)
                if (fragment != null && !fragment.isVisible) {
                    fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                }
                var vo = SearchState.getInstance().getRequestIdVo();
                if (vo != null) {
                    vo.setSearchKey(s.toString());
                    // The changed VO is written back, so SearchState holds the instance with the
                    // new key.
                    SearchState.getInstance().setRequestIdVo(vo);
                }
            } else {
                SearchState.getInstance().setRequestIdVo(null);
            }
            // Runs for empty and non-empty text alike, so the callback gets every change that the
            // flag does not suppress.
            ServiceRegistry.getInstance().get(InputCallback::class.java)?.setSearchText(searchKey,s)
        }

        // Only afterTextChanged does any work; the other two callbacks are left empty.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

    }
}
