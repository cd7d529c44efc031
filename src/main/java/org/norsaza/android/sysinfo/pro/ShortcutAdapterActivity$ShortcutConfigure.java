package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import org.norsaza.android.sysinfo.ShortcutConfigureClickListener;
import org.norsaza.android.sysinfo.StringResolver;

public final class ShortcutAdapterActivity$ShortcutConfigure extends Activity {
  @Override
  protected final void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    final ShortcutConfigureClickListener shortcutClickListener = new ShortcutConfigureClickListener(this);
    // Dismissing the dialog without picking an item goes to CancelListener instead.
    final CancelListener cancelListener = new CancelListener(this);
    // The item order fixes the index passed to ShortcutConfigureClickListener: info, task, cache, history.
    // Reordering or inserting entries shifts every later index.
    new AlertDialog.Builder(this).setTitle(StringResolver.resolve(this, R.string.choose_shortcut)).setItems(new String[] { StringResolver.resolve(this, R.string.info_widget_name), StringResolver.resolve(this, R.string.task_widget_name), StringResolver.resolve(this, R.string.cache_widget_name), StringResolver.resolve(this, R.string.history_widget_name) }, shortcutClickListener).setOnCancelListener(cancelListener).create().show();
  }
  
  @Override
  protected final void onSaveInstanceState(final Bundle bundle) {
    // Workaround for bug 19917: never save an empty state bundle
    bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(bundle);
  }
}
