package com.brirolor.http;

/**
 * Reply envelope carrying one data object.
 */
public class ResultObj<T> extends Result {

    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObj{" + super.toString() + ", data=" + data + '}';
    }
}
