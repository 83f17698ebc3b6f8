package com.zaltatro.ultimatetv.api.model;

import androidx.annotation.Keep;

/**
 * Answer of the SDK's HTTP API: a result code (0 = success), a message and the data.
 */
@Keep
public class Response<T> {
    public static final int SUCCESS = 0;

    public int code = -1;
    public String msg;
    public T data;
    /** State of an order-like answer (1 = done), sent beside code by some endpoints. */
    public int status;

    public Response() {
    }

    public Response(int code) {
        this.code = code;
    }

    public Response(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Response<T> success(T data) {
        return new Response<>(SUCCESS, "success", data);
    }

    /** A failed answer without a server code (the request itself failed). */
    public static <T> Response<T> fail() {
        return new Response<>();
    }

    public static <T> Response<T> fail(int code, String msg) {
        return new Response<>(code, msg, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isStateSuccess() {
        return isSuccess() && status == 1;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
