package com.rentara.ikcareapplication.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择器数据：温度（摄氏/华氏）、单位、小时、分钟
 */
public class DataManager {
    /** Highest temperature the alert pickers offer, in Celsius; the lowest is 0. */
    private static final int MAX_C = 50;
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Celsius to Fahrenheit, rounded to a whole degree. */
    public int C2F(float c) {
        return Math.round(c * 9 / 5f + 32);
    }

    /** Fahrenheit to Celsius, rounded to a whole degree. */
    public int F2C(int f) {
        return Math.round((f - 32) * 5 / 9f);
    }

    /** "0".."50": the index of a value is the value. */
    public List<String> getCData() {
        List<String> list = new ArrayList<>();
        for (int c = 0; c <= MAX_C; c++) {
            list.add(String.valueOf(c));
        }
        return list;
    }

    /** C2F(0)..C2F(50): the index of a value is the value less C2F(0). */
    public List<String> getFData() {
        List<String> list = new ArrayList<>();
        for (int f = C2F(0); f <= C2F(MAX_C); f++) {
            list.add(String.valueOf(f));
        }
        return list;
    }

    /**
     * "℉" first and "℃" second: TempAlertSelectActivity shows a saved Fahrenheit choice with
     * setData(getUnit(), 0), and a picker that opens in the middle of two items opens on ℃.
     */
    public List<String> getUnit() {
        List<String> list = new ArrayList<>();
        list.add("\u2109");
        list.add("\u2103");
        return list;
    }

    /** "00".."23". */
    public List<String> getHour() {
        return twoDigits(24);
    }

    /** "00".."59". */
    public List<String> getMinutes() {
        return twoDigits(60);
    }

    private List<String> twoDigits(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }
}
