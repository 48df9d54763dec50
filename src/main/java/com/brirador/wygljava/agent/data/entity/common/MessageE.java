package com.brirador.wygljava.agent.data.entity.common;

/**
 * 消息中心的推送消息
 */
public class MessageE {
    public long ID;
    public String Title;
    public String Text;
    public int IsRead;
    public String PushDateDisplayStr;
    public int BusinessKind;
    public String BusinessKindName;
    public long BusinessID;
    public String BusinessUrl;
    public String FromUserName;
    public long FromUserPhotoID;
    public String FromUserPhotoUrl;
}
