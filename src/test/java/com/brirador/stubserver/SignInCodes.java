package com.brirador.stubserver;

/** Test support: puts the attendance codes into the stand-in server's table before the lead registers them. */
public final class SignInCodes {

    private SignInCodes() {
    }

    public static void register() {
        CodesSignIn.register(Codes.CODES);
    }
}
