/*
 * Wraps a single AlertDialog built around the dialog_loading layout and reuses it for every show
 * call, which only sets the cancel flags and message before showing. The cancel flag, true by
 * default, controls both the back key and touches outside the dialog. Every dismissal is forwarded
 * to an optional listener that is read at dismiss time, so it can be set after construction.
 * onDestroy dismisses the dialog if it is showing, detaches it and drops the reference, which the
 * null check in dismiss allows for.
 */
package com.rentara.ikcareapplication.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;

/**
 * 加载数据对话框
 */
public class LoadingDialog {
    private AlertDialog mAlertDialog;
    private final AlertDialog.Builder mBuilder;
    private final TextView contentText;
    private final View mView;
    private OnDissMissListener onDissMissListener;

    public LoadingDialog(Activity context) {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        contentText = (TextView) mView.findViewById(R.id.contentText);

        mBuilder = new AlertDialog.Builder(context);
        // Zero spacing lets the custom view fill the dialog without the builder's default padding
        // around it.
        mBuilder.setView(mView, 0, 0, 0, 0);
        mAlertDialog = mBuilder.create();
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDissMissListener != null) {
                onDissMissListener.ondissMiss();
                }
            }
        });

    }

    public void setOnDissMissListener(OnDissMissListener onDissMissListener) {
        this.onDissMissListener = onDissMissListener;
    }

    public void show(int stringid) {
        show(stringid, true);
    }

    public void show(int stringid, boolean cancel) {
        mAlertDialog.setCancelable(cancel);
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        contentText.setText(stringid);
        mAlertDialog.show();
    }

    public void show(String message) {
        show(message, true);
    }

    public void show(String message, boolean cancel) {
        mAlertDialog.setCancelable(cancel);
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        contentText.setText(message);
        mAlertDialog.show();
    }


    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
    }

    public void onDestroy() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing())
                mAlertDialog.dismiss();
            mAlertDialog.onDetachedFromWindow();
            mAlertDialog = null;
        }
    }

    public interface OnDissMissListener {
        void ondissMiss();
    }
}
