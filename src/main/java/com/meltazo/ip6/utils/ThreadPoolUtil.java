/*
 * One shared cached thread pool that execute creates on demand; uninit interrupts running tasks
 * and drops the pool, and the next execute builds a new one.
 */
package com.meltazo.ip6.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera screens' worker threads.
 */
public class ThreadPoolUtil {

	private static ExecutorService pool;

	public static synchronized void init() {
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newCachedThreadPool();
		}
	}

	public static synchronized void execute(Runnable task) {
		init();
		pool.execute(task);
	}

	public static synchronized void uninit() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}
}
