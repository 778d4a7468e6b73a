package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrerex.kbplibrary.ShadowKBPClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's side of Android under Robolectric: the tap on the launcher icon, the
 * activity manager that starts the activities the app asks for and finishes the ones it closes,
 * and the passing of time (the main looper, and the replies of the KBP stand-in, which come on a
 * thread of their own, and the app's EventBus background deliveries). Robolectric builds the
 * Application; the app does everything else itself. The phone also starts and stops the services
 * the app asks for, hands an activity's result back to the one that asked for it, stands in for
 * other apps (a camera, a gallery, a mail app, a share sheet: what the app asks of them is kept,
 * and a test answers for them), and has a Home key, a notification shade and a location.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** An activity started for a result -> {the activity that asked, the intent it asked with}. */
    private final Map<ActivityController<? extends Activity>, Object[]> askers = new HashMap<>();
    /** What the app asked of other apps: {intent, the activity that asked for a result or null}. */
    private final List<Object[]> outside = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Where the phone is (Phone.locate), or null when it has no fix. */
    private Address here;
    /** False after the Home key, until the app shows an activity again. */
    private boolean inFront = true;

    /**
     * The phone of the test before: a test's app is a process that ends with the test, but the
     * app's static singletons outlive it here (one class loader serves the tests), so what it
     * left running is closed when the next phone starts, lest it answer the next test's events.
     */
    private static Phone previous;

    public Phone() {
        if (previous != null) {
            previous.end();
        }
        previous = this;
        // EventBus's main-thread poster outlives the old process too: a delivery it had posted
        // when the test ended went with the old main queue, and it would wait for it forever
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object pending = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(pending, "poll") != null) {
                // the old process's events are dropped with it
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        // and so do the app's request singletons (data.listener.BaseData, all on EventBus): a
        // request the old process was waiting for would keep them waiting and drop every new one
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getSimpleName().equals("BaseData")) {
                    ReflectionHelpers.setField(c, subscriber, "isLoadData", false);
                    ((java.util.Set<?>) ReflectionHelpers.getField(subscriber, "resultSets")).clear();
                }
            }
        }
        eventBusIdle(); // counts EventBus's background deliveries from now on
        // the phone's media player plays the app's sounds (Robolectric's plays none it isn't told of)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Closes the activities and services of this phone's app, the top one first. */
    private void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                if (i == stack.size() - 1 && inFront) {
                    stack.get(i).pause().stop(); // the others are stopped already
                }
                stack.get(i).destroy();
            } catch (RuntimeException e) {
                // what it can't close is gone with the old process anyway
            }
        }
        for (ServiceController<? extends Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException e) {
                // likewise
            }
        }
        stack.clear();
        services.clear();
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
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return settle();
    }

    /** Runs until nothing more is pending now: KBP replies, main-looper messages, started activities. */
    public Activity settle() {
        if (here != null) {
            reportFix();
        }
        for (int round = 0; round < 50; round++) {
            for (int i = 0; i < 3; i++) { // a reply's handler may ask again
                ShadowKBPClient.idle();
                eventBusIdle();
            }
            // what the main looper runs may ask the library or the app again: another round
            boolean changed = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            changed |= services();
            // every start is logged twice, once with its request code (-1 for a plain start)
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                start(next.intent, next.requestCode);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause();
                    giveResult(c);
                    c.stop().destroy();
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && inFront && !top.get().hasWindowFocus()) {
            top.resume().visible().windowFocusChanged(true);
        }
        return current();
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

    private void start(Intent intent) {
        start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ActivityController<? extends Activity> asker = requestCode >= 0 ? top() : null;
        if (intent.getComponent() == null) { // for another app
            outside.add(new Object[]{intent, asker});
            return;
        }
        foreground(true);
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
                bringToFront(c, intent);
                return;
            }
        }
        ActivityController<? extends Activity> top = top();
        boolean wasInFront = inFront;
        inFront = true;
        if (top != null && wasInFront) {
            top.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        if (asker != null) {
            askers.put(c, new Object[]{asker, intent});
        }
        c.setup();
        if (top != null && wasInFront && !top.get().isFinishing()) {
            top.stop().windowFocusChanged(false);
        }
    }

    private static boolean isSingle(Activity a) {
        return a.getPackageManager().resolveActivity(a.getIntent(), 0) != null
                && a.getPackageManager().resolveActivity(a.getIntent(), 0).activityInfo.launchMode
                != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
    }

    private void bringToFront(ActivityController<? extends Activity> c, Intent intent) {
        if (inFront) {
            top().pause().windowFocusChanged(false); // the screen in front pauses first
        }
        inFront = true;
        int i = stack.indexOf(c);
        while (stack.size() > i + 1) { // a singleTask activity clears the ones above it
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            askers.remove(above);
            above.stop().destroy();
        }
        c.newIntent(intent); // settle() resumes it
    }

    /**
     * EventBus's thread pool for background deliveries (the app's onEventAsync handlers), counting
     * what it was given and has not finished, so that the phone can wait for them.
     */
    private static final class Deliveries extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        Deliveries() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            try {
                super.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        pending.decrementAndGet();
                    }
                });
            } catch (RuntimeException e) {
                pending.decrementAndGet();
                throw e;
            }
        }
    }

    /** Waits (up to 5 s) until EventBus's background deliveries have run. */
    private static void eventBusIdle() {
        Object pool = ReflectionHelpers.getField(EventBus.getDefault(), "executorService");
        if (!(pool instanceof Deliveries)) {
            ReflectionHelpers.setField(EventBus.getDefault(), "executorService", pool = new Deliveries());
        }
        long end = System.currentTimeMillis() + 5000;
        while (((Deliveries) pool).pending.get() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Hands the result of a finishing activity to the one that started it for a result. */
    private void giveResult(ActivityController<? extends Activity> finished) {
        Object[] asked = askers.remove(finished);
        if (asked != null) {
            ShadowActivity done = shadowOf(finished.get());
            giveResult(asked, done.getResultCode(), done.getResultIntent());
        }
    }

    @SuppressWarnings("unchecked")
    private void giveResult(Object[] askerAndIntent, int resultCode, Intent data) {
        ActivityController<? extends Activity> asker = (ActivityController<? extends Activity>) askerAndIntent[0];
        if (asker != null && stack.contains(asker)) {
            shadowOf(asker.get()).receiveResult((Intent) askerAndIntent[1], resultCode, data);
        }
    }

    /** Starts the services the app started, stops the ones it stopped; true if any. */
    private boolean services() {
        boolean changed = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null) {
                s.destroy();
                changed = true;
            }
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                try {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no such service: " + name, e);
                }
                services.put(name, s);
            }
            s.withIntent(i).startCommand(0, services.size());
            changed = true;
        }
        return changed;
    }

    /** The app's process in front of the user (an activity of it shows) or behind. */
    private void foreground(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Presses the Home key: the screen in front stops, the app goes to the background. */
    public Phone home() {
        ActivityController<? extends Activity> top = top();
        if (top != null && inFront) {
            top.pause().stop().windowFocusChanged(false);
        }
        inFront = false;
        foreground(false);
        settle();
        return this;
    }

    /** What the app asked of other apps so far (a camera, a gallery, a share sheet...), oldest first. */
    public List<Intent> outside() {
        List<Intent> out = new ArrayList<>();
        for (Object[] o : outside) {
            out.add((Intent) o[0]);
        }
        return out;
    }

    /** The other app asked last answers the activity that asked it for a result, then the app goes on. */
    public Activity answer(int resultCode, Intent data) {
        Object[] last = outside.remove(outside.size() - 1);
        giveResult(new Object[]{last[1], last[0]}, resultCode, data);
        return settle();
    }

    /** The notifications the app shows in the shade. */
    public List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps a notification in the shade: its intent goes off (and it goes away if auto-cancel). */
    public Activity tapNotification(Notification n) throws PendingIntent.CanceledException {
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            for (android.service.notification.StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
                if (sbn.getNotification() == n) {
                    nm.cancel(sbn.getTag(), sbn.getId());
                }
            }
        }
        n.contentIntent.send();
        return settle();
    }

    /** The window over the screen in front: a dialog, else a popup menu; null when none shows. */
    public View front() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == current()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The texts a user sees in the dialog or popup menu in front (none when none shows). */
    public List<String> frontTexts() {
        List<String> out = new ArrayList<>();
        if (front() != null) {
            collect(front(), out);
        }
        return out;
    }

    /**
     * Taps what shows that text in the dialog or popup menu in front, else on the screen in
     * front (a button, a menu item, a row of a list), then lets the app answer.
     */
    public Activity tap(String text) {
        View window = front() != null ? front() : current().getWindow().getDecorView();
        View v = find(window, text);
        if (v == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"");
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return settle();
            }
            if (p.hasOnClickListeners()) {
                if (!p.isEnabled()) {
                    throw new IllegalStateException("\"" + text + "\" can't be tapped now");
                }
                p.performClick();
                return settle();
            }
        }
        throw new IllegalStateException("\"" + text + "\" does nothing when tapped");
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /**
     * Lets the app run until the condition holds (what the screen shows, say), for up to 5 s of
     * real time: some of the app's work runs on threads of the wall clock (its java.util.Timer
     * ticks, the image loader); false if it never holds.
     */
    public boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            run(100);
        }
        return done.getAsBoolean();
    }

    /** Presses the keyboard's action key (Done, Go...) in a field of the screen in front, then lets the app answer. */
    public Activity enter(int id) {
        EditText field = view(id);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /**
     * The phone is at that place from now on: the app may use the location (as installed with
     * it), the location providers report fixes there whenever time passes, and the geocoder
     * knows the place by the address given.
     */
    public Phone locate(Address place) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowGeocoderService.know(place);
        here = place;
        return this;
    }

    private void reportFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(here.getLatitude());
            fix.setLongitude(here.getLongitude());
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(fix);
        }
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
