package com.brirador.wygljava.agent.helper;

/**
 * Told by BaseFragment when the title (precinct) changes, so the page reloads its data.
 */
public interface BaseHttpTaskResultListener {
    void titleChangeDoRefresh();
}
