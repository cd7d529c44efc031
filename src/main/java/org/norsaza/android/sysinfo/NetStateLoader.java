/*
 * Queries network state for one label, stores the result in the manager's cache under that key,
 * and then sends message 2 followed by message 3 carrying the entry to the manager's handler.
 */
package org.norsaza.android.sysinfo;

/**
 * Bg task to handle the checking
 */
final class NetStateLoader implements Runnable {

    final NetStateManager manager;

    final String key;

    NetStateLoader(final NetStateManager manager, final String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        // query receives a fresh entry with only its label set.
        final NetworkInfoEntry dummy = new NetworkInfoEntry();
        dummy.label = this.key;

        final NetworkInfoEntry info = NetStateManager.query(dummy);

        // The cache is filled before the messages are sent, so a handler that reads it sees the
        // new entry.
        this.manager.cache.put(this.key, info);

        this.manager.handler
                .sendEmptyMessage(2);
        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(
                3, info));
    }
}
