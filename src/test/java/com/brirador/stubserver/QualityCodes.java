package com.brirador.stubserver;

/** Test support: puts the quality codes into the stand-in server's table before the lead registers them. */
public final class QualityCodes {

    private QualityCodes() {
    }

    public static void register() {
        CodesQuality.register(Codes.CODES);
    }
}
