/*
 * Stores strings either plainly or encrypted with StringCipher. Encrypted entries are saved as an
 * encoded "ciphertext|iv" pair. An entry in the older single-value form is decrypted with
 * SecurityConfig's value and rewritten as a pair. Entries that fail to decrypt are removed, and
 * the default is returned.
 */
package app.core;

import android.content.SharedPreferences;

public class SharedPreferencesWrapper {


    protected SharedPreferences prefs;

    public SharedPreferencesWrapper(SharedPreferences pref) {
        this.prefs = pref;
    }

    private String getEncryptionKey() {
        return SecurityConfig.getInstance().getAesIv();
    }

    /**
     * A value stored under another type throws ClassCastException, so the entry is dropped and the
     * default is returned.
     */
    public String getPlainString(String key, String defaultValue) {

        try {
            return prefs.getString(key,defaultValue);
        } catch (ClassCastException e) {

            prefs.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public void remove2(String key) {
        prefs.edit().remove(key).commit();
    }

    public String getSecretString(String key, String defaultValue) {
        try {
            String value = getPlainString(key, defaultValue);
            if (null == value) return defaultValue;
            // A missing entry, or one equal to the default, comes back as the default without
            // decrypting.
            if (value.equals(defaultValue)) return defaultValue;
            String[] res = new String(EncodeUtils.decode(value),"UTF-8").split("\\|");
            // 新格式：密文|IV
            if (res.length > 1) {
                String key2 = res[0];
                String iv = res[1];
                value = StringCipher.getInstance().decrypt(key2,iv);
                if (value == null) {
                    remove2(key);
                    value = defaultValue;
                }
            } else {
                // 旧格式：用固定密钥解密，再按新格式重新保存
                String pwd = StringCipher.getInstance().decrypt(value, getEncryptionKey());
                // Here value is still the raw stored string, not the decoded text. If decryption
                // yields different text, the entry is migrated by re-saving it through
                // putSecretString.
                if (null == pwd) {
                    remove2(key);
                    value = defaultValue;
                } else if (!value.equals(pwd)) {
                    value = pwd;
                    putSecretString(key,value);
                }
            }
            return value;
        } catch(Exception e) {
            LogUtils.logError("SharedPreferencesWrapper", "getSecretString error:");
            return defaultValue;
        }
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public void putSecretString(String key, String value) {
        try {
            // Each write stores the encoded default key bytes as the IV beside the ciphertext, so
            // reads need nothing else. On failure only an error is logged, and the old entry
            // stays.
            String iv = EncodeUtils.encode(StringCipher.getDefaultKeyBytes());
            String key2 = StringCipher.getInstance().encrypt(value,iv);
            putPlainString(key, EncodeUtils.encode((new StringBuffer().append(key2).append("|").append(iv)).toString().getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.logError("SharedPreferencesWrapper", "putSecretString[" + key + "] error:" + e.toString());
        }
    }

    public void putPlainString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


}
