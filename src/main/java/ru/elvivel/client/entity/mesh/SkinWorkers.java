/*
 * Holds one fixed-size thread pool, built on first use of the class, sized to a quarter of the
 * available processors but kept between 1 and 4 threads.
 */
package ru.elvivel.client.entity.mesh;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared pool of daemon worker threads at below-normal priority. */
final class SkinWorkers {
    static final ExecutorService POOL;

    static {
        // 8 processors give 2 threads, 2 give 1, and 32 are capped at 4.
        int n = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() / 4));
        AtomicInteger id = new AtomicInteger();
        POOL = Executors.newFixedThreadPool(n, r -> {
            Thread t = new Thread(r, "ElviVel skinning " + id.incrementAndGet());
            // Daemon threads do not keep the JVM running at shutdown.
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });
    }

    private SkinWorkers() {
    }
}
