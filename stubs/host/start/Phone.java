package start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.fragment.BaseFragment;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.telrerex.kbplibrary.ShadowKBPClient;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's side of Android under Robolectric: the tap on the launcher icon, the
 * activity manager that starts the activities the app asks for and finishes the ones it closes,
 * and the passing of time (the main looper, and the replies of the KBP stand-in, which come on a
 * thread of their own). Robolectric builds the Application; the app does everything else itself.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    /** The phone whose app runs now (tests share one process: its statics outlive a test). */
    private static Phone running;
    /** The Application whose storage the app's database singleton has open. */
    private static Context opened;

    /** Taps the launcher icon: starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity tapIcon() {
        if (running != null && running != this) {
            try {
                running.quit(); // the app a previous test left running ends, as its process would
            } catch (RuntimeException e) {
                System.err.println("ending the previous app: " + e);
            }
        }
        running = this;
        if (opened != RuntimeEnvironment.getApplication()) { // a new test's phone: a new process on fresh storage
            opened = RuntimeEnvironment.getApplication();
            ReflectionHelpers.setStaticField(EferfyDataBase.class, "telrerexDataBase", null);
            CarehubApplication.mDataBase = BaseActivity.mDataBase = EferfyDataBase.getInstance(opened);
        }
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
            boolean changed = background() | !shadowOf(Looper.getMainLooper()).isIdle();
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
            changed |= services();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause().stop().destroy();
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && !top.get().hasWindowFocus()) {
            top.resume().visible().windowFocusChanged(true);
        }
        return current();
    }

    /** The app ends (swiped away): what it asked for is answered, then its screens and services close. */
    public void quit() {
        settle();
        for (boolean top = true; !stack.isEmpty(); top = false) { // the top one is resumed, the others stopped
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            (top ? c.pause().stop() : c).destroy();
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        settle(); // what closing asked for is answered too
        if (running == this) {
            running = null;
        }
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
        }
    }

    /**
     * Waits (at most two seconds, in real time) until the app's background threads are idle:
     * EventBus's async deliveries (the KBP results: queued ones count) and the app's executors.
     * Tells whether it waited.
     */
    private static boolean background() {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "asyncPoster");
        Object queue = ReflectionHelpers.getField(poster, "queue");
        ThreadPoolExecutor[] pools = {ReflectionHelpers.getField(EventBus.getDefault(), "executorService"),
                (ThreadPoolExecutor) CarehubApplication.mCachedService,
                ReflectionHelpers.getStaticField(BaseFragment.class, "mCachedService")};
        boolean waited = false;
        for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; waited = true) {
            boolean busy;
            synchronized (queue) {
                busy = ReflectionHelpers.getField(queue, "head") != null;
            }
            for (ThreadPoolExecutor p : pools) {
                busy |= p.getActiveCount() > 0 || !p.getQueue().isEmpty();
            }
            if (!busy) {
                break;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return waited;
    }

    /** Starts (once) and stops the services the app asks for, as the phone would. */
    @SuppressWarnings("unchecked")
    private boolean services() {
        boolean changed = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.get(i.getComponent().getClassName());
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no such service: " + i.getComponent(), e);
                }
                services.put(i.getComponent().getClassName(), c.create());
            }
            c.withIntent(i).startCommand(0, ++startId);
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        return changed;
    }

    /** Taps the newest status-bar notification with that title; it opens what it points to. */
    public Activity tapNotification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification tapped = null;
        for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
            CharSequence t = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title.equals(String.valueOf(t)) && (tapped == null || sbn.getPostTime() >= tapped.getPostTime())) {
                tapped = sbn;
            }
        }
        if (tapped == null) {
            throw new IllegalStateException("no notification " + title);
        }
        if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(tapped.getTag(), tapped.getId());
        }
        start(shadowOf(tapped.getNotification().contentIntent).getSavedIntent());
        return settle();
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
        c.resume();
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

    /** Taps a view of the dialog in front (the latest shown), then lets the app answer. */
    public Activity clickInDialog(int id) {
        return tapIn(dialog().getWindow().getDecorView(), id);
    }

    /** Taps a view of the popup menu in front (the latest shown), then lets the app answer. */
    public Activity clickInPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            throw new IllegalStateException("no popup showing");
        }
        return tapIn(p.getContentView(), id);
    }

    private Activity tapIn(View root, int id) {
        View v = root.findViewById(id);
        if (v == null || !v.isShown()) {
            throw new IllegalStateException("no view " + root.getResources().getResourceEntryName(id) + " showing there");
        }
        v.performClick();
        return settle();
    }

    /** The texts a user sees in the dialog in front, in layout order. */
    public List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), out);
        return out;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new IllegalStateException("no dialog showing");
        }
        return d;
    }

    /** Lets the app run (on the phone's clock and for real, as its threads need) until the condition holds: at most 20 s. */
    public Activity until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("still waiting after 20 s on " + current().getClass().getSimpleName());
            }
            run(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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
