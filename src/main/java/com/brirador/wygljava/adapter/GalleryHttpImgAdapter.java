/*
 * Feeds an image gallery from a list of URL strings through ArrayAdapter. Each URL is loaded into
 * the cell's ImageView with the platform gallery icon on error, except .amr, .3gp and .mp4
 * entries, whose cell is left blank and centered.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * Items are the URL strings themselves; getView reads them through getItem.
 */
public class GalleryHttpImgAdapter extends ArrayAdapter<String> {

    private Context                     context;
    private LayoutInflater              INFLATER;

    public GalleryHttpImgAdapter(Context activity, List<String> lstImgUrls) {
        // The resource id 0 is not used, because getView inflates basic_gallery_http_img itself.
        super(activity, 0, lstImgUrls);
        INFLATER = LayoutInflater.from(activity);
        context = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String imgUrl = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_gallery_http_img, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(R.layout.basic_gallery_http_img, viewHolder);
            viewHolder.imgImage = (ImageView) convertView.findViewById(R.id.imageView1);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_gallery_http_img);
        }

        // A null or empty URL changes nothing, so a recycled cell keeps the image it had before.
        if (imgUrl != null && !imgUrl.isEmpty()) {


            // lastIndexOf > 0 matches the extension anywhere after the first character, not only
            // at the end; for example "a.mp4.jpg" gives 1 and is treated as video, and an entry of
            // just ".amr" gives 0 and is loaded as an image.
            if (imgUrl.lastIndexOf(".amr") > 0) {
                // Only the scale type changes here; the image is cleared.
                viewHolder.imgImage.setImageDrawable(null);
                viewHolder.imgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);// 设置居中显示
            } else if (imgUrl.lastIndexOf(".3gp") > 0 || imgUrl.lastIndexOf(".mp4") > 0) {
                viewHolder.imgImage.setImageDrawable(null);

                viewHolder.imgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);// 设置居中显示
            } else {
                // onError sets the gallery icon for a failed load before the URL is given.
                ImageLoader.with(context).onError(android.R.drawable.ic_menu_gallery).load(imgUrl).into(viewHolder.imgImage).request();
            }

        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView imgImage;
    }
}
