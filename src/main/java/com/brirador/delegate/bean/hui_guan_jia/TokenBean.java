package com.brirador.delegate.bean.hui_guan_jia;

import java.io.Serializable;

/**
 * 慧管家的访问令牌；ReqResWrapperInterceptor 在登录应答中缓存它
 */
public class TokenBean implements Serializable {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
