/*
 * Contract for running one request described by a BaseRequestBean.
 */
package com.brirador.wygljava.agent.Factory;

import com.brirador.wygljava.agent.helper.BaseRequestBean;

public interface ITask {
	public void doRequest(final BaseRequestBean<?> requestBean);
}
