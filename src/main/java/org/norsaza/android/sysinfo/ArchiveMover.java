/*
 * Moves each file in the owner's item list into the archive folder and reports back through the
 * activity's handler. Message 5 carries an error text. Message 203 carries the list of entries
 * whose move succeeded. Message 2 follows the error text when the folder cannot be made.
 */
package org.norsaza.android.sysinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 把选中的文件移动到归档目录
 */
final class ArchiveMover implements Runnable {
    final SysInfoOwner owner;

    ArchiveMover(SysInfoOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        File archive = new File(owner.archivePath);

//第一步先创建文件夹
        if (archive.exists() || archive.mkdirs()) {
//    移动成功的条目
            List<AppItem> result = new ArrayList<AppItem>();

            int len = owner.items.size();
            for (int i = 0; i < len; i++) {
                AppItem item = (AppItem) owner.items.get(i);
                // A failed rename sends one error message for that file and the loop goes on. For
                // example, three files with one failure give two entries in the 203 message.
                if (item.file.renameTo(new File(archive, item.file.getName()))) {
                    result.add(item);

                } else
                    owner.activity.handler.sendMessage(owner.activity.handler.obtainMessage(5,
                            StringResolver.resolve(owner.activity, SysInfoStringIds.archive_fail,
                                    new Object[]{item.file.getAbsolutePath()})));
            }

            //  把移动成功的条目发给主线程刷新列表
            owner.activity.handler.sendMessage(owner.activity.handler.obtainMessage(203,
                    result));

        } else {
//    创建目录不成功就退出
            owner.activity.handler.sendMessage(owner.activity.handler.obtainMessage(5,
                    StringResolver.resolve(owner.activity, SysInfoStringIds.fail_create_archive_folder,
                            new Object[]{archive.getAbsolutePath()})));
            // When the folder cannot be made, no 203 message is sent and no file is touched; the
            // error text is followed by code 2.
            owner.activity.handler.sendEmptyMessage(2);
        }
    }
}
