/*
 * A FrameLayout that inflates basic_sign_in_record_list into itself and exposes a titled list with
 * two marker views. Every constructor calls initView, so the child references are set however the
 * view is created. setView switches the markers and title, and setAdapter hands the adapter to the
 * inner list.
 */
package com.brirador.wygljava.fragment.signIn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

public class SignRecordListView extends FrameLayout {

    private View viewTag1,viewTag2;
    private TextView txvTitle;
    private FullSizeListView lsvList;

    public SignRecordListView(Context context) {
        super(context);
        initView(context);
    }

    public SignRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SignRecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout as children, which is why
        // findViewById finds them right after.
        inflate(context, R.layout.basic_sign_in_record_list, this);
        viewTag1 = findViewById(R.id.viewTag1);
        viewTag2 = findViewById(R.id.viewTag2);
        txvTitle = (TextView) findViewById(R.id.txvTitle);
        lsvList = (FullSizeListView) findViewById(R.id.lsvList);
    }

    public void setView(boolean Tag1, boolean Tag2, String title) {
        // INVISIBLE keeps the marker's space in the layout, so the title does not shift when a
        // marker is hidden.
        viewTag1.setVisibility(Tag1 ? View.VISIBLE : View.INVISIBLE);
        viewTag2.setVisibility(Tag2 ? View.VISIBLE : View.INVISIBLE);
        txvTitle.setText(title);

    }

    public void setAdapter(ListAdapter listAdapter) {
        lsvList.setAdapter(listAdapter);
    }
}
