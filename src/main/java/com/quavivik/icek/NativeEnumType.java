/*
 * Maps login token origins to fixed integer codes 0, 2, 4 and 5. A code can be read from a
 * constant through value() or through the static valueOf(LoginTokenFromType). The class is marked
 * with KeepNative.
 */
package com.quavivik.icek;

import app.core.KeepNative;

@KeepNative
public class NativeEnumType
{
    public enum LoginTokenFromType
    {
        /**
         * 未知类型
         */
        UUNKOWN_TOKEN_TYPE(0),

        /**
         * 账号登录
         */
        LOGIN_ACCOUNT_TYPE(2),
        /**
         * 第三方登录
         */
        LOGIN_THIRD_PARTY_TYPE(4),
        /**
         * 匿名登录
         */
        LOGIN_ANONYMOUS_TYPE(5),;

        private int mIndex;

        private LoginTokenFromType(int index)
        {
            this.mIndex = index;
        }

        public int value()
        {
            return mIndex;
        }

        /**
         * Returns the same codes as value() by switching on the constant; for example,
         * LOGIN_THIRD_PARTY_TYPE gives 4. A new constant needs its own case here, or it falls to
         * default and returns 0.
         */
        public static int valueOf(LoginTokenFromType codeType)
        {
            int value = 0;
            switch (codeType)
            {
            case UUNKOWN_TOKEN_TYPE:
                value = 0;
                break;
            case LOGIN_ACCOUNT_TYPE:
                value = 2;
                break;
            case LOGIN_THIRD_PARTY_TYPE:
                value = 4;
                break;
            case LOGIN_ANONYMOUS_TYPE:
                value = 5;
                break;
            default:
                break;
            }
            return value;
        }
    }
}
