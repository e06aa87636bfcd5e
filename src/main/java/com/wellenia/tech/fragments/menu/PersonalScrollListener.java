/*
 * Turns the vertical scroll offset of InfoPersonal's scroll view into an ARGB colour string and
 * sends it to the host as message 999 on every scroll event.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.interactor.widgets.TechScrollView;

class PersonalScrollListener implements TechScrollView.OnScrollToBottomListener {

    final InfoPersonal owner;

    PersonalScrollListener(InfoPersonal owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(int l, int t, boolean oldl, boolean oldt) {

        // Background alpha follows the scroll offset up to 161dp
        String bgColor = "#000091cd";
        // Example: if 161dp is 483px, offsets from 145 to 482 fade in; t = 241 gives 241 * 255 /
        // 483 = 127 by integer division, formatted as "7f" and used as the alpha byte.
        if (t < AppConfig.dp2px(161.0F) && t > 0.3 * AppConfig.dp2px(161.0F)) {
            String hex = String.format("%02x", t * 255/AppConfig.dp2px(161.0F));
            bgColor = "#" + hex + "0091cd";

        } else if (t >= AppConfig.dp2px(161.0F)) {
            bgColor = "#ff0091cd";
        } else if (t > 0 && oldt) {
            bgColor = "#ff0091cd";
        }

        owner.sendToHost(999, bgColor);
    }
}
