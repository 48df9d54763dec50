/*
 * Carries a photo's encoded bytes; the confirm screen takes it as a sticky event and decodes them.
 */
package com.brirador.delegate.camera;

import java.io.Serializable;

/**
 * 传递相机拍的照片的Bean
 */
public class TransmitPhotoBean implements Serializable {
    public byte[] mBitmapByte;

    public TransmitPhotoBean() {
    }

    public TransmitPhotoBean(byte[] bitmapByte) {
        mBitmapByte = bitmapByte;
    }
}
