/*
 * Checks two shared utilities directly, without any screen: the comparator that orders contacts by
 * sort letter, and the builder of a month's calendar grid. The grid checks use one month with no
 * leading days from the previous month and one with six, and require every grid to fill whole
 * weeks.
 */
package com.day.likecrm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.memo.view.calendar.CalendarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Rules of the shared utilities that the contact lists and the task calendar rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void contactsSortByInitialWithHashFirstAndAtLast() {
        List<Person> people = new ArrayList<>();
        for (String letter : Arrays.asList("Z", "@", "B", "#", "A")) {
            Person p = new Person();
            p.setSortletter(letter);
            people.add(p);
        }
        // The comparator puts "#" before all letters and "@" after them, with the letters in
        // alphabetical order in between.
        Collections.sort(people, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (Person p : people) {
            order.append(p.getSortletter());
        }
        assertEquals("#ABZ@", order.toString());
    }

    @Test
    public void monthGridStartsOnMondayAndFillsWholeWeeks() {
        Calendar june2026 = Calendar.getInstance();
        june2026.set(2026, Calendar.JUNE, 17);
        // The grid is built for the month of the given Calendar. The day set within it, here the
        // 17th, does not change where the grid starts.
        List<CalendarItem> grid = DateUtil.getGvDataByYearAndMonth(june2026);

        // 1 June 2026 is a Monday: no days of May before it; 30 June is a Tuesday: 5 of July after
        assertEquals(35, grid.size());
        assertEquals(CalendarItem.MONTH_CURRENT, grid.get(0).monthPos);
        assertEquals(1, grid.get(0).calendar.get(Calendar.DAY_OF_MONTH));
        // Index 34 is the last of 35 cells and falls in the following month.
        assertEquals(CalendarItem.MONTH_NEXT, grid.get(34).monthPos);

        Calendar march2026 = Calendar.getInstance();
        march2026.set(2026, Calendar.MARCH, 1);
        List<CalendarItem> march = DateUtil.getGvDataByYearAndMonth(march2026);
        // 1 March 2026 is a Sunday: six days of February come first
        assertEquals(CalendarItem.MONTH_PRE, march.get(5).monthPos);
        // With six leading cells, index 5 holds the previous month's last day, here 28, and index
        // 6 holds the 1st.
        assertEquals(28, march.get(5).calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, march.get(6).calendar.get(Calendar.DAY_OF_MONTH));
        assertTrue(march.size() % 7 == 0);
    }
}
