package io.parking.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.parking.backend.ParkingBackend;
import java.util.concurrent.Callable;
import org.junit.rules.ExternalResource;

/** Runs the backend stand-in as the app's API (parking.api.url) for each test. */
public class BackendRule extends ExternalResource {
  private ParkingBackend backend;

  public ParkingBackend getBackend() {
    return backend;
  }

  /** Starts the backend on the loopback port, a free one for 0; a test that stopped it restarts it so. */
  public void start(int port) {
    backend = ParkingBackend.Companion.start(port);
    System.setProperty("parking.api.url", backend.getUrl());
  }

  @Override
  protected void before() {
    start(0);
  }

  @Override
  protected void after() {
    backend.stop();
    System.clearProperty("parking.api.url");
  }

  /** Runs the main looper until the check holds, for at most 5 s; the backend answers on other threads. */
  public static void idleUntil(Callable<Boolean> check) throws Exception {
    long deadline = System.currentTimeMillis() + 5000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (check.call()) return;
      if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer from the backend");
      Thread.sleep(5);
    }
  }
}
