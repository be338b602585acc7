package com.gmail.aojade.mathdoku;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gmail.aojade.mathdoku.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test support: a fresh process per test, the main looper, started activities and dialogs. */
public final class Robo {

    /**
     * Robolectric gives each test a new App and files dir; Initializer's statics must follow. The
     * JVM has no default uncaught-exception handler where Android has the runtime's, which the
     * app's crash handler passes on to; a stand-in that only reports takes its place.
     */
    public static void newProcess() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> ex.printStackTrace());
        }
        try {
            for (String name : new String[] {"_initialized", "_counter"}) {
                Field f = Initializer.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("_counter") ? (Object) 0 : (Object) false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh process and the app's start. */
    public static ActivityController<MainActivity> startMain() {
        newProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Chooses size and difficulty on the main screen, taps Start and returns the play intent. */
    public static Intent startGame(Activity main, String dimension, String difficulty) {
        select(main, R.id.main_fgmt_dimensionsSpn, dimension);
        select(main, R.id.main_fgmt_difficultiesSpn, difficulty);
        click(main, R.id.main_fgmt_startNewGameBtn);
        return waitForStarted();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background tasks post to it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        ((View) activity.findViewById(id)).performClick();
        idle();
    }

    /** Picks the spinner's item with the given text, as a user's choice. */
    public static void select(Activity activity, int spinnerId, String item) {
        Spinner spn = activity.findViewById(spinnerId);
        for (int i = 0; i < spn.getCount(); i++) {
            if (spn.getItemAtPosition(i).equals(item)) {
                spn.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent waitForStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown dialog fragment of the given class, searched through child fragments too. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        idle();
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends DialogFragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return cls.cast(f);
            }
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
