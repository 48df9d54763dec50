/*
 * Hosts one of five quality-record list fragments in a single container, picked from the TYPE
 * integer extra sent by the launching screen, and sets the matching top title. initData builds the
 * fragment list, whose indexes line up with the TopTitleStr entries, and adds the chosen fragment
 * in one transaction. onResume makes the back area finish the activity and makes the bottom bar
 * swap fragments by position, hiding the current one and adding or showing the target. The bottom
 * bar is set up with three items but is hidden in initView, so the entry type decides what is
 * shown.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.QualityRecord.QualityRecordInitiateRectifyFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRecordListFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRecordReviewListFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRectifyFragment;
import com.brirador.wygljava.views.basic_views.NavigationBottomBar;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordMainActivity extends BaseActionBarActivity  {
    private FrameLayout content;
    private NavigationBottomBar bottomBar;
    /**
     * Index i holds the fragment whose title is TopTitleStr[i], and a bottom-bar position indexes
     * both, so the two must keep the same order.
     */
    private List<Fragment> lstFragment;
    // Fragment 的管理者
    private FragmentManager fragmentManager;
    // Fragment 的事务
    private FragmentTransaction fragmentTransaction;

    // 当前 Fragment
    private Fragment nowFragment;

    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    /**
     * Same order as lstFragment: indexes 0 to 4 are the check list, rectify, review,
     * initiated-rectify and assigned-rectify titles.
     */
    String[] TopTitleStr = new String[]{"品质核查","品质整改","整改复查","我发起的整改","我指派的整改"};

    // 上个界面传递过来的Key
    public static final String EXTRA_TYPE = "TYPE";

    // 从不同的入口进来
    // 1 品质核查
    // 2 品质核查--已完成
    // 3 品质核查--待复查
    // 4 品质整改--待整改
    // 5 品质整改——我发起的
    // 6 品质整改-我指派的
    private int Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_main);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout)findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView)findViewById(R.id.txvTopTitle);

        content = (FrameLayout)findViewById(R.id.content);
        bottomBar = (NavigationBottomBar)findViewById(R.id.bottomBar);

        // Labels, colours and both icon arrays are given in the same order, so bar positions 0 to
        // 2 map to lstFragment indexes 0 to 2.
        bottomBar.setItems(this, new String[]{"核查", "整改", "复查"}, "#999999", "#008bec", new int[]{R.drawable.quality_recoed_bottom_icon_1, R.drawable.quality_retify_bottom_icon_1, R.drawable.quality_recoed_review_bottom_icon_1}, new int[]{R.drawable.quality_recoed_bottom_icon_2, R.drawable.quality_retify_bottom_icon_2, R.drawable.quality_recoed_review_bottom_icon_2});
        bottomBar.setVisibility(View.GONE);
    }

    private void initData() {

        // A missing extra falls back to 1, which shows the check list.
        Type = this.getIntent().getIntExtra(EXTRA_TYPE, 1);

        lstFragment = new ArrayList<>();

        QualityRecordListFragment QualityNeedfragment = new QualityRecordListFragment();
        QualityRectifyFragment QualityRectifyfragment = new QualityRectifyFragment();
        QualityRecordReviewListFragment QualityReviewfragment = new QualityRecordReviewListFragment();

        QualityRecordInitiateRectifyFragment qualityRecordInitiateRectifyfragment = new QualityRecordInitiateRectifyFragment();
        // A second instance of the same fragment class; only this one gets arguments, with
        // extra_page_type set to 2, so the two entries differ only by that argument.
        QualityRecordInitiateRectifyFragment qualityRecordAssignRectifyfragment = new QualityRecordInitiateRectifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_page_type",2);
        qualityRecordAssignRectifyfragment.setArguments(bundle);

        lstFragment.add(QualityNeedfragment);
        lstFragment.add(QualityRectifyfragment);
        lstFragment.add(QualityReviewfragment);
        lstFragment.add(qualityRecordInitiateRectifyfragment);
        lstFragment.add(qualityRecordAssignRectifyfragment);

        // 开启事务
        fragmentManager = getSupportFragmentManager();
        // The transaction is committed only when the container holds no fragment yet, for example
        // one the FragmentManager put back after the activity was recreated, so a second copy is
        // not stacked over it.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Types 1 and 2 share the first fragment and title, 3 maps to index 2 and 4 to index 1, so
        // the type number is not the list index. Any other value adds nothing and leaves the title
        // unset; for example, Type 7 gives an empty container.
        switch (Type){
            case 1:
            case 2:
                fragmentTransaction.add(content.getId(), lstFragment.get(0));
                txvTopTitle.setText(TopTitleStr[0]);
                break;
            case 4:
                fragmentTransaction.add(content.getId(), lstFragment.get(1));
                txvTopTitle.setText(TopTitleStr[1]);
                break;
            case 3:
                fragmentTransaction.add(content.getId(), lstFragment.get(2));
                txvTopTitle.setText(TopTitleStr[2]);
                break;
            case 5:
                fragmentTransaction.add(content.getId(), lstFragment.get(3));
                txvTopTitle.setText(TopTitleStr[3]);
                break;
            case 6:
                fragmentTransaction.add(content.getId(), lstFragment.get(4));
                txvTopTitle.setText(TopTitleStr[4]);
                break;
        }

        // 提交事务
        if (fragmentManager.findFragmentById(content.getId()) == null) fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each resume, and setOnClickListener replaces the earlier listener on the
        // view rather than adding another.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomBar.setOnItemClickListener(new NavigationBottomBar.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The size check ignores positions with no fragment, for example pos 5 on this
                // five-item list.
                if(lstFragment != null && lstFragment.size()>pos){
                    Fragment fragment = lstFragment.get(pos);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // A fragment not yet added is added while the current one is only hidden, so
                    // the hidden one stays in memory. An added but hidden fragment is just shown,
                    // and one that is already visible leads to an empty commit.
                    if (!fragment.isAdded()) { // 先判断是否被add过
                        fragmentTransaction.hide(nowFragment); // 隐藏当前的Fragment
                        fragmentTransaction.add(content.getId(), fragment); // 隐藏当前的fragment，add下一个到Activity中
                    } else if(!fragment.isVisible()){
                        fragmentTransaction.hide(nowFragment); // 隐藏当前的Fragment
                        fragmentTransaction.show(fragment); // 隐藏当前的Fragment，显示下一个
                    }
                    // 提交事务
                    fragmentTransaction.commit();
                    // Tracks the shown fragment so that the next tap knows which one to hide.
                    nowFragment = fragment;

                    txvTopTitle.setText(TopTitleStr[pos]);
                }
            }
        });
    }
}
