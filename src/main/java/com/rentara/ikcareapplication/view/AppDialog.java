/*
 * Creates dialog fragments that show a layout chosen by the caller. getInstance writes the layout
 * id into the fragment's arguments and also into static fields shared by every instance. setView,
 * called by the base class when the view is built, inflates that id.
 */
package com.rentara.ikcareapplication.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each instance inflates the layout id passed to its getInstance call, kept in its arguments.
 */
public class AppDialog extends BaseDialog {

    private static DialogType dialogType;
    private static int id;

    public static AppDialog getInstance(DialogType dialogType, int resid) {
        AppDialog.dialogType = dialogType;
        AppDialog.id = resid;
        synchronized (AppDialog.class) {
            AppDialog appDialog = new AppDialog();
            Bundle args = new Bundle();
            args.putInt("id", resid);
            appDialog.setArguments(args);
            return appDialog;
        }
    }

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        Log.d("setView", "setView++++++++++++++++++++++++++");

        // The static id holds the id from the latest getInstance call across all instances, and it
        // is used only when no arguments are set or the key is absent.
        rootView = inflater.inflate(getArguments() != null ? getArguments().getInt("id", id) : id, container);
        return rootView;
    }

    public enum DialogType{
        LIST,STANDARD,SIMPLE
    }

    public void setTouchOutSideCancel(boolean b) {

    }
}
