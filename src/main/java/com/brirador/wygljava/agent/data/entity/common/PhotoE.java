/*
 * Describes one photo file as public Serializable fields: local and server table ids, upload flag,
 * index, type, Guid and Url, with fileId marked by the NoSqlField annotation.
 */
package com.brirador.wygljava.agent.data.entity.common;

import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.Serializable;

/**
 * 照片对象
 */
public class PhotoE implements Serializable {
    /**
     * ID标识
     */
    public long ID;
    /**
     * 文件名
     */
    public String FileName;
    /**
     * 文件类型
     */
    public short FileKind;
    /**
     * fileid
     */
    @NoSqlField
    public long fileId;
    /**
     * 相对于表的ID
     */
    public long ClientTableID;
    /**
     * 服务器端数据库表ID
     */
    public long ServerTableID;
    /**
     * 是否上传
     */
    public short IsUpLoad;
    /**
     * 文件序号
     */
    public int FileIndex;
    /**
     * 文件类型
     */
    public String PhotoType;
    /**
     * Guid
     */
    public String Guid;
    /**
     * 服务器地址
     */
    public String Url;

    /**
     * Prints every field, with fileId placed last even though it is declared fourth. String fields
     * are wrapped in single quotes, so a null FileName prints as 'null'.
     */
    @Override
    public String toString() {
        return "PhotoE{" +
                "ID=" + ID +
                ", FileName='" + FileName + '\'' +
                ", FileKind=" + FileKind +
                ", ClientTableID=" + ClientTableID +
                ", ServerTableID=" + ServerTableID +
                ", IsUpLoad=" + IsUpLoad +
                ", FileIndex=" + FileIndex +
                ", PhotoType='" + PhotoType + '\'' +
                ", Guid='" + Guid + '\'' +
                ", Url='" + Url + '\'' +
                ", fileId=" + fileId +
                '}';
    }
}
