/*
 * Orders BuddyVo objects by their pinyin string using String.compareTo, and puts entries with null
 * or empty pinyin after all others; compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BuddyVo;

import java.util.Comparator;

public class BuddyPinyinComparator2 implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return comparePinyin((BuddyVo) lhs, (BuddyVo) rhs);
    }

    public int comparePinyin(BuddyVo lhs, BuddyVo rhs)
    {
        // Two empty values tie at 0; otherwise the empty side sorts last, e.g. "" against "li"
        // returns 1, so "li" comes first.
        if (TextUtils.isEmpty(lhs.getPinyin()) && TextUtils.isEmpty(rhs.getPinyin()))
        {
            return 0;
        }
        if (TextUtils.isEmpty(lhs.getPinyin()))
        {
            return 1;
        }
        if (TextUtils.isEmpty(rhs.getPinyin()))
        {
            return -1;
        }
        return lhs.getPinyin().compareTo(rhs.getPinyin());
    }
}
