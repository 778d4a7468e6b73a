/*
 * Plain JUnit checks of utility rules: DataManager's temperature conversions and picker lists,
 * CheckUtils.checkEmail, DateUtil's formats measured against the substring cuts that callers make,
 * and Constant.getError's fallback for unknown codes.
 */
package com.rentara.ikcareapplication.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentara.ikcareapplication.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UtilRulesTest {

    /** TempAlertSelectActivity: C index = value, F index = C2F(c) - C2F(0), F picks saved via F2C. */
    @Test
    public void temperaturePickersConvertBothWays() {
        DataManager dm = DataManager.getInstance();
        // 100 °C gives 212 °F, and -40 is the same in both scales. 99 °F is about 37.2 °C and
        // comes back as 37.
        assertEquals(212, dm.C2F(100));
        assertEquals(-40, dm.F2C(-40));
        assertEquals(37, dm.F2C(99));
        List<String> c = dm.getCData();
        List<String> f = dm.getFData();
        for (int i = 0; i < c.size(); i++) {
            assertEquals(i, Integer.parseInt(c.get(i)));
            // The F list starts at C2F(0) = 32, so index = C2F(i) - 32. For example, i = 10 gives
            // 50 °F at index 18.
            int fahrenheit = Integer.parseInt(f.get(dm.C2F(i) - dm.C2F(0)));
            assertEquals(dm.C2F(i), fahrenheit);
            assertEquals(i, dm.F2C(fahrenheit));
        }
        // Every Fahrenheit choice converts back to a valid index in the Celsius list.
        for (String each : f) {
            assertTrue(dm.F2C(Integer.parseInt(each)) < c.size());
        }
        // The first unit is the single-character Fahrenheit sign.
        assertEquals("\u2109", dm.getUnit().get(0));
        assertEquals(24, dm.getHour().size());
        // Hours and minutes are zero-padded to two digits.
        assertEquals("07", dm.getHour().get(7));
        assertEquals("59", dm.getMinutes().get(59));
    }

    @Test
    public void emailCheck() {
        assertTrue(CheckUtils.checkEmail("jane.doe@example.com"));
        // A plus sign and a multi-part domain are accepted.
        assertTrue(CheckUtils.checkEmail("a+b@mail.example.co.uk"));
        // A domain with no dot is rejected.
        assertFalse(CheckUtils.checkEmail("jane@example"));
        assertFalse(CheckUtils.checkEmail("jane.example.com"));
        assertFalse(CheckUtils.checkEmail("jane@@example.com"));
        assertFalse(CheckUtils.checkEmail("ja ne@example.com"));
        assertFalse(CheckUtils.checkEmail(""));
    }

    /** The cuts HomeFragment, ChatView and DeviceAdapter make of these strings. */
    @Test
    public void dateFormatsFitTheCallersCuts() throws Exception {
        // 65 s formats as "00:01:05", and cutting off the hours leaves "01:05".
        assertEquals("01:05", DateUtil.getFormatTime(65).substring(3));
        // 7 s gives "00:00:07", and two cuts of three characters leave "07".
        assertEquals(7, Integer.parseInt(DateUtil.getFormatTime(7).substring(3).substring(3)));
        assertEquals("02:00:00", DateUtil.getFormatTime(7200));

        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).parse("2024-03-09 08:05:07.123").getTime();
        // With spaces removed, the date fills positions 0 to 10 and HH:mm fills 10 to 15.
        String msgTime = DateUtil.timeWithMS(t).replace(" ", "");
        assertEquals("2024-03-09", msgTime.substring(0, 10));
        assertEquals("08:05", msgTime.substring(10, 15));
        // The round trip through parseDatetime keeps the milliseconds.
        assertEquals(t, DateUtil.parseDatetime(DateUtil.timeWithMS(t)).getTime());

        assertEquals("30", DateUtil.getAgeByBirthday(DateUtil.birthdayByAge(30)));
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.add(Calendar.YEAR, -30);
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dayAfter.getTime());
        // Born one day short of 30 years ago, the person has not had that birthday yet, so the age
        // is 29.
        assertEquals("29", DateUtil.getAgeByBirthday(birthday));
    }

    @Test
    public void unknownResultCodeStillShowsAMessage() {
        assertEquals(R.string.string_psw_wrong, Constant.getError("11002"));
        // An unknown code falls back to the generic operation-failed string.
        assertEquals(R.string.string_operation_fail, Constant.getError("12345"));
        assertEquals(R.string.string_su, (int) Constant.dates.get("0"));
    }
}
