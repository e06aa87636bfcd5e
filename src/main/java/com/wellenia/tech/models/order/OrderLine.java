/*
 * Models one line of a purchase, sales, return, inbound or delivery form, filled from a key/value
 * row by one of the from* loaders. Each loader first calls setSourceType; every loader except
 * fromProduct then reads the line id under the key that call picked. Quantities are kept as
 * strings. updateUnitRatio derives the ratio of valuation-unit to display-unit quantity, and
 * several loaders multiply the pending quantity by it to get totalValuation. cloneItem gives a
 * copy its own InventoryItem, while every other field is copied as is.
 */
package com.wellenia.tech.models.order;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.models.info.InventoryItem;

import java.util.Map;

import static com.lorrovik.uis.common.util.DateTimeUtils.emptyIfNull;
import static com.lorrovik.uis.common.util.DateTimeUtils.multiplyDecimals;
import static com.lorrovik.uis.common.util.DateTimeUtils.splitByComma;
import static com.lorrovik.uis.common.util.DateTimeUtils.toFloatOrZero;
import static com.lorrovik.uis.common.util.DateTimeUtils.toIntOrZero;

public class OrderLine implements Cloneable {

	// 一些相同的属性

	private String formNo;// 采购单号/销售单号/退货单号
	private String lineId;// 记录在数据库中的ID
	private String prodCode;// 物品编码
	public String getBatchNo() {
		return batchNo;
	}

	private String batchNo;// 批次号
	private String remark;// 初始化备注
	public String getRemark() {
		return remark;
	}

	private String valuationUnitName;// 计价单位
	private String prodName;// 物品名
	private String prodScale;// 型号&规格

	private float price = 0f;// ［不含税］价格
	private float taxPrice = 0f;// ［含税］价格
	private float taxRate = 0f;// 税率
	private int priceDecimalNum = 4;// 小数点后位数（默认4位小数）
	private String currencySymbol = "";// 货币符号
	private String currencyName = "";// 货币名

	private String extraInfo = "";
	private String extraNote = "";// 向右滑动出来的注释

	/**
	 * One-based index into the comma-split reject_reason string; getRejectReason maps 0 or
	 * out-of-range values to the last entry, so the default "6" gives the sixth reason if there
	 * are at least six, else the last.
	 */
	private String rejectReasonIndex = "6";// 索引0位置的不是用户选择的
	private String rejectNote = "";

	/**
	 * Valuation-unit quantity per display-unit quantity; it stays 1 unless updateUnitRatio finds
	 * differing unit names and positive quantities, or fromProduct sets it from the purchase
	 * multipliers.
	 */
	private float unitRatio = 1;
	 public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	private String selectedValue ="";


	private InventoryItem detailInfo;

	public OrderLine setDetailInfo(InventoryItem detailInfo) {
		this.detailInfo = detailInfo;
		return this;
	}

	public OrderLine setExtraInfo(String extraInfo){
		this.extraInfo = extraInfo;
		return this;
	}

	public OrderLine setTotalValuation(String totalValuation){
		this.totalValuation = totalValuation;
		return this;
	}

	public OrderLine setBaseQty(String baseQty) {
		this.baseQty = baseQty;
		return this;
	}

	public InventoryItem getDetailInfo() {
		return detailInfo;
	}

	// 管理者的关注
	private String unitName;// 显示单位名
	private String displayUnitName;// 最主要显示的数量单位，主要为面板标签显示

	private String totalValuation;// 总计价单位数量
	private String baseQty;// 当前数量
	private String pendingQty;// 剩余数量
	private String primaryQty;// 现实单位主要数量
	private String valuationQty;// 计价单位数量

	// 购买的信息
	private String purchaseUnitId;// 采购单位的id
	private String purchaseUnitCode;// 采购单位的Code
	private String defaultPurUnitId;// 默认采购单位的id
	private String defaultPurUnitCode;// 默认采购单位的Code

	private int sourceType = 0;// 0表示采购单，1表示销售单，2表示退货单，3一般为正向的入库单,4表示出库单
	/**
	 * Map key that the loaders read lineId from; it is set by setSourceType before any lookup and
	 * keeps its previous value for a type outside 0–4.
	 */
	private String lineIdKey = "";

	/**
	 * Delegates to cloneItem so the copy gets its own detailInfo; the result is null if cloning
	 * fails.
	 */
	@Override
	public Object clone() {
		return cloneItem();
	}

	public boolean isLineIdEmpty() {
		return TextUtils.isEmpty(lineId);
	}

	/**
	 * Must run before lineId is read, because it picks the key: sales orders (1) use poLineId, and
	 * types 0, 2, 3 and 4 use sourcePoLineId.
	 */
	private void setSourceType(int sourceType) {
		this.sourceType = sourceType;
		switch (this.sourceType) {
			case 0:
			case 2:
			case 3:
			case 4:
				lineIdKey = "sourcePoLineId";
				break;
			case 1:
				lineIdKey = "poLineId";
				break;
			default:
				break;
		}
	}

	/**
	 * Loads quantities waiting to be signed for; i picks the display unit column ("1" purchase,
	 * "2" delivery), and any other value, including null, leaves unitName and displayUnitName as
	 * they were.
	 */
	public OrderLine fromPurchaseOrder(Map<String, Object> data, String i) {
		setSourceType(0);

		formNo = emptyIfNull(data.get("sourcePoNo") + "");
		lineId = emptyIfNull(data.get(lineIdKey) + "");
		prodCode = emptyIfNull(data.get("prodCode") + "");
		prodName = emptyIfNull(data.get("prodName") + "");
		prodScale = emptyIfNull(data.get("prodScale") + "");
		pendingQty = emptyIfNull(data.get("waitReceiveQty") + "");
		primaryQty = emptyIfNull(data.get("waitSignQty") + "");
		valuationQty = emptyIfNull(data.get("waitVaSignQty") + "");
		// Fallback when the sign quantity parses to zero or less: with waitSignQty "0" and
		// waitReceiveQty "5", primaryQty becomes "5" and the valuation quantity comes from
		// waitVaReceiveQty.
		if (toIntOrZero(primaryQty) <= 0) {// 找不到签收数量就用待收数量代替
			primaryQty = pendingQty;
			valuationQty = emptyIfNull(data.get("waitVaReceiveQty") + "");
		}

		// Both the editable quantity and its valuation total start at the amount still to sign or
		// receive.
		baseQty = primaryQty;
		totalValuation = valuationQty;
		batchNo = emptyIfNull(data.get("batchNo") + "");
		remark = emptyIfNull(data.get("remark") + "");
		detailInfo = new InventoryItem().fromMap(data);

		valuationUnitName = emptyIfNull(data.get("valuationUnitName") + "");
		switch (i + "") {
			case "1":
				displayUnitName = unitName = emptyIfNull(data
						.get("purchaseUnitName") + "");
				break;
			case "2":
				displayUnitName = unitName = emptyIfNull(data
						.get("deliveryUnitName") + "");
				break;
			default:
				break;
		}
		// Runs after both quantities and both unit names are set, since the ratio is computed from
		// them.
		updateUnitRatio();
		return this;
	}

	/**
	 * Sales rows use v-prefixed product keys and put the pending delivery quantity into every
	 * quantity field, so the ratio becomes waitValuationQty divided by waitDeliveryQty.
	 */
	public OrderLine fromSalesOrder(Map<String, Object> data) {
		setSourceType(1);

		formNo = emptyIfNull(data.get("soFormNo") + "");
		lineId = emptyIfNull(data.get(lineIdKey) + "");
		prodCode = emptyIfNull(data.get("vProdCode") + "");
		prodName = emptyIfNull(data.get("vProdName") + "");
		prodScale = emptyIfNull(data.get("vProdScale") + "");
		pendingQty = emptyIfNull(data.get("waitDeliveryQty") + "");
		totalValuation = emptyIfNull(data.get("waitValuationQty") + "");

		baseQty = pendingQty;
		detailInfo = new InventoryItem().fromMap(data);

		displayUnitName = emptyIfNull(data.get("salesUnitName") + "");
		valuationUnitName = emptyIfNull(data.get("valuationUnitName") + "");

		unitName = displayUnitName;
		primaryQty = baseQty;
		valuationQty = totalValuation;

		updateUnitRatio();
		return this;
	}

	/**
	 * The ratio comes from the received quantities and then converts the returnable amount. With
	 * differing unit names, receiveQty 10 and receiveValuationQty 25 give 2.5, so allowReturnQty 4
	 * yields totalValuation "10.0".
	 */
	public OrderLine fromReturnOrder(Map<String, Object> data) {
		setSourceType(2);

		formNo = emptyIfNull(data.get("roFormNo") + "");
		lineId = emptyIfNull(data.get(lineIdKey) + "");
		prodCode = emptyIfNull(data.get("prodCode") + "");
		prodName = emptyIfNull(data.get("prodName") + "");
		prodScale = emptyIfNull(data.get("prodScale") + "");
		pendingQty = emptyIfNull(data.get("allowReturnQty") + "");
		primaryQty = emptyIfNull(data.get("receiveQty") + "");
		valuationQty = emptyIfNull(data.get("receiveValuationQty") + "");
		detailInfo = new InventoryItem().fromMap(data);

		displayUnitName = emptyIfNull(data.get("receiveUnitName") + "");
		valuationUnitName = emptyIfNull(data.get("valuationUnitName") + "");

		unitName = displayUnitName;
		// Must run before totalValuation below, which multiplies by the ratio.
		updateUnitRatio();

		baseQty = pendingQty;
		totalValuation = toIntOrZero(baseQty) * unitRatio + "";// 根据比例得出计价单位的数量
		return this;
	}

	/**
	 * Same as fromReturnOrder, but it also reads price, tax price and currency, and uses type 3,
	 * so the line id comes from sourcePoLineId. The prices are assigned directly, not through
	 * setPrice, so taxRate is not applied.
	 */
	public OrderLine fromReturnOrderPriced(Map<String, Object> data) {
		setSourceType(3);

		formNo = emptyIfNull(data.get("roFormNo") + "");
		lineId = emptyIfNull(data.get(lineIdKey) + "");
		prodCode = emptyIfNull(data.get("prodCode") + "");
		prodName = emptyIfNull(data.get("prodName") + "");
		prodScale = emptyIfNull(data.get("prodScale") + "");

		// 加上价格
		price = toFloatOrZero(data.get("price") + "");
		taxPrice = toFloatOrZero(data.get("taxPrice") + "");
		currencySymbol = emptyIfNull(data.get("currencySymbol") + "");
		currencyName = emptyIfNull(data.get("currencyName") + "");
		// Replaces the default 4 with whatever the row supplies.
		priceDecimalNum = toIntOrZero(data.get("priceDecimalNum") + "");

		pendingQty = emptyIfNull(data.get("allowReturnQty") + "");
		primaryQty = emptyIfNull(data.get("receiveQty") + "");
		valuationQty = emptyIfNull(data.get("receiveValuationQty") + "");
		detailInfo = new InventoryItem().fromMap(data);

		displayUnitName = emptyIfNull(data.get("receiveUnitName") + "");
		valuationUnitName = emptyIfNull(data.get("valuationUnitName") + "");

		unitName = displayUnitName;
		updateUnitRatio();

		baseQty = pendingQty;
		totalValuation = toIntOrZero(baseQty) * unitRatio + "";// 根据比例得出计价单位的数量
		return this;
	}

	/**
	 * Builds a fresh inbound line from a product record: no form number, quantities start at "0",
	 * and the line id is read from "id" instead of lineIdKey.
	 */
	public OrderLine fromProduct(Map<String, Object> data) {
		setSourceType(3);// 3一般为正向的入库单

		formNo = "";
		lineId = emptyIfNull(data.get("id") + "");
		prodName = emptyIfNull(data.get("prodName") + "");
		prodCode = emptyIfNull(data.get("prodCode") + "");
		prodScale = emptyIfNull(data.get("prodScale") + "");

		// setPrice derives taxPrice from taxRate, which is still the default 0 here, so taxPrice =
		// price.
		setPrice(toFloatOrZero(data.get("defaultPurchasePrice") + ""));// 物品信息
		// 里的“参考入库价格”
		defaultPurUnitCode = emptyIfNull(data.get("defaultPurUnitCode") + "");
		defaultPurUnitId = emptyIfNull(data.get("defaultPurUnitId") + "");
		displayUnitName = unitName = emptyIfNull(data.get("defaultPurUnitName")
				+ "");

		purchaseUnitCode = emptyIfNull(data.get("purchaseUnitCode") + "");
		purchaseUnitId = emptyIfNull(data.get("purchaseUnitId") + "");
		valuationUnitName = emptyIfNull(data.get("purchaseUnitName") + "");// 所有关于计价、金额等地方都要对此进行转换
		detailInfo = new InventoryItem().fromMap(data);

		// Sets the ratio directly from the product's multipliers instead of calling
		// updateUnitRatio: purchaseBNum 12 and basicDpNum 2 give 24.
		unitRatio = toFloatOrZero(data.get("purchaseBNum") + "")
				* toFloatOrZero(data.get("basicDpNum") + "");// 主要单位数量与计价单位数量的比例x

		pendingQty = "0";
		baseQty = "0";
		// With baseQty fixed at "0", this is "0.0" whatever the ratio.
		totalValuation = toIntOrZero(baseQty) * unitRatio + "";// 根据比例得出计价单位的数量
		return this;
	}

	/**
	 * Like fromReturnOrder but with delivery quantities and unit name; the pending quantity still
	 * comes from allowReturnQty and is converted by the ratio.
	 */
	public OrderLine fromDeliveryOrder(Map<String, Object> data) {
		setSourceType(4);
		formNo = emptyIfNull(data.get("doFormNo") + "");
		lineId = emptyIfNull(data.get(lineIdKey) + "");
		prodCode = emptyIfNull(data.get("prodCode") + "");
		prodName = emptyIfNull(data.get("prodName") + "");
		prodScale = emptyIfNull(data.get("prodScale") + "");
		pendingQty = emptyIfNull(data.get("allowReturnQty") + "");
		primaryQty = emptyIfNull(data.get("deliveryQty") + "");
		valuationQty = emptyIfNull(data.get("deliveryValuationQty") + "");
		detailInfo = new InventoryItem().fromMap(data);

		displayUnitName = emptyIfNull(data.get("deliveryUnitName") + "");
		valuationUnitName = emptyIfNull(data.get("valuationUnitName") + "");

		unitName = displayUnitName;
		updateUnitRatio();

		baseQty = pendingQty;
		totalValuation = toIntOrZero(baseQty) * unitRatio + "";// 根据比例得出计价单位的数量
		return this;
	}

	/**
	 * Joins localized code, name and spec labels with their values as label:value pairs separated
	 * by commas.
	 */
	public String describeProduct() {
		return AppConfig.getString(R.string.goods_product_code) + ":" + prodCode + ","
				+ AppConfig.getString(R.string.goods_product_name) + ":" + prodName
				+ ","
				+ AppConfig.getString(R.string.goods_product_spec) + ":" + prodScale;
	}

	/*
	 * GETTERS
	 */
	public String getFormNo() {
		return formNo;
	}

	public String getLineId() {
		return lineId;
	}

	public String getProdCode() {
		return prodCode;
	}

	public String getProdName() {
		return prodName;
	}

	public String getProdScale() {
		return prodScale;
	}

	public String getExtraInfo(){
		return extraInfo;
	}

	public String getExtraNote() {
		return extraNote;
	}

	public void setExtraNote(String extranote) {
		extraNote = extranote;
	}

	public String getBaseQty() {
		return baseQty;
	}

	public String getDefaultPurUnitId() {
		return defaultPurUnitId;
	}

	public String getDefaultPurUnitCode() {
		return defaultPurUnitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getTotalValuation() {
		return totalValuation;
	}

	public String getPurchaseUnitId() {
		return purchaseUnitId;
	}

	public String getPurchaseUnitCode() {
		return purchaseUnitCode;
	}

	public String getValuationUnitName() {
		return valuationUnitName;
	}

	public String getPendingQty() {
		return pendingQty;
	}

	/**
	 * Appends unitName, while the pending and primary variants append displayUnitName; every
	 * loader that sets one sets the other to the same value.
	 */
	public String getBaseQtyWithUnit() {
		return getBaseQty() + getUnitName();
	}

	public String getPendingQtyWithUnit() {
		return pendingQty + displayUnitName;
	}

	public String getPrimaryQtyWithUnit() {
		return primaryQty + displayUnitName;
	}

	public String getPrimaryQty() {
		return primaryQty;
	}

	public String getRejectNote() {
		return rejectNote;
	}

	/**
	 * Steps the one-based index down to zero-based when it lies in 1..length, and otherwise falls
	 * back to the last reason: with five reasons, "3" returns the third, while "0" or "9" returns
	 * the fifth.
	 */
	public String getRejectReason() {
		String[] rejectReason = splitByComma(AppConfig
				.getString(R.string.reject_reason));
		int reasonIdx = toIntOrZero(rejectReasonIndex);
		if (reasonIdx > 0 && reasonIdx <= rejectReason.length) {
			--reasonIdx;
		} else {
			reasonIdx = rejectReason.length - 1;
		}
		return rejectReason[reasonIdx];
	}

	public String getRejectReasonIndex() {
		return rejectReasonIndex;
	}

	public void setRejectReasonIndex(String rejectReasonIndex) {
		this.rejectReasonIndex = rejectReasonIndex;
	}

	/**
	 * Leaves the ratio untouched when the unit names match or either quantity is not positive,
	 * which also keeps it from dividing by zero; primaryQty 4 with valuationQty 48 gives 12.
	 */
	private void updateUnitRatio() {
		if (!unitName.equals(valuationUnitName)) {// 计价单位同主单位要做一下处理
			if (toFloatOrZero(primaryQty) > 0f
					&& toFloatOrZero(valuationQty) > 0f) {
				unitRatio = toFloatOrZero(valuationQty)
						/ toFloatOrZero(primaryQty);
			}
		}
	}

	public float getUnitRatio() {
		return unitRatio;
	}

	public void setPriceDecimalNum(int priceDecimalNum) {
		this.priceDecimalNum = priceDecimalNum;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public float getPrice() {
		return price;
	}

	/**
	 * Does not update taxPrice; call setPrice afterwards for the rate to take effect.
	 */
	public void setTaxRate(float taxRate){
		this.taxRate = taxRate;
	}

	/**
	 * Recomputes the tax price from the current taxRate with decimal multiplication: price 10 at
	 * rate 0.13 gives taxPrice 11.3.
	 */
	public void setPrice(float price) {
		this.price = price;
		this.taxPrice = multiplyDecimals(price + "", (1f + taxRate) + "")
				.floatValue();
	}

	public String getPriceWithSymbol() {
		return price + currencySymbol;
	}

	public float getTaxPrice() {
		return taxPrice;
	}

	public String getTaxPriceWithSymbol() {
		return taxPrice + currencySymbol;
	}

	/**
	 * Copies every field through Object.clone, then gives the copy its own InventoryItem; if
	 * cloning throws, the error is logged and null is returned.
	 */
	public OrderLine cloneItem() {
		OrderLine item = null;
		try {

			item = (OrderLine) super.clone();
			item.setDetailInfo(this.getDetailInfo().copyInstance());
		} catch (CloneNotSupportedException e) {
			Logger.log(e);
		} finally {
			return item;
		}
	}
}
