/*
 * Generic list reply: it inherits state, msg and code from Result and adds data, an ArrayList of
 * items of type T.
 */
package com.brirolor.http;

import java.util.ArrayList;

/**
 * Reply envelope carrying a list.
 */
public class ResultList<T> extends Result {

    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultList{" + super.toString() + ", data=" + data + '}';
    }
}
