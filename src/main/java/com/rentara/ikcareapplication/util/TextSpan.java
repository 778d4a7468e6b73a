package com.rentara.ikcareapplication.util;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字（链接样式），点击交给 SpanClick
 */
public class TextSpan extends ClickableSpan {
    private SpanClick spanClick;

    /**
     * The span is drawn as ClickableSpan draws a link (link colour, underlined), whatever the
     * text and context.
     */
    public TextSpan(String text, Context context) {
    }

    public void setSpanClick(SpanClick spanClick) {
        this.spanClick = spanClick;
    }

    @Override
    public void onClick(View widget) {
        if (spanClick != null) {
            spanClick.onClick(widget);
        }
    }

    public interface SpanClick {
        void onClick(View widget);
    }
}
