package com.qq.gdt.action;

import android.content.SharedPreferences;
import android.os.Looper;

import com.qq.gdt.action.recorder.Recorder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a new app process: Robolectric gives every test a new app and data folder,
 * so the Recorder of an earlier test is dropped and the next getInstance() makes one for this app.
 */
final class TestApp {

    static void start() throws ReflectiveOperationException {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Reads Recorder's static field by the name "instance"; if that field is renamed, this
        // throws NoSuchFieldException.
        Field instance = Recorder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConfigManager.PREFERENCES, 0).edit();
    }

    /** Waits until the recorder thread has handled every message it has been sent. */
    static void idleRecorder() {
        // Only loopers on a thread named "recorder" are idled; with no such thread, nothing is
        // waited for.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("recorder".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Lets the recorder's 30 s tick pass. */
    static void tick() {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Idled after the main looper, so work that its due tasks send to the recorder thread is
        // handled too.
        idleRecorder();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 200 × 50 ms = 10 s, then fails the test unless one last check passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
