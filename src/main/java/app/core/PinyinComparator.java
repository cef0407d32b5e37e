/*
 * Orders StudyVo items by their pinyin string and places items with empty or null pinyin after all
 * others.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        // This raw Comparator casts both arguments, so any argument that is not a StudyVo throws
        // ClassCastException.
        return comparePinyin((StudyVo) left, (StudyVo) right);
    }

    public int comparePinyin(StudyVo left, StudyVo right) {
        // Two empty values compare as equal. Otherwise the comparison is String.compareTo, which
        // is case-sensitive and works by UTF-16 code unit, so "a" sorts after "Z".
        if (TextUtils.isEmpty(left.getPinyin()) && TextUtils.isEmpty(right.getPinyin())) {
            return 0;
        } else if (TextUtils.isEmpty(left.getPinyin())) {
            return 1;
        } else if (TextUtils.isEmpty(right.getPinyin())) {
            return -1;
        } else {
            return left.getPinyin().compareTo(right.getPinyin());
        }

    }

}
