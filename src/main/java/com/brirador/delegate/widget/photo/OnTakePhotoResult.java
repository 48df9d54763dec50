/*
 * Callback that receives a captured photo's path; the default does nothing, so callers subclass
 * it.
 */
package com.brirador.delegate.widget.photo;

public class OnTakePhotoResult {
    public void onTakeSuccess(String filePath) {}
}
