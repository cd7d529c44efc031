/*
 * Waits on the latch in the background and then finishes the viewer stub. The finally block calls
 * finish even when the wait is interrupted, so the stub is finished either way.
 */
package org.norsaza.android.sysinfo;

import java.util.concurrent.CountDownLatch;

final class StubFinisherThread extends Thread {

	final CountDownLatch latch;

	final PropertiesViewer$GLPropertiesViewerStub viewerStub;

	StubFinisherThread(PropertiesViewer$GLPropertiesViewerStub viewerStub,
			CountDownLatch latch) {
		super();
		this.viewerStub = viewerStub;
		this.latch = latch;
	}

	@Override
	public final void run() {
		try {
			latch.await();
		} catch (InterruptedException e) {
			return;
		} finally {
			viewerStub.finish();
		}
	}
}
