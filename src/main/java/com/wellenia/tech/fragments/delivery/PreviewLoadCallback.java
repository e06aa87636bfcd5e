/*
 * Appends a loaded ERP list to DeliveryPreview's existing choices rather than replacing them. The
 * choice list is then shown, with the reload flag given at construction, only if choices is
 * non-empty.
 */
package com.wellenia.tech.fragments.delivery;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.models.info.ErpInfo;

import java.util.List;

class PreviewLoadCallback implements Callable.ResultCallback<List<ErpInfo>> {
	final DeliveryPreview preview;
	final boolean reload;

	PreviewLoadCallback(DeliveryPreview preview, boolean reload) {
		this.preview = preview;
		this.reload = reload;
	}

	@Override
	public void onSuccess(List<ErpInfo> t) {
		preview.choices.addAll(t);
		if (preview.choices.size() > 0)
			DeliveryPreview.showChoices(preview, reload);

	}

	@Override
	public void onFailure(Throwable e, int httpCode) {
	}
}
