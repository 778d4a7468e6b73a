package start;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrerex.kbplibrary.ShadowKBPClient;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
 * activity manager that starts the activities the app asks for, finishes the ones it closes and
 * hands their results back (a test plays the other apps, such as the camera, with answer()),
 * and the passing of time (the main looper, and the replies of the KBP stand-in, which come on a
 * thread of their own). Robolectric builds the Application; the app does everything else itself.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Who asked for a result from a started activity, and with which intent. */
    private final Map<ActivityController<? extends Activity>, Request> callers = new HashMap<>();
    /** Intents handed to other apps (camera, gallery, dialer ...), the latest last. */
    private final List<Request> outside = new ArrayList<>();

    /** An activity's request for a result: the screen that asked and the intent it started. */
    private static final class Request {
        final ActivityController<? extends Activity> caller;
        final Intent intent;

        Request(ActivityController<? extends Activity> caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

    /** The phone of the previous run (test) in this JVM. */
    private static Phone last;

    /** Taps the launcher icon: starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity tapIcon() {
        if (last != null && last != this) {
            last.closeAll();
        }
        last = this;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        start(launch);
        return settle();
    }

    /**
     * A new run is a new process: the screens of the previous one close (their listeners on the
     * app's shared data objects go with them).
     */
    private void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // torn down with the previous run
            }
        }
        stack.clear();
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
            boolean changed = deliverEvents(); // what they hand on may ask the server again: another round
            changed |= !shadowOf(Looper.getMainLooper()).isIdle();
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
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause();
                    Request asked = callers.remove(c);
                    if (asked != null && stack.contains(asked.caller)) { // its result goes back to the caller
                        shadowOf(asked.caller.get()).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    c.stop().destroy();
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && !top.get().hasWindowFocus()) {
            top.restart().resume().visible().windowFocusChanged(true); // restart: onRestart/onStart if it was stopped
        }
        return current();
    }

    /**
     * Waits (three seconds at most) until the app's EventBus has handed on what it got on its background
     * threads (the KBP results go that way to the screens), as the phone's real time would allow;
     * true if it handed on anything.
     */
    private static boolean deliverEvents() {
        ExecutorService pool = ReflectionHelpers.getField(EventBus.getDefault(), "executorService");
        if (!(pool instanceof ThreadPoolExecutor)) {
            return false;
        }
        ThreadPoolExecutor threads = (ThreadPoolExecutor) pool;
        long before = threads.getCompletedTaskCount(), until = System.currentTimeMillis() + 3000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < until; ) {
            quiet = threads.getTaskCount() == threads.getCompletedTaskCount() ? quiet + 1 : 0;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return threads.getCompletedTaskCount() != before;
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

    /** The latest intent the app handed to another app (camera, gallery, dialer ...), or null. */
    public Intent outside() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).intent;
    }

    /** The other app that got the latest outside intent answers; its result goes to the screen that asked. */
    public Activity answer(int resultCode, Intent data) {
        Request asked = outside.remove(outside.size() - 1);
        shadowOf(asked.caller.get()).receiveResult(asked.intent, resultCode, data);
        return settle();
    }

    /** The request code the app started the intent with (-1 without one). */
    private static int requestCode(Intent intent) {
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread())
                .getInstrumentation());
        try {
            Object asked = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.getField(asked, "requestCode");
        } catch (RuntimeException notStartedByAnActivity) {
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) { // another app's activity: the test plays that app
            outside.add(new Request(top(), intent));
            return;
        }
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
            top.pause().windowFocusChanged(false); // covered: it is resumed again when in front
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (top != null && requestCode(intent) >= 0) {
            callers.put(c, new Request(top, intent));
        }
        stack.add(c);
        c.setup();
        if (top != null && !top.get().isFinishing()) {
            top.stop();
        }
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
        c.restart().resume();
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
