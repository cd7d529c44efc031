/*
 * Deletes the file of each AppItem in a DeleteTask. Each failure posts message 5 with a formatted
 * error text; afterwards message 203 carries only the items whose files were removed.
 */
package org.norsaza.android.sysinfo;

import java.util.ArrayList;

final class DeleteFilesRunnable implements Runnable
{
	final DeleteTask task;

	DeleteFilesRunnable(DeleteTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		ArrayList<AppItem> deleted = new ArrayList<AppItem>();
		for (int i = 0, len = task.nodes.size(); i < len; i++)
		{
			AppItem item = (AppItem) task.nodes.get(i);
			// A failed delete leaves the item out of the result but does not stop the loop.
			if (item.file.delete())
			{
				deleted.add(item);
			}
			else
			{
				task.owner.handler
						.sendMessage(task.owner.handler
								.obtainMessage(
										5,
										StringResolver
												.resolve(
														task.owner,
														SysInfoStringIds.delete_file_failed,
														new Object[] { item.file
																.getAbsolutePath() })));
			}
		}
		
		task.owner.handler
				.sendMessage(task.owner.handler
						.obtainMessage(
								203, deleted));
	}
}
