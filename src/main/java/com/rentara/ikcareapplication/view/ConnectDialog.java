/*
 * A PopupWindow subclass that adds no fields or behaviour of its own.
 */
package com.rentara.ikcareapplication.view;

import android.widget.PopupWindow;

public class ConnectDialog extends PopupWindow {
}
