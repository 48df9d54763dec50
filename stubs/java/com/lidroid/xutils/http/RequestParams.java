// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams: what a request sends. A body entity
// is sent as it is; body parameters go as multipart/form-data when one of them is a file, else
// url-encoded.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    public HttpEntity bodyEntity;
    public String contentType;
    public final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void setBodyEntity(HttpEntity entity) {
        this.bodyEntity = entity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, java.io.File file) {
        bodyParams.add(new Object[]{name, file});
    }
}
