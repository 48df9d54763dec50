package info.qualetro.simplehud;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The HUD's dialog: an image over a message, on a dark rounded panel, with a close button that
 * SimpleHUD shows on request. The spinner image turns.
 */
public class SimpleHUDDialog extends Dialog {

    public SimpleHUDDialog(Context context, int theme) {
        super(context, theme);
    }

    public static SimpleHUDDialog createDialog(Context context) {
        SimpleHUDDialog dialog = new SimpleHUDDialog(context, R.style.SimpleHUD);
        dialog.setContentView(R.layout.simplehud_layout);
        return dialog;
    }

    public void setMessage(String message) {
        TextView msgView = (TextView) findViewById(R.id.simplehud_message);
        msgView.setText(message);
    }

    public String getMessage() {
        TextView msgView = (TextView) findViewById(R.id.simplehud_message);
        return msgView.getText().toString();
    }

    public void setImage(Context ctx, int resId) {
        ImageView image = (ImageView) findViewById(R.id.simplehud_image);
        image.setImageResource(resId);
        if (resId == R.drawable.simplehud_spinner) {
            // A turn a second, built here rather than from the anim resource, whose id in this
            // package's R is not one the build pins.
            RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            image.startAnimation(anim);
        } else {
            image.clearAnimation();
        }
    }

    /** Shows the close button, which runs the listener and closes the dialog. */
    public void setCloseButton(final View.OnClickListener listener) {
        View close = findViewById(R.id.simplehud_close_btn);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
