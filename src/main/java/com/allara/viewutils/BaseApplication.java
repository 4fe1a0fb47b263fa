package com.allara.viewutils;

import android.app.Application;

/**
 * Base of the app's Application class. It adds nothing of its own to Application.
 */
public class BaseApplication extends Application {
}
