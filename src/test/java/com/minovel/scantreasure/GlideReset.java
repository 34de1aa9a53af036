package com.minovel.scantreasure;

import com.bumptech.glide.Glide;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, stops the image loader that an earlier test started: its decode threads would
 * otherwise go on into the next test's environment and can end the test JVM.
 */
public class GlideReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Glide.tearDown();
    }
}
