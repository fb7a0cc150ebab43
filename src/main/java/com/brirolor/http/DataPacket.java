package com.brirolor.http;

import java.util.List;

/**
 * One page of a paged list (the data of a paged ResultObj).
 */
public class DataPacket<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "DataPacket{list=" + list + '}';
    }
}
