package com.lornenix.games.werewolf.console;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandIns;

/**
 * Robolectric as the app's host, with the stand-in servers of stubs/ running on loopback. The
 * stand-ins stay outside the Android sandbox, so a test reaches the same servers as the app.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIns.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("standin.StandIns")
                .doNotAcquirePackage("standin.api.")
                .doNotAcquirePackage("standin.game.")
                .build();
    }
}
