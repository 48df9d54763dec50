package com.brirador.stubserver;

/** Test support: puts the service-order codes into the stand-in server's table before the lead registers them. */
public final class ServiceCodes {

    private ServiceCodes() {
    }

    public static void register() {
        CodesService.register(Codes.CODES);
    }
}
