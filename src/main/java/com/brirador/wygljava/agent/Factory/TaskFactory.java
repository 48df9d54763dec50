/*
 * Picks the task that runs a request: an HttpTask when the network is available, otherwise a
 * LocalTask that answers from stored data. The choice is made once, in the constructor, and
 * exposed through mTask.
 */
package com.brirador.wygljava.agent.Factory;

import android.content.Context;

import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.PublicFunction;

public class TaskFactory {
	private Context context;

	private HttpTask.HttpTaskImplements httpTaskImplements;
	public ITask mTask;

	public TaskFactory(Context context, HttpTask.HttpTaskImplements httpTaskImplements){
		this.context = context;
		this.httpTaskImplements = httpTaskImplements;

		// Network state is checked only here; if it changes later, this factory still uses the
		// task chosen now.
		if (PublicFunction.IsNetworkEnabled(context))
			mTask = new HttpTask(context, httpTaskImplements);
		else
			mTask = new LocalTask(context, httpTaskImplements);
	}

	/**
	 * 在线走HttpTask，离线走LocalTask
	 * @param context
	 * @param mHttpTask
	 * @param httpTaskImplements
	 * @param appCode 需要保留离线数据的请求编号
	 */
	public TaskFactory(Context context, HttpTask mHttpTask, HttpTask.HttpTaskImplements httpTaskImplements,String appCode){
		this.context = context;

		// Online, the caller's HttpTask is reused and appCode is added to its save list once, with
		// duplicates skipped. The callbacks field is set only on this path; offline, they go
		// straight to the new LocalTask.
		if (PublicFunction.IsNetworkEnabled(context)) {
			this.httpTaskImplements = httpTaskImplements;
			if (!mHttpTask.lstAppCodeForSaveRes.contains(appCode))
				mHttpTask.lstAppCodeForSaveRes.add(appCode);
			mTask = mHttpTask;
		}else
			mTask = new LocalTask(context, httpTaskImplements);
	}

}
