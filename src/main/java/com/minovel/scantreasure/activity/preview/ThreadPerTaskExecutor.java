/*
 * Runs each submitted task on its own newly started thread, with no pooling or queue.
 */
package com.minovel.scantreasure.activity.preview;

import java.util.concurrent.Executor;

/**
 * 开启一个线程
 */
class ThreadPerTaskExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        new Thread(command).start();
    }
}
