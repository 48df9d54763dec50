/*
 * Shows a grid of images whose items are numeric IDs; each ID becomes a URL through
 * MenuUtils.GetImageUrlByID. An optional second list, matched by position, can give a full URL
 * that is used instead. Images are shown through Universal Image Loader with memory and disk
 * caching. setOnItemClickCommonListener opens ImageActivity with the tapped position and all IDs
 * joined by commas, and RemoveOneItem drops an entry from both lists so their positions stay
 * aligned.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridHttpImgAdapter extends ArrayAdapter<Long> {
    private Context                     context;
    private LayoutInflater              INFLATER;
    /**
     * The same list is also passed to the ArrayAdapter base; RemoveOneItem edits it directly.
     */
    private List<Long>                  list;
    private ImageLoader mImageLoader;
    /**
     * Parallel to list by position and may be null or shorter, in which case the ID-based URL is
     * used.
     */
    private List<String> mUrlList;
    private DisplayImageOptions options;


    public GridHttpImgAdapter(Context activity, List<Long> arrList) {
        super(activity, 0, arrList);
        INFLATER = LayoutInflater.from(activity);
        context = activity;
        list = arrList;
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }
    public GridHttpImgAdapter(Context activity, List<Long> arrList, List<String> lst) {
        this(activity, arrList);
        mUrlList = lst;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_grid_item_http_img, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(R.layout.basic_grid_item_http_img, viewHolder);
            viewHolder.imgImage = (ImageView) convertView.findViewById(R.id.imageView1);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_grid_item_http_img);
        }

        String imgUrl = "";
        // The size check keeps a position beyond the ID list from reaching getItem.
        if (list != null && list.size() > position) {
            String ID = String.valueOf(getItem(position));
            if (ID != null && !ID.isEmpty()) {
                imgUrl = MenuUtils.GetImageUrlByID(ID);
            }
        }

        // 完整的 http 地址优先于按 ID 生成的地址
        if (mUrlList != null && mUrlList.size() > position) {
            String url = mUrlList.get(position);
            // Only values starting with "http" replace the ID URL, which also lets "https" values
            // through; anything else keeps the ID-based one.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) imgUrl = url;
        }
        // When neither source gives a URL no load starts, so a recycled cell keeps its old image.
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageLoader.displayImage(imgUrl, viewHolder.imgImage, options);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView imgImage;
    }

    public void setOnItemClickCommonListener(GridView gvPhotos) {
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String tempId = "";
                // For example IDs [5, 9, 12] give "5,9,12", and an empty list gives "". Only IDs
                // are passed, so URLs from mUrlList are not sent to ImageActivity.
                for (int i = 0; i < list.size(); i++) {
                    tempId = i == 0 ? String.valueOf(list.get(i)) : (tempId + "," + String.valueOf(list.get(i)));
                }
                Intent intent = new Intent(context, ImageActivity.class);
                // arg2 is the tapped position, matching the order of the joined IDs.
                intent.putExtra("Position", arg2);
                intent.putExtra("ImgUrls", tempId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Nothing here calls notifyDataSetChanged, so the caller must redraw the grid.
     */
    public void RemoveOneItem(int selectIndex) {
        // With an int argument this calls remove(int index) on the List<Long>, not remove(Object),
        // so it removes by position.
        list.remove(selectIndex);
        if (mUrlList != null && mUrlList.size() > selectIndex) mUrlList.remove(selectIndex);
    }
}
