package com.allara.imotohrhd;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves io.objectbox to the normal class loader, so ObjectBox's
 * JNI library is loaded once per JVM. Without this, a second Robolectric sandbox (other SDK
 * or @GraphicsMode) fails: "Native Library .../libobjectbox-jni-linux-x64.so already loaded
 * in another classloader". Robolectric does the same for com.almworks.sqlite4java.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .build();
    }
}
