/*
 * Lets a screen capture or choose media (camera photo, gallery images, sound recording, video or a
 * drawn signature) and hands the resulting file paths back through listener callbacks.
 * showPickDialog builds a menu of the enabled options and stores the listener in a static field
 * shared by every instance. Each option then launches another screen. Camera, audio and video
 * results arrive in the host's onActivityResult, which must forward them to getMediaTakeResult
 * unchanged so the request codes still match. Gallery picks and drawings report through their own
 * library callbacks instead. The Type, LocationE and isCanDraw values are read only when the photo
 * screen is started, where they are sent as extras.
 */
package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;
import com.brirador.wygljava.views.basic_views.palette.PaletteActivity;

import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

public class MediaTaker {
    /**
     * Static, so setting it from any instance replaces the listener for all instances; every
     * result path checks it for null before calling it.
     */
    private static OnMediaTakeListener mOnMediaTakeListener;//图片选取监听
    /**
     * Sent to the photo screen as the "Type" extra, together with locationE and isCanDraw below.
     */
    private Integer Type;
    private LocationE locationE;
    private Boolean isCanDraw;


    public  MediaTaker()
    {
        // Defaults are type 0, a new empty LocationE and drawing disabled, so a photo screen
        // started from this instance always receives non-null extras.
        Type=0;
        locationE=new LocationE();
        isCanDraw=false;
    }



    /**
     * Values are stored as given, including null, and are read only when takeImage starts the
     * photo screen.
     */
    public MediaTaker(Integer Type,LocationE locationE,Boolean isCanDraw){
        this.Type=Type;
        this.isCanDraw=isCanDraw;
        this.locationE=locationE;
    }



    /**
     * 显示选择框入口，可选择哪些文件，是否可以这里画图，以及在对话结束后选择一些
     *
     * @param activity
     * @param isTakeImage
     * @param isPickImage
     * @param isAudioRecord
     * @param isVideoRecord
     * @param isDraw
     * @param onMediaTakeListener
     */
    public void showPickDialog(final Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord,
                               boolean isVideoRecord, boolean isDraw, final int maxSize, OnMediaTakeListener onMediaTakeListener) {
        // Stored before the dialog appears because the launched screens report their results
        // later, possibly through getMediaTakeResult.
        mOnMediaTakeListener = onMediaTakeListener;

        //调用此ALLAlertDialog显示界面
        ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(activity);

        //拍照
        if (isTakeImage) {
            builder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override public void onItemClick(String item) {
                    takeImage(activity);
                }
            });
        }
        //相册
        if (isPickImage) {
            builder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override public void onItemClick(String item) {
                    // maxSize decides single or multiple selection inside pickImage; no per-call
                    // listener is passed, so only the static listener hears the result.
                    pickImage(activity,maxSize);
                }
            });
        }
        //录音
        if (isAudioRecord) {
            builder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override public void onItemClick(String item) {
                    audioRecord(activity);
                }
            });
        }
        //视频
        if (isVideoRecord) {
            builder.addItem("视频", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override public void onItemClick(String item) {
                    videoRecord(activity);
                }
            });
        }
        //画图
        if (isDraw) {
            builder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
                @Override public void onItemClick(String item) {
                    draw(activity);
                }
            });
        }

        builder.show();
    }


    /**
     * 回调监听接口，若监听到触发方式的话就触发
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void getMediaTakeResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //保存图片信息
        String result = "";
        //拍照
        if (requestCode == 910) {
            // Results other than RESULT_OK, such as a cancelled camera, leave result empty and
            // fire no callback at all.
            if (resultCode == Activity.RESULT_OK) {
                result = getFromTakePhoto(data);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.takeImageResult(result);
                }
            }
        }
        //录制声音
        else if (requestCode == 920) {
            if (resultCode == Activity.RESULT_OK) {
                result = getFromAudio(activity, data);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.audioRecordResult(result);
                }
            }
        }
        //录视频
        else if (requestCode == 930) {
            if (resultCode == Activity.RESULT_OK) {
                // A video whose row has no path yields an empty string, so videoRecordResult
                // receives "" and the finish check below stays silent.
                result = getFromVedio(activity, data);
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.videoRecordResult(result);
                }
            }
        }

        // onTakeFinish fires only after a branch above produced a non-empty path, and always after
        // that branch's own result callback.
        if ((requestCode == 910 || requestCode == 900 ||
                requestCode == 920 ||
                requestCode == 930)
                && resultCode == Activity.RESULT_OK) {
            if (!result.isEmpty()) {
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.onTakeFinish();
                }
            }
        }
    }

    /**
     * 绑定监听
     *
     * @param onMediaTakeListener
     */
    public void setOnMediaTakeListener(OnMediaTakeListener onMediaTakeListener) {
        mOnMediaTakeListener = onMediaTakeListener;
    }

    /**
     * 拍照
     *
     * @param activity
     */
    public void takeImage(Activity activity) {
        // 910 is the request code getMediaTakeResult treats as a camera photo; 920 and 930 below
        // pair with audio and video in the same way.
        takeImage(activity, 910);
    }

    public void audioRecord(Activity activity) {
        audioRecord(activity, 920);
    }

    public void pickImage(Activity activity,int maxSize) {
        // Passes no per-call listener, so the picked images reach only the static listener; draw
        // below works the same way.
        pickImage(activity, maxSize,null);
    }

    public void videoRecord(Activity activity) {
        videoRecord(activity, 930);
    }

    public void draw(Activity activity) {
        draw(activity, null);
    }

    /**
     * 从拍照返回截取路径
     *
     * @param data
     * @return
     */
    public String getFromTakePhoto(Intent data) {
        //返回的图片路径存放在data的ImagaName中
        return data.getStringExtra("ImagaName");
    }

    /**
     * 从录音返回截取路径
     *
     * @param activity
     * @param intent
     * @return
     */
    public String getFromAudio(Activity activity, Intent intent) {
        String result;
        Uri audioUri = intent.getData();
        // Asks the content resolver for the row behind the returned Uri and reads its "_data"
        // column as the file path.
        Cursor cursorAudio = activity.getContentResolver().query(audioUri, null, null, null, null);

        if (cursorAudio != null && cursorAudio.moveToNext()) {
            result = cursorAudio.getString(cursorAudio.getColumnIndex("_data"));
        } else {
            // When the provider returns no cursor or no row, the path part of the Uri itself is
            // used instead.
            result = audioUri.getPath();
        }
        // Closed whether or not a row was read, so the fallback branch does not leave the cursor
        // open.
        if (cursorAudio != null) {
            cursorAudio.close();
        }

        return result;
    }

    /**
     * 从视频返回截取路径
     *
     * @param activity
     * @param intent
     * @return
     */
    public String getFromVedio(Activity activity, Intent intent) {
        // Unlike the audio case there is no fallback: with no cursor or no row the result stays
        // empty, which later suppresses onTakeFinish.
        String result = "";
        //获取系统返回的视频Uri
        Uri uri = intent.getData();
        //调用ContentProvider返回数据
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            //获取视频路径
            result = cursor.getString(cursor.getColumnIndex("_data"));
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * 拍照
     *
     * @param activity
     * @param requestCode
     */
    public void takeImage(Activity activity, int requestCode) {
        // The result goes to the activity's onActivityResult, not to this object, so the caller
        // must forward it to getMediaTakeResult with the same request code.
        Intent intent = new Intent(activity, CameraTakePhoto.class);
        intent.putExtra("Type", this.Type);
        intent.putExtra("LocationE", this.locationE);
        intent.putExtra("isCanDraw", this.isCanDraw);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * fragment使用的，拍照。
     * @param fragment
     * @param requestCode
     */
    public void takeImage(Fragment fragment, int requestCode) {
        // Same extras as the activity version, but the result is delivered to the fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(), CameraTakePhoto.class);
        intent.putExtra("Type", this.Type);
        intent.putExtra("LocationE", this.locationE);
        intent.putExtra("isCanDraw", this.isCanDraw);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 录音，只是调用系统的方法，和拍照不一样
     *
     * @param activity
     * @param requestCode
     */
    public void audioRecord(Activity activity, int requestCode) {
        boolean isSysAudioRecorderExist = true;
        // Tries the system sound-recording action first; a missing handler throws
        // ActivityNotFoundException, which switches to the fallback recorder below.
        try {
            Intent intentAudio = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            activity.startActivityForResult(intentAudio, requestCode);
        } catch (ActivityNotFoundException e) {
            isSysAudioRecorderExist = false;
        }

        //系统录音不可用时改用soundrecorder
        if (!isSysAudioRecorderExist) {
            //新建intent
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            //设置类型
            intent.setType("audio/amr");
            //指定录音Activity
            intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.MzRecorderActivity");
            //设置大小
            intent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, 1062000L);
            // If the fallback recorder is also missing, the exception is swallowed and nothing is
            // launched, so no callback of any kind follows.
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                // 无可用录音程序
            }
        }
    }

    /**
     * 拍摄视频
     *
     * @param activity
     * @param requestCode
     */
    public void videoRecord(Activity activity, int requestCode) {
        // The recorder returns the video's Uri as the result Intent's data, which getFromVedio
        // resolves to a file path.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 创建选择照片对话框，调用的是net.yazeed44.imagepicker的方法
     *
     * @param activity
     * @param onImagePickListener
     */
    public void pickImage(Activity activity, int maxSize,final OnImagePickListener onImagePickListener) {
        // Picks are delivered to this PickListener rather than going through getMediaTakeResult.
        Picker.Builder builder = new Picker.Builder(activity, new Picker.PickListener() {
            @Override
            public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
                // The static listener gets the list and then onTakeFinish, followed by the
                // per-call listener; either listener may be null.
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.pickImageResult(images);
                    mOnMediaTakeListener.onTakeFinish();
                }
                if (onImagePickListener != null) {
                    onImagePickListener.pickImageResult(images);
                }
            }

            // Cancelling reports nothing to either listener, and onTakeFinish is not called.
            @Override
            public void onCancel() {

            }
        }, R.style.ImagePicker_Activity_Theme);

        //屏蔽拍照功能
        builder.disableCaptureImageFromCamera();
        //设置fab标志颜色
        builder.setFabBackgroundColor(activity.getResources().getColor(R.color.MainColor));
        //设置当fab特效被按住时，fab的颜色
        builder.setFabBackgroundColorWhenPressed(activity.getResources().getColor(R.color.MainColor_focused));
        //设置完成按钮颜色，前景色，是一个白色的对号
        builder.setDoneFabIconTintColor(Color.WHITE);
        //设置某张图片被选中/checked后的背景色
        builder.setImageBackgroundColorWhenChecked(activity.getResources().getColor(R.color.MainColor));
        //maxSize大于0时多选，并限制可选数量
        if(maxSize>0) {
            // With maxSize at 0 or below, neither the mode nor a limit is set, so the library's
            // default selection mode applies.
            builder.setPickMode(Picker.PickMode.MULTIPLE_IMAGES);
            builder.setLimit(maxSize);
        }
        final Picker picker = builder.build();
        picker.startActivity();//启动选图界面
    }

    /**
     * 画签名，调用的是PaletteActivity的方法
     *
     * @param activity
     * @param onDrawListener
     */
    public void draw(Activity activity, final OnDrawListener onDrawListener) {
        // The palette reports the saved file path through this callback; the order mirrors
        // pickImage, with the static listener and onTakeFinish first and the per-call listener
        // after.
        PaletteActivity.draw(activity, new PaletteActivity.Callback() {
            @Override
            public void onSuccess(String filePath) {
                if (mOnMediaTakeListener != null) {
                    mOnMediaTakeListener.drawResult(filePath);
                    mOnMediaTakeListener.onTakeFinish();
                }
                if (onDrawListener != null) {
                    onDrawListener.drawResult(filePath);
                }
            }
        });
    }


    /**
     * 媒体结果回调
     */
    public static interface OnMediaTakeListener {
        /**
         * 画图结果返回
         *
         * @param filePath 画图后图片路径
         */
        public void drawResult(String filePath);

        /**
         * 拍照结果返回
         *
         * @param filePath 拍照后图片路径
         */
        public void takeImageResult(String filePath);

        /**
         * 从图库选择照片结果返回
         *
         * @param list 图片集合，选择媒体图片界面是列表方式，因此支持多图选择，进而返回的是一个列表
         */
        public void pickImageResult(ArrayList<ImageEntry> list);

        /**
         * 录音结果返回
         *
         * @param filePath 录音生成的音频路径
         */
        public void audioRecordResult(String filePath);

        /**
         * 录制视频结果返回
         *
         * @param filePath 录视频生成的视频路径
         */
        public void videoRecordResult(String filePath);

        /**
         * Called after a result callback: for camera, audio and video only when the path is
         * non-empty, and after every successful gallery pick or drawing when the static listener
         * is set.
         */
        public void onTakeFinish();
    }

    /**
     * 图片结果回调
     */
    public static interface OnImagePickListener {
        /**
         * 从图库选择照片结果返回
         *
         * @param list 图片集合，选择媒体图片界面是列表方式，因此支持多图选择，进而返回的是一个列表
         */
        public void pickImageResult(ArrayList<ImageEntry> list);
    }

    /**
     * 画图结果回调
     */
    public interface OnDrawListener {
        /**
         * 画图结果返回
         *
         * @param filePath 画图后图片路径
         */
        public void drawResult(String filePath);
    }
}
