/*
 * Keeps three per-user boolean flags (password changed, pay password set, real-name auth) in
 * preferences and tells registered listeners when one is set. Each setter writes its flag under a
 * key built from the current user id, then notifies with an action code. onActionNotified maps
 * that code to the matching listener callback and rereads the stored value to pass along. clear
 * removes all three keys for the current user without notifying anyone.
 */
package com.quavivik.account.app.register;

import com.quavivik.account.AccountManager;
import com.quavivik.common.preference.PreferenceHelper;
import app.core.AbsListenerManager;

import app.core.AppConfig6;

public object SecureManager : AbsListenerManager<ISecureStatusListener, Any, Any>() {

    /**
     * Action codes sent through notifyAllListener and matched in onActionNotified; they must stay
     * distinct so each maps to exactly one callback.
     */
    private const val ACTION_KEY_CHANGED_PASSWORD = 0
    private const val ACTION_KEY_HAS_PAY_PASSWORD = 1
    private const val ACTION_KEY_REAL_NAME_SET = 2

    // Preference keys are stored per user
    private val CHANGED_PASSWORD_KEY: String
        get() = "isSetPassword_" + AccountManager.instance().userId

    private val HAS_PAY_PASSWORD_KEY: String
        get() = "isHasPayPassword_" + AccountManager.instance().userId

    private val REAL_NAME_SET_KEY: String
        get() = "isRealNameSet_" + AccountManager.instance().userId

    /**
     * Read fresh on every access with default false, so a user with no stored entry, or one just
     * cleared, reports false.
     */
    val isChangedPassword: Boolean
        get() = PreferenceHelper.getInstance(AppConfig6.getInstance().context).getBoolean(CHANGED_PASSWORD_KEY, false)

    val isRealNameAuth: Boolean
        get() = PreferenceHelper.getInstance(AppConfig6.getInstance().context).getBoolean(REAL_NAME_SET_KEY, false)

    val isSetPayPassword: Boolean
        get() = PreferenceHelper.getInstance(AppConfig6.getInstance().context).getBoolean(HAS_PAY_PASSWORD_KEY, false)

    fun setChangedPassword(changedPassword: Boolean) {
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).putBoolean(CHANGED_PASSWORD_KEY, changedPassword)
        notifyAllListener(ACTION_KEY_CHANGED_PASSWORD)
    }

    fun setRealNameAuth(realNameAuth: Boolean) {
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).putBoolean(REAL_NAME_SET_KEY, realNameAuth)
        notifyAllListener(ACTION_KEY_REAL_NAME_SET)
    }

    fun setSetPayPassword(setPayPassword: Boolean) {
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).putBoolean(HAS_PAY_PASSWORD_KEY, setPayPassword)
        notifyAllListener(ACTION_KEY_HAS_PAY_PASSWORD)
    }

    /**
     * Only the entries of the user id current at call time are removed; flags stored under other
     * user ids stay.
     */
    fun clear() {
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).remove(CHANGED_PASSWORD_KEY)
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).remove(HAS_PAY_PASSWORD_KEY)
        PreferenceHelper.getInstance(AppConfig6.getInstance().context).remove(REAL_NAME_SET_KEY)
    }

    // Passes the current value of the changed flag to the listener
    override fun onActionNotified(listener: ISecureStatusListener, actionType: Int, param1: Any?, param2: Any?, vararg parameters: Any) {
        // An action code other than these three falls through with no callback.
        if (actionType == ACTION_KEY_CHANGED_PASSWORD) {
            listener.onPasswordChanged(isChangedPassword)
        } else if (actionType == ACTION_KEY_HAS_PAY_PASSWORD) {
            listener.onPayPasswordChanged(isSetPayPassword)
        } else if (actionType == ACTION_KEY_REAL_NAME_SET) {
            listener.onRealNameAuthChanged(isRealNameAuth)
        }
    }
}
