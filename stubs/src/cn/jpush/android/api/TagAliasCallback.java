package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the push SDK's TagAliasCallback: hears the outcome of setting an alias or tags. */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
