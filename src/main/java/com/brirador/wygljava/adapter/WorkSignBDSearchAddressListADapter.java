package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.work.SignTuneSurround;

import java.util.List;

/**
 * 签到地点列表(周边/搜索结果),选中的一行打勾
 */
public class WorkSignBDSearchAddressListADapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SignTuneSurround> list;
    private int selectedPosition = -1;

    public WorkSignBDSearchAddressListADapter(Context context, List<SignTuneSurround> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basic_list_item_sign_address, parent, false);
        }
        SignTuneSurround item = list.get(position);
        ((TextView) convertView.findViewById(R.id.txvName)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.txvAddress)).setText(item.address);
        ((ImageView) convertView.findViewById(R.id.imvSelected)).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
