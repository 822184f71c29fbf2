package com.brirevan.weichat;

import android.app.Application;
import android.app.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.inject.Named;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Runs the app on a watch as it is before the app starts: the watch's system (WatchSystem.boot) comes up
 * with the seed after Robolectric has made the Application and before its onCreate, as Android starts a
 * program's Application after the programs it talks to. The seed is the test class's SEED (a WatchTest's
 * is the example), or -Dseed for the starts.
 */
public class WatchRunner extends RobolectricTestRunner {

    static final String SEED_PROPERTY = "watch.seed";

    public WatchRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(TestEnvironmentSpec.class, new TestEnvironmentSpec(Watch.class)).build());
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String seed = System.getProperty("seed", WatchTest.SEED);
        for (Class<?> c = getTestClass().getJavaClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("SEED");
                field.setAccessible(true);
                seed = (String) field.get(null);
                break;
            } catch (NoSuchFieldException e) {
                // the class above may name it
            }
        }
        System.setProperty(SEED_PROPERTY, seed);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Robolectric's test environment, with the watch's system started before the Application's onCreate. */
    public static class Watch extends AndroidTestEnvironment {

        public Watch(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    try {
                        WatchSystem.boot(app, System.getProperty(SEED_PROPERTY));
                    } catch (Exception e) {
                        throw new IllegalStateException("the watch's system did not start", e);
                    }
                    super.callApplicationOnCreate(app);
                }
            };
        }
    }
}
