/*
 * Static helpers for the popups. They check whether the dictionary package is installed, launch
 * it, and open a word-detail deep link. They also store small integer preferences, build a
 * two-button confirmation dialog, and map language codes to the picker's radio button ids and
 * back. getDownloadUrl picks an install link by the host app's own package name, and
 * openDownloadPage opens it. The kr and cn codes have no radio button and map to the English one.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RadioGroup;

import com.quavivik.supermenu.R;

public class DictHelper {
    public static final String LANG_EN = "en";
    public static final String LANG_JP = "jp";
    public static final String LANG_FR = "fr";
    public static final String LANG_DE = "de";
    public static final String LANG_ES = "es";
    public static final String LANG_KR = "kr";
    public static final String LANG_CN = "cn";

    public static final String PKG_WORDGAMES = "com.hjwordgames";
    public static final String PKG_RALNOTOR = "com.quavivik.ralnotor";
    public static final String PKG_HJCLASS = "com.quavivik.hjclass";
    public static final String PKG_NORMANDY = "com.quavivik.normandy";
    public static final String PKG_DICT = "com.quavivik.dict";
    public static final String UNKNOWN_VALUE = "unknow";

    /**
     * A NameNotFoundException leaves packageInfo null, so the method returns false after printing
     * the stack trace.
     */
    public static boolean isDictInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(PKG_DICT, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void savePrefInt(Context context, String prefName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so a following loadPrefInt sees the value.
        editor.apply();
    }

    public static int loadPrefInt(Context context, String prefName, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // -1 marks a key that was never saved, so callers can tell a stored 1 from an absent
        // value.
        return sp.getInt(key, -1);
    }

    public static void openDictLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets one named activity inside the dictionary package; startActivity throws
        // ActivityNotFoundException if that package does not provide it.
        ComponentName cn = new ComponentName(PKG_DICT, "com.quavivik.dict.ui.activity.QuickWordSearchActivity");
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    public static void openWordDetail(Context context, String word, String dict) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Newlines become spaces and the ends are trimmed before encoding, so "hello\nworld "
        // becomes "hello%20world". The dict value is inserted as given.
        intent.setData(Uri.parse(String.format("dictapp://dict.example/word_detail?word=%s&type=%s", Uri.encode(word.replace('\n', ' ').trim()), dict)));
        context.startActivity(intent);
    }

    public static void openDownloadPage(Context context) {
        Uri uri = Uri.parse(getDownloadUrl(context));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static int getScreenWidth(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The varargs listeners are normalised to at least two slots. One listener becomes {listener,
     * null}; none or null becomes two nulls. A null slot leaves a button that only closes the
     * dialog.
     */
    public static void showConfirmDialog(Context aContext, String title, String message, String positive, DialogInterface.OnClickListener... listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext, R.style.sword_AlertDialogStyle)
                .setMessage(message);

        if (listener != null && listener.length == 1) {
            listener = new DialogInterface.OnClickListener[]{listener[0], null};
        }

        if (listener == null || listener.length == 0) {
            listener = new DialogInterface.OnClickListener[2];
        }

        // An empty positive label means no positive button, while the negative button with its
        // fixed label is always added.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, listener[0]);
        }
        builder.setNegativeButton("取消", listener[1]);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static String getSelectedLang(RadioGroup group) {
        // With no group, English is the default.
        if (group == null) {
            return LANG_EN;
        }

        return langFromRadioId(group.getCheckedRadioButtonId());
    }

    public static String langFromRadioId(int checkRadioButtonId) {
        // Any id other than jp, fr, de or es falls back to en. This includes the -1 that
        // getCheckedRadioButtonId returns when nothing is checked.
        String type = LANG_EN;
        if (checkRadioButtonId == R.id.sword_tv_lang_jp) {
            type = LANG_JP;
        } else if (checkRadioButtonId == R.id.sword_tv_lang_fr) {
            type = LANG_FR;
        } else if (checkRadioButtonId == R.id.sword_tv_lang_de) {
            type = LANG_DE;
        } else if (checkRadioButtonId == R.id.sword_tv_lang_es) {
            type = LANG_ES;
        }
        return type;
    }

    public static int radioIdFromLang(String lang) {
        int checkid = R.id.sword_tv_lang_en;
        // A String switch throws NullPointerException for a null lang, and unknown codes such as
        // kr keep the en id.
        switch (lang) {
            case LANG_EN:
                checkid = R.id.sword_tv_lang_en;
                break;
            case LANG_JP:
                checkid = R.id.sword_tv_lang_jp;
                break;
            case LANG_FR:
                checkid = R.id.sword_tv_lang_fr;
                break;
            case LANG_DE:
                checkid = R.id.sword_tv_lang_de;
                break;
            case LANG_ES:
                checkid = R.id.sword_tv_lang_es;
                break;
        }
        return checkid;
    }

    public static String getDownloadUrl(Context context) {
        String pkg = context.getPackageName();
        String url;

        // Each known host package has its own link; any other package gets the common one.
        if (PKG_WORDGAMES.equals(pkg)) {
            url = "https://downloads.example/android/dict_wordgames.apk";
        } else if (PKG_RALNOTOR.equals(pkg)) {
            url = "https://downloads.example/android/dict_talk.apk";
        } else if (PKG_HJCLASS.equals(pkg)) {
            url = "https://downloads.example/android/dict_class.apk";
        } else if (PKG_NORMANDY.equals(pkg)) {
            url = "https://downloads.example/android/dict_normandy.apk";
        } else {
            url = "https://downloads.example/android/dict_common.apk";
        }

        return url;
    }
}
