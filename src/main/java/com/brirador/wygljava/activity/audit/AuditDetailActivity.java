/*
 * Shows one audit record as a two-page pager, basic info and process, with two tab labels and a
 * sliding cursor image under them. onCreate builds the views, the pager and the cursor geometry
 * first, then reads the record ID from the launching Intent, then wires the listeners. The
 * fragments can read that ID through getID, and the process page can be reloaded through
 * refreshAuditProcess. Selecting a page by swiping or by tapping a tab enlarges that tab's text
 * and animates the cursor from the previous page's slot to the new one.
 */
package com.brirador.wygljava.activity.audit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.CommonFragmentPagerAdapter;
import com.brirador.wygljava.fragment.Audit.AuditDetailBasicInfoFragment;
import com.brirador.wygljava.fragment.Audit.AuditDetailProcessFragment;

import java.util.ArrayList;

public class AuditDetailActivity extends BaseActionBarActivity
{
    /**
     * Record shown; 0 when the launching Intent has no "ID" extra.
     */
    private long ID;

    private LinearLayout lnlTopBack;
    private TextView txvDetail1, txvDetail2;
    private LinearLayout lnlCursor;
    private ImageView imvCursor;
    private ViewPager viewPager;

    private ArrayList<TextView> lstTag;
    private ArrayList<Fragment> lstFragment;

    private AuditDetailBasicInfoFragment basicInfoFragment;
    private AuditDetailProcessFragment processFragment;

    /**
     * bmWidth is the cursor image's declared width and offSet the margin on each side of it within
     * one page slot; both are set in initCursor and used by onPageSelected.
     */
    private int bmWidth, offSet;
    /**
     * Page the cursor currently sits on, used as the animation's starting slot.
     */
    private int currentItem;

    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_audit_detail);

        initView();
        initData();
        initListener();
    }

    private void initView()
    {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvDetail1 = (TextView) findViewById(R.id.txvDetail1);
        txvDetail2 = (TextView) findViewById(R.id.txvDetail2);
        lnlCursor = (LinearLayout) findViewById(R.id.lnlCursor);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // initViewPager must run first, since initCursor reads lstFragment.size() and initListener
        // iterates lstTag.
        initViewPager();
        initCursor(lstFragment.size());
    }

    private void initData()
    {
        ID = getIntent().getLongExtra("ID", 0);
    }

    public long getID()
    {
        return ID;
    }

    /**
     * Delegates to the process fragment; does nothing if that fragment has not been created yet.
     */
    public void refreshAuditProcess()
    {
        if (processFragment != null)
        {
            processFragment.runRunnableGetAuditProcess();
        }
    }

    private void initListener()
    {
        lnlTopBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        for (int i = 0; i < lstTag.size(); i++)
        {
            // Copied to a final local so each anonymous listener captures its own tab index.
            final int finalI = i;
            lstTag.get(i).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                for (int i = 0; i < lstTag.size(); i++)
                {
                    // The selected tab gets 18dip text and all others 16dip.
                    lstTag.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, i == position ? 18 : 16);
                }

                // Each slot is offSet*2+bmWidth wide, so with offSet 50 and bmWidth 100 a move
                // from page 0 to page 1 slides from 0 to 200 px, on top of the starting
                // translation set in initCursor.
                animation = new TranslateAnimation(
                        (offSet * 2 + bmWidth) * currentItem,
                        (offSet * 2 + bmWidth) * position,
                        0, 0);

                // Updated only after the animation is built, so the from-value above still uses
                // the old page.
                currentItem = position;
                animation.setDuration(150);
                // Keeps the cursor at the end position; without it the cursor would jump back to
                // the first slot when the animation ends.
                animation.setFillAfter(true);

                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    private void initViewPager()
    {
        lstTag = new ArrayList<>();
        lstTag.add(txvDetail1);
        lstTag.add(txvDetail2);

        lstFragment = new ArrayList<>();
        basicInfoFragment = new AuditDetailBasicInfoFragment();
        processFragment = new AuditDetailProcessFragment();

        lstFragment.add(basicInfoFragment);
        lstFragment.add(processFragment);

        viewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(),
                lstFragment));
        viewPager.setCurrentItem(0);
    }

    /**
     * Splits the cursor container's declared width into pageSize equal slots and centres the
     * cursor in the first, e.g. width 400, cursor 100, 2 pages gives (400-200)/4 = 50.
     */
    private void initCursor(int pageSize)
    {
        ViewGroup.LayoutParams layoutParams = lnlCursor.getLayoutParams();
        bmWidth = imvCursor.getLayoutParams().width;

        offSet = (layoutParams.width - bmWidth * pageSize) / (pageSize * 2);//计算偏移量

        imvCursor.setTranslationX(offSet);
    }
}
