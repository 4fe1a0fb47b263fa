package com.allara.imotohrhd;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.Arrays;

import objectboxnative.ObjectBoxShadows;

/**
 * RobolectricTestRunner that leaves io.objectbox to the normal class loader, so ObjectBox's
 * JNI library is loaded once per JVM. Without this, a second Robolectric sandbox (other SDK
 * or @GraphicsMode) fails: "Native Library .../libobjectbox-jni-linux-x64.so already loaded
 * in another classloader". Robolectric does the same for com.almworks.sqlite4java.
 * The JNI library is served for x86_64 only (the pom's objectbox-native-x64 profile): elsewhere,
 * or with -Dobjectbox.standin=true, io.objectbox is instrumented and the shadows in
 * stubs/objectbox-native stand in for the library.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static final boolean OBJECTBOX_STAND_IN = Boolean.getBoolean("objectbox.standin")
            || !Arrays.asList("amd64", "x86_64").contains(System.getProperty("os.arch"));

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        if (OBJECTBOX_STAND_IN) {
            return super.createClassLoaderConfig(method);
        }
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        if (!OBJECTBOX_STAND_IN) {
            return shadows;
        }
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + ObjectBoxShadows.ALL.length);
        System.arraycopy(ObjectBoxShadows.ALL, 0, all, shadows.length, ObjectBoxShadows.ALL.length);
        return all;
    }
}
