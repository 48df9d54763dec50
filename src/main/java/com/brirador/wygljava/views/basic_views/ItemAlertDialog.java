/*
 * Builds an AlertDialog that looks like an action sheet: a vertical LinearLayout is set as the
 * dialog's view and receives a bold title, item rows and 1 px dividers. create() appends a cancel
 * row once and caches the dialog, so repeated create() or show() calls reuse one instance.
 * Clicking a row dismisses that cached dialog and then passes the row's text to its callback. Each
 * row switches to the pressed colour on touch down and back to its normal colour on up or cancel.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.agent.util.Utils;

public class ItemAlertDialog extends AlertDialog
{
    protected ItemAlertDialog(Context context)
    {
        super(context);
    }

    protected ItemAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    protected ItemAlertDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    public static class ItemBuilder extends Builder
    {
        private Context context;
        private AlertDialog dialog;

        private int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

        /**
         * Fills the layout behind the rows; the cancel row also uses it as its normal colour, so
         * it stands apart from the white item rows.
         */
        private int backColor = Color.parseColor("#E6E6E6");
        private int normalColor = Color.parseColor("#FFFFFF");
        private int pressColor = Color.parseColor("#D6D6D6");

        private LinearLayout parent;

        public ItemBuilder(Context context)
        {
            super(context);

            init(context);
        }

        public ItemBuilder(Context context, int themeResId)
        {
            super(context, themeResId);

            init(context);
        }

        /**
         * Called from both constructors, so parent always exists before any add method runs.
         */
        private void init(Context context)
        {
            this.context = context;

            parent = new LinearLayout(this.context);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setBackgroundColor(backColor);

            setView(parent);
        }

        @Override
        public AlertDialog create()
        {
            // Returning the cached dialog keeps the cancel row from being appended again on a
            // second create().
            if (dialog != null)
                return dialog;

            // The cancel row is appended when the dialog is created, so it follows every item
            // added before then; items added after create() would land below it.
            addCancelButton();

            dialog = super.create();

            return dialog;
        }

        @Override
        public AlertDialog show()
        {
            // Builder.show() calls create() internally, so this returns the cached dialog, and the
            // cancel row is added only on the first call.
            dialog = super.show();

            return dialog;
        }

        public void addTitle(String title)
        {
            TextView view = new TextView(context);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(normalColor);
            view.setTextSize(18);
            view.getPaint().setFakeBoldText(true);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(Utils.dp2px(context, 12), Utils.dp2px(context, 5), Utils.dp2px(context, 12), Utils.dp2px(context, 5));
            view.setMinHeight(Utils.dp2px(context, 45));

            view.setText(title);

            // Inserting at index 0 puts the title above all items and dividers, even if it is
            // added after them.
            parent.addView(view, 0, new LinearLayout.LayoutParams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * 添加项
         *
         * @param name     项名称
         * @param callback 回调
         */
        public void addItem(String name, Callback callback)
        {
            addItem(name, callback, normalColor, pressColor);
        }

        private void addItem(final String name, final Callback callback, final int normalColor, final int pressColor)
        {
            if (parent != null)
            {
                TextView view = new TextView(context);
                view.setTextColor(Color.BLACK);
                view.setBackgroundColor(normalColor);
                view.setTextSize(16);
                view.setGravity(Gravity.CENTER);
                view.setPadding(Utils.dp2px(context, 12), Utils.dp2px(context, 5), Utils.dp2px(context, 12), Utils.dp2px(context, 5));
                view.setMinHeight(Utils.dp2px(context, 45));

                view.setText(name);

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is dismissed before the callback runs; if neither create()
                        // nor show() has run yet, dialog is null and only the callback fires.
                        if (dialog != null)
                            dialog.dismiss();

                        // The cancel row passes a null callback, so clicking it only dismisses the
                        // dialog.
                        if (callback != null)
                            callback.onItemClick(name);
                    }
                });

                view.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        int action = event.getAction();
                        switch (action)
                        {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(pressColor);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundColor(normalColor);
                                break;
                        }

                        // Returning false leaves the event to the click listener, so the click
                        // still fires. Only DOWN, UP and CANCEL change the colour.
                        return false;
                    }
                });

                // The divider goes in before each row, so every row, including the first and the
                // cancel row, has a 1 px line above it.
                addDivider(true);

                parent.addView(view, new LinearLayout.LayoutParams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * 添加取消按钮
         */
        private void addCancelButton()
        {
            addItem("取消", null, backColor, pressColor);
        }

        /**
         * 添加分割线
         *
         * @param isHorizontal 是否是水平分割线
         */
        private void addDivider(boolean isHorizontal)
        {
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#CCCCCC"));

            // A horizontal divider is full width and 1 px tall; a vertical one is 1 px wide and
            // full height.
            parent.addView(view, new LinearLayout.LayoutParams(isHorizontal ? matchParent : 1, (!isHorizontal ? matchParent : 1)));
        }

        public interface Callback
        {
            void onItemClick(String itemName);
        }
    }
}
