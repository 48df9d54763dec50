/*
 * Shows a swipeable, full-screen pager of images built from intent extras and hands the resulting
 * list back when it closes. initData joins three sources into lstImg: ImgUrls ids turned into URLs
 * by MenuUtils.GetImageUrlByID, comma-separated ImgCompleteUrls, and EXTRA_URL_SPLICE split on
 * ",,,". Only entries without "&delete" go into lstImgShow, which feeds the pager. When editing is
 * allowed, the delete button marks http(s) entries with "&delete" and drops local ones from
 * lstImg, and always drops the shown entry. finish sends lstImg to the static JS callback and
 * returns it as the "Images" result.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.application.MenuUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片Activity
 */
public class ImageActivity extends BaseActivity{
    // 关闭时回传图片列表的JS回调
    private static JSCallback jsCallback;
    /**
     * Full list returned to the caller, including entries marked with "&delete".
     */
    private ArrayList<String> lstImg = new ArrayList<>();
    /**
     * Only the entries still shown; the pager adapter holds this same list, so removing from it
     * changes the pages.
     */
    private ArrayList<String> lstImgShow = new ArrayList<>();
    private LinearLayout lnlTopBack, lnlTopOp;
    private TextView txvTitle, txvTopOp;
    private ImageShowViewPager viewPager;
    /**
     * Extra whose value is split on ",,," rather than ",".
     */
    public static final String EXTRA_URL_SPLICE = "extra_url_splice";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_a_image);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        viewPager = (ImageShowViewPager) findViewById(R.id.viewPager);

        txvTitle.setText("图片");
        txvTopOp.setText("删除");
        // Delete stays hidden unless initData finds IsCanEdit set to true.
        lnlTopOp.setVisibility(View.INVISIBLE);
    }

    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 删除
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the first lstImg entry equal to the page on screen; duplicates further
                // on are left as they are.
                if(lstImgShow.isEmpty()) return;
                String img = lstImgShow.get(viewPager.getCurrentItem());
                for(int i = 0; i<lstImg.size(); i++){
                    String url = lstImg.get(i);
                    if(img.equals(url)){
                        if(img.startsWith("http://") || img.startsWith("https://")){
                            // Remote entries stay in the returned list with the marker, so the
                            // caller can delete them on its side; initData hides marked entries if
                            // the list is passed in again.
                            lstImg.set(i, img + "&delete");  // http图片在图片后面加上delete
                        }else
                        {
                            lstImg.remove(i);
                        }
                        lstImgShow.remove(viewPager.getCurrentItem());
                        // Because getItemPosition returns POSITION_NONE, this rebuilds every page
                        // and the removed image disappears.
                        viewPager.getAdapter().notifyDataSetChanged();
                        setTopTitle(viewPager.getCurrentItem());

                        // Removing the last image closes the screen, which returns the list
                        // through finish.
                        if(lstImgShow.size() == 0)
                            finish();
                        break;
                    }
                }
            }
        });

        // 页面改变
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                setTopTitle(position);
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Called when the scroll state changes.
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Without extras nothing is loaded and the pager stays empty.
        if (intent.getExtras() != null) {
            boolean isCanEdit = intent.getBooleanExtra("IsCanEdit", false);
            if(isCanEdit) lnlTopOp.setVisibility(View.VISIBLE);

            int position = intent.getIntExtra("Position", 0);

            // 图片ID
            if (intent.hasExtra("ImgUrls")) {
                String imgsBase = intent.getStringExtra("ImgUrls");
                String[] splits = imgsBase.split(",");
                for (String s : splits) {
                    String ImgUrl = MenuUtils.GetImageUrlByID(s);
                    lstImg.add(ImgUrl);
                }
            }

            // 全路径url
            if(intent.hasExtra("ImgCompleteUrls")){
                String[] completeUrls = intent.getStringExtra("ImgCompleteUrls").split(",");
                for(String s : completeUrls)
                    lstImg.add(s);
            }

            // 全路径url拼接字段扩展
            if(intent.hasExtra(EXTRA_URL_SPLICE)){
                String[] string = intent.getStringExtra(EXTRA_URL_SPLICE).split(",,,");
                for (String s : string)
                    lstImg.add(s);
            }

            for(String s : lstImg){
                if(!s.contains("&delete")){
                    lstImgShow.add(s);
                }
            }

            // The adapter is only set when something can be shown; Position is applied as given.
            if (!lstImgShow.isEmpty()) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(this, lstImgShow);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
                setTopTitle(position);
            }
        }
    }

    private void setTopTitle(int index){
        // Turns the zero-based page into a one-based count: page 0 of 3 shows "图片(1/3)", while a
        // single image shows just "图片".
        if(lstImgShow.size() > 0) ++index;
        if(lstImgShow.size() > 1){
            txvTitle.setText("图片(" + index + "/" + lstImgShow.size() + ")");
        }else{
            txvTitle.setText("图片");
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private List<String> lstImg;
        private Context context;
        public ImagePagerAdapter(Context context, List<String> lstImg) {
            this.context = context;
            this.lstImg = lstImg;
        }

        @Override
        public int getCount() {
            return lstImg.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity is the right
            // test.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and recreate every page on notifyDataSetChanged instead of
            // keeping stale ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewItem = this.getView(position);
            container.addView(viewItem);
            return viewItem;
        }

        private View getView(int viewIndex) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.basic_gallery_http_img, null);

            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView1);

            String url = this.lstImg.get(viewIndex);
            if(url != null && !url.isEmpty()){
                // 音频录制文件
                if(url.lastIndexOf(".amr") > 0){
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // 视频录制文件
                else if(url.lastIndexOf(".3gp") > 0 || url.lastIndexOf(".mp4") > 0){
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                // 图片文件
                else{
                    // 加载该图片
                    showImg(this.context, url, imageView);
                }
            }

            return viewItem;
        }

        private void showImg(Context context, String url, final ImageView imageView){
            // The same drawable serves as placeholder and error image, so a failed load looks like
            // one still loading.
            ImageLoader.with(context)
                    .load(url)
                    .placeholder(R.drawable.service_load_img)
                    .onError(R.drawable.service_load_img)
                    .into(imageView)
                    .request();
        }
    }

    /**
     * Static, so it must be set before this activity is started; it is cleared in onDestroy.
     */
    public static void setJSCallback(JSCallback cb){
        jsCallback = cb;
    }

    public void finish()
    {
        // Sends the full list, with "&delete" markers, to the script side before the activity
        // result is set.
        if(jsCallback != null) jsCallback.invoke(lstImg);

        Intent intent = new Intent();
        intent.putStringArrayListExtra("Images", lstImg);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    protected void onDestroy() {
        if(jsCallback != null) {
            // Dropped here so a later ImageActivity does not report to a callback meant for this
            // one.
            jsCallback = null;
        }
        super.onDestroy();
    }
}
