/*
 * Static helpers for the account screens. They mask an email for display, check a password against
 * a fixed list of common passwords, and validate user names, emails and 11-digit phone numbers.
 * They also open the login screen for a result. The methods share no mutable state. User-name
 * validation reports the first rule that fails as a CHECK_USERNAME_STATUS code and can also show a
 * toast for it, while password encoding is handed to CipherHolder.Encoder.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.account.app.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.CipherHolder;
import app.core.ToastUtil;

public class AccountUtils {

    /**
     * Return codes of checkUserNameValidation. The rules run in the order empty, length,
     * characters, so only the first failing rule is reported.
     */
    public static final int CHECK_USERNAME_STATUS_VALID = 0;

    public static final int CHECK_USERNAME_STATUS_EMPTY = 1;

    public static final int CHECK_USERNAME_STATUS_LENGTH_ERROR = 2;

    public static final int CHECK_USERNAME_STATUS_INVALID_CHAR = 3;

    /**
     * Both bounds are inclusive and apply to the GBK byte length, not the character count. ASCII
     * characters take one byte and Chinese characters two, so 4 to 20 bytes allows 4 to 20 Latin
     * characters or 2 to 10 Chinese ones.
     */
    private static final int USER_NAME_LOW_LIMIT = 4;

    private static final int USER_NAME_UP_LIMIT = 20;

    /**
     * checkWeakPwd compares against these entries by exact, case-sensitive equality, so "Password"
     * does not match "password".
     */
    private static final String[] WEAK_PASSWORD = {"000000", "111111", "11111111", "112233", "123123",
            "123456", "123321", "123456", "12345678", "654321", "666666", "888888", "abcdef", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd",
            "admin", "password", "p@ssword", "passwd", "iloveyou", "5201314", "password", "123456", "12345678", "qwerty", "abc123", "monkey", "1234567", "letmein",
            "trustno1", "dragon", "baseball", "master", "sunshine", "ashley", "bailey", "passw0rd", "shadow", "123123", "654321", "superman", "qazwsx", "michael", "football" };

    /**
     * 隐藏邮箱账号中的部分字符。
     */
    public static String convertToSecretEmail(String email) {

        if (TextUtils.isEmpty(email)) {
            return "";
        }

        if (!email.contains("@")) {
            return generateStars(email.length());
        }

        // Only the text before the first "@" is masked; the domain is kept verbatim from the "@"
        // onward.
        String user = email.substring(0, email.indexOf("@"));
        String user_deal = "";
        String email_deal = "";
        // A user part of four characters or fewer, including an empty one, becomes exactly four
        // stars, which hides its real length.
        if (user.length() <= 4) {
            user_deal = generateStars(4);
        } else {
            int user_length = user.length();
            // Keeps the first three characters and the last one and fills the middle with stars.
            // For example, "abcdefg" (7 characters) gives "abc" plus 3 stars plus "g", so
            // "abc***g", the same length as the input.
            user_deal = user.substring(0, 3) + generateStars(user_length - 4)
                    + user.substring(user_length - 1, user_length);
        }
        email_deal = email.substring(email.indexOf("@"));
        System.out.println(user_deal);
        System.out.println(email_deal);
        return user_deal + email_deal;
    }

    public static String convertToSecretPhoneNum(String phoneNum) {
        return phoneNum;
    }

    private static String generateStars(int length) {

        // Zero or a negative length yields an empty string, so callers can pass a computed length
        // without checking it first.
        if (length <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    public static String encryptPassword(String plainPassword) {
        return CipherHolder.Encoder.encode(plainPassword);
    }

    /**
     * 检查弱密码返回值
     */
    public static boolean checkWeakPwd(String password) {
        // A null password equals no entry under TextUtils.equals, so it returns false.
        boolean result = false;
        for (int i = 0; i < WEAK_PASSWORD.length; i++) {
            if (TextUtils.equals(password, WEAK_PASSWORD[i])) {

                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 验证用户ID（通行证ID）是否可用
     *
     * @param userName 用户ID
     * @return 0:正常 1:帐号为空 2：帐号长度有问题 3:帐号含有非法字符
     */
    public static int checkUserNameValidation(Context context, String userName, boolean isShowToast) {

        if (TextUtils.isEmpty(userName)) {
            if (isShowToast) {
                ToastUtil.show(context, R.string.user_name_empty);
            }
            return CHECK_USERNAME_STATUS_EMPTY;
        }

        int byteLength = 0;
        try {
            // GBK encodes ASCII characters as one byte and common Chinese characters as two. If
            // the charset is unsupported, byteLength stays 0 and the next check returns the length
            // error.
            byteLength = userName.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Because length is checked before characters, "ab!" (3 bytes) is reported as a length
        // error, not as an invalid character.
        if ((byteLength < USER_NAME_LOW_LIMIT) || (byteLength > USER_NAME_UP_LIMIT)) {
            if (isShowToast) {
                ToastUtil.show(context, R.string.msg_username_length_error);
            }
            return CHECK_USERNAME_STATUS_LENGTH_ERROR;
        }

        // The whole name must consist of underscores, ASCII letters, digits or CJK ideographs in
        // U+4E00 to U+9FA5. Spaces, punctuation and other scripts are rejected.
        if (!Pattern.matches("[_a-zA-Z0-9\\u4e00-\\u9fa5]+", userName)) {
            if (isShowToast) {
                ToastUtil.show(context, R.string.msg_invalid_char);
            }
            return CHECK_USERNAME_STATUS_INVALID_CHAR;
        }

        return CHECK_USERNAME_STATUS_VALID;
    }

    /**
     * 验证用户ID（通行证ID）是否可用
     *
     * @param userName 用户ID
     * @return 0:正常 1:帐号为空 2：帐号长度有问题 3:帐号含有非法字符
     */
    public static int checkUserNameValidation(Context context, String userName) {
        // This overload always shows a toast for the failing rule.
        return checkUserNameValidation(context, userName, true);
    }

    public static boolean isValidUserName(Context context, String userName) {
        return (checkUserNameValidation(context, userName, true) == CHECK_USERNAME_STATUS_VALID);
    }

    public static boolean isValidEmail(String email) {
        // The local part allows letters, digits, "_", "-" and ".". The domain is either
        // dot-terminated labels or a bracketed form with three numeric groups, followed by a final
        // part of 2 to 4 letters or 1 to 3 digits and an optional "]". Matching ignores case, and
        // the pattern is compiled on every call.
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if(!TextUtils.isEmpty(phoneNumber)) {
            // Requires exactly 11 digits starting with 1. Null or empty input returns false before
            // the regex runs.
            String regex = "^1\\d{10}$";
            return phoneNumber.matches(regex);
        }
        return false;
    }

    public static void startLoginActivityForResult(Activity activity) {
        // 102 is the request code, so the caller's onActivityResult must check for it.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 102);
    }

    public static void startLoginActivityForResult(Fragment fragment) {
        // The fragment's host activity is used as the Intent context, so the fragment must be
        // attached. The result goes to the fragment's onActivityResult with request code 102.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 102);
    }

}
