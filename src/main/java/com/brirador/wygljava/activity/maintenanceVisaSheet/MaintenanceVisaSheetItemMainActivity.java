/*
 * Shows a record's detail as two tabs: a horizontal RecyclerView of labels chooses which of two
 * fragments fills the content container. initView builds the tab strip with the first tab
 * selected. initData then reads the ID extra, creates both fragments and shows the first. A tap on
 * a label marks it selected and calls setfragment, which hides the current fragment and shows or
 * adds the chosen one, while nowFragment tracks the visible one. Activity results are passed on to
 * that visible fragment only.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.maintenanceVisa.VisaItemBasicFragment;
import com.brirador.wygljava.fragment.maintenanceVisa.VisaItemContentFragment;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceVisaSheetItemMainActivity extends BaseActionBarActivity {

    private RecyclerView horizontialListView;
    private RelativeLayout content;
    private HListADapter adpter;
    /**
     * Tab labels; position i here selects element i of lstFragment, so both lists must keep the
     * same order.
     */
    private List<String> list = new ArrayList<String>();

    private List<Fragment> lstFragment;

    private LinearLayout lylt_back;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment nowFragment;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Record ID from the "ID" intent extra, or 0 when the extra is absent.
     */
    public Long ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_maintenance_visasheet_item_main);
        initView();
        initData();
    }

    private void initView() {
        horizontialListView = (RecyclerView) findViewById(R.id.horizontialListView);
        lylt_back = (LinearLayout) findViewById(R.id.lylt_back);
        content = (RelativeLayout) findViewById(R.id.content);
        linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the tab labels out in a row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontialListView.setLayoutManager(linearLayoutManager);

        list.add("基本信息");
        list.add("报事内容");
        adpter = new HListADapter(this);
        // Tab 0 is highlighted to match the first fragment that initData shows.
        adpter.setSelectedPosition(0);
        horizontialListView.setAdapter(adpter);
    }

    private void initData() {
        ID = getIntent().getLongExtra("ID", 0);

        lstFragment = new ArrayList<>();
        VisaItemBasicFragment basicFragment =new VisaItemBasicFragment();
        VisaItemContentFragment contentFragment =new VisaItemContentFragment();


        lstFragment.add(basicFragment);
        lstFragment.add(contentFragment);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments restored into the container from saved state are removed so only the new ones
        // are shown.
        List<Fragment> restored = fragmentManager.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == content.getId()) {
                    fragmentTransaction.remove(f);
                }
            }
        }
        // Only the first fragment is added now; the second is added the first time its tab is
        // chosen in setfragment.
        fragmentTransaction.add(content.getId(), lstFragment.get(0));
        fragmentTransaction.commit();
        nowFragment = lstFragment.get(0);

    }

    /**
     * Example: starting on tab 0, choosing tab 1 adds the content fragment and hides the basic
     * one. Choosing tab 0 again finds it added but hidden, so it is shown and the other hidden.
     * Choosing the tab already on screen commits an empty transaction.
     */
    private void setfragment(int index) {

        Fragment fragment = lstFragment.get(index);
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            if (!fragment.isVisible()) {
                fragmentTransaction.hide(nowFragment);
                fragmentTransaction.show(fragment);
            }
        } else {
            fragmentTransaction.add(content.getId(), fragment);
            fragmentTransaction.hide(nowFragment);
        }
        fragmentTransaction.commit();
        nowFragment = fragment;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume, and the new one replaces the old.
        lylt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // nowFragment is assigned in initData during onCreate, so it is non-null by the time
        // results arrive here.
        nowFragment.onActivityResult(requestCode, resultCode, data);


    }

    public class HListADapter extends RecyclerView.Adapter<HListADapter.ViewHolder> {

        private LayoutInflater inflater;

        private Context context;

        /**
         * 选中项
         */
        private int selectedPosition = -1;

        public HListADapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text1;
            public View v_lines;

            public ViewHolder(View view) {
                super(view);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            View view = inflater.inflate(R.layout.a_matter_horlist_item_text, arg0, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.text1 = (TextView) view.findViewById(R.id.text1);
            viewHolder.v_lines = view.findViewById(R.id.v_lines);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            //先设置默认颜色
            viewHolder.v_lines.setBackgroundColor(context.getResources().getColor(R.color.white));
            //后判断是否是选中Item 若是就改变颜色
            if (selectedPosition == position) {
                // The selected tab shows its underline view with white text; the others hide it
                // and use the common text color.
                viewHolder.v_lines.setVisibility(View.VISIBLE);
                viewHolder.text1.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.v_lines.setVisibility(View.GONE);
                viewHolder.text1.setTextColor(context.getResources().getColor(R.color.common_text));
            }
            viewHolder.text1.setText(list.get(position));
            //Item设置点击监听
            viewHolder.text1.setTag(position);
            // The position is kept in the tag and read back on click; each selection change
            // rebinds all rows, so the tags stay current.
            viewHolder.text1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    setSelectedPosition(position);
                    // The tab position is used directly as the lstFragment index.
                    setfragment(position);
                }
            });


        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        //设置选中的Item
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // Rebinds every row so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
