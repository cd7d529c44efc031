/*
 * Runs a GL surface only to read the driver's details and hand them to PropertiesViewer. onCreate
 * sets this activity as the renderer of a GLSurfaceView and starts StubFinisherThread with a
 * one-count latch. On the GL thread, onSurfaceCreated reads the vendor, renderer, version, each
 * integer limit in LIMITS and the extension list. It joins them into "label: value" lines, commits
 * the text to the GL_PREFS preferences under GL_KEY and counts the latch down. onDestroy also
 * counts it down, so the finisher thread is released whether or not GL answered, and the latch
 * also keeps the read to once per window.
 */
package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Window that reads the GL properties for PropertiesViewer; StubFinisherThread finishes it.
 */
public final class PropertiesViewer$GLPropertiesViewerStub extends Activity
        implements GLSurfaceView.Renderer {

    // The limits shown, as {label, GL name}.
    private static final int[][] LIMITS = {
            { SysInfoStringIds.max_tex_size, GL10.GL_MAX_TEXTURE_SIZE },
            { SysInfoStringIds.max_tex_units, GL10.GL_MAX_TEXTURE_UNITS },
            { SysInfoStringIds.max_lights, GL10.GL_MAX_LIGHTS },
            { SysInfoStringIds.max_clip_planes, GL11.GL_MAX_CLIP_PLANES },
            { SysInfoStringIds.max_mv_stack_depth, GL10.GL_MAX_MODELVIEW_STACK_DEPTH },
            { SysInfoStringIds.max_proj_stack_depth, GL10.GL_MAX_PROJECTION_STACK_DEPTH },
            { SysInfoStringIds.max_tex_stack_depth, GL10.GL_MAX_TEXTURE_STACK_DEPTH },
            { SysInfoStringIds.max_elem_indices, GL10.GL_MAX_ELEMENTS_INDICES },
            { SysInfoStringIds.max_elem_vertices, GL10.GL_MAX_ELEMENTS_VERTICES } };

    // Counted down once the details are saved (or the window goes without them).
    private final CountDownLatch latch = new CountDownLatch(1);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView view = new GLSurfaceView(this);
        // setRenderer starts the view's own GL thread, which is where onSurfaceCreated and the
        // other renderer methods run.
        view.setRenderer(this);
        setContentView(view);
        // The thread shares this window's latch, so it is released by whichever comes first: the
        // saved details or onDestroy.
        new StubFinisherThread(this, latch).start();
    }

    @Override
    protected final void onDestroy() {
        // closed before GL answered: the finisher thread is let go
        latch.countDown();
        super.onDestroy();
    }

    /**
     * On the GL thread: reads the renderer's details once and leaves them for PropertiesViewer.
     */
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A recreated surface calls this again; a count of 0 means the text was already saved or
        // the window is going, so nothing is read twice.
        if (latch.getCount() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        line(sb, SysInfoStringIds.vendor, gl.glGetString(GL10.GL_VENDOR));
        line(sb, SysInfoStringIds.renderer, gl.glGetString(GL10.GL_RENDERER));
        line(sb, SysInfoStringIds.version, gl.glGetString(GL10.GL_VERSION));
        int[] value = new int[1];
        for (int[] limit : LIMITS) {
            // Reset before each query so that a name the driver leaves unwritten shows 0 rather
            // than the previous limit's value.
            value[0] = 0;
            gl.glGetIntegerv(limit[1], value, 0);
            line(sb, limit[0], String.valueOf(value[0]));
        }
        line(sb, SysInfoStringIds.extensions, gl.glGetString(GL10.GL_EXTENSIONS));
        // commit() writes synchronously, so the text is stored before the latch releases the
        // finisher thread.
        getSharedPreferences(PropertiesViewer.GL_PREFS, MODE_PRIVATE).edit()
                .putString(PropertiesViewer.GL_KEY, sb.toString()).commit();
        latch.countDown();
    }

    private void line(StringBuilder sb, int label, String value) {
        // The newline goes only between entries, so the text has no leading or trailing break,
        // e.g. "Vendor: X\nRenderer: Y".
        sb.append(sb.length() > 0 ? "\n" : "").append(StringResolver.resolve(this, label))
                .append(": ").append(value);
    }

    /**
     * Nothing is drawn; the surface exists only to get a GL context.
     */
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public final void onDrawFrame(GL10 gl) {
    }
}
