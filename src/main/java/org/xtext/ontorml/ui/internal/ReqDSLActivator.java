/*
 * Stands in for the activator of the ReqDSL Eclipse UI plug-in. Outside Eclipse no plug-in
 * activator is started, so this plain class hands out the injector made by the language's
 * generated standalone setup.
 */
package org.xtext.ontorml.ui.internal;

import org.xtext.ontorml.ReqDSLStandaloneSetup;

import com.google.inject.Injector;

public class ReqDSLActivator {

	private static ReqDSLActivator instance = new ReqDSLActivator();

	private Injector injector;

	public static ReqDSLActivator getInstance() {
		return instance;
	}

	/**
	 * ReqDSL is the only language here, so every name gets its injector, made on the first call.
	 */
	public synchronized Injector getInjector(String language) {
		if (injector == null) {
			injector = new ReqDSLStandaloneSetup().createInjectorAndDoEMFRegistration();
		}
		return injector;
	}

}
