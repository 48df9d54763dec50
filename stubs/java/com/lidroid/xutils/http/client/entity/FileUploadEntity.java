// Stand-in for xUtils 2 com.lidroid.xutils.http.client.entity.FileUploadEntity: the raw bytes of a
// file sent as the request body with the given content type (httpcore's FileEntity does the work).
package com.lidroid.xutils.http.client.entity;

import org.apache.http.entity.FileEntity;

import java.io.File;

public class FileUploadEntity extends FileEntity {
    public FileUploadEntity(File file, String contentType) {
        super(file, contentType);
    }
}
