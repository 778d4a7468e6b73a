/*
 * Singleton holding a public list of "HH:mm" strings. initData appends every minute from 00:00 to
 * 23:59 and then "24:00". releseRescource clears the list and drops it.
 */
package com.rentara.ikcareapplication.util;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 功能：初始化时间
 *******************************************************************************/
public class TimeManager {
    /**
     * private 修饰私有化 构造器是扩展程序与 本程序交互的 一个接口，通过构造器可以获取类的实例； 在单利模式中，一个类仅有一个实例，所以使用
     * private将构造器私有化
     */
    private TimeManager() {
        time = new ArrayList<String>();
    }

    private static volatile TimeManager timeManager;

    public static TimeManager getInstance() {
        if (timeManager == null) {
            synchronized (TimeManager.class) {
                if (timeManager == null) {
                    timeManager = new TimeManager();
                }
            }
        }
        return timeManager;
    }

    public List<String> time = null;

    public void initData() {
        // initData appends without clearing, so calling it twice yields 2882 entries rather than
        // 1441.
        if (time == null) {
            time = new ArrayList<String>();
        }
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 60; j++) {
                // Pads hours and minutes below 10 with a zero: i=7, j=5 gives "07:05", and i=13,
                // j=30 gives "13:30".
                if (i < 10) {
                    if (j < 10) {
                        time.add("0" + i + ":" + "0" + j);
                    } else {
                        time.add("0" + i + ":" + j);
                    }

                } else {
                    if (j < 10) {
                        time.add(i + ":" + "0" + j);
                    } else {
                        time.add(i + ":" + j);
                    }
                }
            }
        }
        // Twenty-four hours of sixty minutes give 1440 entries, and this adds a 1441st.
        time.add("24:00");
    }

    /**
     * Sets time to null; a later initData on this singleton creates a new list.
     */
    public void releseRescource() {
        // A second call without initData in between throws NullPointerException here, because time
        // is already null.
        time.clear();
        time = null;
    }

}
