/*
 * Tests the Settings screen reached from the left menu: language, temperature unit, auto-answer,
 * do-not-disturb and About. Each language change also renames the menu item, so chooseLanguage
 * takes the label to tap. The first test changes every setting, checks the main screen follows,
 * then reopens Settings to see what was kept and turns do-not-disturb off again. The second
 * switches to Chinese and back to English.
 */
package com.rentara.ikcareapplication.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Phone;

/** Settings: language, temperature unit, auto-answer, do-not-disturb and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens Settings (its menu item as now shown) from the main screen's left menu and picks a language. */
    private static void chooseLanguage(Phone phone, String settings, String language) {
        // Left menu, Settings under its current name, Language, then the language by its shown
        // name.
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront(settings);
        phone.click(R.id.ll_language);
        phone.tapFront(language);
    }

    @Test
    public void settingsAreKeptAndTheScreensFollowThem() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Kitchen");
        chooseLanguage(phone, "Settings", "Español");
        // The full list in order shows the whole screen translated and the unit still Celsius
        // before it is changed.
        assertEquals(Arrays.asList("Ajustes", "Idioma", "Español", "Unidad de temperatura", "℃",
                "Responder llamadas automáticamente", "No molestar", "Accesorios", "Acerca de"), phone.visibleTexts());
        phone.click(R.id.ll_temp_unit);
        phone.tapFront("℉");
        phone.click(R.id.ll_auto_answer);
        phone.click(R.id.ll_do_not_disturb);
        assertTrue(phone.view(R.id.img_do_not_disturb).isSelected());
        phone.click(R.id.ll_about);
        assertTrue(phone.visibleTexts().contains("Versión 1.0"));
        phone.back();

        phone.back(); // the main screen follows: Spanish tabs, the temperature in Fahrenheit
        // The main screen updates asynchronously, so the test waits: tab names in Spanish and the
        // temperature in Fahrenheit.
        assertTrue(phone.await(() -> phone.visibleTexts().containsAll(
                Arrays.asList("72℉", "Inicio", "Dispositivos", "Alertas"))));
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("Ajustes"); // read again: the phone's settings and the server's do-not-disturb
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Español", "℉")));
        assertTrue(phone.view(R.id.img_auto_answer).isSelected());
        assertTrue(phone.view(R.id.img_do_not_disturb).isSelected());
        // Turning do-not-disturb off and reopening Settings must show it off, so the switch is
        // saved both ways.
        phone.click(R.id.ll_do_not_disturb);
        phone.back();
        phone.click(R.id.toolbarLeftLayout);
        phone.tapFront("Ajustes");
        assertFalse(phone.view(R.id.img_do_not_disturb).isSelected());
    }

    @Test
    public void chineseShowsChineseTextsAndEnglishComesBack() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Kitchen");
        // The Chinese texts must cover the title, Language, the temperature unit and About.
        chooseLanguage(phone, "Settings", "中文");
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("设置", "语言", "温度单位", "关于")));
        phone.back();
        assertTrue(phone.await(() -> phone.visibleTexts().containsAll(Arrays.asList("首页", "设备", "警报"))));

        // The menu item now carries its Chinese name, so that label is tapped to reach Settings.
        chooseLanguage(phone, "设置", "English");
        assertTrue(phone.visibleTexts().containsAll(Arrays.asList("Settings", "Language", "Temperature unit", "About")));
        phone.back();
        assertTrue(phone.await(() -> phone.visibleTexts().containsAll(Arrays.asList("Home", "Devices", "Alerts"))));
    }
}
