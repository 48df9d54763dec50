/*
 * LinearLayout card that starts with the single-card background. Once told its place in a list, it
 * swaps to a top, center, bottom or single background and adds a 10 dp margin above the first card
 * and below the last.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;

public class listViewCardItem extends LinearLayout {
    private Context context;

    public listViewCardItem(Context context) {
        super(context);
        init(context);
    }

    public listViewCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public listViewCardItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundResource(R.drawable.charge_common_list_card_single);
    }

    /**
     * With size 3, position 0 gets the top image and a 10 dp top margin, position 1 the center
     * image and no margins, and position 2 the bottom image and a 10 dp bottom margin. With size
     * 1, the card gets the single image and both margins. The view must already hold LinearLayout
     * layout params, or the cast or the margin writes fail.
     */
    public void setBackgroundByPosition(int position, int size) {
        int mResID = R.drawable.charge_common_list_card_single;
        if (size == 1) {
            mResID = R.drawable.charge_common_list_card_single;
        } else if (position == 0) {
            mResID = R.drawable.charge_common_list_card_top;
        } else if (position == size - 1) {
            mResID = R.drawable.charge_common_list_card_bottom;
        } else {
            mResID = R.drawable.charge_common_list_card_center;
        }
        setBackgroundResource(mResID);
        LinearLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        int topm = 0;
        int bottomm = 0;
        if (position == 0) {
            topm = 10;
        }
        if (position == size - 1) {
            bottomm = 10;
        }

        lp.topMargin = Utils.dp2px(context, topm);
        lp.bottomMargin = Utils.dp2px(context, bottomm);
        setLayoutParams(lp);
    }
}
