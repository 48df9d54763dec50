/*
 * Runs a paged, first-launch guide that shows a swipeable series of full-screen images and a row
 * of indicator dots, then hands off to the login page or the About page. onCreate first lets the
 * package-specific setup methods replace the image list, scale type and button look. It then
 * attaches the adapter, the page listener and the click handlers, and builds one dot per image
 * last. Leaving the guide, whether by the start button, the skip area, a tap on a YaZhuShou last
 * page or an over-drag on an MD last page, goes through mBtnNext's click handler. The is_back flag
 * from the launching intent picks the destination.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.UserAboutActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

/**
 * 引导页
 */
public class GuideActivity extends Activity {
    private final String TAG = "GuideActivity";
    private Button mBtnNext;
    private RelativeLayout rl_jump_next;
    // 引导图片资源
    private int[] mArrayDrawable = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
    /**
     * Applied to every page image by the adapter; the package setup methods switch it to
     * CENTER_CROP.
     */
    private ImageView.ScaleType imvScaleType = ImageView.ScaleType.FIT_XY;
    private ViewPager pager;
    /**
     * Sized by initDots to match mArrayDrawable, so it must be built after the package setup has
     * chosen the final image array.
     */
    private ImageView dotViews[];
    /**
     * Fades the start button in from fully transparent to opaque; the duration is set in onCreate.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

    public boolean is_back = false;
    private boolean isLastPage = false; // 是否是滑动到最后一页
    private boolean isDragPage = false; // 是否正在拖动
    /**
     * One-shot guard so the over-drag jump on the last MD page fires the click handler only once,
     * even though onPageScrolled is reported many times.
     */
    private boolean canJumpPage = true; // 是否还可以跳转

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // 初始化
        pager = (ViewPager) findViewById(R.id.pager);
        mBtnNext = (Button) findViewById(R.id.a_btn_next);
        rl_jump_next = (RelativeLayout) findViewById(R.id.rl_jump_next);

        // 定制化处理
        setYaZhuShouView();
        // Each setup call may overwrite mArrayDrawable; if more than one package check passed, the
        // later call's array is the one that stays.
        setChargeEasyView();
        setMingDeView();

        // 显示方式
        GuideAdapter adapter = new GuideAdapter(this);
        // Set after the setup calls because getCount and instantiateItem read mArrayDrawable and
        // imvScaleType directly.
        pager.setAdapter(adapter);

        // Btn动画
        alphaAnimation.setDuration(3000);

        // 是否返回就直接的About页面：默认是false为进APP
        is_back = getIntent().getBooleanExtra("2aboutus_flag", false);

        // 设置滚动监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Highlights the dot at the new position, and shows or hides the start button
            // depending on whether this is the last page. With the default four images, only
            // position 3 shows it.
            @Override
            public void onPageSelected(int position) {
                // 显示小白点
                for (int a = 0; a < dotViews.length; a++) {
                    if (position == a) {
                        dotViews[a].setBackgroundResource(R.drawable.splash_dot_focused);
                    } else {
                        dotViews[a].setBackgroundResource(R.drawable.splash_dot_normal);
                    }
                }

                if (position == mArrayDrawable.length - 1) {
                    // 非MD包时，Btn开始做动画
                    if (!GlobalApplication.getInstance().isPackageMD(GuideActivity.this)) {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mBtnNext.startAnimation(alphaAnimation);
                        mBtnNext.setClickable(true);
                    }
                } else {
                    alphaAnimation.cancel();
                    mBtnNext.setClickable(false);
                    mBtnNext.setVisibility(View.INVISIBLE);
                }

                // MD包时，记录是否已到最后一页
                if (GlobalApplication.getInstance().isPackageMD(GuideActivity.this)) {
                    // Only the MD package tracks this, because only MD leaves the guide by
                    // dragging past the last page instead of tapping a button.
                    isLastPage = (position == (mArrayDrawable.length - 1));
                }
            }

            // On the last page, a further drag cannot move the pager, so the offset stays at 0
            // while the state is dragging; that combination is read as a swipe past the end.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在最后一页继续拖动时，执行下一步跳转
                if (isLastPage && isDragPage) {
                    if (positionOffsetPixels == 0 && canJumpPage) {
                        canJumpPage = false;
                        mBtnNext.performClick();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than dragging (idle or settling) clears the flag, so the jump
                // needs an active finger drag.
                isDragPage = (state == ViewPager.SCROLL_STATE_DRAGGING); // 正在拖动
            }
        });

        // 页面跳转
        mBtnNext.setClickable(false);
        // Hidden until the last page is reached, so the user cannot skip ahead through the button
        // early.
        mBtnNext.setVisibility(View.GONE);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断跳转类型
                if (!is_back) {
                    // 记录已显示引导的版本
                    LocalStoreSingleton.LoadProperties(GuideActivity.this);
                    String systemVersionStr = LocalStoreSingleton.getProperties("SYSTEM_SHOW_GUIDE_VERSION");
                    // A missing property counts as version 0; a non-numeric stored value would
                    // make Integer.valueOf throw.
                    int systemVersion = systemVersionStr != null ? Integer.valueOf(systemVersionStr) : 0;
                    // Records the guide version as shown, so later launches can tell whether the
                    // guide is still needed.
                    LocalStoreSingleton.getInstance().storeInstallInfo(systemVersion);

                    // 跳转到Login页
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, LoginActivity.class);
                    GuideActivity.this.startActivity(intent);
                    // Uses a custom exit animation for the guide; the About branch keeps the
                    // default transition.
                    GuideActivity.this.overridePendingTransition(R.anim.basic_none, R.anim.basic_guide_dismiss);
                    GuideActivity.this.finish();
                } else {
                    // 跳转到About页
                    Intent intent = new Intent();
                    intent.setClass(GuideActivity.this, UserAboutActivity.class);
                    GuideActivity.this.startActivity(intent);
                    GuideActivity.this.finish();
                }
            }
        });

        // 页面跳转（跳过）
        rl_jump_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping reuses the start button's handler, so it follows the same is_back
                // routing and version recording.
                mBtnNext.performClick();
            }
        });

        initDots();
    }

    /**
     * 定制化 - YaZhuShou包
     */
    private void setYaZhuShouView() {
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            // Three images, so the last page index here is 2.
            mArrayDrawable = new int[] { R.drawable.yazhushou_guide_1, R.drawable.yazhushou_guide_2, R.drawable.yazhushou_guide_3 };
            imvScaleType = ImageView.ScaleType.CENTER_CROP;

            mBtnNext.setText("开始管理");
        }
    }

    /**
     * 定制化 - YaZhuShou包 - 点击事件
     */
    private void setYaZhuShouListener(View view, final boolean isCanClick) {
        // Every page gets a listener, but only the one built with isCanClick true (the last page)
        // forwards taps to the start button.
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanClick) {
                        mBtnNext.performClick();
                    }
                }
            });
        }
    }

    /**
     * 定制化 - 快捷缴费
     */
    private void setChargeEasyView() {
        if (GlobalApplication.getInstance().isPackageChargeEasy(this)) {
            // Two images, so the second page is already the last one.
            mArrayDrawable = new int[] { R.drawable.charge_easy_guide_1, R.drawable.charge_easy_guide_2 };
            imvScaleType = ImageView.ScaleType.CENTER_CROP;

            mBtnNext.setText("立即体验");
            mBtnNext.setTextColor(getResources().getColor(R.color.MainColor));
            mBtnNext.setBackgroundResource(R.drawable.ownerquery_tab_bg);
        }
    }

    /**
     * 定制化 - MD包
     */
    private void setMingDeView() {
        if (GlobalApplication.getInstance().isPackageMD(this)) {
            mArrayDrawable = new int[] { R.drawable.mingde_guide_1, R.drawable.mingde_guide_2, R.drawable.mingde_guide_3 };
            imvScaleType = ImageView.ScaleType.CENTER_CROP;

            // Replaced by the visible skip area; onPageSelected never shows the button for MD.
            mBtnNext.setVisibility(View.GONE);
            rl_jump_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部圆点
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.dot_layout);
        // Dots are 5dp squares, converted to pixels for the layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(this, 5),
                Utils.dp2px(this, 5));// 定义点的大小
        // setMargins takes raw pixels, so the spacing is 20px on each side whatever the screen
        // density.
        params.setMargins(20, 0, 20, 0);// 定义点的间距
        dotViews = new ImageView[mArrayDrawable.length];
        for (int i = 0; i < mArrayDrawable.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            // The pager opens on page 0, so the first dot starts focused before any page-change
            // callback arrives.
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.splash_dot_focused);
            } else {
                iv.setBackgroundResource(R.drawable.splash_dot_normal);
            }
            dotViews[i] = iv;
            ll.addView(iv);
            ll.invalidate();
        }
    }

    /**
     * 按下返回按钮
     */
    @Override
    public void onBackPressed() {
        // The base call finishes the guide; in about-us mode the About page is then reopened in
        // its place.
        super.onBackPressed();

        if (is_back) {
            startActivity(new Intent(this, UserAboutActivity.class));
        }
    }

    /**
     * 引导页适配器
     */
    public class GuideAdapter extends PagerAdapter {
        private Context context;

        public GuideAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mArrayDrawable.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem when the pager drops an off-screen page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(imvScaleType);
            // These limits only take effect when the view's adjustViewBounds is enabled.
            iv.setMaxHeight(1000);
            iv.setMaxWidth(1000);

            // Loads the resource by id through the image loader's drawable scheme, so pages get
            // memory and disk caching and asynchronous decoding.
            String path = "drawable://" + mArrayDrawable[position];
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(path, iv, options);

            ((ViewPager) container).addView(iv);

            // 定制化处理：YaZhuShou包
            setYaZhuShouListener(iv, position == (mArrayDrawable.length - 1));
            return iv;
        }

        public Bitmap readBitmap(int resId) {
            // Decodes a resource straight into a bitmap using the same RGB_565 config as the
            // loader path.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // The purgeable and input-shareable flags let older Android versions release the pixel
            // data under memory pressure and decode it again when needed.
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // 获取资源图片
            InputStream is = getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is, null, opt);
        }
    }
}
