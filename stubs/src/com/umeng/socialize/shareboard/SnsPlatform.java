package com.umeng.socialize.shareboard;

/** Stand-in for the sharing SDK's SnsPlatform: one entry of the share board. */
public class SnsPlatform {

    /** The entry's keyword: a platform's name, or the keyword given to ShareAction.addButton. */
    public String mKeyword;

    public SnsPlatform(String keyword) {
        mKeyword = keyword;
    }
}
