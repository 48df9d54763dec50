/*
 * Builds a card with a title, an action link, a row of type-name tabs with a sliding cursor image,
 * and a ViewPager showing one progress-ring page per type. setData builds the tabs and cursor
 * first in initCursor, then the pages in initViewPager. With more than one type, the pager gets
 * two extra copy pages: the last type at page 0 and the first type at the final page. When
 * scrolling settles on a copy, the pager jumps without animation to the real page, so swiping
 * wraps around. Callers work with type indices, and setCurrentPosition and getCurrentPosition
 * shift them by one. setData must run before those two methods or getLstTypeName, since all three
 * read data.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.BasicPagerAdapter;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HXQualitySheetView extends LinearLayout
{
    private Context context;
    private TextView txvTitle;
    private TextView txvAction;

    private WrapContentViewPager pgrSheet;
    private LinearLayout lnlTypeName;
    private ImageView imvCursor;

    private List<TextView> lstTxvTypeName;
    private List<View> lstView;

    /**
     * The type index the cursor currently sits on, used as the start of the next cursor
     * translation.
     */
    private int currentItem;
    /**
     * bmWidth is the cursor image's width in pixels. offSet is the gap left on each side of the
     * cursor within one tab slot.
     */
    private int bmWidth;
    private int offSet;

    private BasicPagerAdapter adpPager;
    private Animation animation;

    private DataE data;
    private OnActionClickListener listener;

    private String colorCursorTextSelect = "#666666";
    private String colorCursorTextUnSelect = "#999999";

    public HXQualitySheetView(Context context)
    {
        super(context, null);
        init(context);
    }

    public HXQualitySheetView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        init(context);
    }

    public HXQualitySheetView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        lstTxvTypeName = new ArrayList<>();
        lstView = new ArrayList<>();

        View view = LayoutInflater.from(context).inflate(R.layout.basic_view_hx_quality_sheet, this);
        txvTitle = (TextView) view.findViewById(R.id.txvTitle);
        txvAction = (TextView) view.findViewById(R.id.txvAction);
        pgrSheet = (WrapContentViewPager) view.findViewById(R.id.pgrSheet);
        FixedSpeedScroller.getInstance(context).setSheetViewPagerScrollSpeed(pgrSheet, 150);
        lnlTypeName = (LinearLayout) view.findViewById(R.id.lnlTypeName);
        imvCursor = (ImageView) view.findViewById(R.id.imvCursor);

        txvAction.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick();
                }
            }
        });

        pgrSheet.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Page indices are one ahead of type indices because of the leading copy page. For
                // example, page 1 shows type 0. Copy pages map to the type they mirror.
                int typeCount = lstTxvTypeName.size();
                // With a single type there are no copy pages, so the page index is the type index.
                int newPosition = typeCount > 1 ? (position - 1 + typeCount) % typeCount : position;
                for (int i = 0; i < lstTxvTypeName.size(); i++)
                {
                    TextView txvTypeName = lstTxvTypeName.get(i);
                    txvTypeName.setTextColor(Color.parseColor(i == newPosition ? colorCursorTextSelect : colorCursorTextUnSelect));
                }

                // Each tab slot is bmWidth + 2 * offSet wide, and the cursor slides from slot
                // currentItem to slot newPosition. For example, bmWidth 40 and offSet 20 give 80px
                // slots, so moving from type 0 to type 2 translates from 0 to 160px on top of the
                // initial translationX. fillAfter keeps the cursor where the animation ends.
                animation = new TranslateAnimation((offSet * 2 + bmWidth) * currentItem, (offSet * 2 + bmWidth) * newPosition, 0, 0);
                currentItem = newPosition;
                animation.setDuration(150);
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Waits until scrolling is idle so the jump happens after the swipe lands. With n
                // types the last page index is n + 1. Landing on page 0 jumps to the last type's
                // real page, and landing on page n + 1 jumps to type 0.
                if (state == ViewPager.SCROLL_STATE_IDLE && lstTxvTypeName.size() > 1)
                {
                    int index = pgrSheet.getCurrentItem();
                    if (index == 0)
                    {
                        setCurrentPosition(lstTxvTypeName.size() - 1, false);
                    }
                    else if (index == lstTxvTypeName.size() + 2 - 1)
                    {
                        setCurrentPosition(0, false);
                    }
                }
            }
        });
    }

    public void setData(DataE data, int selectPosition)
    {
        this.data = data;
        txvTitle.setText(data.title);
        txvAction.setText(data.actionName);
        initCursor(data.lstTypeName.size(), selectPosition);
        initViewPager(selectPosition);
    }

    /**
     * Replaces the rates and values, then rebuilds the tabs and pages while staying on the type
     * shown now.
     */
    public void setProgress(ArrayList<Float> lstRate, ArrayList<String> lstTypeValue)
    {
        if (data != null)
        {
            data.lstRate = lstRate;
            data.lstTypeValue = lstTypeValue;
        }

        setData(data, getCurrentPosition());
    }

    public void setOnActionClickListener(OnActionClickListener listener)
    {
        this.listener = listener;
    }

    public void setCurrentPosition(int position, boolean smooth) {
        if (this.data.lstTypeName.size() > 1) {
            // Converts a type index to a page index by adding one to skip the leading copy page.
            pgrSheet.setCurrentItem(position + 1, smooth);
        } else {
            pgrSheet.setCurrentItem(0, smooth);
        }
    }

    public int getCurrentPosition() {
        if (this.data.lstTypeName.size() > 1) {
            // Converts back to a type index. For example, page 3 with three types gives type 2.
            return pgrSheet.getCurrentItem() - 1;
        } else {
            return 0;
        }
    }

    public void setShowActionButton(boolean show) {
        if (txvAction != null) {
            txvAction.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public List<String> getLstTypeName() {
        return data.lstTypeName;
    }

    private void initViewPager(int selectPosition)
    {
        lstView.clear();
        // For example, 3 types give 5 pages that map to types 2, 0, 1, 2, 0.
        int pagerCount = data.lstTypeName.size();
        if (data.lstTypeName.size() > 1) {
            pagerCount += 2;
        }
        for (int i = 0; i < pagerCount; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.basic_viewpager_hx_quality_sheet, null);
            CircleDisplay circleDisplay = (CircleDisplay) view.findViewById(R.id.circleDisplay);
            TextView txvProgress = (TextView) view.findViewById(R.id.txvProgress);
            TextView txvTypeValue = (TextView) view.findViewById(R.id.txvTypeValue);

            int position = 0;
            if (data.lstTypeName.size() > 1) {
                if (i == 0) {
                    position = data.lstTypeName.size() - 1;
                } else if (i == pagerCount - 1) {
                    position = 0;
                } else {
                    position = i - 1;
                }
            } else {
                position = i;
            }

            circleDisplay.setColor(getResources().getColor(R.color.MainColor));
            circleDisplay.setUnfinishColor(Color.parseColor("#e1e8ee"));
            circleDisplay.setValueWidthPercent(10f);
            circleDisplay.setStartAngle(270.0f);
            circleDisplay.setAnimDuration(3000);
            circleDisplay.setStepSize(1.0f);
            circleDisplay.setDrawText(false);
            circleDisplay.setTouchEnabled(false);
            // Rates are fractions, scaled by 100 for the ring's 0 to 100 range. For example, 0.45
            // shows as 45.
            circleDisplay.showValue(data.lstRate.get(position) * 100, 100, true);
            txvProgress.setText(Utils.getRound(data.lstRate.get(position)*100, 0) + "%");
            txvTypeValue.setText(data.lstTypeInfo.get(position) + data.lstTypeValue.get(position));
            // The line is hidden when the info and value together contain only whitespace.
            txvTypeValue.setVisibility(txvTypeValue.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE);

            lstView.add(view);
        }
        adpPager = new BasicPagerAdapter(lstView);
        pgrSheet.setAdapter(adpPager);
        // Jumps to the requested type's page without animation once the new adapter is in place.
        setCurrentPosition(selectPosition, false);
    }

    private void initCursor(int typeCount, int selectPosition)
    {
        lstTxvTypeName.clear();
        lnlTypeName.removeAllViews();

        for (int i = 0; i < data.lstTypeName.size(); i++)
        {
            TextView txvTypeName = new TextView(context);
            // Only the text before the first comma is shown as the tab label.
            txvTypeName.setText(data.lstTypeName.get(i).split(",")[0]);
            txvTypeName.setTextColor(Color.parseColor(i == selectPosition ? colorCursorTextSelect : colorCursorTextUnSelect));
            txvTypeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txvTypeName.setGravity(Gravity.CENTER);
            txvTypeName.setPadding(dp2px(context, 5), 0, dp2px(context, 5), 0);

            lstTxvTypeName.add(txvTypeName);
            lnlTypeName.addView(txvTypeName);

            ViewGroup.LayoutParams layoutParams = txvTypeName.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            txvTypeName.setLayoutParams(layoutParams);
        }

        bmWidth = imvCursor.getLayoutParams().width;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the natural width of
        // all tabs, even before layout.
        lnlTypeName.measure(0, 0);
        // Spreads the leftover width evenly around each cursor slot. For example, a measured width
        // of 300, a cursor width of 40 and 3 types give (300 - 120) / 6 = 30, so the cursor starts
        // 30px in. This uses integer division.
        offSet = (lnlTypeName.getMeasuredWidth() - bmWidth * typeCount) / (typeCount * 2);
        imvCursor.setTranslationX(offSet);
    }

    /**
     * Holds lists indexed by type. lstRate, lstTypeInfo and lstTypeValue need at least as many
     * entries as lstTypeName, because initViewPager reads each of them by type index.
     */
    public class DataE
    {
        public String title;
        public String actionName;
        public List<String> lstTypeName;
        public List<String> lstTypeInfo;
        public List<Float> lstRate;
        public List<String> lstTypeValue;
    }

    public interface OnActionClickListener
    {
        void onClick();
    }

    private int dp2px(Context context, float pxValue)
    {
        // Converts dp to pixels with the same round-to-nearest rule as the toggle button, despite
        // the parameter's name.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }
}
