/*
 * Callback with one no-argument method, invoke, run to perform an action.
 */
package org.norsaza.android.sysinfo;

interface ActionCallback {

	void invoke();
}
