/*
 * Compares Person objects by sort letter. The special-letter tests run before compareTo, so a pair
 * with "@" first or "#" second always yields 1.
 */
package com.day.likecrm.common.util;

import com.day.likecrm.contacts.baen.Person;

import java.util.Comparator;

//按首字母比较联系人，"#"排在最前，"@"排在最后
public class PinyinComparator implements Comparator<Person> {

	@Override
	public int compare(Person o1, Person o2) {
		if (o1.getSortletter().equals("@")||o2.getSortletter().equals("#")) {
			return 1;
		} else if (o1.getSortletter().equals("#")||o2.getSortletter().equals("@")) {
			return -1;
		} else {
			return o1.getSortletter().compareTo(o2.getSortletter());
		}
	}

}
