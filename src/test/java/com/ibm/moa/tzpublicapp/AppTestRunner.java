/*
 * Starts the shared test server when a test class's runner is built, and fails that class if the
 * server cannot start.
 */
package com.ibm.moa.tzpublicapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import tzserver.Server;

/**
 * Robolectric with the server replacement started first, before any app class reads the address
 * settings; the server's classes stay outside the sandbox, so tests and runs share the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			Server.get();
		} catch (java.io.IOException e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Leaving tzserver out of Robolectric's instrumented loader means its classes and static
		// state are loaded once, by the normal loader.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("tzserver").build();
	}
}
