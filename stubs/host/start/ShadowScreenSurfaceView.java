package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the phone's display compositor behind a SurfaceView (Robolectric's surface holder
 * hands out no canvas and calls no callback). Once the view is in a window and laid out, the
 * display makes its surface and tells the holder's callbacks (surfaceCreated, then surfaceChanged
 * with each new size); when the view leaves the window, surfaceDestroyed. While the view is on
 * screen with a size, lockCanvas gives a canvas on a surface of the view's size; what
 * unlockCanvasAndPost posts shows where the view is when the window is drawn, under anything drawn
 * over it (as a surface below the window would).
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView real;
    private final Surface surface = new Surface();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = reflector(SurfaceViewReflector.class, real).setFrame(left, top, right, bottom);
        if (real.isAttachedToWindow() && real.getWidth() > 0 && real.getHeight() > 0) {
            boolean created = !surface.created;
            surface.created = true;
            for (SurfaceHolder.Callback c : new ArrayList<>(surface.getCallbacks())) {
                if (created) {
                    c.surfaceCreated(surface);
                }
                if (created || changed) {
                    c.surfaceChanged(surface, PixelFormat.RGB_565, real.getWidth(), real.getHeight());
                }
            }
        }
        return changed;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (surface.created) {
            surface.created = false;
            for (SurfaceHolder.Callback c : new ArrayList<>(surface.getCallbacks())) {
                c.surfaceDestroyed(surface);
            }
        }
        reflector(SurfaceViewReflector.class, real).onDetachedFromWindow();
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        Bitmap posted = surface.posted();
        if (posted != null) {
            canvas.drawBitmap(posted, null, new Rect(0, 0, real.getWidth(), real.getHeight()), null);
        }
        reflector(SurfaceViewReflector.class, real).dispatchDraw(canvas);
    }

    private class Surface extends FakeSurfaceHolder {
        private Bitmap drawing, posted;
        /** Whether the display has made the surface (and not yet taken it back). */
        private boolean created;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public synchronized Canvas lockCanvas(Rect dirty) {
            int w = real.getWidth(), h = real.getHeight();
            if (w <= 0 || h <= 0 || !real.isAttachedToWindow()) {
                return null;
            }
            drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            posted = drawing;
            real.postInvalidate();
        }

        synchronized Bitmap posted() {
            return posted;
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void dispatchDraw(Canvas canvas);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        void onDetachedFromWindow();
    }
}
