package com.example.wisdomhouse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import org.junit.Test;

public class DateUtilTest {

    @Test
    public void currentDatesCompareAsNumbersTheWayScreensDo() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // Key validity (Unlocking screens): yyyyMMdd after removing the dashes.
        int date = Integer.parseInt(DateUtil.getCurrentDate().replaceAll("-", ""));
        assertTrue(date == today || date == today + 1);
        // Event and repair times: yyyyMMddHHmmss after removing '-', ':' and spaces.
        for (String time : new String[] {DateUtil.getCurrentDateTime(), DateUtil.getCurrentDateTime1()}) {
            long digits = Long.parseLong(time.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", ""));
            assertEquals(14, String.valueOf(digits).length());
            assertTrue(digits / 1000000 >= today);
        }
    }

    @Test
    public void serverTimesFormatForTheScreensThatReadThemBack() {
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(1990, Calendar.MAY, 7, 13, 45);
        // The profile screen splits the birthday into year-month-day for its picker.
        assertEquals("1990-05-07", DateUtil.getDateToString(birthday.getTimeInMillis()));
        assertEquals("1990-05-07 13:45", DateUtil.getDateToString1(birthday.getTimeInMillis()));
        // Event and topic times shown as the day only.
        assertEquals("2016-05-07", DateUtil.getFormatDateYMDString("2016-05-07 08:09:10"));
    }
}
