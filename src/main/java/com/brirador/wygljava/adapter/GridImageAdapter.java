/*
 * Shows a grid of local files followed by resource images, such as the take-photo button.
 * Positions below the number of file names show files, and later positions show lstResourceID
 * entries in order, so the count is the sum of both lists. Audio and video names get platform
 * presence icons. Other names are loaded through Universal Image Loader as file URIs, with the
 * gallery icon as stub, empty and failure image. The add and remove methods change the lists in
 * place and never redraw, so callers call notifyDataSetChanged themselves.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirador.wygljava.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int userIconIndex = 0;
    private List<String> lstImageName;
    /**
     * Public and appended to by the constructors; RemoveAddPhoto clears it so only files remain.
     */
    public List<Integer> lstResourceID = new ArrayList<Integer>();
    int imgH = 80;
    int imgW = 80;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public List<String> getFileNames() {
        // Returns the adapter's own list, not a copy, so changes through it affect the grid.
        return this.lstImageName;
    }

    public String getFileName(int index) {
        return this.lstImageName.get(index);
    }

    /**
     * For example ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg", and an empty list gives "".
     */
    public String getFileNamesSplit() {
        String tempStr = "";
        for (String item : lstImageName) {
            tempStr = tempStr + (tempStr.equals("") ? "" : ",") + item;
        }
        return tempStr;
    }

    /**
     * The two shorter constructors always add the take-photo resource as the last cell.
     */
    public GridImageAdapter(Context c) {
        lstImageName = new ArrayList<String>();
        this.context = c;
        lstResourceID.add(R.drawable.service_take_photo);
        init();
    }

    /**
     * Keeps the caller's list, so addOneItem and the remove methods change that list.
     */
    public GridImageAdapter(Context c, List<String> lstImageName) {
        this.context = c;
        lstResourceID.add(R.drawable.service_take_photo);
        this.lstImageName = lstImageName;
        init();
    }

    public GridImageAdapter(Context c, List<Integer> lstResId, int imgHeight,
                            int imgWidth) {
        lstImageName = new ArrayList<String>();
        this.context = c;
        lstResourceID.addAll(lstResId);
        imgH = imgHeight;
        imgW = imgWidth;
        init();
    }

    public GridImageAdapter(Context context, List<String> lstImageName,
                            List<Integer> lstResId) {
        this.context = context;
        // A null or empty resource list leaves no trailing resource cell.
        if (lstResId != null && lstResId.size() > 0) {
            lstResourceID.addAll(lstResId);
        }

        this.lstImageName = lstImageName;
        init();
    }

    public GridImageAdapter(Context c, List<String> lstImageName,
                            List<Integer> lstResId, int imgHeight, int imgWidth) {
        this.context = c;
        lstResourceID.addAll(lstResId);
        imgH = imgHeight;
        imgW = imgWidth;
        this.lstImageName = lstImageName;
        init();
    }

    private void init() {
        mImageLoader = ImageLoader.getInstance();
        // The same gallery icon covers loading, empty URI and failed load.
        options = new DisplayImageOptions.Builder()
                .showStubImage(android.R.drawable.ic_menu_gallery)
                .showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
                .showImageOnFail(android.R.drawable.ic_menu_gallery).build();
    }

    public int getCount() {
        // For example 3 files and 1 resource give 4 cells.
        return this.lstImageName.size() + this.lstResourceID.size();
    }

    public Object getItem(int position) {
        // With 3 files, positions 0 to 2 return names and position 3 returns lstResourceID.get(0).
        if (position < this.lstImageName.size()) {
            return this.lstImageName.get(position);
        }
        return this.lstResourceID.get(position - this.lstImageName.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every call and convertView is not reused, so a scale type
        // set for an audio or video cell never carries over to another cell.
        View view = LayoutInflater.from(this.context).inflate(R.layout.basic_grid_item_common_image, null);
        ImageView imgView = (ImageView)view.findViewById(R.id.quality_abnormal_grid_img);
        if (position >= this.lstImageName.size()) {
            // 文件之后显示资源图片（如拍照按钮）
            if (lstResourceID != null && lstResourceID.size() > 0) {
                imgView.setImageResource(lstResourceID.get(position - this.lstImageName.size()));
            }
        } else {
            // lastIndexOf > 0 matches the extension anywhere after the first character, so
            // "a.mp3.jpg" also counts as audio.
            if (lstImageName.get(position).lastIndexOf(
                    ".amr") > 0
                    || lstImageName.get(position).lastIndexOf(".m4a") > 0
                    || lstImageName.get(position).lastIndexOf(".mp3") > 0
                    || lstImageName.get(position).lastIndexOf(".wma") > 0) {
                imgView.setImageResource(android.R.drawable.presence_audio_busy);
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (lstImageName.get(position).lastIndexOf(
                    ".3gp") > 0
                    || lstImageName.get(position).lastIndexOf(".mp4") > 0
                    || lstImageName.get(position).lastIndexOf(".wmv") > 0) {
                imgView.setImageResource(android.R.drawable.presence_video_busy);
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                String fileName = lstImageName.get(position);
                // A bare name with no slash or backslash is resolved under BriraDor on external
                // storage, e.g. "x.jpg" becomes <external>/BriraDor/x.jpg. Any other value is used
                // as a path.
                if (fileName.indexOf("/") < 0 && fileName.indexOf("\\") < 0) {
                    fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/BriraDor/" + lstImageName.get(position);
                } else {
                    fileName = lstImageName.get(position);
                }

                mImageLoader.displayImage("file://" + fileName, imgView, options);
            }
        }
        return view;
    }

    public void addOneItem(String fileName) {
        lstImageName.add(fileName);
    }

    public void addItems(List<String> fileNames) {
        lstImageName.addAll(fileNames);
    }

    public void RemoveOneItem(String fileName) {
        // Removes the first entry equal to fileName; nothing changes when none matches.
        lstImageName.remove(fileName);
    }

    public void RemoveAll() {
        lstImageName.clear();
    }

    public void RemoveAddPhoto() {
        lstResourceID.clear();
    }
}
