package org.norsaza.android.sysinfo;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's GL renderer (GPU and driver) under Robolectric, which has none: a
 * shadow of GLSurfaceView that, once a renderer is set, creates its surface at once and hands it
 * a GL10 answering the string and integer queries with fixed details of this stand-in.
 */
@Implements(GLSurfaceView.class)
public class StandInGLRenderer extends ShadowGLSurfaceView {

    static final String VENDOR = "Stand-in", RENDERER = "Stand-in GL renderer",
            VERSION = "OpenGL ES-CM 1.1", EXTENSIONS = "GL_OES_stand_in";

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("glGetString")) {
                            switch ((Integer) args[0]) {
                                case GL10.GL_VENDOR: return VENDOR;
                                case GL10.GL_RENDERER: return RENDERER;
                                case GL10.GL_VERSION: return VERSION;
                                default: return EXTENSIONS;
                            }
                        }
                        if (m.getName().equals("glGetIntegerv")) {
                            // every limit is 8, the texture size 1024
                            ((int[]) args[1])[(Integer) args[2]] =
                                    (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE ? 1024 : 8;
                        }
                        return null;
                    }
                });
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1, 1);
        renderer.onDrawFrame(gl);
    }
}
