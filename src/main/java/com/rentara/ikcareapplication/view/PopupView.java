/*
 * Builds a drop-down popup from a layout whose LinearLayout with id ll_child_container holds the
 * menu entries, and reports clicks and dismissal to a ClickCallback. The item listeners and the
 * dismiss listener call the callback without a null check, so setIDClickCallBack must run before
 * any click or dismissal.
 */
package com.rentara.ikcareapplication.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentara.ikcareapplication.R;

public class PopupView extends PopupWindow {
    private View contentView;
    private Activity context;
    private ClickCallback callback;
    private LinearLayout ll_child_container;

    public void setPopupView(final Activity context, int id) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(id, null);

        ll_child_container = (LinearLayout) contentView.findViewById(R.id.ll_child_container);
        // 得到宽度
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置PopupWindow的View
        setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(width / 2 + 80);
        // 设置PopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The background is opaque white; because the popup is also focusable and
        // outside-touchable, a touch outside it dismisses it.
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        setBackgroundDrawable(dw);
        // 设置PopupWindow弹出窗体的背景
        // 获得窗口的属性
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
        // 当PopupWindow消失时,恢复其为原来的颜色
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow()
                        .getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
                callback.disMiss();
            }
        });

        // Only the direct children of the container get listeners, and each one reports its own
        // view id, so the entries need distinct ids in the layout.
        for (int i = 0; i < ll_child_container.getChildCount(); i++) {
            ll_child_container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.ClickID(v.getId());
                }
            });
        }
    }

    public void showPopupWindow(View v) {
        // A second call while the popup is already showing is ignored instead of re-anchoring it.
        if (!this.isShowing()) {
            showAsDropDown(v);
        }
    }

    public interface ClickCallback {
        void ClickID(int id);

        void disMiss();
    }

    public void setIDClickCallBack(ClickCallback clickCallBack) {
        this.callback = clickCallBack;
    }
}
