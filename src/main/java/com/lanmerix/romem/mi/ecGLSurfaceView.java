/*
 * An OpenGL surface for the native game. It asks for an ES 3 context when the device reports
 * support and ES 2 otherwise, and installs a static ecRenderer. Touch events become renderer
 * onTouch calls queued onto the GL thread. The first argument is 0 for down events, 1 for up,
 * outside and cancel, and 2 for move. The fourth argument is 1 only for the first finger down. The
 * EGL chooser and context factory classes here build a 16-bit-colour multisampled config and an ES
 * 3 context.
 */
package com.lanmerix.romem.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 游戏 OpenGL ES 渲染视图，将触摸事件传递给 ecRenderer。
 */
public class ecGLSurfaceView extends GLSurfaceView {

    /**
     * A compile-time switch. With false, every device gets an ES 2 context.
     */
    static final boolean USE_OPEN_GL_ES_3 = true;
    /**
     * Static, so each new view replaces it and touches from any instance go to the latest
     * renderer.
     */
    static ecRenderer mRenderer;

    public ecGLSurfaceView(Context context) {
        this(context, null);
    }

    public ecGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private boolean isSupportES3(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower.
        // For example, 0x30002 is 3.2 and passes, while 0x20000 is 2.0 and fails.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    private void init(Context context) {
        if (isAndroidEmulator()) {
            // On emulators, requests 8 bits per colour channel including alpha, a 16-bit depth
            // buffer and no stencil.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        if (USE_OPEN_GL_ES_3 && isSupportES3(context)) {
            setEGLContextClientVersion(3);
        } else {
            setEGLContextClientVersion(2);
        }

        mRenderer = new ecRenderer();
        setRenderer(mRenderer);
    }

    private static boolean isAndroidEmulator() {
        String product = Build.PRODUCT;
        boolean isEmulator = false;
        if (product != null) {
            // Matches a product named exactly "sdk", or one containing "_sdk" or "sdk_". For
            // example, "sdk_x86" counts as an emulator. A null product counts as a device.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        return isEmulator;
    }

    public static class ConfigChooser implements EGLConfigChooser {

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Key and value pairs ending with EGL_NONE: 5-6-5 colour, 4 samples, 16-bit depth and
            // no stencil.
            int[] attributeList = new int[]{
                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SAMPLES, 4,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };
            int[] configNum = new int[1];
            // The first call passes no array and only returns the count. The second fills an array
            // of that size. A count of zero leaves an empty array, and reading index 0 then
            // throws.
            egl.eglChooseConfig(display, attributeList, null, 0, configNum);
            int configSize = configNum[0];
            EGLConfig[] eglConfigs = new EGLConfig[configSize];
            egl.eglChooseConfig(display, attributeList, eglConfigs, configSize, configNum);
            return eglConfigs[0];
        }
    }

    private static class ContextFactory implements EGLContextFactory {
        /**
         * EGL10 has no constant for the context client version attribute, so its EGL value is kept
         * here.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // Requests client version 3 and shares no objects with another context.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * 执行点击事件
     *
     * @return 是否已处理点击事件
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * GLSurfaceView 触摸回调，将屏幕触摸坐标传递给 ecRenderer.
     * @param event MotionEvent
     * @return 已消耗该事件
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // The low byte holds the action. Shifting the raw action right drops that byte and leaves
        // the pointer index. For example, a second finger going down gives 0x0105, which is
        // POINTER_DOWN with index 1.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        int pointerNumber = event.getPointerCount();//触摸点个数

        int activeIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;//触摸点位索引

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                final float x0 = event.getX(0);
                final float y0 = event.getY(0);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first finger down passes 1 as the last argument. Coordinates
                        // are copied into finals because the runnable runs later on the GL thread.
                        mRenderer.onTouch(0, x0, y0, 1);
                    }
                });
                break;

            case MotionEvent.ACTION_UP:
                performClick();
                final float x1 = event.getX(0);
                final float y1 = event.getY(0);

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(1, x1, y1, 0);
                    }
                });
                break;

            case MotionEvent.ACTION_MOVE:
                performClick();
                // One event is queued per pointer with its position. No pointer id is sent, so the
                // renderer can tell fingers apart only by order.
                for(int i = 0; i < pointerNumber; i++) {
                    final float x = event.getX(i);
                    final float y = event.getY(i);
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.onTouch(2, x, y, 0);
                        }
                    });
                }

                break;
            case MotionEvent.ACTION_OUTSIDE:
                performClick();
                // Outside, pointer up and pointer down read the pointer named by the action index,
                // not pointer 0.
                final float x3 = event.getX(activeIndex);
                final float y3 = event.getY(activeIndex);

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(1, x3, y3, 0);
                    }
                });
                break;
            case MotionEvent.ACTION_POINTER_UP:
                performClick();
                final float x4 = event.getX(activeIndex);
                final float y4 = event.getY(activeIndex);

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(1, x4, y4, 0);
                    }
                });
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                performClick();
                final float x5 = event.getX(activeIndex);
                final float y5 = event.getY(activeIndex);

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(0, x5, y5, 0);
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends with no UP, so every finger still down is released.
                for(int i = 0; i < pointerNumber; i++) {
                    final float x6 = event.getX(i);
                    final float y6 = event.getY(i);
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.onTouch(1, x6, y6, 0);
                        }
                    });
                }
                break;
        }
        // Every touch, including actions not listed, is reported as consumed.
        return true;
    }
}
