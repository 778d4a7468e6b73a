package start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the phone's video player behind a VideoView (on the compositor stand-in's surface,
 * which Robolectric's own VideoView shadow can't share). It plays the care hub's clips: a file://
 * zip of one PNG frame a second. start() draws the frame due on the view's surface, a second later
 * the next, until the last; then the completion listener hears of it.
 */
@Implements(VideoView.class)
public class ShadowScreenVideoView extends ShadowScreenSurfaceView {

    @RealObject
    private VideoView real;
    private Uri uri;
    private final List<byte[]> frames = new ArrayList<>();
    private int next;
    private boolean playing;
    private MediaPlayer.OnCompletionListener completion;
    private final Runnable tick = this::showNext;

    @Implementation
    protected void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    @Implementation
    protected void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        frames.clear();
        next = 0;
        try (InputStream in = new FileInputStream(uri.getPath()); ZipInputStream zip = new ZipInputStream(in)) {
            while (zip.getNextEntry() != null) {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                zip.transferTo(frame);
                frames.add(frame.toByteArray());
            }
        } catch (IOException e) {
            frames.clear(); // not a clip this player knows: it shows nothing
        }
    }

    @Implementation
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completion = l;
    }

    @Implementation
    protected void start() {
        if (!playing && next < frames.size()) {
            playing = true;
            showNext();
        }
    }

    @Implementation
    protected void pause() {
        playing = false;
        real.removeCallbacks(tick);
    }

    @Implementation
    protected void stopPlayback() {
        pause();
        next = 0;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected int getDuration() {
        return frames.isEmpty() ? -1 : frames.size() * 1000;
    }

    @Implementation
    protected int getCurrentPosition() {
        return next * 1000;
    }

    /** The clip being played (file:// URI), or null. */
    public Uri getVideoUri() {
        return uri;
    }

    private void showNext() {
        if (!playing) {
            return;
        }
        if (next == frames.size()) {
            playing = false;
            if (completion != null) {
                completion.onCompletion(null);
            }
            return;
        }
        byte[] png = frames.get(next++);
        Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        SurfaceHolder holder = real.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas != null && frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
        real.postDelayed(tick, 1000);
    }
}
