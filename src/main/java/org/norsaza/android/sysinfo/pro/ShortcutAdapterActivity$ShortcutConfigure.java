package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public final class ShortcutAdapterActivity$ShortcutConfigure extends Activity {
  @Override
  protected final void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    final ShortcutClickListener shortcutClickListener = new ShortcutClickListener(this);
    // Dismissing the dialog without picking an item goes to CancelListener instead.
    final CancelListener cancelListener = new CancelListener(this);
    // The item order fixes the index passed to ShortcutClickListener: info, task, cache, history.
    // Reordering or inserting entries shifts every later index.
    new AlertDialog.Builder(this).setTitle(TextHelper.get(this, R.string.choose_shortcut)).setItems(new String[] { TextHelper.get(this, R.string.info_widget_name), TextHelper.get(this, R.string.task_widget_name), TextHelper.get(this, R.string.cache_widget_name), TextHelper.get(this, R.string.history_widget_name) }, shortcutClickListener).setOnCancelListener(cancelListener).create().show();
  }
  
  @Override
  protected final void onSaveInstanceState(final Bundle bundle) {
    // Workaround for bug 19917: never save an empty state bundle
    bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(bundle);
  }
}
