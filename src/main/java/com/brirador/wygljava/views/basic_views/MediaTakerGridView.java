/*
 * A GridView that shows attachments from a GridImageAdapter and handles adding and removing them.
 * setMeidaAdapter must run before any other use: it stores the options, builds a MediaTaker,
 * installs the adapter and sets default take and remove listeners that write into the adapter.
 * Custom listeners must therefore be set after it. Tapping a file opens a preview, tapping the
 * last cell opens the pick dialog for the remaining slots, and a long press asks before removing.
 * The host activity must forward its results to getMeidaPath, and setIsHide keeps the add icon
 * only while the count is below maxSize.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

public class MediaTakerGridView extends GridView
{
    public MediaTakerGridView(Context context)
    {
        super(context);
    }

    public MediaTakerGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MediaTakerGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private Activity activity;
    private boolean isTakeImage;
    private boolean isPickImage;
    private boolean isAudioRecord;
    private boolean isVideoRecord;
    private boolean isDraw;
    private int maxSize;
    private boolean isJustView;
    private GridImageAdapter adp;

    private MediaTaker.OnMediaTakeListener takeListener;
    private OnRemoveListener removeListener;
    private OnStartPickListener startListener;
    private MediaTaker mediaTaker;

    /**
     * 是否可以涂鸦
     */
    private boolean isCanDraw = false;

    /**
     * 传参Type
     */
    private Integer Type = 0;
    /**
     * 传参LocationE
     */
    private LocationE locationE = new LocationE();

    /**
     * Blocks only the pick dialog; previews still open while disabled.
     */
    private boolean isDisable = false;

    public void setMeidaAdapter(Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord, boolean isVideoRecord,
                                boolean isDraw, int maxSize, GridImageAdapter adp, boolean isJustView)
    {
        this.activity = activity;
        this.isTakeImage = isTakeImage;
        this.isPickImage = isPickImage;
        this.isAudioRecord = isAudioRecord;
        this.isVideoRecord = isVideoRecord;
        this.isDraw = isDraw;
        this.maxSize = maxSize;
        this.adp = adp;
        this.isJustView = isJustView;

        // MediaTaker is given Type and isCanDraw as they stand now; later setOption calls change
        // only this view's fields, not this MediaTaker.
        mediaTaker = new MediaTaker(Type, locationE, isCanDraw);

        setAdapter(adp);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both steps replace takeListener and removeListener with the defaults, overwriting
        // listeners set earlier.
        setOnItemClick();
        setOnItemLongClick();
    }

    public void setMeidaAdapter(Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord, boolean isVideoRecord,
                                int maxSize, GridImageAdapter adp, boolean isJustView)
    {
        setMeidaAdapter(activity, isTakeImage, isPickImage, isAudioRecord, isVideoRecord, false, maxSize, adp, isJustView);
    }

    public void setMeidaAdapter(Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord, boolean isVideoRecord,
                                int maxSize, GridImageAdapter adp)
    {
        setMeidaAdapter(activity, isTakeImage, isPickImage, isAudioRecord, isVideoRecord, maxSize, adp, false);
    }

    public void setMeidaAdapter(Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord, boolean isVideoRecord,
                                int maxSize, GridImageAdapter adp, Integer Type, Boolean CanDraw)
    {
        // Type and the draw flag are stored before delegating so the MediaTaker is built with
        // them.
        this.Type = Type;
        this.isCanDraw = CanDraw;
        setMeidaAdapter(activity, isTakeImage, isPickImage, isAudioRecord, isVideoRecord, maxSize, adp, false);
    }

    public void setMeidaAdapter(Activity activity, boolean isTakeImage, boolean isPickImage, boolean isAudioRecord, boolean isVideoRecord,
                                int maxSize, GridImageAdapter adp, Integer Type, LocationE locationE, Boolean CanDraw)
    {
        this.Type = Type;
        this.isCanDraw = CanDraw;
        this.locationE = locationE;
        setMeidaAdapter(activity, isTakeImage, isPickImage, isAudioRecord, isVideoRecord, maxSize, adp, false);
    }

    public void setOption(Integer Type, LocationE locationE, Boolean CanDraw)
    {
        this.Type = Type;
        this.isCanDraw = CanDraw;
        this.locationE = locationE;
    }

    public void setDisable(boolean disable)
    {
        isDisable = disable;
    }

    /**
     * The host must call this from onActivityResult; mediaTaker exists only after setMeidaAdapter.
     */
    public void getMeidaPath(int requestCode, int resultCode, Intent data)
    {
        mediaTaker.getMediaTakeResult(activity, requestCode, resultCode, data);
    }

    public void setIsJustView(boolean isJustView)
    {
        this.isJustView = isJustView;
    }

    public void setOnMediaTakeListener(MediaTaker.OnMediaTakeListener listener)
    {
        takeListener = listener;
    }

    public void setOnMediaRemoveListener(OnRemoveListener listener)
    {
        removeListener = listener;
    }

    public void setOnMediaStartListener(OnStartPickListener listener)
    {
        startListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 以最大高度测量，使全部项都展开显示
        int expandSpec = View.MeasureSpec.makeMeasureSpec(16777215, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void setOnItemClick()
    {
        setDefaultTakeListener();

        setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Every cell but the last one is previewed, and in view-only mode every cell is.
                // For example, with count 4, positions 0 to 2 preview and position 3 reaches the
                // else branch.
                if (adp.getCount() > position + 1 || isJustView)
                {
                    PhotoShowViewActivity.setPaperSource(adp.getFileNames().get(position));

                    Intent it = new Intent(activity, PhotoShowViewActivity.class);
                    activity.startActivity(it);
                }
                else
                {
                    // When the file list has reached maxSize, the last cell is previewed rather
                    // than opening the picker.
                    if (adp.getFileNames().size() == maxSize)
                    {
                        PhotoShowViewActivity.setPaperSource(adp.getFileNames().get(position));

                        Intent it = new Intent(activity, PhotoShowViewActivity.class);
                        activity.startActivity(it);
                    }
                    else
                    {
                        if (!isDisable)
                        {
                            if (startListener != null)
                                startListener.start();

                            boolean audioNeedHide = false;
                            // If any attachment already ends in ".mp3", the audio recording option
                            // is hidden from the dialog.
                            if (isAudioRecord)
                            {
                                for (String fileName : adp.getFileNames())
                                {
                                    if (fileName.endsWith(".mp3"))
                                    {
                                        audioNeedHide = true;
                                        break;
                                    }
                                }
                            }

                            // The remaining capacity is passed on: maxSize 9 with 4 files lets the
                            // dialog add up to 5.
                            mediaTaker.showPickDialog(
                                    activity,
                                    isTakeImage,
                                    isPickImage,
                                    (isAudioRecord && !audioNeedHide),
                                    isVideoRecord,
                                    isDraw,
                                    maxSize - adp.getFileNames().size(),
                                    takeListener);

                        }
                    }
                }
            }
        });
    }

    private void setOnItemLongClick()
    {
        setDefaultRemoveListener();

        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // View-only grids ignore the long press. Returning true consumes it, so no item
                // click follows.
                if (!isJustView && adp.getCount() > position)
                {
                    new AlertDialog.Builder(activity).setTitle("提醒").setMessage("确认删除此附件").setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Uses whichever remove listener is current; a custom one set
                                    // through setOnMediaRemoveListener must update the adapter
                                    // itself.
                                    removeListener.remove(position);
                                }
                            }).show();
                }
                return true;
            }
        });
    }

    private void setDefaultTakeListener()
    {
        // Each result appends its path to the adapter, but the grid refreshes and the add icon is
        // rechecked only in onTakeFinish.
        takeListener = new MediaTaker.OnMediaTakeListener()
        {
            @Override
            public void pickImageResult(ArrayList<ImageEntry> pickedImages)
            {
                List<String> fileNames = new ArrayList<>();
                for (ImageEntry ie : pickedImages)
                    fileNames.add(ie.path);

                adp.addItems(fileNames);
            }

            @Override
            public void takeImageResult(String filePath)
            {
                adp.addOneItem(filePath);
            }

            @Override
            public void audioRecordResult(String filePath)
            {
                adp.addOneItem(filePath);
            }

            @Override
            public void videoRecordResult(String filePath)
            {
                adp.addOneItem(filePath);
            }

            @Override
            public void drawResult(String filePath)
            {
                adp.addOneItem(filePath);
            }

            @Override
            public void onTakeFinish()
            {
                adp.notifyDataSetChanged();
                setIsHide();
            }
        };
    }

    private void setDefaultRemoveListener()
    {
        removeListener = new MediaTakerGridView.OnRemoveListener()
        {
            @Override
            public void remove(int position)
            {
                // The file is removed by the name found at that position, then the grid refreshes
                // and the add icon is restored if the count dropped below maxSize.
                adp.RemoveOneItem(adp.getFileName(position));
                adp.notifyDataSetChanged();

                setIsHide();
            }
        };
    }

    /**
     * 设置添加图标是否隐藏
     */
    private void setIsHide()
    {
        // At or above maxSize the add icon is removed. Below it the icon is added back only when
        // missing, so it never appears twice.
        if (adp.getFileNames().size() >= maxSize)
        {
            adp.lstResourceID.clear();
        }
        else
        {
            if (adp.lstResourceID.size() == 0)
            {
                adp.lstResourceID.add(R.drawable.service_take_photo);
            }
        }
    }

    /**
     * Receives the adapter position only after the user confirms deletion.
     */
    public interface OnRemoveListener
    {
        void remove(int position);
    }

    /**
     * Called just before the pick dialog opens, and not when the tap shows a preview or the grid
     * is disabled.
     */
    public interface OnStartPickListener
    {
        void start();
    }
}
