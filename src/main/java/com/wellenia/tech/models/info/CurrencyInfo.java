/*
 * Turns a currency map into a fixed record of code, name, symbol, id and the number of decimal
 * places used for amounts and for unit prices. The counts go through DateTimeUtils.toIntOrZero and
 * the text through emptyIfNull.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class CurrencyInfo {
	private int amountDecimalNum; // 金额的小数位数
	private int priceDecimalNum; // 单价的小数位数
	private String currencyCode; // 币种代码
	private String currencyName; // 币种名称
	private String currencySymbol; // 币种符号
	private String id; // 币种id

	/**
	 * The map must be non-null. Every value is made into text with "" + before it is converted, so
	 * a missing key arrives as the text null.
	 */
	public CurrencyInfo(Map<String, Object> address) {
		this.amountDecimalNum = DateTimeUtils.toIntOrZero(""
				+ address.get("amountDecimalNum"));
		this.priceDecimalNum = DateTimeUtils.toIntOrZero(""
				+ address.get("priceDecimalNum"));
		this.currencyCode = DateTimeUtils.emptyIfNull("" + address.get("currencyCode"));
		this.currencyName = DateTimeUtils.emptyIfNull("" + address.get("currencyName"));
		this.currencySymbol = DateTimeUtils.emptyIfNull("" + address.get("currencySymbol"));
		this.id = DateTimeUtils.emptyIfNull("" + address.get("id"));
	}

	public int getAmountDecimalNum() {
		return amountDecimalNum;
	}

	public int getPriceDecimalNum() {
		return priceDecimalNum;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getDisplayName() {
		// Joins the name and the symbol with a hyphen, so name Yuan with symbol ¥ gives "Yuan-¥".
		return this.currencyName+"-"+this.currencySymbol;
	}

	public String getId() {
		return id;
	}
	
	

}
