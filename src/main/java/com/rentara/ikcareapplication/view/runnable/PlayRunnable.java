/*
 * Renders raw RGB_565 video frames onto the MutilMediaView's surface and applies pinch-zoom from
 * touch gestures. OnRecvMediaFreamV, synchronized on this object, replaces the current bitmap with
 * the new frame. It then draws the frame stretched over the whole canvas through currentMatrix,
 * and getCurrentBitmap copies that bitmap under the same lock. onTouchEvent feeds the gesture and
 * scale detectors once setGestureDetector(true) has been called. onScale, onScaleEnd and reset
 * rewrite currentMatrix, which the next drawn frame picks up. onPause blanks the surface and
 * re-arms the first-frame callback.
 */
package com.rentara.ikcareapplication.view.runnable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.rentara.ikcareapplication.util.Loggers;
import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.itf.CloseInterface;
import com.rentara.ikcareapplication.view.itf.MutilMediaViewInterface;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Play video
 */
public class PlayRunnable implements Runnable, CloseInterface,ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private final static String TAG = "mediadev";
    private MutilMediaView mutilMediaView;
    private Paint m_paint;
    private ValueAnimator valueAnimatorScale;
    private ByteBuffer m_buffer = null;
    private boolean isShowCall = false;
    private boolean stop = false;
    private boolean isFirstFrame = false;
    /**
     * Latest frame bitmap; it is replaced and recycled only inside the synchronized frame method.
     */
    private Bitmap m_bmpUseInCanvor = null;
    private RunnableStatus runnableStatus = RunnableStatus.IDLE;
    private final ReentrantLock m_inviteLock = new ReentrantLock();
    private boolean canGesture = false;
    private MutilMediaViewInterface mutilMediaViewInterface;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private Matrix currentMatrix;
    /**
     * currentScale is the accumulated zoom, kept between 0.01 and 3; currentScaleTmp is the last
     * relative factor seen in the current pinch.
     */
    private float currentScale = 1, currentScaleTmp = 1;
    private float scaleFocusX,scaleFocusY;
    private int startX,startY;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private int mScrollEdge=0;



    public PlayRunnable(MutilMediaView mutilMediaView) {
        this.mutilMediaView = mutilMediaView;
        m_paint = new Paint();
        currentMatrix = new Matrix();
        gestureDetector =  new GestureDetector(mutilMediaView.getContext(),this);
        scaleGestureDetector = new ScaleGestureDetector(mutilMediaView.getContext(), this);
    }

    public void setMutilMediaViewInterface(MutilMediaViewInterface mutilMediaViewInterface) {
        this.mutilMediaViewInterface = mutilMediaViewInterface;
    }

    @Override
    public void run() {
    }
    /**
     * Returns true whatever canGesture is; the detectors only see events after
     * setGestureDetector(true).
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (canGesture) {
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        return true;
    }
    private void copyImageDataToBitmap(ByteBuffer dst, byte[] src, Bitmap bitmap) {
        if (src != null) {
            // When no buffer of sufficient size is given, the source array is wrapped directly
            // instead of being copied.
            if (dst == null || dst.limit() < src.length) {
                dst = ByteBuffer.wrap(src);
            } else {
                ((Buffer) dst).clear();
                dst.put(src);
                ((Buffer) dst).position(0);
            }
            // The buffer must hold width*height*2 bytes for RGB_565, or copyPixelsFromBuffer
            // throws; a 960x544 frame needs 1,044,480 bytes.
            bitmap.copyPixelsFromBuffer(dst);
        }
    }

    @Override
    public void close() {
        runnableStatus = RunnableStatus.CLOSE;
        stop = true;
    }

    public Bitmap getCurrentBitmap() {
        // Polls in 1 ms steps for at most about 1000 ms until a frame exists; returns null if none
        // arrived.
        int time = 0;
        while (m_bmpUseInCanvor == null) {
            try {
                Thread.sleep(1);
                time++;
                if (time >= 1000) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) { // the frame thread recycles it on every frame
            // Returns a copy, so the caller's bitmap survives the next recycle.
            return m_bmpUseInCanvor != null ? Bitmap.createBitmap(m_bmpUseInCanvor) : null;
        }
    }

    public void onResume() {
        runnableStatus = RunnableStatus.RESUME;
    }

    public void onPause() {
        OnRecvMediaFreamV(null, 960,544, 2);
        Canvas canvas = null;
        // Clears the surface to black when a canvas can be locked, so the paused view shows no
        // stale frame.
        if (mutilMediaView.getHolder() != null) {
            canvas = mutilMediaView.getHolder().lockCanvas(null);
        }
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            mutilMediaView.getHolder().unlockCanvasAndPost(canvas);
        }
        // Re-arms firstFrame so the first frame after a pause notifies the interface again.
        isFirstFrame = false;
        runnableStatus = RunnableStatus.PAUSE;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
         final float scale = detector.getScaleFactor();
        // 忽略NaN或无穷大的缩放因子
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }
        /*
         * onScale得到的scale并不是绝对缩放值，而是一段缩放动作中的相对值，
         * 因此根据它与上次的值currentScaleTmp的差累加起始为1的currentScale
         */
        if (scale >= currentScaleTmp) {
            // Within one pinch, factors 1.0, 1.2 and 1.5 move currentScale from 1 to 1.2 to 1.5; a
            // following 1.3 brings it back to 1.3.
            currentScale += scale - currentScaleTmp;
        } else if (scale < currentScaleTmp) {
            currentScale -= currentScaleTmp - scale;
        }
        // 限制最大缩放值
        if (currentScale >= 3) {
            currentScale = 3;
        }
        //最小只能缩小到0.01
        if (currentScale <= 0) {
            currentScale = 0.01f;
        }
        // setScale overwrites the whole matrix, so zoom is centered on the latest focus point
        // rather than composed with earlier transforms.
        scaleFocusX = detector.getFocusX();
        scaleFocusY = detector.getFocusY();
        // 以焦点为中心按currentScale缩放
        currentMatrix.setScale(currentScale, currentScale, scaleFocusX, scaleFocusY);
        // 记录下此次scale以供下次累计使用
        currentScaleTmp = scale;
        // Returning false leaves the event unhandled, so the detector keeps reporting the factor
        // relative to the pinch start, which the delta accumulation above relies on.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Cancels any held spring-back animator before the new pinch starts.
        stopValueAnimatorScale();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // 手指抬起之后，判断此时currentScale值，若小于1，则回弹至1
        currentScaleTmp = 1;
        // Zoom above 1 is kept as it is; below 1, for example 0.6, it animates back to 1 over 300
        // ms around the last focus point.
        if (currentScale < 1) {
            valueAnimatorScale = ValueAnimator.ofFloat(currentScale, 1);
            valueAnimatorScale.setDuration(300);
            valueAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (Float) animation.getAnimatedValue();
                    // Runs on the animator's callbacks, so frames drawn during the 300 ms pick up
                    // the in-between scales.
                    currentMatrix.setScale(val, val, scaleFocusX, scaleFocusY);
                }
            });
            valueAnimatorScale.start();
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Every touch-down posts the string "touched" on the default EventBus for its subscribers.
        EventBus.getDefault().post(new String("touched"));
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only logs while zoomed in; scrolling does not move the matrix.
        if (currentScale > 1) {
            Loggers.d(TAG,"e2.getX():" + e2.getX() + " e2.getY():" + e2.getY() + "distanceX:" + distanceX + " distanceY:" + distanceY);
            mutilMediaView.getWidth();
            mutilMediaView.getHeight();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    /**
     * Returns to unzoomed: cancels any spring-back and clears the matrix and both scale values.
     */
    public void reset() {
        stopValueAnimatorScale();

        currentMatrix.reset();
        currentScale = 1;
        currentScaleTmp = 1;
    }

    private void stopValueAnimatorScale() {
        if (valueAnimatorScale != null) {
            // Any held animator, even a finished one, forces currentScale back to 1 here, so the
            // next pinch starts from 1.
            currentScale = 1;
            valueAnimatorScale.cancel();
            valueAnimatorScale = null;
        }
    }

    public void setGestureDetector(boolean canGesture) {
        this.canGesture = canGesture;
    }

    /**
     * Synchronized on this, the same monitor as getCurrentBitmap's copy, so a snapshot never reads
     * a recycled bitmap. Null data, a missing view or a closed runnable leave the surface
     * untouched.
     */
    public synchronized void OnRecvMediaFreamV(byte[] frameData, int frameWidth, int frameHeight, int pixelsBits) {
        RectF dst = new RectF();
        if (frameData != null && mutilMediaView != null && !stop) {
            if (m_bmpUseInCanvor != null) {
                m_bmpUseInCanvor.recycle();
                m_bmpUseInCanvor = null;
            }
            // firstFrame fires once until the next onPause, and only if an interface was set
            // before the frame arrived.
            if (!isFirstFrame && mutilMediaViewInterface != null) {

                mutilMediaViewInterface.firstFrame();
                isFirstFrame = true;
            }
            // The bitmap is always RGB_565, so frameData is read as 2 bytes per pixel whatever
            // pixelsBits says.
            m_bmpUseInCanvor = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
            copyImageDataToBitmap(m_buffer, frameData, m_bmpUseInCanvor);
            Canvas canvas = mutilMediaView.getHolder().lockCanvas(null);
            // lockCanvas gives null when the surface is not available; the frame is then not drawn
            // but stays available to getCurrentBitmap.
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                // The destination is the whole canvas, so the frame is stretched to the surface
                // size; currentMatrix is applied on top of that for zoom.
                dst.set(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.setMatrix(currentMatrix);
                canvas.drawBitmap(m_bmpUseInCanvor, null, dst, null);
                mutilMediaView.getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
