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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.LocaleList;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.rentara.ikcareapplication.activity.MediaSurfaceConfig;
import com.rentara.ikcareapplication.db.EferfyDataBase;
import com.telrerex.kbplibrary.ShadowKBPClient;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's side of Android under Robolectric: the tap on the launcher icon, the
 * activity manager that starts the activities the app asks for, finishes the ones it closes and
 * hands their results back (a test plays the other apps, such as the camera, with answer()),
 * starts and stops its services, and the passing of time (the main looper, and the replies of
 * the KBP stand-in, which come on a thread of their own).
 * Robolectric builds the Application; the app does everything else itself. The phone also has a
 * Home key and a notification shade.
 */
public final class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** An activity started for a result -> {the controller of the one that asked, its request code}. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents handed to other apps (camera, gallery ...), the latest last: {the asking controller, request code, intent}. */
    private final List<Object[]> outside = new ArrayList<>();
    private int startId;
    /** False after the Home key, until the app shows an activity again. */
    private boolean inFront = true;
    /** The phone of the run before (an earlier test): its app process is gone when a new one starts. */
    private static Phone running;

    /** The Application whose storage the app's database singleton has open. */
    private static Context opened;

    public Phone() {
        if (running != null) {
            running.endApp();
        }
        running = this;
        // Statics outlive that process here (one class loader serves the tests). EventBus's
        // main-thread poster: a delivery it had posted went with the old main queue, and it would
        // wait for it forever. The app's request singletons (data.listener.BaseData, each on
        // EventBus): a request the old process was waiting for would make them drop every new one.
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object pending = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(pending, "poll") != null) {
                // the old process's events go with it
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getSimpleName().equals("BaseData")) {
                    ReflectionHelpers.setField(c, subscriber, "isLoadData", false);
                    ((java.util.Set<?>) ReflectionHelpers.getField(subscriber, "resultSets")).clear();
                }
            }
        }
        // the phone's media player plays the app's sounds (Robolectric's plays none it isn't told of)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // an app that targets an SDK below 29 (this one, 22) always has legacy external storage
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        if (opened != RuntimeEnvironment.getApplication()) { // a new test: a new process
            opened = RuntimeEnvironment.getApplication();
            ReflectionHelpers.setStaticField(EferfyDataBase.class, "telrerexDataBase", null);
            CarehubApplication.mDataBase = BaseActivity.mDataBase = EferfyDataBase.getInstance(opened);
            // and the one live-video view it makes for the process, in this process's context
            ReflectionHelpers.setStaticField(MediaSurfaceConfig.class, "mediaSurfaceConfig", null);
            MediaSurfaceConfig.init(opened);
            MainActivity.mutilMediaView = MediaSurfaceConfig.getMediaSurfaceConfig().getMediaView();
        }
    }

    /** The app ends (swiped away) once what it asked for is answered: its screens and services close. */
    public void quit() {
        settle();
        endApp();
        settle(); // what closing asked for is answered too
        if (running == this) {
            running = null;
        }
    }

    /**
     * Ends the app of an earlier run as the end of its process does: its screens (top first) and
     * services go, so that what they registered answers no more. Robolectric has reset that run's
     * main looper, windows and receivers with its test, so taking them off fails once onDestroy
     * has run: that failure is let pass.
     */
    private void endApp() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            try {
                if (i == stack.size() - 1 && !c.get().isFinishing()) {
                    c.pause().stop();
                }
                c.destroy();
            } catch (IllegalStateException windowsGone) {
                // see above
            }
        }
        stack.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.destroy();
            } catch (IllegalArgumentException receiversGone) {
                // see above
            }
        }
        services.clear();
    }

    /** Taps the launcher icon: starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity tapIcon() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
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

    /**
     * Runs until nothing more is pending now: KBP replies, the EventBus deliveries they make on
     * EventBus's own threads (onEventAsync), the app's own thread pool, main-looper messages,
     * started activities.
     */
    public Activity settle() {
        for (int round = 0; round < 50; round++) {
            ShadowKBPClient.idle();
            boolean changed = EventBusThreads.awaitIdle();
            changed |= awaitAppPool();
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
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (stopped != null) {
                ServiceController<? extends Service> s = services.remove(classOf(stopped));
                if (s != null) {
                    s.destroy();
                }
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.pause().stop().destroy();
                    deliverResult(c.get());
                    changed = true;
                }
            }
            changed |= turn();
            if (!changed) {
                break;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && inFront && (!top.get().hasWindowFocus()
                || ReflectionHelpers.<Boolean>getField(top.get(), "mStopped"))) {
            restartIfStopped(top).resume().visible().windowFocusChanged(true);
        }
        return current();
    }

    /**
     * Turns the screen when the activity in front asks for the other orientation: the new
     * configuration reaches it as the manifest's configChanges say (onConfigurationChanged, or a
     * new instance).
     */
    private boolean turn() {
        ActivityController<? extends Activity> top = top();
        if (top == null) {
            return false;
        }
        int asked = top.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
        if (!land && !port || land == (now == Configuration.ORIENTATION_LANDSCAPE)) {
            return false;
        }
        LocaleList locales = top.get().getResources().getConfiguration().getLocales(); // the app's own
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        Configuration turned = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        turned.setLocales(locales);
        top.configurationChange(turned);
        return true;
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

    /** The latest intent the app handed to another app (camera, gallery ...), or null. */
    public Intent outside() {
        return outside.isEmpty() ? null : (Intent) outside.get(outside.size() - 1)[2];
    }

    /** The other app that got the latest outside intent answers; its result goes to the screen that asked. */
    public Activity answer(int resultCode, Intent data) {
        Object[] to = outside.remove(outside.size() - 1);
        if (to[0] != null && stack.contains(to[0]) && (Integer) to[1] >= 0) {
            shadowOf(((ActivityController<?>) to[0]).get()).callOnActivityResult((Integer) to[1], resultCode, data);
        }
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        int requestCode = -1;
        IntentForResult asked;
        while (top() != null && (asked = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
            if (asked.intent == intent) {
                requestCode = asked.requestCode;
                break;
            }
        }
        if (intent.getComponent() == null) { // another app's activity: the test plays that app
            outside.add(new Object[]{top(), requestCode, intent});
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
        boolean wasInFront = inFront;
        inFront = true;
        foreground(true);
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && isSingle(c.get())) {
                c.newIntent(intent);
                bringToFront(c);
                return;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && wasInFront) {
            top.pause().windowFocusChanged(false); // covered: it is resumed again when in front
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (top != null && requestCode >= 0) {
            resultTo.put(c.get(), new Object[]{top, requestCode});
        }
        stack.add(c);
        c.setup();
        if (top != null && wasInFront && !top.get().isFinishing()) {
            top.stop();
        }
    }

    /** An activity stopped behind another one restarts (onRestart, onStart) before it resumes again. */
    private static ActivityController<? extends Activity> restartIfStopped(ActivityController<? extends Activity> c) {
        return ReflectionHelpers.<Boolean>getField(c.get(), "mStopped") ? c.restart() : c;
    }

    private static Class<?> classOf(Intent intent) {
        String name = intent.getComponent().getClassName();
        if (name.startsWith(".")) {
            name = intent.getComponent().getPackageName() + name;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such class: " + name, e);
        }
    }

    /** A finished activity's result goes to the one that started it for a result. */
    private void deliverResult(Activity finished) {
        Object[] to = resultTo.remove(finished);
        if (to != null && stack.contains(to[0])) {
            shadowOf(((ActivityController<?>) to[0]).get()).callOnActivityResult((Integer) to[1],
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** Starts a service as the system does: created once, then each start is a start command. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) {
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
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

    /**
     * Waits (up to 5 s) until the app's own thread pool (CarehubApplication.mCachedService, which
     * BaseActivity copies: database reads and writes that the screens hand off) has nothing left;
     * true if it ran anything. The pool is swapped for a counted one, as EventBus's is.
     */
    private static boolean awaitAppPool() {
        if (!(CarehubApplication.mCachedService instanceof EventBusThreads)) {
            CarehubApplication.mCachedService = new EventBusThreads();
        }
        BaseActivity.mCachedService = CarehubApplication.mCachedService;
        return ((EventBusThreads) CarehubApplication.mCachedService).awaitDone();
    }

    /** Puts a finger down on the middle of a view of the screen in front; drag and lift follow. */
    public Phone press(int id) {
        View v = view(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        fingerX = at[0] + v.getWidth() / 2f;
        fingerY = at[1] + v.getHeight() / 2f;
        pressedAt = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        return this;
    }

    /** Moves the finger that is down by (dx, dy) pixels, in ten steps of 16 ms. */
    public Phone drag(float dx, float dy) {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            fingerX += dx / 10;
            fingerY += dy / 10;
            touch(MotionEvent.ACTION_MOVE);
        }
        return this;
    }

    /** Lifts the finger, then lets the app answer. */
    public Activity lift() {
        touch(MotionEvent.ACTION_UP);
        return settle();
    }

    private float fingerX, fingerY;
    private long pressedAt;

    private void touch(int action) {
        MotionEvent e = MotionEvent.obtain(pressedAt, SystemClock.uptimeMillis(), action, fingerX, fingerY, 0);
        current().dispatchTouchEvent(e);
        e.recycle();
    }

    /** EventBus's thread pool, counted, so that settle() can wait until its deliveries are done. */
    private static final class EventBusThreads extends ThreadPoolExecutor {
        private int pending;
        private long done;

        private EventBusThreads() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(final Runnable task) {
            synchronized (this) {
                pending++;
            }
            super.execute(() -> {
                try {
                    task.run();
                } finally {
                    synchronized (EventBusThreads.this) {
                        pending--;
                        done++;
                        EventBusThreads.this.notifyAll();
                    }
                }
            });
        }

        /** Waits (up to 5 s) until EventBus's threads have nothing left; true if they ran anything. */
        static boolean awaitIdle() {
            return install().awaitDone();
        }

        /** Waits (up to 5 s) until this pool has nothing left; true if it ran anything meanwhile. */
        synchronized boolean awaitDone() {
            long before = done, end = System.currentTimeMillis() + 5000;
            while (pending > 0 && System.currentTimeMillis() < end) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return done != before;
        }

        private static EventBusThreads install() {
            try {
                Field field = EventBus.class.getDeclaredField("executorService");
                field.setAccessible(true);
                Object now = field.get(EventBus.getDefault());
                if (!(now instanceof EventBusThreads)) {
                    now = new EventBusThreads();
                    field.set(EventBus.getDefault(), now);
                }
                return (EventBusThreads) now;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's process in front of the user (an activity of it shows) or behind. */
    private static void foreground(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Presses the Home key: the screen in front stops, the app goes to the background. */
    public Phone home() {
        if (top() != null && inFront) {
            top().pause().stop().windowFocusChanged(false);
        }
        inFront = false;
        foreground(false);
        settle();
        return this;
    }

    /** Brings the app back from the background (its task in the recent apps): the screen in front resumes. */
    public Activity reopen() {
        inFront = true;
        foreground(true);
        restartIfStopped(top()).resume().windowFocusChanged(true);
        return settle();
    }

    /** The notifications the app shows in the shade. */
    public List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps a notification in the shade: its intent goes off (and it goes away if auto-cancel). */
    public Activity tapNotification(Notification n) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification shown : shadowOf(nm).getActiveNotifications()) {
            if (shown.getNotification() == n && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                nm.cancel(shown.getTag(), shown.getId());
            }
        }
        try {
            n.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** The window over the screen in front: its dialog, else a popup menu; null when none shows. */
    private View front() {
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

    /** The texts a user sees in the dialog or popup menu over the screen in front (none when none shows). */
    public List<String> frontTexts() {
        List<String> out = new ArrayList<>();
        if (front() != null) {
            collect(front(), out);
        }
        return out;
    }

    /**
     * Taps a text of the dialog or popup menu over the screen in front (a button, a menu item, a
     * row of a list), then lets the app answer.
     */
    public Activity tapFront(String text) {
        View v = front() == null ? null : find(front(), text);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return settle();
            }
            if (p.hasOnClickListeners()) {
                p.performClick();
                return settle();
            }
        }
        throw new IllegalStateException("no \"" + text + "\" to tap over " + current().getClass().getSimpleName());
    }

    /** Presses the keyboard's action key (Done, Go...) in a field of the screen in front, then lets the app answer. */
    public Activity enter(int id) {
        EditText field = view(id);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** Taps the newest status-bar notification with that title; it opens what it points to. */
    public Activity tapNotification(String title) {
        StatusBarNotification tapped = null;
        for (StatusBarNotification sbn : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            CharSequence t = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title.equals(String.valueOf(t)) && (tapped == null || sbn.getPostTime() >= tapped.getPostTime())) {
                tapped = sbn;
            }
        }
        if (tapped == null) {
            throw new IllegalStateException("no notification " + title);
        }
        return tapNotification(tapped.getNotification());
    }

    /** Taps a view of the dialog or popup menu over the screen in front, then lets the app answer. */
    public Activity tapFront(int id) {
        View v = front() == null ? null : front().findViewById(id);
        if (v == null || !v.isShown()) {
            throw new IllegalStateException("no view " + RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(id) + " showing over " + current().getClass().getSimpleName());
        }
        v.performClick();
        return settle();
    }

    /**
     * Lets the app run until the condition holds (what the screen shows, say), for up to 20 s of
     * real time: some of its work runs on threads of the wall clock (its java.util.Timer ticks,
     * the image loader, the live stream); false if it never holds.
     */
    public boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            run(100);
        }
        return done.getAsBoolean();
    }

    /** As await, then lets the app answer; fails when the condition never holds. */
    public Activity until(BooleanSupplier condition) {
        try {
            if (!await(condition)) {
                throw new IllegalStateException("still waiting after 20 s on " + current().getClass().getSimpleName());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** Taps a text a user sees on the screen in front (the view that takes the tap), then lets the app answer. */
    public Activity tapText(String text) {
        View v = find(current().getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalStateException("no \"" + text + "\" to tap on " + current().getClass().getSimpleName());
        }
        v.performClick();
        return settle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the link (the last clickable span) in a text of the screen in front, then lets the app answer. */
    public Activity tapLink(int id) {
        TextView v = view(id);
        ClickableSpan[] links = ((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class);
        if (!v.isShown() || links.length == 0) {
            throw new IllegalStateException(v.getResources().getResourceEntryName(id) + " has no link to tap now");
        }
        links[links.length - 1].onClick(v);
        return settle();
    }

    /** The texts a user sees on the screen in front, in layout order. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of the dialog showing over the screen in front (none when no dialog shows). */
    public List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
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
