/*
 * Hosts a focus-list fragment and overlays a search panel built by an InputCallback taken from
 * ServiceRegistry. onCreate inflates the layout, copies the index, userID and total extras into a
 * MyFocusFragment and places it in fl_content. When that fragment calls showSearchBox with its
 * EditText, the activity reuses or builds the search fragment, registers a PlaybackController that
 * lets the callback drive the EditText's focus, text, hint and soft keyboard, and attaches a
 * watcher that shows the panel while text is non-empty and forwards each edit. The searchShowing
 * flag, set there and cleared by hideContainer, gates back-key handling and showContainer, and
 * searchId keys every InputCallback call until onDestroy removes it.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.InputCallback;
import app.core.PlaybackController;
import app.core.ServiceRegistry;

/**
 * 我的关注
 */

public class MyFocusActivity extends AbstractActivity implements MyFocusFragment.SearchListener, View.OnTouchListener
{
    /**
     * Tag under which the search fragment is attached, so a later showSearchBox finds it and
     * reuses it instead of building a new key.
     */
    private static String searchFragmentTag = "search";
    
    /**
     * Passed to InputCallback.setIndex for the search key once the controller is registered.
     */
    private static final int SEARCH_FLAG_HIDE_NOT_ALWAYS = 2;

    private Fragment searchFragment;
    // 搜索页面容器
    private RelativeLayout searchContainer;
    private FragmentManager fragmentManager;
    /**
     * True from showSearchBox until hideContainer. While true, the back key goes to the fragment
     * and showContainer reveals the container.
     */
    private boolean searchShowing = false;
    /**
     * Key returned by buildKey that names the search session in every InputCallback call. It stays
     * null until the first showSearchBox builds a fragment.
     */
    private String searchId;
    /**
     * Cleared only for the span of startWithUrl, so text set there skips the watcher's show/hide
     * and setSearchText steps.
     */
    private boolean textWatchEnabled = true;
    /**
     * Stays 1 when there is no intent or the intent has no "index" extra.
     */
    private int startIndex = 1;
    private MyFocusFragment focusFragment;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_personal_activity_focus);
        initViews();
        setupFocusFragment();
    }

    private void initViews()
    {
        searchContainer = (RelativeLayout)findViewById(R.id.search_container);
        // onTouch always returns true, so touches on the search container are consumed and do not
        // reach the views beneath it.
        searchContainer.setOnTouchListener(this);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * With no intent, the arguments fall back to index 1, userID 0 and total 0. The same three
     * keys are used for the fragment's Bundle.
     */
    private void setupFocusFragment()
    {
        int total = 0;
        Intent intent = getIntent();
        if (intent != null)
        {
            startIndex = intent.getIntExtra("index", 1);
            userId = intent.getIntExtra("userID", 0);
            total = intent.getIntExtra("total", 0);
        }
        focusFragment = new MyFocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", startIndex);
        bundle.putInt("userID", userId);
        bundle.putInt("total", total);
        focusFragment.setArguments(bundle);

        // commitAllowingStateLoss lets this commit run even after the state has been saved, but
        // the change may then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, focusFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is intercepted only while search is showing. The fragment's handleBack decides what
        // to close, and returning true keeps the activity from finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchShowing)
        {
            focusFragment.handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        InputCallback input = ServiceRegistry.getInstance().get(InputCallback.class);
        if (input != null)
        {
            // Releases the search session under the current key when the activity goes away.
            input.removeFragment(searchId);
        }
        super.onDestroy();
    }

    @Override
    public void showSearchBox(final EditText editText)
    {
        searchFragment = fragmentManager.findFragmentByTag(searchFragmentTag);
        if (searchFragment == null)
        {
            InputCallback input = ServiceRegistry.getInstance().get(InputCallback.class);
            if (input != null)
            {
                // Handles the case where hideContainer removed the old fragment and search is
                // opened again: the stale key is released before a new one is built.
                if (searchId != null)
                {
                    input.removeFragment(searchId);
                }
                searchId = input.buildKey(false);
                searchFragment = input.getFragment(searchId);
                // the search's source is 7, the follows ("fans"), and its mode 2, the contacts alone
                input.setOffset(searchId, 7);
                // The controller routes callback requests to the EditText. stop clears focus,
                // start hides the keyboard, pause shows it, getCurrentUrl returns the typed text,
                // startWithUrl replaces the text silently, release requests focus and setUrl sets
                // the hint.
                input.setSearchData(searchId, new PlaybackController()
                {
                    @Override
                    public void stop()
                    {
                        if (editText != null)
                        {
                            editText.clearFocus();
                        }
                    }

                    @Override
                    public void start()
                    {
                        // hideSoftInputFromWindow needs a window token, so nothing is done while
                        // the EditText is not attached to a window.
                        if (editText != null && editText.getWindowToken() != null)
                        {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                            {
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }

                    @Override
                    public void pause()
                    {
                        if (editText != null)
                        {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                            {
                                imm.showSoftInput(editText, 0);
                            }
                        }
                    }

                    @Override
                    public String getCurrentUrl()
                    {
                        if (editText != null)
                        {
                            return editText.getText().toString();
                        }
                        return null;
                    }

                    @Override
                    public void startWithUrl(String url)
                    {
                        if (editText != null)
                        {
                            // For example, startWithUrl("abc") puts "abc" in the box, but
                            // afterTextChanged returns early, so neither the panel visibility nor
                            // setSearchText changes.
                            textWatchEnabled = false;
                            editText.setText(url);
                            editText.clearFocus();
                            textWatchEnabled = true;
                        }
                    }

                    @Override
                    public void release()
                    {
                        if (editText != null)
                        {
                            editText.requestFocus();
                        }
                    }

                    @Override
                    public void setUrl(String url)
                    {
                        if (editText != null)
                        {
                            editText.setHint(url);
                        }
                    }
                });
                input.setIndex(searchId, SEARCH_FLAG_HIDE_NOT_ALWAYS);
            }
        }
        // Two separate transactions attach the fragment under its tag and then hide it. The panel
        // stays hidden until the watcher sees non-empty text.
        fragmentManager.beginTransaction().replace(R.id.search_container, searchFragment, searchFragmentTag).commitAllowingStateLoss();
        fragmentManager.beginTransaction().hide(searchFragment).commitAllowingStateLoss();
        // Removing the watcher before adding it keeps repeated showSearchBox calls from
        // registering the same watcher twice on one EditText.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Either the IME search action or an Enter key event runs performSearch for the
                // current key. The method returns true for every action, so the editor never
                // handles any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    InputCallback input = ServiceRegistry.getInstance().get(InputCallback.class);
                    if (input != null)
                    {
                        input.performSearch(searchId);
                    }
                }
                return true;
            }
        });
        searchShowing = true;
    }

    @Override
    public void showContainer()
    {
        // Has an effect only between showSearchBox and hideContainer, and otherwise leaves the
        // container as it is.
        if (searchShowing)
        {
            searchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideContainer()
    {
        // Removing the fragment means the next showSearchBox finds nothing under the tag and
        // builds a fresh key. Passing null to setSearchData detaches the controller that
        // references the EditText.
        searchShowing = false;
        searchContainer.setVisibility(View.GONE);
        if (searchFragment != null)
        {
            fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
        }
        InputCallback input = ServiceRegistry.getInstance().get(InputCallback.class);
        if (input != null)
        {
            input.setSearchData(searchId, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            // Only ACTION_DOWN is forwarded to handleTouch. Move and up events are still consumed
            // by the return below.
            case MotionEvent.ACTION_DOWN:// 消费掉这个事件
                if (focusFragment != null)
                {
                    focusFragment.handleTouch();
                }
                break;
        }
        return true;
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // This is set false only while startWithUrl writes text programmatically.
            if (!textWatchEnabled)
            {
                return;
            }
            // Typing "a" shows the hidden panel, and deleting back to "" hides it again. The
            // isVisible checks avoid committing redundant show or hide transactions. In both cases
            // the text is then forwarded.
            if (!TextUtils.isEmpty(s.toString()))
            {
                if (!searchFragment.isVisible())
                {
                    fragmentManager.beginTransaction().show(searchFragment).commitAllowingStateLoss();
                }
            }
            else
            {
                if (searchFragment.isVisible())
                {
                    fragmentManager.beginTransaction().hide(searchFragment).commitAllowingStateLoss();
                }
            }
            InputCallback input = ServiceRegistry.getInstance().get(InputCallback.class);
            if (input != null)
            {
                input.setSearchText(searchId, s);
            }
        }
    };

    /**
     * Static entry that runs onCreate on the given activity instance.
     */
    public static void onCreateAdvice(MyFocusActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Calls setContentView on target rather than on activity, so the layout is set on whichever
     * instance is passed as target.
     */
    public static void setContentViewAdvice(MyFocusActivity activity, MyFocusActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
