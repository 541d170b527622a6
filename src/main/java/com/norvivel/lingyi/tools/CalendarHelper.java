/*
 * Calendar arithmetic for laying out a month: a leap-year test, the day count of a month and the
 * weekday of the 1st. daysInMonth and firstWeekday keep the last computed values between calls.
 */
package com.norvivel.lingyi.tools;

import java.util.Calendar;

public class CalendarHelper {
    private int daysInMonth=0;
    private int firstWeekday=0;

    public boolean isLeapYear(int year){
        // A century year is a leap year only when divisible by 400: 2000 is leap, 1900 is not, and
        // 2024 is.
        if((year%100==0&&year%400==0)||(year%100!=0)&&(year%4==0)){
            return true;
        }
        return false;
    }

    public int getDaysInMonth(boolean isLeap ,int month) {

        // Month is 1-based. A value outside 1 to 12 matches no case, and the value from the
        // previous call (0 at first) is returned.
        switch(month){
            case 1: case 3: case 5:
            case 7: case 8: case 10:
            case 12:
                daysInMonth=31;
                break;

            case 4: case 6: case 9:
            case 11:
                daysInMonth=30;
                break;

            case 2:
                if(isLeap){
                    daysInMonth=29;
                }else{
                    daysInMonth=28;
                }
                break;

        }

        return daysInMonth;
    }

    public int getFirstDayOfWeek(int year,int month){
        Calendar cal=Calendar.getInstance();
        // Calendar months are 0-based, hence month-1.
        cal.set(year, month-1, 1);
        // DAY_OF_WEEK counts from Sunday = 1, so the result is 0 for Sunday through 6 for
        // Saturday.
        firstWeekday=cal.get(Calendar.DAY_OF_WEEK)-1;
        return firstWeekday;
    }
}
