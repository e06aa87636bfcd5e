/*
 * Confirm-dialog callback that removes the accessory at the stored index and refreshes the
 * Accessory rows; a cancel does nothing.
 */
package com.wellenia.tech.fragments.comm;

import com.wellenia.tech.interactor.UiCallbacks;

class RemoveAccessoryListener implements UiCallbacks.PermissionResultCallback {
    final int index;
    final Accessory accessory;

    RemoveAccessoryListener(Accessory acc, int idx) {
        accessory = acc;
        index = idx;
    }

    @Override
    public void onDialogResult(int itemId, boolean confirmed, Object... items) {
        if (confirmed) {
            // index was fixed when the dialog was made, so it must still point at the same entry
            // when the answer arrives.
            accessory.accessories.remove(index);
            accessory.refreshItems();
        }
    }
}
