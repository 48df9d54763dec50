/*
 * Prepares parameters for deleting server files: deleteServerFileByFileID sets the API code and
 * adds fileIDs unchanged under FileIDs in the superclass request map, returning that map rather
 * than the request bean.
 */
package com.brirador.wygljava.agent.data.bean.Photo;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

public class B_Photo_Delete extends BBase {

    BaseRequestBean request;

    public B_Photo_Delete() {
        request = new BaseRequestBean<>();
        request.t = this;
    }

    public HashMap<String, String> deleteServerFileByFileID(String fileIDs) {
        APICode = "990201";

        HashMap<String, String> map = super.getReqData();
        map.put("FileIDs", fileIDs);

        return map;


    }
}
