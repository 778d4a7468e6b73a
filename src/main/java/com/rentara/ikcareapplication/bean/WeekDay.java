/*
 * Maps days numbered 0 to 6 to single bits from 0x1 to 0x40, so several days can be packed into
 * one int mask. addDay sets a day's bit, byDay turns a number into its constant, and haveDays
 * unpacks a mask back into a list.
 */
package com.rentara.ikcareapplication.bean;

import java.util.ArrayList;

/**
 * Days of the week as bit flags; DAY7 is day 0.
 */
public enum WeekDay {
    DAY7(0, 0x1),
    DAY1(1, 0x2),
    DAY2(2, 0x4),
    DAY3(3, 0x8),
    DAY4(4, 0x10),
    DAY5(5, 0x20),
    DAY6(6, 0x40),
    DAY_NULL(-1, 0x0);
    
    private int day;
    private int value;
    
    WeekDay(int day, int value) {
        this.day = day;
        this.value = value;
    }
    
    public int getDay() {
        return day;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * A number that matches no day resolves to DAY_NULL, whose value is 0, so the mask comes back
     * unchanged. For example, addDay(0x1, 3) gives 0x9 and addDay(0x1, 9) gives 0x1.
     */
    public static int addDay(int res, int day) {
        WeekDay weekDay = byDay(day);
        return addDay(res, weekDay);
    }
    
    public static int addDay(int res, WeekDay day) {
        return res | day.value;
    }
    
    /**
     * Scans values() in order. -1 matches DAY_NULL itself, and any other number outside 0 to 6
     * also falls back to DAY_NULL.
     */
    public static WeekDay byDay(int day) {
        WeekDay[] days = WeekDay.values();
        for (WeekDay weekDay : days) {
            if (weekDay.day == day) {
                return weekDay;
            }
        }
        return DAY_NULL;
    }
    
    /**
     * The result follows declaration order, so DAY7 comes first: haveDays(0x9) gives [DAY7, DAY3].
     * Bits above 0x40 are ignored, and a mask of 0 gives an empty list.
     */
    public static ArrayList<WeekDay> haveDays(int res) {
        WeekDay[] days = WeekDay.values();
        ArrayList<WeekDay> arrayLists = new ArrayList<>();
        for (WeekDay weekDay : days) {
            if (weekDay != DAY_NULL) {
                if ((weekDay.value & res) != 0) {
                    arrayLists.add(weekDay);
                }
            }
        }
        return arrayLists;
    }
    
}
