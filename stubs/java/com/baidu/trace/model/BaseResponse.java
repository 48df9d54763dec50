// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// the common part of answers (status 0 = success).
package com.baidu.trace.model;

public class BaseResponse {
    protected int status;
    protected String message = "成功";

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
