// Stand-in for xUtils 2 (not served): an HTTP error with the status code (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
