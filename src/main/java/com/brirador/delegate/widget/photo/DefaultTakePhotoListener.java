/*
 * Handles the add-button and photo taps of a TakePhotoLayout. Tapping add opens a bottom dialog
 * offering camera, gallery or cancel, and tapping a photo opens a full-screen viewer over the
 * layout's file list. The host is held as a weak reference, set by one of two constructors. Each
 * method gets its Context from the activity reference first and falls back to the fragment's
 * context. Camera results come back through an OnTakePhotoResult posted on EventBus, and gallery
 * picks come through the picker's callback; both end in TakePhotoLayout.addPhoto.
 */
package com.brirador.delegate.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.brirador.delegate.R;
import com.brirador.delegate.camera.TakeCameraActivity;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.ui.BigImageActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.greenrobot.eventbus.EventBus;

public class DefaultTakePhotoListener implements OnTakePhotoListener {

    // 使用弱引用
    private WeakReference<Activity> mActivityRef;
    /**
     * Only one of mActivityRef and mFragmentRef is non-null, depending on the constructor used,
     * and the methods below test mActivityRef first.
     */
    private WeakReference<Fragment> mFragmentRef;

    /**
     * Rejects null up front, so the activity branch is the one taken by every later call on this
     * instance.
     */
    public DefaultTakePhotoListener(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        mActivityRef = new WeakReference<>(activity);
    }

    public DefaultTakePhotoListener(Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment is null");
        }

        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onTakePhotoClick(final TakePhotoLayout parent, final int count, final int maxCount) {

        // count is the number of photos already shown and maxCount is the layout's limit; both are
        // carried through the dialog so the gallery picker can cap how many more may be chosen.
        if (mActivityRef != null) {
            showDialog(mActivityRef.get(), parent, count, maxCount);
        } else if (mFragmentRef != null) {
            showDialog(mFragmentRef.get().getContext(), parent, count, maxCount);
        }
    }

    @Override
    public boolean onItemLongClick(TakePhotoLayout parent, final int position, final String photoPath) {
        // Returning false leaves the long press unconsumed, and the layout hands this value
        // straight back from its own long-click handler.
        return false;
    }

    @Override
    public void onItemClick(TakePhotoLayout parent, int position, String photoPath) {

        // With the fragment constructor mActivityRef is null, so the fragment's context is used.
        Context context = mActivityRef != null ? mActivityRef.get() : mFragmentRef.get().getContext();
        Intent imageIntent = new Intent(context, BigImageActivity.class);

        int currPage = position;//当前选中的照片索引

        // The viewer starts at the tapped index; for example, tapping the third photo sends 2.
        imageIntent.putExtra("extra_curr_page", currPage);
        imageIntent.putExtra("extra_hint_title", true);
        Bundle bundle = new Bundle();
        // The layout returns its live ArrayList, which is Serializable, so the cast holds and the
        // viewer gets every path in display order.
        bundle.putSerializable("extra_url_list", (Serializable) parent.getFileList());
        imageIntent.putExtras(bundle);
        context.startActivity(imageIntent);
    }

    /**
     * Builds a full-width dialog anchored to the bottom; each option dismisses the dialog before
     * acting, so it is not left showing behind the camera or picker screen.
     */
    private void showDialog(Context context, final TakePhotoLayout parent, final int count, final int maxCount) {
        new AlertDialog.Builder(context)
                .setContentView(R.layout.layout_dialog_take_photo)
                .setWidthPercent(1.0f)
                .setCancelable(true)
                .setAnimation(R.style.dialog_from_bottom_anim)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(R.id.tv_take_photo, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                        takePhoto(parent, count, maxCount);
                    }
                })
                .setOnClickListener(R.id.tv_pick_photo, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                        pickPhoto(parent, count, maxCount);
                    }
                })
                .setOnClickListener(R.id.tv_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void takePhoto(final TakePhotoLayout parent, final int count, final int maxCount) {
        Context context;
        if (mActivityRef != null) {
            context = mActivityRef.get();
        } else if (mFragmentRef != null) {
            context = mFragmentRef.get().getContext();
        } else {
            return;
        }

        // The anonymous subclass replaces the no-op onTakeSuccess, so each captured path is
        // appended to this parent layout.
        OnTakePhotoResult mResult = new OnTakePhotoResult() {
            @Override
            public void onTakeSuccess(String filePath) {
                parent.addPhoto(filePath);
            }
        };
        // postSticky keeps the most recent event of this type for subscribers that register after
        // this call, so the result object is posted before the camera activity is launched.
        EventBus.getDefault().postSticky(mResult);
        Intent intent = new Intent(context, TakeCameraActivity.class);
        context.startActivity(intent);
    }

    private void pickPhoto(final TakePhotoLayout parent, final int count, final int maxCount) {//选图
        Context context;
        if (mActivityRef != null) {
            context = mActivityRef.get();
        } else if (mFragmentRef != null) {
            context = mFragmentRef.get().getContext();
        } else {
            return;
        }

        // Each picked image's path is appended in the order returned; addPhoto itself ignores
        // paths once the layout holds its maximum.
        Picker.Builder buider = new Picker.Builder(context, new Picker.PickListener() {
            @Override
            public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
                for (ImageEntry entry : images) {
                    parent.addPhoto(entry.path);
                }
            }

            @Override
            public void onCancel() {
                // User has canceled picking images
            }
        }, R.style.ImagePicker_Activity_Theme);

        // Camera capture is switched off inside the picker because the dialog already offers it as
        // a separate option.
        buider.disableCaptureImageFromCamera();
        // Colors are read from the layout's own resources, so the picker matches the app's main
        // color.
        buider.setFabBackgroundColor(parent.getContext().getResources().getColor(R.color.main_color));
        buider.setFabBackgroundColorWhenPressed(parent.getContext().getResources().getColor(R.color.main_color));
        buider.setDoneFabIconTintColor(Color.WHITE);
        buider.setImageBackgroundColorWhenChecked(parent.getContext().getResources().getColor(R.color.main_color));
        buider.setPickMode(Picker.PickMode.MULTIPLE_IMAGES);
        // The limit is the remaining room: with 9 allowed and 3 shown, up to 6 more can be picked.
        buider.setLimit(maxCount - count);
        buider.build().startActivity();
    }
}
