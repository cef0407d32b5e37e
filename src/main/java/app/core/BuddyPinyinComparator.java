/*
 * Orders BuddyVo entries by their pinyin string, and places entries whose pinyin is null or empty
 * after all others.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BuddyVo;

import java.util.Comparator;

public class BuddyPinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return comparePinyin((BuddyVo) o1, (BuddyVo) o2);
	}

	public int comparePinyin(BuddyVo vo1, BuddyVo vo2) {
		if (TextUtils.isEmpty(vo1.getPinyin()) && TextUtils.isEmpty(vo2.getPinyin())) {
			return 0;
		}

		if (TextUtils.isEmpty(vo1.getPinyin())) {
			return 1;
		}

		if (TextUtils.isEmpty(vo2.getPinyin())) {
			return -1;
		}

		// When both are non-empty this is plain String order, so "a" comes before "b".
		return vo1.getPinyin().compareTo(vo2.getPinyin());
	}
}
