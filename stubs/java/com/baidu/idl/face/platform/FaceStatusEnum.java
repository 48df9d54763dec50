// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), a face camera that is not here:
// the outcome of a detection.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Detect_NoFace, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
