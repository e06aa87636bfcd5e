/*
 * Turns the companyInfo object of a response into the key names CompanyStore uses, saves it, and
 * returns the stored record for the company id given to the constructor. The server map is edited
 * in place: each local key is added beside the original one, so both names stay in the map that is
 * saved.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.CompanyStore;

import java.util.Map;

class CompanyInfoCallback implements ValueCallback2<Map<String, Object>> {

	final ApiInteractor contact;
	final long companyId;
	final ResultCallback callback;

	CompanyInfoCallback(ApiInteractor contact, long companyId, ResultCallback callback) {
		this.contact = contact;
		this.companyId = companyId;
		this.callback = callback;
	}

	@Override
	public void onValue(Map<String, Object> valMap) {
		Map companyInfo = (Map) valMap.get("companyInfo");
		// company_id comes from the request, not the response; it is also the key used below, as a
		// string, to read the record back.
		companyInfo.put("company_id", companyId);
		
		companyInfo.put("company_code", companyInfo.get("companyCode"));
		companyInfo.put("icon", companyInfo.get("logoUrl"));
		companyInfo.put("name", companyInfo.get("companyName"));
		companyInfo.put("simple", companyInfo.get("companyAbbr"));
		companyInfo.put("main_group", companyInfo.get(""));
		companyInfo.put("legal", companyInfo.get("legalPerson"));
		// Calls toString when tel is present; a missing tel stays null, like the other fields.
		companyInfo.put("tel", companyInfo.get("tel") == null ? null : companyInfo.get("tel").toString());
		companyInfo.put("fax", companyInfo.get("fax"));
		companyInfo.put("email", companyInfo.get("email"));
		companyInfo.put("website", companyInfo.get("website"));
		companyInfo.put("bank", companyInfo.get("openAccountBank"));
		companyInfo.put("bank_acc", companyInfo.get("bankCardNo"));
		companyInfo.put("found_time", companyInfo.get("setUpDate"));
		companyInfo.put("fund", companyInfo.get("capitalUnit"));
		companyInfo.put("manage", companyInfo.get("businessRange"));
		companyInfo.put("type", companyInfo.get("companyType"));

		new CompanyStore().saveCompany(companyInfo);		
		
		if (callback != null) {
			// The callback receives what CompanyStore returns when the record is read back, not
			// the map that was saved.
			callback.onSuccess(new CompanyStore().getCompany(""+companyId));
		}

	}

}
