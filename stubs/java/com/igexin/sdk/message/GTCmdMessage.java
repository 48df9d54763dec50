// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: a command
// result.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
}
