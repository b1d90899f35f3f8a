package com.qihoo360.accounts.api;

public class CoreConstant {

    /**
     * How RpcResponseInfo keeps the "data" of a response: as a JSON object or as its raw string.
     */
    public enum ResponseDataType {
        RESPONSE_JSONOBJECT, RESPONSE_STRING
    }
}
