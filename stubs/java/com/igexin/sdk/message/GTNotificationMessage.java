// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here: a notification
// message.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
}
