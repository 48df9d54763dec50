/*
 * Lets the user pick a login method and hands the choice back to the calling activity as a result
 * code, then closes. The password option is always offered; the gesture option is removed when
 * LocalStoreSingleton holds no gesture number, and the fingerprint option when getIsOpenFigner is
 * false. Cancelling, or a touch that reaches the activity itself, closes it with a slide-down exit
 * and sets no result, so the caller gets RESULT_CANCELED.
 */
package com.brirador.wygljava.activity.userInfo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

public class ChangeLoginActivity extends BaseActivity
{
    private TextView exitBtn;
    /**
     * The caller tells the choices apart by these result codes, so they must stay distinct from
     * each other and from the standard RESULT_OK and RESULT_CANCELED values.
     */
    public final static int PSD = 6;
    public final static int FIGNER = 20;
    public final static int GESTURE = 30;
    private TextView passsword_login;
    private LinearLayout figner_login_LL;
    private LinearLayout gesture_login_LL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login_change);

        passsword_login = (TextView) findViewById(R.id.passsword_login);
        figner_login_LL = (LinearLayout) findViewById(R.id.figner_login_LL);
        gesture_login_LL = (LinearLayout) findViewById(R.id.gesture_login_LL);

        // A null gesture number means no gesture has been set, so that row is made GONE and takes
        // no space in the layout.
        if(LocalStoreSingleton.getInstance().getGestureNum() == null)
        {gesture_login_LL.setVisibility(View.GONE);}

        if(!LocalStoreSingleton.getInstance().getIsOpenFigner())
        {figner_login_LL.setVisibility(View.GONE);}

        passsword_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code reaches whoever started this activity for a result once finish
                // completes.
                setResult(PSD);
                finish();
            }
        });
        figner_login_LL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(FIGNER);
                finish();
            }
        });
        gesture_login_LL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(GESTURE);
                finish();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; it sets no result before closing.
     */
    public void cancel(View v)
    {
        finish();
        super.finish();
        // Called after finishing so the exit uses the slide-down animation instead of the default
        // transition.
        overridePendingTransition(0, R.anim.basic_push_bottom_out);
    }

    /**
     * Touches not consumed by a child view close the screen the same way cancel does; returning
     * true marks the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        finish();
        super.finish();
        overridePendingTransition(0, R.anim.basic_push_bottom_out);
        return true;
    }
}
