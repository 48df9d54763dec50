/*
 * Pairs an untyped key and value with two optional long ids.
 */
package com.brirador.wygljava.agent.data.entity.common;

public class KeyValueE {

    public KeyValueE(){}

    public KeyValueE(Object key,Object value){
        Key=key;
        Value=value;
    }

    /**
     * Null ids are skipped, leaving the field at 0, because unboxing a null Long into a long field
     * would throw NullPointerException.
     */
    public KeyValueE(Object key,Object value,Long  _mParamValueId,Long _mParentParamValueId){
        this(key, value);
        if (_mParamValueId != null) {
            mParamValueId = _mParamValueId;
        }
        if (_mParentParamValueId != null) {
            mParentParamValueId = _mParentParamValueId;
        }
    }

    public Object Key;
    public Object Value;
    //每个值替换成value id
    public long mParamValueId;
    //父类value id
    public long mParentParamValueId;
}
