/*
 * Records a new gesture password or replaces the stored one, with the Type extra picking the mode.
 * In setting mode, the first gesture of at least four points is held in num and shown in the grid.
 * A second identical gesture is then saved as a comma-separated string and the screen finishes. In
 * change mode, the stored gesture is first loaded as the lock view's answer, and only after a
 * matching gesture does isPass open the same two-step flow.
 */
package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.LoginGestureAdapter;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势登陆设置
 *
 */
public class UserLoignGestureSettingActivity extends BaseActivity {
    private GridView gridView;
    private HomeTitleBar titleBar;
    private LoginGestureAdapter adapter;
    private GestureLockViewGroup mGestureLockViewGroup;
    /**
     * These two values serve both as the Type extra and as request codes used by the screen that
     * starts this one.
     */
    public static int SettingType = 2;
    public static int ChangeType = 3;
    /**
     * This is filled from the Type extra in initView; a missing extra gives 2, the same as
     * SettingType.
     */
    private int Type = 0;

    /**
     * Holds the first drawn gesture while it waits for confirmation; when empty, the next gesture
     * is treated as a first attempt.
     */
    private List<Integer> num = new ArrayList<>();
    private int[] numarray;
    private String tip_sameNo = "与上一次绘制不一致,请重新绘制";// 提示语
    private String tip_sameFirst = "绘制解锁图案";
    private String tip_sameSecond = "再次绘制解锁图案";
    private String tip_connect = "至少连接4个点，请重新输入";
    private String tip_original = "请输入原手势密码";
    private String tip_original_wrong = "密码错误,请重输";
    private TextView tip_text;
    /**
     * Set once the current gesture has matched in change mode; from then on, gestures go to
     * settingGesture.
     */
    private boolean isPass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_userlogin_gesture_setting);
        initView();
    }

    void initView() {
        Type = getIntent().getIntExtra("Type", 2);
        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("设置手势密码");
        titleBar.setRightBtnBCText("重设");
        // Reset empties num, so the next gesture is handled as a new first attempt, and clears the
        // grid preview.
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                tip_text.setTextColor(getResources().getColor(R.color.gray));
                tip_text.setText(tip_sameFirst);
                num.clear();
                adapter.update(num);
            }
        });
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new LoginGestureAdapter(UserLoignGestureSettingActivity.this, new ArrayList<Integer>());
        gridView.setAdapter(adapter);
        tip_text = (TextView) findViewById(R.id.tip_text);

        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
        //验证原密码 设置解锁字段
        if (Type == ChangeType) {
            // Both read the same stored string: for example, "1,2,3,4" gives the answer array {1,
            // 2, 3, 4}. The stored value must be present and made of integers for the split and
            // parse to succeed.
            numarray = stringtoIntArrary(LocalStoreSingleton.getInstance().getGestureNum());
            num.addAll(stringtoList(LocalStoreSingleton.getInstance().getGestureNum()));
            mGestureLockViewGroup.setAnswer(numarray);
            tip_text.setText(tip_original);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }

        mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onGestureEvent(boolean matched, List<Integer> listNum) {
                // 设置密码
                if (Type == SettingType) {
                    settingGesture(listNum);
                }
                // 验证原密码
                if (Type == ChangeType) {
                    if (isPass) {
                        settingGesture(listNum);
                    } else {
                        if (matched) {
                            tip_text.setTextColor(getResources().getColor(R.color.lightgray));
                            tip_text.setText(tip_sameFirst);
                            gridView.setVisibility(View.VISIBLE);
                            isPass = true;
                            // num is cleared after a match, so the next gesture starts the
                            // new-gesture flow at its first step.
                            num.clear();
                        } else {
                            tip_text.setTextColor(getResources().getColor(R.color.red));
                            tip_text.setText(tip_original_wrong);

                            Animation animation = AnimationUtils.loadAnimation(UserLoignGestureSettingActivity.this,
                                    R.anim.basic_text_big);
                            tip_text.startAnimation(animation);

                        }
                    }
                }

            }

            @Override
            public void onUnmatchedExceedBoundary() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 判断两个list 是否相等
     *
     * @param obj1
     * @param obj2
     * @return
     */
    @SuppressWarnings("unchecked")
    public boolean equalList(List<Integer> obj1, List<Integer> obj2) {
        // Lists of different lengths never match; otherwise the entries are compared pairwise in
        // order.
        if (obj1.size() != obj2.size()) {
            return false;
        }
        for (int i = 0; i < obj1.size(); i++) {
            if (obj1.get(i) != obj2.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 手势存储方法
     *
     * @param list
     * @return
     */
    public String listToString(List list) {
        // Appends each item with a trailing comma, then drops the last character, so [1, 2, 3, 4]
        // becomes "1,2,3,4". The list must not be empty, or the substring end index would be -1
        // and throw.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public List stringtoList(String str) {

        // Splits on commas and returns the pieces as strings in a fixed-size list.
        return Arrays.asList(str.split(","));
    }

    public int[] stringtoIntArrary(String str) {
        String[] numstr = str.split(",");
        int[] numArray = new int[numstr.length];
        for (int i = 0; i < numstr.length; i++) {
            // Each piece must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException.
            numArray[i] = Integer.parseInt(numstr[i]);
        }
        return numArray;
    }

    //设置手势密码
    void settingGesture(List listNum) {
        // The reset button becomes visible on any gesture in this flow, even one that is then
        // rejected.
        titleBar.setRightBtnVisibleBC(View.VISIBLE);
        if (listNum.size() == 0) {
            return;
        }
        if (num.size() == 0) {
            // With nothing held yet, this is the first attempt. A gesture of fewer than four
            // points is rejected and num stays empty; for example, three points shows the
            // connect-more message.
            if (listNum.size() < 4) {
                tip_text.setTextColor(getResources().getColor(R.color.red));
                tip_text.setText(tip_connect);
                Animation animation = AnimationUtils.loadAnimation(UserLoignGestureSettingActivity.this,
                        R.anim.basic_text_big);
                tip_text.startAnimation(animation);
                return;
            }
            tip_text.setTextColor(getResources().getColor(R.color.gray));
            tip_text.setText(tip_sameSecond);
            num.addAll(listNum);
            adapter.update(num);
        } else {
            // On a mismatch num is kept, so the user only has to redraw the confirmation, not the
            // first gesture.
            if (equalList(num, listNum)) {
                toastShow("设置成功", Toast.LENGTH_SHORT);
                // Saving and then finishing returns to the caller, whose onResume reads the new
                // value.
                LocalStoreSingleton.getInstance().storeGestureNum(
                        listToString(num));
                UserLoignGestureSettingActivity.this.finish();
            } else {
                tip_text.setTextColor(getResources().getColor(R.color.red));
                tip_text.setText(tip_sameNo);

                Animation animation = AnimationUtils.loadAnimation(UserLoignGestureSettingActivity.this,
                        R.anim.basic_text_big);
                tip_text.startAnimation(animation);

            }
        }
    }
}
