/*
 * Mutable holder of three yes/no choices, each with a getter and setter. A text getter per flag
 * picks the matching yes or no resource string. The combined getters join those texts with commas,
 * and toString joins the raw booleans in the same order.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

/**
 * Three independent flags for handling rejected goods; all start false, so an untouched instance
 * means no return, no resupply and no deduction.
 */
public class DealMethodFlags {
	
	/**
	 * 退货
	 * true--退货(退货到供应商)
	 * false--不退货
	 */
	private boolean rejectGoods = false;
	
	/**
	 * 补货
	 * true--补货(供应商继续补货)
	 * false--不补货
	 */
	private boolean addGoods = false;
	
	/**
	 * 扣款
	 * true--扣款(向供应商扣款)
	 * false--不扣款
	 */
	private boolean cutPayment = false;
	
	public boolean isRejectGoods() {
		return rejectGoods;
	}
	public void setRejectGoods(boolean rejectGoods) {
		this.rejectGoods = rejectGoods;
	}
	public boolean isAddGoods() {
		return addGoods;
	}
	public void setAddGoods(boolean addGoods) {
		this.addGoods = addGoods;
	}
	public boolean isCutPayment() {
		return cutPayment;
	}
	public void setCutPayment(boolean cutPayment) {
		this.cutPayment = cutPayment;
	}
	
	public String getRejectGoodsText(){
		// Each text getter looks its string up through AppConfig on every call; nothing is cached,
		// and one of two strings is always returned.
		return this.rejectGoods?AppConfig.getString(R.string.dealmethod_reject_goods):AppConfig.getString(R.string.dealmethod_reject_goods_deny);
	}
	
	public String getAddGoodsText(){
		return this.addGoods?AppConfig.getString(R.string.dealmethod_add_goods):AppConfig.getString(R.string.dealmethod_add_goods_deny);
	}
	
	public String getCutPaymentText(){
		return this.cutPayment?AppConfig.getString(R.string.dealmethod_cut_payment):AppConfig.getString(R.string.dealmethod_cut_payment_deny);
	}
	
	/**
	 * Always lists all three choices in the fixed order return, resupply, deduction, separated by
	 * commas.
	 */
	public String getAllText(){
		// With only rejectGoods set, this gives the reject text followed by the two "deny" texts,
		// for three fields in all.
		return getRejectGoodsText() +"," + getAddGoodsText() +"," + getCutPaymentText();
	}
	
	/**
	 * Leaves out the resupply choice; same order and separator as getAllText().
	 */
	public String getRejectAndCutText(){
		// Gives two comma-separated fields here against three from getAllText, so a caller
		// splitting the text must know which getter produced it.
		return getRejectGoodsText() + "," + getCutPaymentText();
	}
	
	/**
	 * Plain "true,false,true" style text of the three flags in the same order, not localized.
	 */
	@Override
	public String toString() {
		return this.rejectGoods +"," + this.addGoods +"," + this.cutPayment;
	}
	
	
	
	
}
