package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.application.MenuUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报事图片轮播: 在线且本地未修改的报事取服务器图片, 否则取本地文件; 点图片看大图
 */
public class SlideShowView2 extends SlideShowView {

    public SlideShowView2(Context context) {
        super(context);
    }

    public SlideShowView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, List<PhotoE> photos, long ServiceID, boolean isOnLine) {
        boolean fromServer = isOnLine && !new B_Service_Sql(activity).isEdit(ServiceID);
        List<String> lst = new ArrayList<>();
        for (PhotoE photoE : photos) {
            String url;
            if (fromServer) {
                url = MenuUtils.GetImageUrlByID(photoE.ID);
            } else if (photoE.FileName.indexOf("/") < 0 && photoE.FileName.indexOf("\\") < 0) {
                url = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/" + photoE.FileName;
            } else {
                url = "file://" + photoE.FileName;
            }
            lst.add(url);
        }
        show(lst);
    }

    @Override
    protected void onImageClick(int position) {
        Intent intent = new Intent(getContext(), ImageActivity.class);
        intent.putExtra("ImgCompleteUrls", TextUtils.join(",", urls));
        intent.putExtra("Position", position);
        getContext().startActivity(intent);
    }
}
