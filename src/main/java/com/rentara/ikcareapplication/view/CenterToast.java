/*
 * Shows short toasts centred on screen through one custom view that holds an optional image and a
 * line of text. The constructor inflates that view once and attaches it to a single Toast built on
 * the application context. Each show overload rewrites the shared view and shows the same Toast
 * again. Text-only overloads hide the image, and image overloads set it as the background and make
 * it visible, so every call fully sets the image state.
 */
package com.rentara.ikcareapplication.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentara.ikcareapplication.R;

public class CenterToast {
    private Toast mToast;
    private final View mView;
    private final Activity context;

    public CenterToast(Activity context) {
        this.context = context;
        this.mView = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.toast_center, null);
        this.mToast = new Toast(context.getApplicationContext());
        this.mToast.setView(this.mView);
        this.mToast.setGravity(Gravity.CENTER, 0, 0);
        // No method of this class sets a different duration afterwards.
        this.mToast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Both branches show the toast with the short duration, because the constructor already set
     * LENGTH_SHORT, so b does not change what is shown.
     */
    public void show(int txtId, boolean b) {
        ImageView imgView = (ImageView) this.mView.findViewById(R.id.dialog_img);
        imgView.setVisibility(View.GONE);
        TextView textView = (TextView) this.mView.findViewById(R.id.dialog_txt);
        textView.setText(txtId);
        if(b){
            this.mToast.setDuration(Toast.LENGTH_SHORT);
            this.mToast.show();
        } else {
            this.mToast.show();
        }
    }

    public void show(int imgId, int txtId) {
        ImageView imgView = (ImageView) this.mView.findViewById(R.id.dialog_img);
        // The background is set and the image is made visible again, since a text-only show
        // leaves it GONE.
        imgView.setBackgroundResource(imgId);
        imgView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) this.mView.findViewById(R.id.dialog_txt);
        textView.setText(txtId);
        this.mToast.show();
    }

    public void show(int txtId) {
        ImageView imgView = (ImageView) this.mView.findViewById(R.id.dialog_img);
        imgView.setVisibility(View.GONE);
        TextView textView = (TextView) this.mView.findViewById(R.id.dialog_txt);
        textView.setText(txtId);
        this.mToast.show();
    }
    public void show(String x) {
        ImageView imgView = (ImageView) this.mView.findViewById(R.id.dialog_img);
        imgView.setVisibility(View.GONE);
        TextView textView = (TextView) this.mView.findViewById(R.id.dialog_txt);
        textView.setText(x);
        this.mToast.show();
    }

    /**
     * Here txtId is a String and is shown as literal text, while the int overloads take a string
     * resource id.
     */
    public void show(int imgId, String txtId) {
        ImageView imgView = (ImageView) this.mView.findViewById(R.id.dialog_img);
        // The background is set and visibility is restored after a text-only show.
        imgView.setBackgroundResource(imgId);
        imgView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) this.mView.findViewById(R.id.dialog_txt);
        textView.setText(txtId);
        this.mToast.show();
    }

    public void onDestroy() {
    }
}
