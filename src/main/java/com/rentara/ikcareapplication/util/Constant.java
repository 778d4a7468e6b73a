package com.rentara.ikcareapplication.util;

import com.rentara.ikcareapplication.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量：服务器结果码对应的提示文字、星期名称、城市搜索地址
 */
public class Constant {

    /**
     * Geocoding search used by LocatingActivity (query parameters "address" and "key"). Both are
     * settings: the system properties carehub.geocode.url and carehub.geocode.key override them,
     * so a run can point the search at a stand-in on its own machine.
     */
    public static String googleQueryUrl = System.getProperty("carehub.geocode.url",
            "https://maps.googleapis.com/maps/api/geocode/json");
    public static String googleApiKey = System.getProperty("carehub.geocode.key", "");

    /**
     * Weekday number as WeekDay counts it ("0" is Sunday) to the day's short name.
     */
    public static final Map<String, Integer> dates = new HashMap<>();

    /**
     * Server result code (myResCode or head.resultCode as text) to the message shown for it.
     */
    private static final Map<String, Integer> errors = new HashMap<>();

    static {
        dates.put("0", R.string.string_su);
        dates.put("1", R.string.string_mo);
        dates.put("2", R.string.string_tu);
        dates.put("3", R.string.string_we);
        dates.put("4", R.string.string_th);
        dates.put("5", R.string.string_fr);
        dates.put("6", R.string.string_sa);

        // -1: no reply, the result bean kept its default code
        errors.put("-1", R.string.string_no_net);
        errors.put("1", R.string.string_errorcode_1);
        errors.put("2", R.string.string_errorcode_2);
        errors.put("3", R.string.string_result_3);
        errors.put("4", R.string.string_resilt_4);
        // 11001: account already registered; 11002: wrong account or password
        errors.put("11001", R.string.string_regis_erro);
        errors.put("11002", R.string.string_psw_wrong);
    }

    /**
     * Any code not in the table shows the general "operation failed" text.
     */
    public static int getError(String code) {
        Integer resId = errors.get(code);
        return resId != null ? resId : R.string.string_operation_fail;
    }
}
