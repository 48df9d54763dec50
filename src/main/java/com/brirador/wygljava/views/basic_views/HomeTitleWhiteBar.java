/*
 * Inflates a second top-bar layout with a back item, a center title and arrow, a right text button
 * and a right image, and keeps references to those views. It exposes setters for their text,
 * visibility, rotation and background. The two-argument constructor registers this object on four
 * click targets, and onClick routes each tap by id to a matching callback field. A back tap
 * without a callback finishes the host Activity; taps on the other three do nothing without one.
 * The setters and onClick rely on views found only in that constructor.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

public class HomeTitleWhiteBar extends LinearLayout  implements View.OnClickListener{
    private static final String TAG = "HomeTitleWhiteBar";

    private View view;
    private TextView common_topbar_left_btn_fh;
    private LinearLayout common_topbar_center_lay;
    private TextView common_topbar_center_title;
    private ImageView common_topbar_center_arrow_btn;
    private ImageView iv_right;
    private TextView common_topbar_right_btn_text;

    /**
     * Cast to Activity for the back fallback, so a context that is not an Activity makes that tap
     * throw ClassCastException.
     */
    private Context context;

    private LinearLayout lnlTopLeftBack;//左返回
    private LinearLayout lnlTopRightBtn;//右按钮
    private LinearLayout lnlTopRightImage;//右图片

    /**
     * Sets no child fields, so the setters and click handling need the two-argument constructor
     * used by XML inflation.
     */
    public HomeTitleWhiteBar(Context context) {
        super(context);
        this.context = context;
    }

    public HomeTitleWhiteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //初始化自定义标题控件
        view = LayoutInflater.from(context).inflate(R.layout.basic_bar_action_common_white, this);
        // These ids are looked up in basic_bar_action_common_white; a missing id leaves its field
        // null.
        common_topbar_left_btn_fh = (TextView) view.findViewById(R.id.common_topbar_left_btn_fh);
        common_topbar_center_lay = (LinearLayout) view.findViewById(R.id.common_topbar_center_lay);
        common_topbar_center_title = (TextView) view.findViewById(R.id.common_topbar_center_title);
        common_topbar_center_arrow_btn = (ImageView) view.findViewById(R.id.common_topbar_center_arrow_btn);
        iv_right= (ImageView) view.findViewById(R.id.iv_right);
        common_topbar_right_btn_text = (TextView) view.findViewById(R.id.common_topbar_right_btn_text);

        lnlTopLeftBack = (LinearLayout) view.findViewById(R.id.lnlTopLeftBack);
        lnlTopRightBtn = (LinearLayout) view.findViewById(R.id.lnlTopRightBtn);
        lnlTopRightImage = (LinearLayout) view.findViewById(R.id.lnlTopRightImage);

        // Clicks go to the containers, not to the back text, right text or right image inside
        // them.
        lnlTopLeftBack.setOnClickListener(this);
        common_topbar_center_lay.setOnClickListener(this);
        lnlTopRightBtn.setOnClickListener(this);
        lnlTopRightImage.setOnClickListener(this);
    }

    /***************************************************************
     * 功能描述：控制左侧按钮显示隐藏：返回
     * 输入参数：是否显示
     ****************************************************************/
    public void setLeftBtnVisibleFH(int GoneOrVisibility) {
        lnlTopLeftBack.setVisibility(GoneOrVisibility);
    }
    /**
     * Sets the text of the back TextView; the visibility of its container is set separately by
     * setLeftBtnVisibleFH.
     */
    public void setLeftBtnTextFH(String text) {
        common_topbar_left_btn_fh.setText(text);
    }

    /***************************************************************
     * 功能描述：设置中间标题文字
     * 输入参数：标题文字
     ****************************************************************/
    public void setCenterTitle(String centerTitle) {
        // A null title becomes an empty string, so the title is cleared rather than left
        // unchanged.
        if(centerTitle == null )
            centerTitle ="";
        common_topbar_center_title.setText(centerTitle);
    }

    /***************************************************************
     * 功能描述：控制中间尖头显示
     * 输入参数：是否显示
     ****************************************************************/
    public void setCenterArrowBtnVisible(int GoneOrVisibility) {
        common_topbar_center_arrow_btn.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置中间尖头按钮旋转角度，传入值就是角度值
     * 输入参数：旋转角度
     ****************************************************************/
    public void setCenterArrowBtnRotation(int rotation){
        // The value is in degrees; 180 turns the arrow upside down and 0 restores it.
        common_topbar_center_arrow_btn.setRotation(rotation);
    }

    /***************************************************************
     * 功能描述：控制右侧按钮显示隐藏
     * 输入参数：是否显示
     ****************************************************************/
    public void setRightBtnVisible(int GoneOrVisibility) {
        lnlTopRightBtn.setVisibility(GoneOrVisibility);
    }
    /***************************************************************
     * 功能描述：控制右侧图片显示隐藏
     * 输入参数：是否显示
     ****************************************************************/
    public void setRighVisibleImage(int GoneOrVisibility) {
        lnlTopRightImage.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置右侧图片背景
     * 输入参数：背景资源文件
     ****************************************************************/
    public void setRighBackgroundImage(int resId) {
        // Sets the image's background, not its source; 0 removes the background.
        iv_right.setBackgroundResource(resId);
    }
    /**
     * Sets the text of the right button; its container lnlTopRightBtn is the click target and is
     * shown or hidden with setRightBtnVisible.
     */
    public void setRightBtnText(String text) {
        common_topbar_right_btn_text.setText(text);
    }

    /**
     * Dispatches by the clicked container's id; for example, a tap on lnlTopRightImage calls the
     * image callback if one is set. Only the back case has a fallback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnlTopLeftBack:
                if(mCommonTopbarLeftBtnListenerFH != null){
                    mCommonTopbarLeftBtnListenerFH.onAction();
                }else{
                    ((Activity)context).finish();
                }
                break;
            case R.id.common_topbar_center_lay:
                if(mCommonTopbarCenterLayListener != null){
                    mCommonTopbarCenterLayListener.onAction();
                }
                break;
            case R.id.lnlTopRightBtn:
                if(mCommonTopbarRightBtnListener != null){
                    mCommonTopbarRightBtnListener.onAction();
                }
                break;

            case R.id.lnlTopRightImage:
                if(mCommonTopbarRightImageListener != null){
                    mCommonTopbarRightImageListener.onAction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：返回
     */
    private CommonTopbarLeftBtnListenerFH mCommonTopbarLeftBtnListenerFH;
    /**
     * Storing null brings back the finish fallback; the tag copy is not read by onClick.
     */
    public void setCommonTopbarLeftBtnListenerFH(CommonTopbarLeftBtnListenerFH l){
        mCommonTopbarLeftBtnListenerFH = l ;
        lnlTopLeftBack.setTag(l);
    }
    public interface CommonTopbarLeftBtnListenerFH {
        void onAction();
    }

    /**
     * 功能描述：中部区域
     */
    private CommonTopbarCenterLayListener mCommonTopbarCenterLayListener;
    public void setCommonTopbarCenterLayListener(CommonTopbarCenterLayListener l){
        mCommonTopbarCenterLayListener = l ;
        common_topbar_center_lay.setTag(l);
    }
    public interface CommonTopbarCenterLayListener {
        void onAction();
    }

    /**
     * 功能描述：右侧按钮
     */
    private CommonTopbarRightBtnListener mCommonTopbarRightBtnListener;
    /**
     * Passing null makes right-button taps do nothing.
     */
    public void setCommonTopbarRightBtnListener(CommonTopbarRightBtnListener l){
        mCommonTopbarRightBtnListener = l;
        lnlTopRightBtn.setTag(l);
    }
    public interface CommonTopbarRightBtnListener {
        void onAction();
    }


    /**
     * 功能描述：右侧图片
     */
    private CommonTopbarRightImageListener mCommonTopbarRightImageListener;
    /**
     * Sets the callback for taps on the right image container; null makes those taps do nothing.
     */
    public void setCommonTopbarRightImageListener(CommonTopbarRightImageListener l){
        mCommonTopbarRightImageListener = l ;
        lnlTopRightImage.setTag(l);
    }
    public interface CommonTopbarRightImageListener {
        void onAction();
    }

}
