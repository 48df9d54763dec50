package com.brirador.stubserver;

/** Test support: puts the OA-matter and daily-report codes into the stand-in server's table before the lead registers them. */
public final class MatterCodes {

    private MatterCodes() {
    }

    public static void register() {
        CodesMatter.register(Codes.CODES);
    }
}
