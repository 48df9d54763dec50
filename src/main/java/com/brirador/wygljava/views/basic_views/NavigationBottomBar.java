/*
 * Builds a horizontal bar of equal-width tabs, each an inflated item layout with an icon and a
 * title, and tracks which tab is checked. setItems, addItem and removeItem keep the title and both
 * icon ids of each tab in three parallel lists, then initView rebuilds every child view and checks
 * the position held in startPage. setChecked repaints all tabs, giving one position the checked
 * icon and color and the rest the unchecked ones, and records it in nowPage. A tap on any tab
 * other than nowPage checks it and then reports its index to the OnItemClickListener.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 **/

public class NavigationBottomBar extends LinearLayout {


    //相关回调接口
    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onClick(int position);
    }

    //参数
    private Context context;

    //填充的子项
    private int count=0;                    //子项数量
    /**
     * Same order as titles and the image lists; setChecked indexes it with 0..count-1, so initView
     * rebuilds it whenever those lists change.
     */
    private List<View> lstItem=new ArrayList<>();                //已经添加的子项

    //参数数组
    private List<String> titles=new ArrayList<>();               //标题
    private List<Integer> unCheckedImgs=new ArrayList<>();      //未选中时的图片
    private List<Integer> checkedImgs=new ArrayList<>();        //选中时的图片
    private int unCheckedColor;                                 //未选中时的字体颜色
    private int checkedColor;                                   //选中时的字体颜色
    private int startPage=0;                                    //初始时选中的位置

    /**
     * Starts at 0 before any setChecked call; clicks compare against it, so tapping the tab
     * already checked does nothing.
     */
    private int nowPage;                                        //当前位置


    /**
     * 构造方法
     * @param context
     */
    public NavigationBottomBar(Context context) {
        super(context);
    }
    /**
     * 构造方法
     * @param context
     */
    public NavigationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 构造方法
     * @param context
     */
    public NavigationBottomBar(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 填充子项
     * @param context
     * @param titles
     * @param unCheckedColor
     * @param checkedColor
     * @param unCheckedImgs
     * @param checkedImgs
     */
    public void setItems(Context context,String[] titles,String unCheckedColor,String checkedColor,int[] unCheckedImgs,int[] checkedImgs){

        // Color.parseColor reads strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for unparsable text, before anything is stored.
        setItems(context, titles, Color.parseColor(unCheckedColor), Color.parseColor(checkedColor), unCheckedImgs, checkedImgs);
    }

    /**
     * 填充子项
     * @param context
     * @param titles        标题
     * @param unCheckedColor   未选中时的字体颜色
     * @param checkedColor     选中时的字体颜色
     * @param unCheckedImgs 未选中时的图片
     * @param checkedImgs   选中时的图片
     */
    public void setItems(Context context,String[] titles,int unCheckedColor,int checkedColor,int[] unCheckedImgs,int[] checkedImgs){

        //验证参数
        if (titles.length <= 0
                || titles.length != unCheckedImgs.length
                || unCheckedImgs.length != checkedImgs.length)
            throw new IllegalArgumentException("NavigationBottomBar: wrong arguments on setItems!");

        //赋值参数
        this.context=context;
        this.unCheckedColor=unCheckedColor;
        this.checkedColor=checkedColor;

        this.titles.clear();
        this.unCheckedImgs.clear();
        this.checkedImgs.clear();
        this.count=titles.length;
        for (int i = 0; i < count; i++) {

            this.titles.add(titles[i]);
            this.unCheckedImgs.add(unCheckedImgs[i]);
            this.checkedImgs.add(checkedImgs[i]);
        }

        //根据上面的参数填充视图
        initView();
    }

    /**
     * 添加子项
     * 根据开始位置添加，已存在的位置及以后的项全部向后移动
     * @param startPage         开始位置
     * @param title             标题
     * @param unCheckedImg      未选中时的图片
     * @param checkedImg        选中时的图片
     */
    public void addItem(int startPage,String title,int unCheckedImg,int checkedImg){

        // Inserting at the same index in all three lists keeps them parallel: adding at 1 to [A,B]
        // gives [A,new,B]. setItems must have run first, as it is the only place that stores the
        // context initView needs for the inflater.
        titles.add(startPage,title);
        unCheckedImgs.add(startPage,unCheckedImg);
        checkedImgs.add(startPage,checkedImg);
        count++;

        //重新填充视图
        initView();
    }

    /**
     * 移除子项
     * @param position      移除项的位置
     */
    public void removeItem(int position){


        // Later entries shift left; removing the last item leaves count 0, and setChecked then
        // returns without repainting.
        titles.remove(position);
        unCheckedImgs.remove(position);
        checkedImgs.remove(position);
        count--;

        //重新填充视图
        initView();
    }


    /**
     * 获取填充项数目
     */
    public int getCount() {return count;}


    /**
     * 设置子项点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }


    /**
     * 设置要选中的position
     * @param position
     */
    public void setChecked(int position){

        if (count<=0) return;

        //修改UI
        for (int i = 0; i < count; i++) {
            View v=lstItem.get(i);
            ImageView imvItem=(ImageView)v.findViewById(R.id.imvItem);
            TextView txvItem=(TextView)v.findViewById(R.id.txvItem);
            txvItem.setText(titles.get(i));
            //选中情况
            if (i==position){
                imvItem.setImageResource(checkedImgs.get(i));
                txvItem.setTextColor(checkedColor);
            }else {
                imvItem.setImageResource(unCheckedImgs.get(i));
                txvItem.setTextColor(unCheckedColor);
            }
        }

        //设置当前页
        nowPage=position;
    }


    /**
     * 初始化视图
     */
    private void initView() {

        //设置相关属性
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        //实例化
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing both keeps lstItem and the attached children one-to-one, instead of stacking
        // new tabs after the old ones.
        lstItem.clear();
        removeAllViews();

        //创建各子项
        for (int i = 0; i < count; i++) {
            // With a null root the item layout's own root params are ignored; the params given to
            // addView, MATCH_PARENT with weight 1 each, split the bar's width equally.
            View v = inflater.inflate(R.layout.basic_custom_navigation_bottom_bar_item, null);
            lstItem.add(v);
            addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            setOnClick(lstItem, i);
        }

        setChecked(startPage);
    }

    /**
     * 为各子项设置点击事件
     * @param lstItem
     * @param index
     */
    private void setOnClick(List<View> lstItem,final int index){

        lstItem.get(index).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed when the listener is made, but initView recreates every listener
                // after each change, so it matches the tab's current position; a listener must be
                // set before such a tap, as it is called without a null check.
                if (index != nowPage) {
                    //设置当前页
                    setChecked(index);

                    //通知外部点击了该项
                    listener.onClick(index);
                }
            }
        });
    }






}
