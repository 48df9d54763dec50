/*
 * Lists customer search results and highlights the current search text in each row's customer name
 * and mobile phone. The keyword is read from the supplied EditText at bind time, so rows show
 * whatever the field holds when the list redraws. Rows are recycled through a ViewHolder tag, and
 * the help-input and customer-type views of the row layout are hidden on every bind. Tapping a
 * row's content area passes the bound ChargeSearchE to the optional OnActionListener.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class ChargeTempSearchResultAdapter extends BaseAdapter {

    private List<ChargeSearchE> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held so that getView can read the current keyword on each bind. The adapter does not watch
     * the field for changes, so rows update only when the host refreshes the list.
     */
    private EditText edtSearch;

    public ChargeTempSearchResultAdapter(Context ctx, List<ChargeSearchE> list, EditText edtSearch) {
        this.context = ctx;
        this.list = list;
        this.edtSearch = edtSearch;
        this.inflater = LayoutInflater.from(ctx);
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ChargeSearchE entity = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_result, null);
            holder = new ViewHolder();
            holder.lnlContent = (LinearLayout) convertView.findViewById(R.id.lnlContent);
            holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
            holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
            holder.txvHelpInput = (TextView) convertView.findViewById(R.id.txvHelpInput);
            holder.txvCustomerTypeName = (TextView) convertView.findViewById(R.id.txvCustomerTypeName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int color = context.getResources().getColor(R.color.text_action_bar_color);
        // Trimmed so that leading or trailing spaces typed in the field do not take part in the
        // highlight match.
        String keyWord = edtSearch.getText().toString().trim();

        // 高亮
        holder.txvCustomerName.setText(Utils.highLightKeyText(color, entity.CustomerName, keyWord));
        // The view named txvHouseName shows the mobile phone here, not a house name.
        holder.txvHouseName.setText(Utils.highLightKeyText(color, entity.MobilePhone, keyWord));

        // A null or empty phone hides this line, so that row shows only the name.
        holder.txvHouseName.setVisibility(TextUtils.isEmpty(entity.MobilePhone) ? View.GONE : View.VISIBLE);
        // Both views are set GONE on every bind, so no row in this list ever shows them.
        holder.txvHelpInput.setVisibility(View.GONE);
        holder.txvCustomerTypeName.setVisibility(View.GONE);

        // The entity is final so the anonymous listener captures this row's record. Rebinding
        // replaces the listener, so a recycled row hands over its new entity.
        holder.lnlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContentClick(entity);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public LinearLayout lnlContent;
        public TextView txvCustomerName,
                txvHelpInput,
                txvCustomerTypeName,
                txvHouseName;
    }

    public interface OnActionListener {
        void onContentClick(ChargeSearchE entity);
    }

    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

}
