/*
 * Empty abstract alias of the library BaseActivity for this app's activities.
 */
package com.allara.imotohrhd.core;

public abstract class BaseActivity extends com.allara.viewutils.activity.BaseActivity {
}
