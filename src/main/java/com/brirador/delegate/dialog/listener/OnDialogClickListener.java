package com.brirador.delegate.dialog.listener;

import android.view.View;

import com.brirador.delegate.dialog.AlertDialog;

/**
 * Click on a view of an AlertDialog; the dialog is handed over so that the listener can read its
 * views or dismiss it.
 */
public interface OnDialogClickListener {
    void onClick(AlertDialog dialog, View v);
}
