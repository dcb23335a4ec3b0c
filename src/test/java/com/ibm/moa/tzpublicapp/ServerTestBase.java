/*
 * Base for tests that run the app under Robolectric against one in-process server shared by every
 * test class; await is how tests wait for HTTP replies, which arrive as main-looper callbacks.
 */
package com.ibm.moa.tzpublicapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;

import tzserver.Server;

/** The app under Robolectric against the server replacement. */
@RunWith(AppTestRunner.class)
public abstract class ServerTestBase {
	protected static final Server server = server();

	private static Server server() {
		try {
			// Rethrown unchecked because a static initializer cannot throw IOException; the class
			// then fails to load.
			return Server.get();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds: the app's HTTP callbacks come through it. */
	protected static void await(BooleanSupplier condition) {
		// Polls every 20 ms for up to 20 seconds, idling the main looper before each check.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
