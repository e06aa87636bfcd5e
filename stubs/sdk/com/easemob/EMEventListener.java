/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
