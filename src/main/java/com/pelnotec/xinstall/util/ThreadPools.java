package com.pelnotec.xinstall.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    private static final ThreadPoolExecutor cpuPool =
            new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                    Runtime.getRuntime().availableProcessors() * 4,
                    60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());

    private static final ThreadPoolExecutor serialPool =
            new ThreadPoolExecutor(1, 1,
                    60, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());

    private static final Executor mainExecutor = new MainThreadExecutor();

    private static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();


    public static ThreadPoolExecutor getCpuPool() {
        return cpuPool;
    }

    public static Executor getMainExecutor() {
        return mainExecutor;
    }


    static final class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            handler.post(command);
        }
    }
}
