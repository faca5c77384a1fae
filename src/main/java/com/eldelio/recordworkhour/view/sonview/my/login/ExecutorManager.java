/*
 * Hands each task to one shared cached thread pool, which starts threads as needed and reuses idle
 * ones, so tasks may run concurrently and in any order.
 */
package com.eldelio.recordworkhour.view.sonview.my.login;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程上执行任务
 */
public class ExecutorManager {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
