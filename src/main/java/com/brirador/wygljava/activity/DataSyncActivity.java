/*
 * Shows a list of data-sync tasks and runs them together on a thread pool while each row tracks
 * its own progress. initData builds the three quality-check sync tasks only when app setting 0
 * equals 1 and gives each task its list index. That index comes back as threadID in every callback
 * of the shared onUIThreadAction, so the handler updates the matching entry and refreshes the
 * adapter. The sync button starts a round only when every task has isFinish set, and back
 * navigation is refused until then; after that the tasks are destroyed and the pool is stopped.
 * Progress is split into 30% for records uploaded, 40% for attachments and the last 30% for
 * download.
 */
package com.brirador.wygljava.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.DataSync.BaseDataSyncE;
import com.brirador.wygljava.agent.DataSync.DataSyncTask;
import com.brirador.wygljava.agent.DataSync.HXQualityCheckDataSyncE;
import com.brirador.wygljava.agent.DataSync.HXQualityCheckReviewDataSyncE;
import com.brirador.wygljava.agent.DataSync.HXQualityCheckReviseDataSyncE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.AnimateHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataSyncActivity extends BaseActivity {

    private LinearLayout lnlTopBack;    //后退前动作按钮
    private FrameLayout fmlSync;    //同步按钮
    private ListView lsvSyncTask;    //同步任务列表
    private TextView txvEmpty;    //任务列表为空时提示

    /**
     * One callback object is shared by all tasks; it tells them apart only by threadID.
     */
    private DataSyncTask.OnUIThreadAction onUIThreadAction;
    private SyncTaskAdapter adpSyncTask;    //同步任务列表适配器
    private List<BaseDataSyncE> lstDataSyncE;    //同步任务列表
    /**
     * Set to null after shutdown in onBackPressed or onDestroy; onDestroy checks for null so it
     * does not shut the pool down twice.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(5);//定长线程池，可控制线程的最大并发数，超出的线程会被缓存等待;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_sync);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        fmlSync = (FrameLayout) findViewById(R.id.fmlScan);
        lsvSyncTask = (ListView) findViewById(R.id.lsvSyncTask);
        txvEmpty = (TextView) findViewById(R.id.txvEmpty);
    }

    private void initData() {
        initOnUIThread();
        lstDataSyncE = new ArrayList<>();
        //质量检查、整改、复核同步任务
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) {
            // The size read before each add is the index the task will hold, so the tasks get 0, 1
            // and 2; callbacks pass this value to lstDataSyncE.get, so each add must follow its
            // constructor in this order.
            HXQualityCheckDataSyncE dataSyncE = new HXQualityCheckDataSyncE(this, onUIThreadAction, lstDataSyncE.size());
            lstDataSyncE.add(dataSyncE);

            HXQualityCheckReviseDataSyncE reviseDataSyncE = new HXQualityCheckReviseDataSyncE(this, onUIThreadAction, lstDataSyncE.size());
            lstDataSyncE.add(reviseDataSyncE);

            HXQualityCheckReviewDataSyncE reviewDataSyncE = new HXQualityCheckReviewDataSyncE(this, onUIThreadAction, lstDataSyncE.size());
            lstDataSyncE.add(reviewDataSyncE);
        }
        adpSyncTask = new SyncTaskAdapter(this, lstDataSyncE);
        lsvSyncTask.setAdapter(adpSyncTask);

        // With the setting off, the list stays empty and only the empty hint shows.
        txvEmpty.setVisibility(lstDataSyncE.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //后退前动作按钮
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fmlSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSyncAllDone is true for an empty list, so a tap with no tasks submits nothing;
                // with five pool threads and at most three tasks, every task can run at once.
                if (isSyncAllDone()) {
                    //多线程运行
                    for (BaseDataSyncE dataSyncE : lstDataSyncE) {
                        // execute returns at once, so the click handler does not wait for any sync
                        // to end.
                        pool.execute(dataSyncE.runnableSync());
                    }
                    //adpSyncTask刷新
                    adpSyncTask.notifyDataSetChanged();
                } else {
                    toastShow("正在同步中，请等待！", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when every task is finished are the tasks destroyed and the pool stopped; otherwise
        // the activity stays open and a toast asks the user to wait.
        if (isSyncAllDone()) {
            for (BaseDataSyncE dataSyncE : lstDataSyncE) {
                dataSyncE.destroySync();
            }
            // shutdownNow also interrupts running pool threads, and the null tells onDestroy that
            // the pool is already stopped.
            pool.shutdownNow();
            pool = null;
            super.onBackPressed();
        } else {
            toastShow("同步未完成，请等待！", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        // A round still running finishes; the pool's threads end after it.
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        super.onDestroy();
    }

    /**
     * 判断是同步是否完成
     */
    private boolean isSyncAllDone() {
        // A single task without isFinish makes the whole check false.
        for (BaseDataSyncE dataSyncE : lstDataSyncE) {
            if (!dataSyncE.isFinish) {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化UIThread对象
     */
    private void initOnUIThread() {
        onUIThreadAction = new DataSyncTask.OnUIThreadAction() {
            @Override
            public void onUpload_Succ(String Msg, int threadID) {

            }

            @Override
            public void onUpload_Err(String Msg, int threadID) {
                onSyncFinish(false, Msg, threadID);
            }

            @Override
            public void onUpload_Progress(String Status, int curIndex, int sumSize, int sumTotal, int threadID) {
                // Upload record progress adds 30% of the batch percentage: sumSize 10 of sumTotal
                // 40 is 25%, so the value grows by 7.5; a batch larger than the total counts as
                // 100 and adds 30.
                lstDataSyncE.get(threadID).progressValue += (sumSize > sumTotal ? 100 : sumSize * 100 / sumTotal) * 0.3f;
                adpSyncTask.notifyDataSetChanged();
            }

            @Override
            public void onUpload_Progress_File(String Status, int curIndex, int sumSize, int sumTotal, int fCurIndex, int fSumTotal, int threadID) {
                // Each attachment callback adds a 1/fSumTotal share of 40% of the batch
                // percentage: with fSumTotal 4 and a full batch, each file adds 10, so four files
                // add 40.
                lstDataSyncE.get(threadID).progressValue += 1.0f / fSumTotal * 0.4f * (sumSize > sumTotal ? 100 : sumSize * 100 / sumTotal);
                adpSyncTask.notifyDataSetChanged();
            }

            @Override
            public void onDown_Err(String Msg, int threadID) {
                onSyncFinish(false, Msg, threadID);
            }

            @Override
            public void onDown_Succ(String Msg, int threadID) {
                onSyncFinish(true, Msg, threadID);
            }

            @Override
            public void onDown_Progress(String Status, int curIndex, int sumSize, int sumTotal, int threadID) {
                // Download progress overwrites the value instead of adding to it, starting at 70:
                // curIndex 2, sumSize 10 and sumTotal 40 give 50%, so the row shows 70 + 15 = 85.
                lstDataSyncE.get(threadID).progressValue = 70f + (curIndex * sumSize > sumTotal ? 100 : curIndex * 100 * sumSize / sumTotal) * 0.3f;
                adpSyncTask.notifyDataSetChanged();
            }
        };
    }


    /**
     * 同步单项结束
     */
    private void onSyncFinish(boolean isSuccess, String Msg, int threadID) {
        //同步状态
        lstDataSyncE.get(threadID).progressStatus = isSuccess ? "同步成功" : "同步失败";
        // Success forces 100 and clears the info text; on failure the bar keeps the value it
        // reached and the message is shown instead.
        if (isSuccess) {
            lstDataSyncE.get(threadID).progressInfo = "";
            lstDataSyncE.get(threadID).progressValue = 100;
        } else {
            lstDataSyncE.get(threadID).progressInfo = Msg;
        }
        //同步结束标识
        lstDataSyncE.get(threadID).isFinish = true;
        //adpSyncTask刷新
        adpSyncTask.notifyDataSetChanged();
    }


    /**
     * 同步任务列表适配器
     */
    public class SyncTaskAdapter extends ArrayAdapter<BaseDataSyncE> {
        List<BaseDataSyncE> lst;
        private LayoutInflater INFLATER;

        public SyncTaskAdapter(Context context, List<BaseDataSyncE> objects) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BaseDataSyncE item = getItem(position);
            ViewHolder holder;
            // New rows inflate the layout and keep their ViewHolder in a tag keyed by the layout
            // id; recycled rows read it back with the same key.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_data_sync, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_data_sync, holder);
                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);
                holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
                holder.progressBar = (AnimateHorizontalProgressBar) convertView.findViewById(R.id.progressBar);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_data_sync);
            }

            holder.txvName.setText(item.taskName);
            holder.txvStatus.setText(item.progressStatus);
            // progressValue is a float that can hold fractions such as 7.5, so it is rounded to a
            // whole percentage for both the text and the bar.
            int progressValue = Integer.valueOf(Utils.getRound(item.progressValue, 0));
            holder.txvValue.setText(item.progressInfo + "..." + progressValue + "%");
            // Rows are reused and redrawn on every notifyDataSetChanged, so any running animation
            // is stopped first; zero is set directly and other values animate to the new level.
            holder.progressBar.cancelAnimation();
            if (progressValue == 0) {
                holder.progressBar.setProgress(progressValue);
            } else {
                holder.progressBar.setProgressWithAnim(progressValue);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView txvName;
            public TextView txvValue;
            public TextView txvStatus;
            public AnimateHorizontalProgressBar progressBar;
        }

    }

}
