/*
 * Shows a dialog with a message and two buttons whose texts come from getInstance's strings, which
 * are kept in the fragment's arguments. setView inflates the layout, fills in the texts and routes
 * both buttons through onClick to the ButtonClickListener. Dismissal is passed to the onDismiss
 * callback.
 */
package com.rentara.ikcareapplication.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentara.ikcareapplication.R;

public class CallingDialog extends BaseDialog implements View.OnClickListener {
    private TextView left;
    private TextView right;
    private TextView content;
    private ButtonClickListener buttonClickListener;
    private onDismiss onDismiss;

    /**
     * Each string is stored with its index as the key, so getInstance("Call?", "No", "Yes") puts
     * the message at "0", the left label at "1" and the right label at "2"; strings after the
     * third are never read.
     */
    public static CallingDialog getInstance(String... param) {
        synchronized (CommonDialog.class) {
            CallingDialog callingDialog = new CallingDialog();
            Bundle bundle = new Bundle();
            for (int i = 0; i < param.length; i++) {
                bundle.putString("" + i, param[i]);
            }
            callingDialog.setArguments(bundle);
            return callingDialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.standard_dialog_layout, container);
        left = (TextView) rootView.findViewById(R.id.left);
        right = (TextView) rootView.findViewById(R.id.right);
        content = (TextView) rootView.findViewById(R.id.content);
        // Texts and listeners are set only after the three views are looked up, because both steps
        // use them.
        initContent();
        initEvent();
        return rootView;
    }

    private void initContent() {
        content.setText(getArguments().getString("0"));
        left.setText(getArguments().getString("1"));
        right.setText(getArguments().getString("2"));
    }

    private void initEvent() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and buttonClickListener is called directly, so it
        // must be set before the user can tap.
        switch (v.getId()) {
            case R.id.left:
                buttonClickListener.leftButtonClick();
                break;
            case R.id.right:
                buttonClickListener.rightButtonClick();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss callback is called on every dismissal, so setOndisMissListener must be
        // called before the dialog can close.
        onDismiss.ondisMiss();
    }

    public void setOndisMissListener(onDismiss onDismiss) {
        this.onDismiss = onDismiss;
    }


    public interface ButtonClickListener {
        void leftButtonClick();

        void rightButtonClick();
    }

    public interface onDismiss {
        void ondisMiss();
    }
}
