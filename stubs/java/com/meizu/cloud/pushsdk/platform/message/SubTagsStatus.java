// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), a push service that is not here: a
// status answer.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
