package com.tortatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Shared test steps: waiting on background work, and starting what the code under test started. */
public final class TestSupport {
    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void await(String what, BooleanSupplier condition) {
        // A wall-clock deadline, because background threads run for real time.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Runs the tasks posted to the main looper, so main-thread callbacks happen between
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Polls every 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and resumes the activity that {@code from} started last, as Android would. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different activity class was started.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // setup() drives create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Singletons outlive a test: stop their timers, close their databases and clear their other fields. */
    public static void reset(Object... singletons) throws IllegalAccessException {
        for (Object single : singletons) {
            for (Field field : single.getClass().getDeclaredFields()) {
                // Static and final fields are left alone. Only instance state is cleared.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(single);
                    // A Reference is followed to the object it holds, so a weakly held executor or
                    // helper is still stopped.
                    value = value instanceof Reference ? ((Reference<?>) value).get() : value;
                    // Executors are stopped and databases closed before the field is cleared, so
                    // none outlives the test.
                    if (value instanceof ExecutorService) {
                        ((ExecutorService) value).shutdownNow();
                    } else if (value instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) value).close();
                    }
                    Class<?> type = field.getType();
                    // Primitive fields get their default from a one-element array (0, false or
                    // '\0'). Other fields get null.
                    field.set(single, type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null);
                }
            }
        }
    }
}
