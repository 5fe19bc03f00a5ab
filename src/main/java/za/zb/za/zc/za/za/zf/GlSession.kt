/*
 * Creates an offscreen EGL context so GL work can run without a window. Construction initializes
 * the default display, picks one config that supports GLES 2 and pbuffers, and creates both the
 * context and a surface from that config. A thread must call makeCurrent before issuing GL calls,
 * and must call releaseCurrent before another thread can make the context current.
 */
package za.zb.za.zc.za.za.zf

import android.opengl.EGL14
import android.opengl.EGLConfig
import za.zb.za.zc.za.za.za.GlSessionHost

/**
 * An EGL (GLES 2) context with a 1x1 pbuffer surface; makeCurrent binds them to the calling
 * thread and releaseCurrent unbinds them.
 */
class GlSession : GlSessionHost {
    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private val config: EGLConfig?
    private val context: android.opengl.EGLContext
    private val surface: android.opengl.EGLSurface

    init {
        val version = IntArray(2)
        // The major version goes to version[0] and the minor version to version[1].
        EGL14.eglInitialize(display, version, 0, version, 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        val attributes = intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE
        )
        // This asks for at most one matching config. If none matches, configs[0] stays null, which
        // is why config is nullable.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, IntArray(1), 0)
        config = configs[0]
        // Client version 2 matches the EGL_OPENGL_ES2_BIT renderable type requested in the
        // attributes.
        context = EGL14.eglCreateContext(
            display, config, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
        )
        // makeCurrent uses this one surface as both the draw surface and the read surface.
        surface = EGL14.eglCreatePbufferSurface(
            display, config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0
        )
    }

    fun makeCurrent() {
        // check throws IllegalStateException with this message when EGL refuses the binding.
        check(EGL14.eglMakeCurrent(display, surface, surface, context)) { "eglMakeCurrent failed" }
    }

    fun releaseCurrent() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }
}
