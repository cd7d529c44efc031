package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Window that reads the GL properties for PropertiesViewer; StubFinisherThread finishes it.
 */
public final class PropertiesViewer$GLPropertiesViewerStub extends Activity {
}
