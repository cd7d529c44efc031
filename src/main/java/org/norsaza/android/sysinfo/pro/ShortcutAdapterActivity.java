package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.os.Bundle;

import org.norsaza.android.sysinfo.AppUtils;

/**
 * Class to adapt shortcut intent
 */
public final class ShortcutAdapterActivity extends Activity {
  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppUtils.init(getApplicationContext());

    WidgetAdapterService.handleIntent(this, getIntent());

    // This activity has no UI of its own. It finishes as soon as the shortcut intent has been
    // handed on.
    finish();
  }

  @Override
  protected final void onSaveInstanceState(Bundle outState) {
    /*
     * Workaround for bug 19917: never save an empty state bundle
     */
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE"); //$NON-NLS-1$ //$NON-NLS-2$

    super.onSaveInstanceState(outState);
  }
}
