/*
 * Orders SaleClient entries by their sort letter: "@" comes before everything, "#" comes after
 * everything, and other letters use plain string comparison.
 */
package com.day.likecrm.common.util;

import com.day.likecrm.common.entity.SaleClient;

import java.util.Comparator;

public class PinyinComparators implements Comparator<SaleClient> {

	@Override
	public int compare(SaleClient o1, SaleClient o2) {
		if (o1.getSortletter().equals("@")
				|| o2.getSortletter().equals("#")) {
			return -1;
		} else if (o1.getSortletter().equals("#")
				|| o2.getSortletter().equals("@")) {
			return 1;
		} else {
			return o1.getSortletter().compareTo(o2.getSortletter());
		}
	}
}
