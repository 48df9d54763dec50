/*
 * Lets the user pick a plan status from one of two fixed lists and returns it to the caller. The
 * "type" extra chooses the list, 1 for eight statuses or 2 for five, and the "type_name" extra
 * marks the current choice with a check image. A tap returns result code 2 with the label and the
 * row index within the chosen list, then closes the screen.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class MatterPlanStatusPicker extends BaseActivity {
    //*************************** View子控件 *******************************
    private HomeTitleBar homeTitleBar;
    private ListView listView;

    //*************************** 业务成员变量 *******************************
    private int type;
    private String string;
    private PickerAdapter pickerAdapter;
    /**
     * pic1 and str1 are parallel: index i pairs an icon with its label, so both arrays must keep
     * the same order and length.
     */
    private int[] pic1 = new int[]{R.drawable.new_1,R.drawable.continue_2
            ,R.drawable.insert_3,R.drawable.complete_4,R.drawable.pause_5,R.drawable.delete_6,R.drawable.delay_7,R.drawable.other_8};

    private String[] str1 = new String[]{"新建","续前","插入","完成","待续","撤销","延期","其他"};

    /**
     * The five-entry list leaves out 完成, 撤销 and 延期, so its indexes differ from the first list;
     * e.g. 待续 is 4 in str1 but 3 in str2.
     */
    private int[] pic2 = new int[]{R.drawable.new_1,R.drawable.continue_2
            ,R.drawable.insert_3,R.drawable.pause_5,R.drawable.other_8};
    private String[] str2 = new String[]{"新建","续前","插入","待续","其他"};


    //*************************** 父类函数重写 *******************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_myweekplan_picker);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // type picks the same label array the adapter was built with, so the returned
                // label matches the tapped row.
                if (type==1){
                    intent.putExtra("type_name",str1[position]);
                }
                if (type==2){
                    intent.putExtra("type_name",str2[position]);
                }
                // "type" is the index in the shown list, not a shared code: tapping 待续 returns 3
                // when type is 2 but 4 when type is 1.
                intent.putExtra("type",position);
                setResult(2,intent);
                finish();
            }
        });

    }
    /*初始化*/
    void initView() {
		/*(1)新建全局变量*/
        Intent intent = getIntent();
        // Defaults to -1 when the caller sends no type.
        type = intent.getIntExtra("type",-1);
        string = intent.getStringExtra("type_name");
		/*(2)顶栏*/
        homeTitleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        homeTitleBar.setCenterTitle("当前状态");
		/*(3)控件初始化*/
        listView= (ListView) findViewById(R.id.list);

        if (type==1){
            pickerAdapter = new PickerAdapter(pic1,str1);
        }
        if (type==2){
            pickerAdapter = new PickerAdapter(pic2,str2);
        }
        listView.setAdapter(pickerAdapter);



    }

	/**
	 * Adapter over a pair of parallel arrays; the row count comes from the icon array, so the
	 * label array must be at least as long.
	 */
	public class PickerAdapter extends BaseAdapter{
        private int[] pic;
        private String[] str;

        public PickerAdapter(int[] pic, String[] str) {
            this.pic = pic;
            this.str = str;
        }

        @Override
        public int getCount() {
            return pic.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's drawable resource id, not its label.
            return pic[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows through the holder stored as the view's tag, inflating only
            // when no row is available.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MatterPlanStatusPicker.this).inflate(R.layout.a_matter_weekplan_picker_list_item,null);
                holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img_type.setImageDrawable(getResources().getDrawable(pic[position]));
            // Only the row whose label equals the current selection shows the check image; other
            // rows use INVISIBLE so the layout keeps its space.
            if (string.equals(str[position])){
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(str[position]);
            return convertView;
        }

        private class ViewHolder {
            public ImageView img;
            public ImageView img_type;
            public TextView title;
        }

    }

}
