/*
 * Applies the answer from a confirm dialog to one of three flags on the shared DealMethod summary,
 * then logs the summary. The flag is chosen by the extra code of the setting item found at the
 * dialog's item id.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;

class DealMethodOptionListener implements UiCallbacks.PermissionResultCallback {
    final DealMethod deal;

    DealMethodOptionListener(DealMethod delegate) {
        deal = delegate;
    }

    @Override
    public void onDialogResult(int itemId, boolean confirmed, Object... items) {
        // itemId indexes deal.items directly. Extras 1, 2 and 3 pick the reject, add and cut
        // flags; any other extra changes nothing but is still logged.
        switch (((SettingItem) deal.items.get(itemId)).getExtra()) {
            case 1:
                deal.summary.setRejectGoods(confirmed);
                break;

            case 2:
                deal.summary.setAddGoods(confirmed);
                break;

            case 3:
                deal.summary.setCutPayment(confirmed);
                break;
        }
        Logger.debug("xx", deal.summary.toString());
    }
}
