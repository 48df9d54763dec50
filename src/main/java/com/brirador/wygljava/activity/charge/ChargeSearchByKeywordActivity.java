/*
 * Lets the user pick a customer, and optionally a house, by typing a name, and returns the choice
 * to the calling activity as a result Intent. While the search box is empty, the list shows
 * locally stored search history of type 11 and pull-to-refresh is off. Once text is present, the
 * list switches to server results and can be pulled in both directions. Each keystroke and each
 * pull-down restarts paging at page 0 and cancels pending requests; a pull-up asks for the next
 * page, and onHttpSuccess appends the rows and advances pageIndex. Picking a row saves the keyword
 * to history, while the add button returns the typed name with zero IDs.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChargeSearchByKeywordActivity extends ChargeBaseActivity {

    /**
     * Local database used only for the keyword history on this screen: it is read, added to and
     * cleared, always under localSearchType.
     */
    private DatabaseHelper bllOff;
    private B_Charge bllOn;
    private ImageView imvBack, imvSearchReset;
    private EditText edtSearch;
    private PullToRefreshListView listView;
    private CardView btnAdd;

    /**
     * History type key passed to every history read, add and delete, which keeps this screen's
     * keywords apart from history saved under other type values.
     */
    private final int localSearchType = 11;

    /**
     * The same list object that adpHistory renders, because formatList returns the list it was
     * given. It holds a top marker first and a bottom marker last, with the saved keywords in
     * between.
     */
    private List<String> lstHistory;
    private SearchHistoryAdapter adpHistory;
    /**
     * Rows rendered by adpResult. They are cleared when a page-0 response arrives and when the
     * search box becomes empty.
     */
    private List<ChargeSearchE> lstResult;
    private SearchResultAdapter adpResult;

    /**
     * Page requested next. It is reset to 0 on a refresh and incremented after each "2014"
     * response, so it equals the number of pages already loaded since the last refresh.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_by_keyword;
    }

    @Override
    protected void initView() {
        setStatusBar(Color.parseColor("#eeeeee"), true);

        imvBack = (ImageView) findViewById(R.id.imvBack);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.setHint("请输入客户名称搜索");
        edtSearch.requestFocus();

        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        btnAdd = (CardView) findViewById(R.id.btnAdd);
    }

    @Override
    protected void initData() {
        bllOff = new DatabaseHelper(mActivity);
        bllOn = new B_Charge();

        lstHistory = new ArrayList<>();
        adpHistory = new SearchHistoryAdapter(mActivity, lstHistory);

        lstResult = new ArrayList<>();
        // The EditText is handed over so the adapter can read the current keyword each time a row
        // is bound and highlight it.
        adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);

        // TextUtils.isEmpty treats null as empty, so on start this loads the history list,
        // attaches the history adapter and disables pulling.
        setListAdapter(null);
    }

    @Override
    protected void initListener() {
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is switched before searching, so the result list is attached by the
                // time a response arrives. Every non-empty change starts a fresh page-0 search;
                // clearing the box goes back to history without sending a request.
                String contentSearch = edtSearch.getText().toString().trim();
                setListAdapter(contentSearch);

                if (!contentSearch.isEmpty()) {
                    imvSearchReset.setVisibility(View.VISIBLE);
                    runRunnableSearchCustomerAndHouse(contentSearch, true);

                } else {
                    imvSearchReset.setVisibility(View.GONE);
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returns true to consume the keyboard action. Search already runs on every text
                // change, so this action only hides the keyboard.
                PublicFunction.closeKeyBoard(mActivity);
                return true;
            }
        });

        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending searches are cancelled before the box is cleared so an in-flight
                // response is not handled afterwards. setText("") then fires afterTextChanged,
                // which restores the history view.
                mHttpTask.cancelAllRequests();
                edtSearch.setText("");
            }
        });

        adpHistory.setOnActionListener(new SearchHistoryAdapter.OnActionListener() {
            @Override
            public void onContentClick(String t) {
                // Setting the text fires afterTextChanged, which switches to results and searches
                // for this keyword; the cursor is then moved to the end of the text.
                edtSearch.setText(t);
                edtSearch.setSelection(edtSearch.getText().length());
            }

            @Override
            public void onBottomClick() {
                showConfirmDialog("提醒", "确定要清空历史记录吗？", new BaseActionBarActivity.OnDialogListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                        // Deletes the stored history for this type, then re-adds only the two
                        // markers. With two rows, row 0 renders as the header and row 1, the last
                        // row, as the clear row.
                        bllOff.delSearchHistory(localSearchType);

                        lstHistory.clear();
                        adpHistory.formatList(lstHistory);
                        adpHistory.notifyDataSetChanged();
                    }
                });
            }
        });

        adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeSearchE t) {
                // The history entry saved is the typed keyword, not the name of the customer
                // chosen.
                bllOff.addSearchHistory(edtSearch.getText().toString().trim(), localSearchType);
                onSelected(t.CustomerID, t.CustomerName, t.HouseID, t.HouseName);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerName = edtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(customerName)) {
                    // No search row was chosen here, so the typed name is returned with both IDs
                    // set to 0 and an empty house name.
                    onSelected(0, customerName, 0, "");
                } else {
                    toastShow("请输入客户名称", Toast.LENGTH_SHORT);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String contentSearch = edtSearch.getText().toString().trim();
                if (!contentSearch.isEmpty()) {
                    // Pull-down restarts at page 0 and replaces the rows; with an empty box
                    // nothing is requested.
                    runRunnableSearchCustomerAndHouse(contentSearch, true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String contentSearch = edtSearch.getText().toString().trim();
                if (!contentSearch.isEmpty()) {
                    // Pull-up requests the current pageIndex, which is the page after the last one
                    // loaded.
                    runRunnableSearchCustomerAndHouse(contentSearch, false);
                }
            }
        });
    }

    /**
     * With isRefresh false, the current pageIndex is requested unchanged. Example with pageSize
     * 20: typing requests page 0, whose response fills 20 rows and sets pageIndex to 1. A pull-up
     * then requests page 1; its rows are appended and pageIndex becomes 2.
     */
    private void runRunnableSearchCustomerAndHouse(String contentSearch, boolean isRefresh) {
        if (isRefresh) {
            // Earlier requests are dropped so only the newest page-0 response fills the list.
            mHttpTask.cancelAllRequests();
            pageIndex = 0;
        }

        BaseRequestBean<B_Charge> request = new BaseRequestBean<>();
        request.t = bllOn;
        request.Data = bllOn.searchCustomer(pageIndex, pageSize, contentSearch);

        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestAppCode) {
        super.onHttpSuccess(result, requestAppCode);

        // Only responses with code "2014" feed this list; all other codes are left to the
        // base-class handling called above.
        if (requestAppCode.equals("2014")) {
            List record = result.Record;

            // pageIndex is still 0 here only for the first response after a refresh, so that
            // response replaces the rows while later pages are appended.
            if (pageIndex == 0) {
                lstResult.clear();
            }

            // A null or empty Record still notifies the adapter and advances pageIndex, so an
            // empty page 0 leaves an empty result list.
            if (record != null && !record.isEmpty()) {
                List<ChargeSearchE> lst = JSON.parseArray(record.toString(), ChargeSearchE.class);
                lstResult.addAll(lst);
            }
            adpResult.notifyDataSetChanged();

            pageIndex++;
        }
    }

    @Override
    public void onHttpFinish() {
        // Runs 500 ms later on mHandler, stopping the pull-to-refresh indicator and dismissing the
        // dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    /**
     * Sends the selection back with RESULT_OK under the extras CustomerID, CustomerName, HouseID
     * and HouseName, with the IDs stored as long, and then closes this activity.
     */
    private void onSelected(long customerID, String customerName, long houseID, String houseName) {
        Intent intent = new Intent();
        intent.putExtra("CustomerID", customerID);
        intent.putExtra("CustomerName", customerName);
        intent.putExtra("HouseID", houseID);
        intent.putExtra("HouseName", houseName);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Picks the list contents for the given text. Empty or null reloads history from the database,
     * attaches the history adapter and disables pulling. Any other text attaches the result
     * adapter with pulling in both directions.
     */
    private void setListAdapter(String contentSearch) {
        if (TextUtils.isEmpty(contentSearch)) {

            lstHistory.clear();
            // formatList adds the markers to the freshly loaded history list itself, and that list
            // is then copied into lstHistory.
            lstHistory.addAll(adpHistory.formatList(bllOff.getSearchHistory(localSearchType)));
            listView.setAdapter(adpHistory);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);

            // Emptying results here means rows from an earlier keyword are not shown when the
            // result adapter is attached again before the new response arrives.
            lstResult.clear();

        } else {
            listView.setAdapter(adpResult);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * In the history list, row 0 is a header, the last row is the clear-all footer, and the rows
     * between show saved keywords. The marker strings only fill those end positions and are never
     * displayed as text.
     */
    private static class SearchHistoryAdapter extends BaseAdapter {

        private List<String> list;
        private Context context;
        private LayoutInflater inflater;

        private OnActionListener listener;

        public SearchHistoryAdapter(Context context, List<String> list) {
            this.context = context;
            // formatList adds markers to the shared list passed in. setListAdapter later clears
            // that list and refills it from the database.
            this.list = formatList(list);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int Position, View converView, ViewGroup parent) {
            final String t = list.get(Position);

            ViewHolder viewHolder;
            if (converView == null) {
                converView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_history, null);

                viewHolder = new ViewHolder();
                viewHolder.lnlTop = (LinearLayout) converView.findViewById(R.id.lnlTop);
                viewHolder.lnlBottom = (LinearLayout) converView.findViewById(R.id.lnlBottom);
                viewHolder.lnlContent = (LinearLayout) converView.findViewById(R.id.lnlContent);
                viewHolder.txvKeyword = (TextView) converView.findViewById(R.id.txvKeyword);

                converView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }

            // Position 0 is checked first, so in a list with a single row that row renders as the
            // header.
            if (Position == 0) {
                viewHolder.lnlTop.setVisibility(View.VISIBLE);
                viewHolder.lnlBottom.setVisibility(View.GONE);
                viewHolder.lnlContent.setVisibility(View.GONE);

            } else if (Position == list.size() - 1) {
                viewHolder.lnlTop.setVisibility(View.GONE);
                viewHolder.lnlBottom.setVisibility(View.VISIBLE);
                viewHolder.lnlContent.setVisibility(View.GONE);

            } else {
                viewHolder.lnlTop.setVisibility(View.GONE);
                viewHolder.lnlBottom.setVisibility(View.GONE);
                viewHolder.lnlContent.setVisibility(View.VISIBLE);

                viewHolder.txvKeyword.setText(t);
            }

            // Listeners are attached on every bind, so a recycled row view reports the keyword and
            // action of its current position.
            viewHolder.lnlBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBottomClick();
                    }
                }
            });

            viewHolder.lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onContentClick(t);
                    }
                }
            });

            return converView;
        }

        public interface OnActionListener {
            void onContentClick(String t);

            void onBottomClick();
        }

        private class ViewHolder {
            public LinearLayout lnlTop;
            public LinearLayout lnlBottom;
            public LinearLayout lnlContent;
            public TextView txvKeyword;
        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        /**
         * Mutates the given list in place, inserting a top marker at index 0 and a bottom marker
         * at the end, and returns that same list. Calling it twice on one list leaves four
         * markers.
         */
        public List<String> formatList(List<String> list) {
            list.add(0, "search_history_list_tag_top");
            list.add("search_history_list_tag_bottom");

            return list;
        }
    }

    /**
     * Renders server search rows and highlights the typed keyword in each customer name. The
     * type-name and help-input views are hidden when a row view is first created.
     */
    private static class SearchResultAdapter extends BaseAdapter {

        private List<ChargeSearchE> list;
        private Context context;
        private LayoutInflater inflater;
        private EditText edtSearch;

        private OnActionListener listener;

        public SearchResultAdapter(Context context, List<ChargeSearchE> list, EditText edtSearch) {
            this.context = context;
            this.list = list;
            this.edtSearch = edtSearch;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int Position, View converView, ViewGroup parent) {
            final ChargeSearchE t = list.get(Position);

            ViewHolder viewHolder;
            if (converView == null) {
                converView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_result, null);

                viewHolder = new ViewHolder();
                viewHolder.lnlContent = (LinearLayout) converView.findViewById(R.id.lnlContent);
                viewHolder.txvCustomerName = (TextView) converView.findViewById(R.id.txvCustomerName);
                viewHolder.txvHouseName = (TextView) converView.findViewById(R.id.txvHouseName);
                viewHolder.txvCustomerTypeName = (TextView) converView.findViewById(R.id.txvCustomerTypeName);
                viewHolder.txvCustomerTypeName.setVisibility(View.GONE);
                viewHolder.txvHelpInput = (TextView) converView.findViewById(R.id.txvHelpInput);
                viewHolder.txvHelpInput.setVisibility(View.GONE);

                converView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }

            // The keyword is read from edtSearch on each bind, so the highlight follows the
            // current text even on rows loaded under an earlier keyword.
            int color = context.getResources().getColor(R.color.text_action_bar_color);
            String key = edtSearch.getText().toString().trim();

            viewHolder.txvCustomerName.setText(Utils.highLightKeyText(color, t.CustomerName, key));
            viewHolder.txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(t.HouseName));
            viewHolder.txvCustomerTypeName.setText(TextUtils.isEmpty(t.CustomerTypeName) ? "" : t.CustomerTypeName.trim());

            viewHolder.lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onContentClick(t);
                    }
                }
            });

            return converView;
        }

        private class ViewHolder {
            public LinearLayout lnlContent;
            public TextView txvCustomerName;
            public TextView txvHouseName;
            public TextView txvCustomerTypeName;
            public TextView txvHelpInput;
        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        public interface OnActionListener {
            void onContentClick(ChargeSearchE t);
        }
    }
}
