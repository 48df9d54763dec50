// Stand-in for the image picker library's net.yazeed44.imagepicker.util.Picker. It hands on to the
// system's own image picker (ACTION_GET_CONTENT, several images when MULTIPLE_IMAGES) through
// net.yazeed44.imagepicker.ui.PickerActivity, which gives the picked images to the PickListener as
// files. The looks set on the builder (colours, theme) have no part to play there.
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public class Picker {
    public enum PickMode { SINGLE_IMAGE, MULTIPLE_IMAGES }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    public final Context context;
    public final PickListener pickListener;
    public final PickMode pickMode;
    public final int limit;

    private Picker(Builder b) {
        context = b.context;
        pickListener = b.listener;
        pickMode = b.pickMode;
        limit = b.limit;
    }

    public void startActivity() {
        PickerActivity.pending = this;
        Intent intent = new Intent(context, PickerActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        final Context context;
        final PickListener listener;
        PickMode pickMode = PickMode.SINGLE_IMAGE;
        int limit = Integer.MAX_VALUE;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setPickMode(PickMode mode) { pickMode = mode; return this; }
        public Builder setLimit(int limit) { this.limit = limit; return this; }
        public Builder disableCaptureImageFromCamera() { return this; }
        public Builder setFabBackgroundColor(int color) { return this; }
        public Builder setFabBackgroundColorWhenPressed(int color) { return this; }
        public Builder setDoneFabIconTintColor(int color) { return this; }
        public Builder setImageBackgroundColorWhenChecked(int color) { return this; }

        public Picker build() {
            return new Picker(this);
        }
    }
}
