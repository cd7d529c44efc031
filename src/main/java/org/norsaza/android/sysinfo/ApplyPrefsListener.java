/*
 * Applies a dialog's tag choices to a group of apps. For each key, it reads the stored package set
 * from the private "ApplicationManager" preferences, adds the apps' package names when the key is
 * in enabledKeys, removes them when it is in disabledKeys, and writes the set back. After every
 * key is saved, the manager either reloads its list or, when the reload conditions fail, rebuilds
 * a key-to-packages map for just these apps and asks the handler to refresh with message 206.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listener for setting application preference
 */
final class ApplyPrefsListener implements DialogInterface.OnClickListener {

    final ApplicationManager manager;

    final List<String> keys;

    /**
     * Keys whose sets gain the apps' packages; this set is checked before disabledKeys, so a key
     * in both is only added to.
     */
    final Set<String> enabledKeys;

    final List<AppEntry> apps;

    /**
     * Keys whose sets lose the apps' packages.
     */
    final Set<String> disabledKeys;

    ApplyPrefsListener(final ApplicationManager manager,
            final List<String> keys, final Set<String> enabledKeys,
            final List<AppEntry> apps, final Set<String> disabledKeys) {
        this.manager = manager;
        this.keys = keys;
        this.enabledKeys = enabledKeys;
        this.apps = apps;
        this.disabledKeys = disabledKeys;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final SharedPreferences prefs = this.manager.getSharedPreferences(
                "ApplicationManager", Context.MODE_PRIVATE);

        for (int i = 0, N = this.keys.size(); i < N; i++) {
            final String key = this.keys.get(i);

            // A key in neither set is read and written back unchanged.
            final Set<String> packages = AppUtils.getStringSet(prefs, key);

            if (this.enabledKeys.contains(key)) {
                // add packages
                for (final AppEntry app : this.apps) {
                    packages.add(app.info.packageName);
                }
            } else if (this.disabledKeys.contains(key)) {
                // remove packages
                for (final AppEntry app : this.apps) {
                    packages.remove(app.info.packageName);
                }
            }

            // Keys are saved before the reload decision, so a reload reads the new sets. Mode 5
            // reloads only if currentTag changed, mode 4 reloads on any change, and otherwise only
            // tags refresh.
            AppUtils.putStringSet(prefs, key, packages);
        }

        // reloading or not
        if (this.manager.filterType == 5
                && (this.disabledKeys.contains(this.manager.currentTag) || this.enabledKeys
                        .contains(this.manager.currentTag))) {
            // current key changed
            this.manager.reload(this.manager.currentTag, this.manager.filterType);
        } else if (this.manager.filterType == 4
                && (!this.enabledKeys.isEmpty() || !this.disabledKeys.isEmpty())) {
            // any key changed
            this.manager.reload(this.manager.currentTag, this.manager.filterType);
        } else {
            // just update tags
            final Map<String, Set<String>> repo = new HashMap<String, Set<String>>();

            // Sets are read back from the preferences just saved, so repo holds the post-change
            // state.
            for (final String key : this.keys) {
                final Set<String> packages = AppUtils.getStringSet(prefs, key);
                // Only non-empty sets go into repo, so keys left with no packages are absent from
                // the map passed to applyKeys.
                if (packages.size() > 0) {
                    repo.put(key, packages);
                }
            }

            // apply keys
            for (final AppEntry ai : this.apps) {
                ApplicationManager.applyKeys(ai, repo);
            }

            // refresh windows
            this.manager.handler
                    .sendEmptyMessage(206);
        }
    }
}
