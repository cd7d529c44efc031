/*
 * Thread that fills a map via StringResolver.loadInfo and posts it to the settings' handler as
 * message 201. If an exception is thrown, message 5 with its text is posted instead. Message 2 is
 * posted last in either case.
 */
package org.norsaza.android.sysinfo;

import java.util.HashMap;

/**
 * 信息载入线程
 */
final class InfoLoader extends Thread {
    final SysInfoManager$InfoSettings settings;
    final Object worker;

    InfoLoader( SysInfoManager$InfoSettings settings, String threadName, Object worker) {
        super( threadName);
        this.settings = settings;
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {

            HashMap<String, String> info = new HashMap<String, String>();
//载入的信息放到info中，再发给主线程
            StringResolver.loadInfo(this.settings, info, this.worker);
            // Reached only if loadInfo returns normally, so 201 and 5 are never both sent.
            this.settings.handler.sendMessage(this.settings.handler.obtainMessage(201, info));
        } catch (Exception ex) {
            this.settings.handler.sendMessage(this.settings.handler.obtainMessage(5, ex.getLocalizedMessage()));
        } finally {
// 无论成功与否，都通知主线程载入结束
            this.settings.handler.sendMessage(this.settings.handler.obtainMessage(2));
        }
    }
}
