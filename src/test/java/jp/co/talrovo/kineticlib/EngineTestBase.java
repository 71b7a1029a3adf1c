package jp.co.talrovo.kineticlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches the launcher activity as a user would and reaches its engine, its controller and the
 * interface the native core calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected ActivityController<MainActivity> launched;
    protected MainActivity activity;
    protected ActivityStepController controller;
    protected KineticEngine engine;
    /** The calls the native core makes into Java. */
    protected KineticJavaInterface java;

    @Before
    public void forgetNativeCalls() {
        ShadowKineticNativeInterface.reset();
    }

    /** Launches the activity and runs the main looper until the engine runs. */
    protected void launch() {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launched.get();
        controller = ReflectionHelpers.getField(activity, "lifecycleDelegate");
        waitFor(() -> controller.state == 4);
        engine = ReflectionHelpers.getField(controller, "engine");
        java = engine.nativeInterface.m_java_interface;
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    protected static List<String> calls() {
        return ShadowKineticNativeInterface.calls();
    }

    /** Waits until the native side has received the call, given as "Name(arg, arg)". */
    protected static void waitForCall(String call) {
        waitFor(() -> calls().contains(call));
    }
}
