/*
 * Base for the app's dialog fragments: onCreate runs the init hook, and onCreateView removes the
 * dialog's title bar and hands view building to the subclass's setView.
 */
package com.rentara.ikcareapplication.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog extends DialogFragment {

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after the superclass has restored state and before any view exists, so
        // overrides cannot use rootView yet.
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去除dialog的默认title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Whatever setView returns becomes the fragment's view; the subclasses shown also store it
        // in rootView.
        return setView(inflater, container);
    }

    protected abstract View setView(LayoutInflater inflater, ViewGroup container);

    protected void init() {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
