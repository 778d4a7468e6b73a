package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher icon on Robolectric, with the stand-ins of stubs/host,
 * lets it go on by itself, then prints the screen in front with its visible texts and saves a PNG
 * of it as target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.tapIcon();
        Activity shown = phone.run(3000);
        File png = phone.screenshot(new File("target/start.png"));
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : phone.visibleTexts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screen: " + png.getPath());
    }
}
