// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: the error handed to
// RequestCallBack.onFailure by the HttpUtils stand-in.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
