package start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.telrerex.kbplibrary.ShadowKBPClient;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's side of Android under Robolectric: the tap on the launcher icon, the
 * activity manager that starts the activities the app asks for and finishes the ones it closes,
 * and the passing of time (the main looper, and the replies of the KBP stand-in, which come on a
 * thread of their own). Robolectric builds the Application; the app does everything else itself.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The started services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** Activities stopped behind another one: coming to the front again they restart first. */
    private final List<Activity> stopped = new ArrayList<>();

    /**
     * The phone of the test before: its app's process ends when a new one starts, so its activities
     * and services are destroyed (they would still hear the app's static event bus and data loaders).
     */
    private static Phone running;

    public Phone() {
        if (running != null) {
            running.switchOff();
        }
        running = this;
    }

    private void switchOff() {
        for (ServiceController<? extends Service> c : services.values()) {
            end(() -> c.destroy());
        }
        services.clear();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            end(() -> (stopped.contains(c.get()) ? c : c.pause().stop()).destroy());
        }
        stack.clear();
        stopped.clear();
    }

    /** Tears down a part of an ended process; what fails to tear down outside its process is gone anyway. */
    private static void end(Runnable teardown) {
        try {
            teardown.run();
        } catch (RuntimeException e) {
            // e.g. a receiver the new process never registered
        }
    }

    /** Taps the launcher icon: starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity tapIcon() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        start(launch);
        return settle();
    }

    /** Lets the app run for the given time on the phone's clock, answering what it asks. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            settle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return settle();
    }

    /** Runs until nothing more is pending now: KBP replies, main-looper messages, started activities. */
    public Activity settle() {
        for (int round = 0; round < 50; round++) {
            ShadowKBPClient.idle();
            boolean changed = awaitWorkers();
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    start(next);
                    changed = true;
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (fromApp != null) {
                start(fromApp);
                changed = true;
            }
            changed |= startOrStopService();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    stopped.remove(c.get());
                    c.pause().stop().destroy();
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && (!top.get().hasWindowFocus() || stopped.contains(top.get()))) {
            restartIfStopped(top).resume().visible().windowFocusChanged(true);
        }
        return current();
    }

    /**
     * Waits, three seconds at most, until the app's background threads (the event bus's and the
     * app's pool) have nothing left to do; true if they had something.
     */
    private static boolean awaitWorkers() {
        ExecutorService bus = ReflectionHelpers.getField(EventBus.getDefault(), "executorService");
        boolean busy = false;
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && (working(bus) || working(CarehubApplication.mCachedService)); busy = true) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return busy;
    }

    private static boolean working(ExecutorService pool) {
        return pool instanceof ThreadPoolExecutor
                && (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty());
    }

    /** Presses the back key on the screen in front. */
    public Activity back() {
        current().onBackPressed();
        return settle();
    }

    public Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (name.startsWith(".")) {
            name = intent.getComponent().getPackageName() + name;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such activity: " + name, e);
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && isSingle(c.get())) {
                c.newIntent(intent);
                bringToFront(c);
                return;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (top != null && !top.get().isFinishing()) {
            top.stop();
            stopped.add(top.get());
        }
    }

    private ActivityController<? extends Activity> restartIfStopped(ActivityController<? extends Activity> c) {
        return stopped.remove(c.get()) ? c.restart() : c;
    }

    /** Starts (or hands the intent to) a service the app started, or destroys one it stopped. */
    @SuppressWarnings("unchecked")
    private boolean startOrStopService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no such service: " + name, e);
                }
                services.put(name, c);
            }
            c.withIntent(started).startCommand(0, ++startId);
            return true;
        }
        Intent ended = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        if (ended != null) {
            ServiceController<? extends Service> c = services.remove(ended.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
            return true;
        }
        return false;
    }

    private static boolean isSingle(Activity a) {
        return a.getPackageManager().resolveActivity(a.getIntent(), 0) != null
                && a.getPackageManager().resolveActivity(a.getIntent(), 0).activityInfo.launchMode
                != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
    }

    private void bringToFront(ActivityController<? extends Activity> c) {
        int i = stack.indexOf(c);
        while (stack.size() > i + 1) { // a singleTask activity clears the ones above it
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            above.pause().stop().destroy();
        }
        restartIfStopped(c).resume();
    }

    /** The view with that id on the screen in front. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        T v = (T) current().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + current().getResources().getResourceEntryName(id)
                    + " on " + current().getClass().getSimpleName());
        }
        return v;
    }

    /** Types into a field of the screen in front, as a user does (it replaces what was there). */
    public Phone type(int id, String text) {
        EditText field = view(id);
        field.requestFocus();
        field.setText(text);
        return this;
    }

    /** Taps a view of the screen in front, then lets the app answer. */
    public Activity click(int id) {
        View v = view(id);
        if (!v.isShown() || !v.isEnabled()) {
            throw new IllegalStateException(v.getResources().getResourceEntryName(id) + " can't be tapped now");
        }
        v.performClick();
        return settle();
    }

    /** The texts a user sees on the screen in front, in layout order. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 || !(t instanceof EditText) ? t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the screen in front (needs @GraphicsMode(NATIVE) on the running test). */
    public File screenshot(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
