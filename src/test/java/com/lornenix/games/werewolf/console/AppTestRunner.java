/*
 * Extends RobolectricTestRunner in three ways: StandIns is started when the runner is built, the
 * standin classes are kept out of Robolectric's instrumenting class loader, and
 * BaseApplication.appContext is cleared after every test.
 */
package com.lornenix.games.werewolf.console;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import com.lornenix.games.werewolf.application.base.BaseApplication;

import standin.StandIns;

/**
 * Robolectric as the app's host, with the stand-in servers of stubs/ running on loopback. The
 * stand-ins stay outside the Android sandbox, so a test reaches the same servers as the app.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // This runs in the constructor, so the servers are up before any test of the class runs.
        StandIns.start();
    }

    /**
     * Robolectric makes a new Application for each test but keeps the app's static fields: the next
     * test's BaseApplication is to initialize (its activity listener, the push service) as the
     * app's one Application does on a phone, not find itself initialized by the test before.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            // The field is cleared on the sandbox's copy of BaseApplication, found through the
            // test method's class loader. The BaseApplication.class named here belongs to the
            // runner's loader, which is a different class. A missing or inaccessible field fails
            // the run.
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(BaseApplication.class.getName())
                    .getField("appContext").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes left out of acquisition are loaded by the parent loader. As a result, the app
        // inside the sandbox and the test code see one StandIns and one copy of its state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("standin.StandIns")
                .doNotAcquirePackage("standin.api.")
                .doNotAcquirePackage("standin.game.")
                .build();
    }
}
