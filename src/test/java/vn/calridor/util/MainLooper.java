/*
 * Polls a condition every 20 ms for up to 10 seconds. Each round it idles Robolectric's main
 * looper so that posted results run, and it fails the test if the condition is still false at the
 * deadline.
 */
package vn.calridor.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class MainLooper {

	/** Idles the main looper until a loading thread has handed it its result. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the loading thread did not finish", done.getAsBoolean());
	}
}
