package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 上传后的附件
 */
public class FileResultBean implements Serializable {
    public long fileId;
    public String fileUrl;
}
