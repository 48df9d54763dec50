package com.brirador.wygljava.agent.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseResponseDataTest {

    private static boolean success(String code) {
        BaseResponseData<String> data = new BaseResponseData<>();
        data.NWRespCode = code;
        return data.isSuccess();
    }

    @Test
    public void successCodes() {
        for (String code : new String[]{null, "0", "000", "0000", "00000", "100"}) {
            assertTrue(code, success(code));
        }
        for (String code : new String[]{"-1", "-111", "-999", "1", "00"}) {
            assertFalse(code, success(code));
        }
        assertFalse(new BaseResponseData<Object>("网络错误").isSuccess());
    }
}
