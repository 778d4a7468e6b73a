/*
 * A horizontal slider: a green fill, a draggable thumb image and a white remainder sit side by
 * side in ll_seek_bar. Dragging resizes the fill and the remainder and shifts the thumb's margins.
 * The first onMeasure captures the track and thumb widths and gives the white view the whole
 * track. A press on the thumb sets isTouch; the track's listener then claims the gesture and
 * follows the finger until ACTION_UP clears the flag. moveDistance persists between drags, so a
 * new drag resumes from the thumb's current position.
 */
package com.rentara.ikcareapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentara.ikcareapplication.R;

public class LightControlView extends LinearLayout implements View.OnTouchListener {


    private View view_green;
    private View view_white;
    private ImageView img_control;
    private LinearLayout ll_seek_bar;
    /**
     * Finger x minus moveDistance at the start of a drag, so moveX - startX gives the new thumb
     * offset.
     */
    private int startX;
    private int moveX;
    /**
     * Thumb offset in pixels from the track's left edge, kept across drags.
     */
    private int moveDistance;
    private boolean isFirstMeasure = true;
    private int seekBarWidth;
    private LinearLayout.LayoutParams viewGreenLayoutParams;
    private LinearLayout.LayoutParams viewWhiteLayoutParams;
    private LinearLayout.LayoutParams imgControlLayoutParams;
    private int imgWidth;
    /**
     * Set when a press lands on the thumb and cleared on ACTION_UP; it decides whether the track
     * starts a drag.
     */
    private boolean isTouch=false;

    public LightControlView(Context context) {
        this(context, null);
    }


    public LightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's children are added to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.light_control_view_layout, this, true);
        view_green = view.findViewById(R.id.view_green);
        view_white = view.findViewById(R.id.view_white);
        img_control = (ImageView) view.findViewById(R.id.img_control);
        ll_seek_bar = (LinearLayout) view.findViewById(R.id.ll_seek_bar);
        // The params are cached, changed in place on every move and then reapplied; the casts
        // assume each view's parent is a LinearLayout.
        viewGreenLayoutParams = (LayoutParams) view_green.getLayoutParams();
        viewWhiteLayoutParams = (LayoutParams) view_white.getLayoutParams();
        imgControlLayoutParams = (LayoutParams) img_control.getLayoutParams();
        init();
    }

    private void init() {
        img_control.setOnTouchListener(this);
        ll_seek_bar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if(isTouch){
                            // Offsetting by moveDistance keeps the thumb from jumping. For
                            // example, with the thumb at 100 and a press at x 130, startX is 30,
                            // and a move to 150 gives a distance of 120.
                            startX = (int) event.getX() - moveDistance;
                            Log.d("LightControlView", "-----------ACTION_DOWN--------startX--------->" + startX);
                            // Returning true claims the rest of the gesture, so MOVE and UP events
                            // reach this listener; a press away from the thumb falls through to
                            // false.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("LightControlView", "--------------ACTION_MOVE-------moveDistance------->" + moveDistance);
                        moveX = (int) event.getX();
                        // Distance from the start, kept between 0 and seekBarWidth minus imgWidth. For example,
                        // with track 300, thumb 40 and distance 100: green is 100, thumb margins
                        // are 100/160 and white is 160.
                        moveDistance = Math.max(0, Math.min(moveX - startX, seekBarWidth - imgWidth));
                        viewGreenLayoutParams.width = moveDistance;
                        // Widths stay non-negative because moveDistance is at most seekBarWidth
                        // minus imgWidth.
                        viewWhiteLayoutParams.width = seekBarWidth - moveDistance - imgWidth;

                        imgControlLayoutParams.leftMargin = moveDistance;
                        imgControlLayoutParams.rightMargin = seekBarWidth - moveDistance - imgWidth;
                        // Applying the new params triggers a new layout pass, so the three pieces
                        // are redrawn in their new sizes.
                        view_white.setLayoutParams(viewWhiteLayoutParams);
                        view_green.setLayoutParams(viewGreenLayoutParams);
                        img_control.setLayoutParams(imgControlLayoutParams);

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("LightControlView", "------------ACTION_UP---------------->");
                        isTouch=false;
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass is used, so later changes in track or thumb width are not
        // picked up; until then both widths are 0.
        if (isFirstMeasure) {
            seekBarWidth = ll_seek_bar.getMeasuredWidth();
            imgWidth = img_control.getMeasuredWidth();
            // The white view starts at full track width, which shows the slider as empty before
            // any drag.
            viewWhiteLayoutParams.width = seekBarWidth;
            view_white.setLayoutParams(viewWhiteLayoutParams);
            isFirstMeasure = !isFirstMeasure;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouch=true;
                break;
        }
        // Thumb events are not consumed, so the gesture passes to the track; only ACTION_DOWN
        // changes state.
        return false;
    }
}
