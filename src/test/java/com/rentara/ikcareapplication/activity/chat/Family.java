package com.rentara.ikcareapplication.activity.chat;

import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.rentara.ikcareapplication.activity.MainActivity;
import com.telrerex.kbplibrary.KBPClient;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import start.Phone;

import static org.junit.Assert.assertTrue;

/** A family of two accounts, the phone's microphone and a finger on the chat's record button. */
final class Family {

    static final String PASSWORD = "secret1";
    /** Two accounts, new ones each test: the app's database outlives a test in this JVM. */
    static String ann, bob;
    private static int runs;

    private Family() {
    }

    /** Each test is a new process of the app: these statics start afresh there. */
    static void newProcess() {
        runs++;
        ann = "ann" + runs + "@example.com";
        bob = "bob" + runs + "@example.com";
        MainActivity.chatFragmentInit = false;
        ChatFragment.STEP = 0;
        mic = new Microphone();
        ShadowAudioRecord.setSourceProvider(mic);
    }

    /**
     * Ann's hub "Grandma" with Bob in its family, made on the server before anyone logs in; returns
     * the hub's id.
     */
    static String grandmasFamily() {
        ShadowKBPClient.addAccount(ann, PASSWORD);
        String hub = ShadowKBPClient.bindHub(ann, "Grandma");
        ShadowKBPClient.addAccount(bob, PASSWORD);
        ShadowKBPClient.addMember(hub, bob);
        return hub;
    }

    /** Starts the app and logs in through the login screen. */
    static Phone logIn(String account) {
        return SignedIn.logIn(account, PASSWORD);
    }

    /** The phone's microphone: it hears a voice at 440 Hz. */
    static Microphone mic;

    /**
     * Gives a buffer of the voice each buffer's time, as a real microphone does; a recorder that
     * was stopped or released meanwhile gets ERROR_INVALID_OPERATION, as from a real AudioRecord.
     */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {
        /** Bytes of voice handed to the app so far. */
        final AtomicLong heard = new AtomicLong();
        private long n;

        @Override
        public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
                    try {
                        Thread.sleep(size / 32); // 16 kHz, 16 bit: 32 bytes a millisecond
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (record.getState() != AudioRecord.STATE_INITIALIZED
                            || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        return AudioRecord.ERROR_INVALID_OPERATION;
                    }
                    synchronized (Microphone.this) {
                        n = tone(pcm, offset, size, n);
                    }
                    heard.addAndGet(size);
                    return size;
                }
            };
        }
    }

    /** 16-bit samples of the voice from sample n on; returns the next sample's number. */
    static long tone(byte[] pcm, int offset, int size, long n) {
        for (int i = 0; i + 1 < size; i += 2, n++) {
            int v = (int) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000.0));
            pcm[offset + i] = (byte) v;
            pcm[offset + i + 1] = (byte) (v >> 8);
        }
        return n;
    }

    /** A voice file as the app writes them (KBPClient's codec), of the given seconds. */
    static String voiceFile(int seconds) throws IOException {
        File file = File.createTempFile("voice", ".g7221");
        byte[] pcm = new byte[32000 * seconds];
        tone(pcm, 0, pcm.length, 0);
        KBPClient.getInstance().ClientPcm2G7221File(file.getPath(), pcm);
        return file.getPath();
    }

    /**
     * Holds the record button still while the microphone hears the given seconds of voice, then
     * lets go after sliding dx.
     */
    static void hold(Phone phone, double seconds, float dx) throws InterruptedException {
        long from = mic.heard.get();
        phone.press(R.id.img_chat);
        for (long end = System.currentTimeMillis() + 10000; mic.heard.get() - from < seconds * 32000
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(2);
        }
        if (dx != 0) {
            phone.drag(dx, 0);
        }
        phone.lift();
        phone.run(500);
    }

    /** Lets the app run (its own threads too) until ok holds; fails after a while. */
    static void until(Phone phone, BooleanSupplier ok) throws InterruptedException {
        assertTrue(phone.await(ok));
    }

    static boolean shows(Phone phone, String text) {
        return phone.visibleTexts().contains(text);
    }

    /** The unread count on the chat tab, "" when hidden. */
    static String unread(Phone phone) {
        TextView count = ((View) phone.view(R.id.rel_chat)).findViewById(R.id.noReadMessage);
        return count.isShown() ? count.getText().toString() : "";
    }

    static String hubId(String name) {
        for (UserGroupBean group : BaseActivity.mDataBase.queryGroupAll()) {
            if (group.getGroupName().equals(name)) {
                return group.getGroupId();
            }
        }
        throw new IllegalStateException("no group " + name);
    }

    /** Taps the right ("OK") button of the dialog in front. */
    static void confirm(Phone phone) {
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        phone.run(1500);
    }
}
