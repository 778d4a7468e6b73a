package com.rentara.ikcareapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the chosen item sits in the middle row, its neighbours above and below it, smaller
 * and fainter. Dragging moves the list one row per row height; on release the row nearest the
 * middle is chosen and onSelect gets its text. The index given to setData is the position in the
 * list, so the first item is index 0; setData(list) chooses the middle item (size / 2).
 */
public class PickView extends View {

    /**
     * Rows visible at once, the chosen one in the middle.
     */
    private static final int ROWS = 5;
    private static final int SELECTED_COLOR = 0xFF1976D2;
    private static final int OTHER_COLOR = 0xFF757575;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private Paint mPaint;
    private float mRowHeight;
    private float mLastDownY;
    /**
     * How far the list is dragged from the chosen row, in pixels; positive is downward.
     */
    private float mMoveLen;
    private onSelectListener mSelectListener;

    public PickView(Context context) {
        this(context, null);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        setData(datas, datas == null ? 0 : datas.size() / 2);
    }

    /**
     * An index outside the list is taken as its nearest end.
     */
    public void setData(List<String> datas, int selected) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    /**
     * The chosen text, or "" while the list is empty.
     */
    public String getCurrentItem() {
        if (mDataList.isEmpty()) {
            return "";
        }
        return mDataList.get(mCurrentSelected);
    }

    /**
     * Hands the chosen text to the listener as if the user had just picked it.
     */
    public void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(getCurrentItem());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRowHeight = h / (float) ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mRowHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * mRowHeight + mMoveLen;
            // 1 in the middle row, falling to 0 two and a half rows away.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (mRowHeight * (ROWS / 2f)));
            mPaint.setTextSize(mRowHeight * (0.4f + 0.3f * scale));
            mPaint.setColor(i == 0 ? SELECTED_COLOR : OTHER_COLOR);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent would otherwise take the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // A drag of more than half a row moves the choice by one; the list stops at its ends.
                while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mRowHeight;
                }
                while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mRowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
