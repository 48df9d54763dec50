package com.brirador.delegate.dialog.listener;

import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.dialog.AlertDialog;

/**
 * Binds one row of DialogManager's list dialog; the dialog is handed over so a row click can
 * close it.
 */
public interface OnDialogListListener<T> {
    void convert(ViewHolder holder, T item, int position, AlertDialog dialog);
}
