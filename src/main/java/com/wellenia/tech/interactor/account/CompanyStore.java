/*
 * Keeps company records in the local company table, keyed by company_id: saveCompany stamps a time
 * and updates the matching row or inserts a new one, and getCompany reads one row back into a
 * CompanyInfo.
 */
package com.wellenia.tech.interactor.account;

import android.database.DatabaseUtils;

import com.wellenia.tech.models.info.CompanyInfo;

import java.util.Map;

public class CompanyStore {

    public void saveCompany(Map<String, Object> values) {
        String companyId;

        // Maps without a company_id are ignored; the time stamp is written into the caller's own
        // map, so callers see it afterwards.
        if (values.containsKey("company_id")) {
            values.put("time", System.currentTimeMillis());

            companyId = "" + values.get("company_id");
            if (TechDatabase.getInstance().getCompanyTable().where(
                    "company_id=" + quote(companyId)
            ).count() > 0) {
                TechDatabase.getInstance().getCompanyTable()
                        .values(values)
                        .where("company_id=" + quote(companyId))
                        .update();

            } else {
                TechDatabase.getInstance().getCompanyTable()
                        .values(values)
                        .insert();
            }
        }
    }

    public CompanyInfo getCompany(String companyId) {
        Map<String, Object> values = TechDatabase.getInstance().getCompanyTable()
                .select("*")
                .where("company_id =" + quote(companyId))
                .findFirst();

        // No matching row gives a blank CompanyInfo rather than null.
        if (values.isEmpty()) {
            return new CompanyInfo();
        } else {
            return new CompanyInfo()
                    .fillFromMap(values);
        }
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any inner quote; a null value
     * becomes the quoted text "null".
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
