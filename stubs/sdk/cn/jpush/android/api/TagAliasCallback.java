/* Stand-in for the JPush SDK (push service, not served): the alias/tags result callback the app implements. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int statusCode, String alias, Set<String> tags);
}
