/*
 * Null-tolerant list helpers: size and isEmpty treat a null list as empty, and the other methods
 * turn null input into a neutral result (0, false, "", null or the input itself) instead of
 * throwing. Joining, deduplicating and copying work on the given lists, while reverse builds a new
 * one.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* 辅助类
*
*/
public class ListUtils {
    public static final String SEPARATOR = ",";

    public ListUtils() {
    }

    public static <V> int size(List<V> src) {
        return src == null ? 0 : src.size();
    }

    public static <V> boolean isEmpty(List<V> src) {
        return src == null || src.size() == 0;
    }

    /**
     * Both null counts as equal and one null as unequal, sizes must match, then the items at each
     * index are compared with ObjectUtils.equals and the first mismatch returns false.
     */
    public static <V> boolean equals2(ArrayList<V> list1, ArrayList<V> list2) {
        if(list1 == null) {
            return list2 == null;
        } else if(list2 == null) {
            return false;
        } else if(list1.size() != list2.size()) {
            return false;
        } else {
            for(int i = 0; i < list1.size(); ++i) {
                V data1 = list1.get(i);
                V data2 = list2.get(i);
                if(!ObjectUtils.equals(data1, data2)) {
                    return false;
                }
            }

            return true;
        }
    }

    public static String join(List<String> sourceList) {
        return join(sourceList, ",");
    }

    public static String join(List<String> sourceList, char separator) {
        return join(sourceList, new String(new char[]{separator}));
    }

    /**
     * A null or empty list yields "" and a null separator falls back to a comma; the separator
     * goes only between items, so [a, b, c] with "-" gives a-b-c.
     */
    public static String join(List<String> sourceList, String separator) {
        if(isEmpty(sourceList)) {
            return "";
        } else {
            if(separator == null) {
                separator = ",";
            }

            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < sourceList.size(); ++i) {
                sb.append(sourceList.get(i));
                if(i != sourceList.size() - 1) {
                    sb.append(separator);
                }
            }

            return sb.toString();
        }
    }

    public static <V> boolean addIfAbsent(List<V> list, V data) {
        // Returns true only when the item was appended; a null list or an item already present by
        // contains leaves the list unchanged.
        return list != null && !list.contains(data)?list.add(data):false;
    }

    public static <V> int addAllIfAbsent(List<V> destList, List<V> appendList) {
        if(destList != null && !isEmpty(appendList)) {
            int oldSize = destList.size();
            Iterator iterator = appendList.iterator();

            while(iterator.hasNext()) {
                V data = (V) iterator.next();
                // contains checks the growing destList, so duplicates inside appendList are added
                // once: dest [a] plus [b, b, a] adds only b and returns 1.
                if(!destList.contains(data)) {
                    destList.add(data);
                }
            }

            return destList.size() - oldSize;
        } else {
            return 0;
        }
    }

    public static <V> int removeDuplicates(List<V> list) {
        if(isEmpty(list)) {
            return 0;
        } else {
            int result = list.size();
            int len = list.size();

            // Keeps the first occurrence of each value. After a removal len is refreshed and j
            // steps back, so the element shifted into slot j is checked too: [a, b, a, a] removes
            // index 2 twice, ends as [a, b] and returns 2.
            for(int i = 0; i < len; ++i) {
                for(int j = i + 1; j < len; ++j) {
                    if(list.get(i).equals(list.get(j))) {
                        list.remove(j);
                        len = list.size();
                        --j;
                    }
                }
            }

            return result - list.size();
        }
    }

    public static <V> boolean add(List<V> list, V v) {
        return list != null && v != null?list.add(v):false;
    }

    public static <V> V findNearestBefore(List<V> list, V v) {
        return list == null?null:(V) ArrayUtils.findNearestBefore(list.toArray(), v, true);
    }

    public static <V> V findNearestAfter(List<V> list, V v) {
        return list == null?null:(V) ArrayUtils.findNearestAfter(list.toArray(), v, true);
    }

    public static <V> List<V> reverse(List<V> list) {
        if(isEmpty(list)) {
            // Null or empty input is returned as is; otherwise the source is left unchanged and a
            // new reversed ArrayList is returned.
            return list;
        } else {
            List<V> reverseList = new ArrayList(list.size());

            for(int i = list.size() - 1; i >= 0; --i) {
                reverseList.add(list.get(i));
            }

            return reverseList;
        }
    }

    public static <V> void copy(List<V> src, List<V> dest) {
        if(src != null && dest != null) {
            // dest is cleared first, so afterwards it holds exactly src's items in iteration
            // order; a null on either side does nothing.
            dest.clear();
            Iterator iterator = src.iterator();

            while(iterator.hasNext()) {
                V item = (V) iterator.next();
                dest.add(item);
            }

        }
    }
}
