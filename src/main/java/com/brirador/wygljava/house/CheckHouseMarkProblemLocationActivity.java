/*
 * Lets the user tap a point on one of a room's layout images to mark a problem location, then
 * returns that point to the caller. The room bean and an optional earlier coordinate come from the
 * intent. Each layout image gets its own page in a ViewPager, and the pages alive at any moment
 * are tracked in a list. A tap replaces the single shared coordinate, and notifyMark redraws every
 * live page. The title's right text returns the coordinate with RESULT_OK, or only shows a toast
 * when none is chosen.
 */
package com.brirador.wygljava.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.MarkBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.widget.MarkImageView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CheckHouseMarkProblemLocationActivity extends BaseActivity {
    public static final String EXTRA_ROOM_PROBLEM_BEAN = "extra_room_problem_bean";
    /**
     * This key both passes in an earlier coordinate and returns the chosen one, so callers read
     * the result under it.
     */
    public static final String EXTRA_PROBLEM_COORDINATE_BEAN = "extra_problem_coordinate_bean";

    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tvPage)
    TextView tvPage;

    private RoomProblemBean mRoomProblemBean;
    /**
     * Holds at most one chosen location; it is null until the intent supplies one or the user taps
     * a page.
     */
    private ProblemCoordinateBean mProblemCoordinateBean;

    /**
     * Each page is tagged with its pager position, so notifyMark can map it back to its entry in
     * problemXYList.
     */
    private List<MarkImageView> mMarkViewList;//标记层

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_mark_problem_location;
    }

    @Override
    protected void initView() {
        mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM_BEAN);
        mProblemCoordinateBean = (ProblemCoordinateBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);

        titleView.setTitle("标注问题").setRightText("完成").setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMarkSuccess();
            }
        });

        initViewPager();
    }

    private void doMarkSuccess() {
        // Refuses to finish without a location, so the result intent never carries a missing
        // coordinate.
        if (mProblemCoordinateBean == null) {
            ToastUtil.show("请标注问题位置");
            return;
        }

        ToastUtil.show("标注成功");

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PROBLEM_COORDINATE_BEAN, mProblemCoordinateBean);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
    }

    private void initViewPager() {
        mMarkViewList = new ArrayList<>();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // There is one page per entry of problemXYList. An empty list gives an empty
                // pager, while tvPage still reads 1/0.
                return mRoomProblemBean.problemXYList.size();
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // ViewPager keeps only the pages near the current one alive, so a position can be
                // rebuilt many times; each rebuild reloads its image and reapplies the mark.
                MarkImageView markImageView = new MarkImageView(mContext);
                markImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                markImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                markImageView.setMarkWidth(DensityUtil.dp2px(mContext, 10.0F));
                ImageLoader.with(mContext).url(mRoomProblemBean.problemXYList.get(position).layoutImgUrl).diskCache().into(markImageView).request();
                // 记录该页对应的户型图位置
                markImageView.setTag(position);

                markImageView.setOnImageClickPositionListener(new MarkImageView.OnImageClickPositionListener() {
                    @Override
                    public void onClick(float x, float y) {
                        // Every tap discards the earlier selection. Tapping page 2 after page 1
                        // moves the single mark from page 1's image to page 2's.
                        mProblemCoordinateBean = new ProblemCoordinateBean();
                        mProblemCoordinateBean.layoutimgId = mRoomProblemBean.problemXYList.get(position).layoutImgId;
                        mProblemCoordinateBean.xnumber = x;
                        mProblemCoordinateBean.ynumber = y;
                        notifyMark();
                    }
                });
                container.addView(markImageView);
                mMarkViewList.add(markImageView);
                // Runs after the page joins the list, so a rebuilt page shows a location that was
                // already chosen, including one passed in through the intent.
                notifyMark();
                return markImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing destroyed pages keeps the list equal to the live pages, so notifyMark
                // draws only on views still in the pager.
                mMarkViewList.remove(object);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of three pages shows 1/3.
                tvPage.setText((position + 1) + "/" + mRoomProblemBean.problemXYList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected is not fired for the initial page, so the first label is set here.
        tvPage.setText(1 + "/" + mRoomProblemBean.problemXYList.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * 在对应户型图上标注之前选择的问题位置
     */
    private void notifyMark() {
        // With no selection, existing marks are left as they are.
        if (mProblemCoordinateBean == null) {
            return;
        }
        // Each live page is cleared first, and only pages whose layout image id matches the
        // selection get a mark. With ids 5, 7 and 9 and a tap on 7, only the page for 7 shows a
        // dot.
        for (int i = 0; i < mMarkViewList.size(); i++) {
            mMarkViewList.get(i).clearMarkList();
            int position = (Integer) mMarkViewList.get(i).getTag();
            if (mProblemCoordinateBean.layoutimgId == mRoomProblemBean.problemXYList.get(position).layoutImgId) {
                mMarkViewList.get(i).addMarkList(MarkBean.createMarkBean(
                        mProblemCoordinateBean.xnumber,
                        mProblemCoordinateBean.ynumber,
                        CheckProblemType.ALREADY_DISPATCH.getStateColor()));
            }
        }
    }

    /**
     * Nothing is loaded here; everything this screen needs is read from the intent in initView.
     */
    @Override
    protected void initData() {

    }
}
