/*
 * Orders SortModel items by their sort-letter string using String.compareTo, except that "#" sorts
 * after every other value and equal strings compare as 0.
 */
package util;

import com.lorsavex.gjdw.bean.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if (s1.equals("#")) {
			return 1;
		} else if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
