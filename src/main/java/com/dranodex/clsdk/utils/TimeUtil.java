/*
 * Clock helpers that use the device's local calendar and time zone.
 */
package com.dranodex.clsdk.utils;

import java.util.Calendar;

public final class TimeUtil {

    /**
     * The local hour of day now, 0 to 23.
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Whole years since the birth date (digits 7 to 14, yyyyMMdd) of an 18-character id card. An
     * empty or malformed id card gives 0.
     */
    public static int getAgeFromIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return 0;
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar now = Calendar.getInstance();
        // Counts calendar years, then takes one off if this year's birthday hasn't come yet. With
        // birth month 6 and day 15, checked fourteen years later, month 6 day 14 gives 13 and day
        // 15 gives 14. MONTH is zero-based, hence the +1, and a future birth date clamps to 0.
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
