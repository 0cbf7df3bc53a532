package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvirix.hosts.camera.StandInCamera;
import com.welvirix.hosts.cloud.CloudServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in cloud server and camera (stubs/hosts) once per test JVM, on the loopback ports that the
 * build passes to the app as settings (cloud.host/cloud.port, camera.host/…; see the pom), and waits for
 * the app's background work.
 */
public final class StandIns {
    private static CloudServer cloud;
    private static StandInCamera camera;

    private StandIns() {
    }

    public static synchronized CloudServer cloud() {
        start();
        return cloud;
    }

    public static synchronized StandInCamera camera() {
        start();
        return camera;
    }

    public static synchronized void start() {
        try {
            if (cloud == null) {
                cloud = new CloudServer(Integer.getInteger("cloud.port")).start();
            }
            if (camera == null) {
                String host = System.getProperty("camera.host");
                camera = new StandInCamera(Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                        Integer.getInteger("camera.media.port"), Integer.getInteger("camera.port"),
                        Integer.getInteger("camera.data.port"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in hosts did not start", e);
        }
    }

    /** Runs the main looper until the condition holds (the app's replies arrive from background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
