/*
 * Shows a list of revise solutions, each paired with an editable action text, and joins the edited
 * actions back into one "/"-separated string. The entries live in a static list shared by every
 * instance. The constructor rebuilds that list from the new strings but keeps actions typed
 * earlier for the same solution text, and clearLstMemory empties it. getView writes edits straight
 * into the list and tracks the touched row and cursor position, so that row regains focus when the
 * list is redrawn.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

public class HXQualityReviseActionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private class ReviseSolutionAndActionE{
        public String Solution;
        public String Action;
    }

    /**
     * Static, so its entries outlive any one adapter until clearLstMemory is called.
     */
    private static final List<ReviseSolutionAndActionE> list = new ArrayList<>();

    private boolean isEnable = true;
    /**
     * editPosition is the row last touched, or -1 for none; editSelection is the cursor end after
     * the last edit, or -1 before any edit.
     */
    private int editPosition = -1;
    private int editSelection = -1;

    public HXQualityReviseActionAdapter(Context context, String StrSolution, String StrAction) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null or empty string gives no entries; split drops trailing empty tokens, so "a/b/"
        // gives two.
        String[] solutions = TextUtils.isEmpty(StrSolution) ? new String[0] : StrSolution.split("/");
        String[] actions = TextUtils.isEmpty(StrAction) ? new String[0] : StrAction.split("/");

        // 此前修改的解决方案不应该被清空
        List<ReviseSolutionAndActionE> lst_tmp = new ArrayList<>(list);
        list.clear();
        for (int i = 0, length = solutions.length; i < length; i++) {
            String str_sol = solutions[i];
            String str_Act = "";
            // Actions pair with solutions by index: solutions "A/B" with actions "x" give A with
            // "x" and B with "".
            if (i < actions.length) {
                str_Act = actions[i];
            }
            // An earlier entry with the same solution text overrides the paired action, first
            // match wins; if B earlier had "y", B gets "y" even though StrAction gave nothing for
            // it.
            for (ReviseSolutionAndActionE m : lst_tmp) {
                if (str_sol.equals(m.Solution)) {
                    str_Act = m.Action;
                    break;
                }
            }
            ReviseSolutionAndActionE e = new ReviseSolutionAndActionE();
            e.Solution = str_sol;
            e.Action = str_Act;
            list.add(e);
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ReviseSolutionAndActionE info = list.get(position);

        // A fresh row is inflated on every call with no recycling, so each EditText gets exactly
        // one watcher and one touch listener.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.basic_list_item_hx_revise_action,
                null);
        holder.txvSolution = (TextView) convertView.findViewById(R.id.txvSolution);
        holder.edtAction = (EditText) convertView.findViewById(R.id.edtAction);
        holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);

        holder.txvSolution.setText(info.Solution);
        // The text is set before the watcher is added, so filling the field does not write back
        // into the list or move editSelection.
        holder.edtAction.setText(info.Action);
        holder.edtAction.setEnabled(isEnable);

        holder.edtAction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the full field text into this position's entry and records
                // where the cursor ended.
                list.get(position).Action = holder.edtAction.getText().toString();
                editSelection = holder.edtAction.getSelectionEnd();
            }
        });

        holder.edtAction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText's own handling; this only
                // records which row was touched.
                editPosition = position;
                return false;
            }
        });

        // After a redraw, such as one from setEnable, only the last touched row takes focus; the
        // cursor is restored only when it still lies within the text, since setSelection past the
        // end throws.
        if (editPosition >= 0 && editPosition == position) {
            // 变动焦点
            holder.edtAction.requestFocus();
            if (editSelection >= 0 && editSelection <= holder.edtAction.getText().toString().length()) {
                holder.edtAction.setSelection(editSelection);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView txvSolution;
        public EditText edtAction;
        public LinearLayout lnlItem;
    }

    /**
     * Joins the trimmed actions with "/": actions " a" and "b " give "a/b", and an empty list
     * gives "".
     */
    public String getStrAction() {
        StringBuilder strActions = new StringBuilder();
        for (int i = 0, length = list.size(); i < length; i++) {
            if (i != 0) {
                strActions.append("/");
            }
            strActions.append(list.get(i).Action.trim());
        }

        return strActions.toString();
    }

    /**
     * Redraws every row so each EditText is rebuilt with the new enabled state.
     */
    public void setEnable(boolean flag) {
        isEnable = flag;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list so the next constructor has no earlier actions to carry over.
     */
    public static void clearLstMemory() {
        if (list != null) {
            list.clear();
        }
    }
}
