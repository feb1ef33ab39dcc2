/*
 * Holds the Application in a static field so classes without a context, such as PushDataManager,
 * can reach one.
 */
package com.sybelix.xsdk;

import android.app.Application;

/**
 * Process-wide values the shell shares with its bridges; AGApplication sets the application first.
 */
public class GlobalVariables {
	public static Application application;
}
