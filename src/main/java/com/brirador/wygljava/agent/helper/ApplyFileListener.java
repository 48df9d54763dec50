package com.brirador.wygljava.agent.helper;

import java.util.List;

/**
 * Result of asking the server for file ids (or of storing files under them).
 */
public interface ApplyFileListener {
    void onSuccess(List<Long> lstRes);

    void onError(String msg);
}
