/*
 * Builds the state of one order form from order maps passed in as form-number and data pairs. Each
 * load method sets a mode, checks the map, settles the party and company ids, and caches the map
 * under its form number through bindOrder. The mode decides which line-list and line-id keys are
 * read, which header fields the getters return, and how findGoods turns a cached line into an
 * OrderLine. The selectedGoods list links the picking methods: buildProductList and
 * countUnselected skip lines already selected. The header getters read the cached map for formNo,
 * so a load or selectOrder call has to come first.
 */
package com.wellenia.tech.models.info;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.models.order.OrderLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFormInfo {
    /**
     * Created in the constructor. Its tax rate and currency symbol are copied onto goods added
     * while sourceMode is 2.
     */
    private InfoSet infoSet;
    /**
     * Detail info of the last added line that had a non-empty id and non-blank detail. It stays
     * null until such a line is added.
     */
    private InventoryItem activeLine;

    public InfoSet getInfoSet() {
        return infoSet;
    }

    private InventoryItem orderHead;
    private ConditionInfo condition;
    private LogisticsInfo logistics;
    private EmployeeInfo settlement;
    private AddressInfo amountInfo;
    private DealMethodFlags extraInfo;
    private List<FileInfo> attachments = new ArrayList<>();
    private ErpInfo headerInfo;
    private String remark = "";

    /**
     * Keyed by form number. Each value is the raw order map, and findGoods writes extra keys into
     * its line maps in place.
     */
    private ArrayMap<String, Map<String, Object>> orderCache = new ArrayMap<>();
    private OrderLine currentGoods;
    private List<OrderLine> selectedGoods = new ArrayList<>();

    private String formNo = "";
    private String vendorId;
    private String companyId;
    private String orderType = "";

    /**
     * Set by the load methods: 0 purchase, 1 sales, 2 receive, 3 return, 4 delivery. initDefaults
     * also sets 3 directly, without changing the two keys below.
     */
    private int mode = 0;
    private String lineListKey = "";
    private String lineIdKey = "";

    /**
     * currentGoods starts as an empty OrderLine. The header objects stay null until bindOrder or
     * initDefaults builds them.
     */
    public OrderFormInfo() {
        currentGoods = new OrderLine();
        infoSet = new InfoSet();
    }

    public int getMode() {
        return mode;
    }

    // picks the keys of the line list and of the line id for the given mode
    private void applyMode(int mode) {
        this.mode = mode;

        // Modes 2 and 3 share roLineList, and only mode 1 uses poLineId as the id key. An unknown
        // mode keeps the keys from the previous call.
        switch (mode) {
            case 0:
                lineListKey = "lineList";
                lineIdKey = "sourcePoLineId";
                break;
            case 1:
                lineListKey = "lineList";
                lineIdKey = "poLineId";
                break;
            case 2:
            case 3:
                lineListKey = "roLineList";
                lineIdKey = "sourcePoLineId";
                break;
            case 4:
                lineListKey = "doLineList";
                lineIdKey = "sourcePoLineId";
                break;
        }
    }

    private void bindOrder(Map<String, Object> data) {
        // Runs only the first time a form number is seen, so loading the same key again keeps the
        // first map and header objects. Mode 0 builds no header objects here, only settlement.
        if (!orderCache.containsKey(formNo)) {
            switch (mode) {
                case 1:
                case 2:
                case 3:
                case 4:
                    orderHead = new InventoryItem().fromMap(data);
                    extraInfo = new DealMethodFlags();
                    logistics = new LogisticsInfo(data);
                    amountInfo = new AddressInfo(data);

                    condition = new ConditionInfo(
                            DateTimeUtils.emptyIfNull(data.get("conditionId") + ""),
                            DateTimeUtils.emptyIfNull(data.get("conditionName") + ""),
                            DateTimeUtils.emptyIfNull(data.get("conditionCode") + "")
                    );

                    break;
            }

            LoginAccount currentCompany = new UserManager().getCurrentUser();
            UserInfo currentPerson = new PersonStore().getCurrentPerson();
            settlement = new EmployeeInfo(currentCompany.getEmployeeId(),
                    currentPerson.getUid(), currentPerson.getName(), currentCompany.getEmployeeCode());
            // Caching the map last marks the form as bound, so a later call with the same key
            // skips all of the above.
            orderCache.put(formNo, data);
        }
    }

    /**
     * Prepares a blank mode-3 form from an empty map and the current user, with companyId taken
     * from the logged-in account. Nothing is cached, so formNo-based getters still depend on
     * earlier loads.
     */
    public void initDefaults() {
        Map<String, Object> map = new ArrayMap<>();
        mode = 3;
        orderHead = new InventoryItem().fromMap(map);
        extraInfo = new DealMethodFlags();
        logistics = new LogisticsInfo(map);
        amountInfo = new AddressInfo(map);

        condition = new ConditionInfo(map);

        LoginAccount currentCompany = new UserManager().getCurrentUser();
        companyId = currentCompany.getCompanyId();
        UserInfo currentPerson = new PersonStore().getCurrentPerson();
        settlement = new EmployeeInfo(currentCompany.getEmployeeId(),
                currentPerson.getUid(), currentPerson.getName(), currentCompany.getEmployeeCode());
    }

    /**
     * When 2, addGoods stamps infoSet's tax rate and currency symbol onto each newly added line.
     */
    private int sourceMode = 1;

    public int getSourceMode() {
        return sourceMode;
    }

    public void setSourceMode(int sourceMode) {
        this.sourceMode = sourceMode;
    }

    /**
     * Returns -1 when doFormNo or the line list is missing or the list is empty; otherwise it
     * binds the order and returns 0.
     */
    public int loadDeliveryOrder(String key, Map<String, Object> data) {
        applyMode(4);

        if (!data.containsKey("doFormNo") || !data.containsKey(lineListKey))
            return -1;

        List<Map> lines = (List<Map>) data.get(lineListKey);
        if (lines.isEmpty())
            return -1;

        //drop the previously loaded order and its selected goods
        if (!TextUtils.isEmpty(vendorId) || selectedGoods.size() > 0) {
            // Only the entry of the previous formNo is evicted; other cached forms stay.
            orderCache.remove(formNo);
            selectedGoods.clear();
        }

        vendorId = DateTimeUtils.emptyIfNull(data.get("vendorId") + "");
        companyId = DateTimeUtils.emptyIfNull(data.get("companyId") + "");

        // formNo must be set before bindOrder, which keys the cache by it.
        formNo = key;
        bindOrder(data);
        return 0;
    }

    /**
     * Same flow as loadDeliveryOrder, but it requires roFormNo and reads roLineList under mode 2.
     */
    public int loadReceiveOrder(String key, Map<String, Object> data) {
        applyMode(2);

        if (!data.containsKey("roFormNo") || !data.containsKey(lineListKey))
            return -1;

        List<Map> lines = (List<Map>) data.get(lineListKey);
        if (lines.isEmpty())
            return -1;

        //drop the previously loaded order and its selected goods
        if (!TextUtils.isEmpty(vendorId) || selectedGoods.size() > 0) {
            orderCache.remove(formNo);
            selectedGoods.clear();
        }

        vendorId = DateTimeUtils.emptyIfNull(data.get("vendorId") + "");
        companyId = DateTimeUtils.emptyIfNull(data.get("companyId") + "");

        formNo = key;
        bindOrder(data);
        return 0;
    }

    /**
     * Same as loadReceiveOrder except for mode 3, which makes findGoods build priced return lines
     * with the header tax rate.
     */
    public int loadReturnOrder(String key, Map<String, Object> data) {
        applyMode(3);

        if (!data.containsKey("roFormNo") || !data.containsKey(lineListKey))
            return -1;

        List<Map> lines = (List<Map>) data.get(lineListKey);
        if (lines.isEmpty())
            return -1;

        //drop the previously loaded order and its selected goods
        if (!TextUtils.isEmpty(vendorId) || selectedGoods.size() > 0) {
            orderCache.remove(formNo);
            selectedGoods.clear();
        }

        vendorId = DateTimeUtils.emptyIfNull(data.get("vendorId") + "");
        companyId = DateTimeUtils.emptyIfNull(data.get("companyId") + "");

        formNo = key;
        bindOrder(data);
        return 0;
    }

    /**
     * Returns -1 for a missing or empty line list, 1 when goods are selected and the order belongs
     * to another customer (formNo is left unchanged), and 0 after binding.
     */
    public int loadSalesOrder(String key, Map<String, Object> data) {
        applyMode(1);

        if (!data.containsKey(lineListKey))
            return -1;

        List<Map> lines = (List<Map>) data.get(lineListKey);
        if (lines.isEmpty())
            return -1;

        //while goods are selected, an order of another customer is rejected
        if (!TextUtils.isEmpty(vendorId) && selectedGoods.size() != 0) {
            String customerId = DateTimeUtils.emptyIfNull(data.get("customerId") + "");
            if (!vendorId.equals(customerId)) {
                return 1;
            }
        } else {
            // With no selection the ids come from this order: the vendorId field stores
            // customerId, and companyId stores the map's vendorId.
            vendorId = DateTimeUtils.emptyIfNull(data.get("customerId") + "");
            companyId = DateTimeUtils.emptyIfNull(data.get("vendorId") + "");
        }

        formNo = key;
        bindOrder(data);
        return 0;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Returns -1 for a missing or empty line list, 1 for another vendor, 2 for another order type,
     * and 0 after binding. Example: with lines selected from vendor V and type T, an order from V
     * with type U returns 2.
     */
    public int loadPurchaseOrder(String key, Map<String, Object> data) {
        applyMode(0);

        if (!data.containsKey(lineListKey))
            return -1;

        List<Map> lines = (List<Map>) data.get(lineListKey);
        if (lines.isEmpty())
            return -1;

        // The ids and type are reset only when no vendor is set or nothing is selected, so the
        // first order always passes both checks below.
        if (TextUtils.isEmpty(vendorId) || selectedGoods.size() == 0) {
            vendorId = DateTimeUtils.emptyIfNull(data.get("vendorId") + "");
            companyId = DateTimeUtils.emptyIfNull(data.get("companyId") + "");
            orderType = DateTimeUtils.emptyIfNull(data.get("orderType") + "");
        }

        if (!vendorId.equals(DateTimeUtils.emptyIfNull(data.get("vendorId") + ""))) {
            return 1;
        }

        if (!orderType.equals(data.get("orderType") + "")) {
            return 2;
        }

        formNo = key;
        bindOrder(data);
        return 0;
    }

    /**
     * These getters read the header map cached for the current formNo.
     */
    public String getCurrency() {
        return DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("currencyName") + "");
    }

    public String getTaxName() {
        return DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("taxName") + "");
    }

    public String getPayWayName() {
        return DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("payWayName") + "");
    }

    /**
     * Only modes 0 and 4 carry a delivery date; the other modes get "".
     */
    public String getDeliveryDate() {
        String date = "";
        switch (mode) {
            case 0:
            case 4:
                date = DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("doFormDate") + "");
                break;
        }
        return date;
    }

    public String getReceiveDate() {
        return DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("roFormDate") + "");
    }

    /**
     * Only mode 0 has a delivery man; other modes return "".
     */
    public String getDeliveryMan() {
        String name = "";
        switch (mode) {
            case 0:
                name = DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("deliveryManName") + "");
                break;
        }
        return name;
    }

    /**
     * Customer name for modes 1 and 4, vendor name for modes 0, 2 and 3, and "" for any other
     * mode.
     */
    public String getPartyName() {
        String name = "";
        switch (mode) {
            case 1:
            case 4:
                name = DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("customerName") + "");
                break;
            case 0:
            case 2:
            case 3:
                name = DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("vendorName") + "");
                break;
        }
        return name;
    }

    public String getCurrentDate() {
        return DateTimeUtils.getNowDate();
    }

    public long getNowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Switches only among cached forms; an unknown key returns false and keeps formNo. In mode 0
     * the order type is reloaded so that later purchase checks compare against the selected form.
     */
    public boolean selectOrder(String key) {
        if (orderCache.containsKey(key)) {
            this.formNo = key;
            if (mode == 0)
            orderType = DateTimeUtils.emptyIfNull(orderCache.get(formNo).get("orderType") + "");

            return true;
        }

        return false;
    }

    public void addGoods(OrderLine goods) {
        // activeLine is updated even when the same line is already selected.
        if (!goods.isLineIdEmpty() && !goods.getDetailInfo().isBlank()) {
            this.activeLine = goods.getDetailInfo();
        }
        // Lines with an empty id are ignored, and lines already in the list (by OrderLine
        // equality) are not added twice.
        if (!goods.isLineIdEmpty() && !selectedGoods.contains(goods)) {
            if (2 == this.sourceMode && infoSet != null) {
                goods.setTaxRate(infoSet.getTax().getTaxRateValue());
                goods.setCurrencySymbol(infoSet.getCurrency().getCurrencySymbol());
            }
            selectedGoods.add(goods);
        }
    }

    public void removeGoods(int index) {
        // Index into selectedGoods; an out-of-range index makes List.remove throw
        // IndexOutOfBoundsException.
        selectedGoods.remove(index);
    }

    public OrderLine getCurrentGoods() {
        return currentGoods;
    }

    /**
     * Sets currentGoods to the line findGoods converts, or to a new empty OrderLine when no cached
     * line matches; selectedGoods is not touched.
     */
    public void removeGoodsById(String lineId) {
        setCurrentGoods(findGoods(lineId));
    }

    public void setCurrentGoods(OrderLine currentGoods) {
        this.currentGoods = currentGoods;
    }

    /**
     * Lists the current form's lines that are not yet selected. Mode 1 reads the v-prefixed
     * product keys. Each item passes the line id and a code/name/spec text to withSubtitleArrow
     * and the product code as extra text.
     */
    public List<SettingItem> buildProductList() {
        List<SettingItem> itemList = new ArrayList<>();

        String prop_prod_code = "prodCode";
        String prop_prod_name = "prodName";
        String prop_prod_scale = "prodScale";

        if (1 == mode) {
            prop_prod_code = "vProdCode";
            prop_prod_name = "vProdName";
            prop_prod_scale = "vProdScale";
        }

        if (orderCache.containsKey(formNo)) {
            List<Map> lines = (List<Map>) orderCache.get(formNo).get(lineListKey);
            for (Map item : lines) {
                String itemSO = DateTimeUtils.emptyIfNull(item.get(lineIdKey) + "");

                boolean selected = false;
                // A line counts as selected when its id string equals a selected line's getLineId.
                for (OrderLine line : selectedGoods) {
                    if (itemSO.equals(line.getLineId())) {
                        selected = true;
                        break;
                    }
                }

                if (selected == false) {
                    String item_code = DateTimeUtils.emptyIfNull(item.get(prop_prod_code) + "");
                    String item_name = DateTimeUtils.emptyIfNull(item.get(prop_prod_name) + "");
                    String item_scale = DateTimeUtils.emptyIfNull(item.get(prop_prod_scale) + "");

                    String info = AppConfig.getString(R.string.goods_product_code) + ":" + item_code + "," +
                            AppConfig.getString(R.string.goods_product_name) + ":" + item_name + "," +
                            AppConfig.getString(R.string.goods_product_spec) + ":" + item_scale;

                    itemList.add(new SettingItem.SettingItemBuilder()
                            .withSubtitleArrow(itemSO, info, false)
                            .setExtraText(item_code)
                            .build());
                }
            }
        }

        return itemList;
    }

    /**
     * Uses the same matching as buildProductList, so for the same state it returns that list's
     * size.
     */
    public int countUnselected() {
        int nCnt = 0;

        if (orderCache.containsKey(formNo)) {
            List<Map> lines = (List<Map>) orderCache.get(formNo).get(lineListKey);
            for (Map item : lines) {
                String itemSO = DateTimeUtils.emptyIfNull(item.get(lineIdKey) + "");

                boolean selected = false;
                for (OrderLine line : selectedGoods) {
                    if (itemSO.equals(line.getLineId())) {
                        selected = true;
                        break;
                    }
                }

                if (selected == false) {
                    nCnt++;
                }
            }
        }

        return nCnt;
    }

    /**
     * Returns a new empty OrderLine when the form is not cached or no line id matches key.
     */
    private OrderLine findGoods(String key) {
        OrderLine orderLine = new OrderLine();

        if (orderCache.containsKey(formNo)) {
            List<Map> list = (List<Map>) orderCache.get(formNo).get(lineListKey);
            for (Map map : list) {
                if (key.equals(map.get(lineIdKey) + "")) {
                    // Writes companyId, and in most modes the form number, into the cached line
                    // map itself before conversion, so the converters can read them from it.
                    map.put("companyId", companyId);
                    switch (mode) {
                        case 1:
                            map.put("soFormNo", formNo);
                            orderLine.fromSalesOrder(map);
                            break;
                        case 0:
                            orderLine.fromPurchaseOrder(map, orderType);
                            break;
                        case 2:
                            map.put("roFormNo", formNo);
                            orderLine.fromReturnOrder(map);
                            break;
                        case 3:
                            map.put("roFormNo", formNo);
                            orderLine.fromReturnOrderPriced(map);
                            // Returns carry no rate per line here, so the header's taxRate is
                            // parsed and applied to the line.
                            orderLine.setTaxRate(DateTimeUtils.toFloatOrZero(orderCache.get(formNo).get("taxRate") + ""));
                            break;
                        case 4:
                            map.put("doFormNo", formNo);
                            orderLine.fromDeliveryOrder(map);
                            break;
                    }
                    // Records which form the line came from.
                    orderLine.setSelectedValue(formNo);
                    return orderLine;
                }
            }
        }

        return orderLine;
    }

    public Map<String, Map<String, Object>> getOrderCache() {
        // Returns the live cache; changes made by callers affect later loads and getters.
        return this.orderCache;
    }

    public List<OrderLine> getSelectedGoods() {
        return selectedGoods;
    }

    public List<FileInfo> getAttachments() {
        return attachments;
    }

    /**
     * Example: attachments with files a.jpg and b.jpg give "a.jpg,b.jpg"; no attachments give "".
     */
    public String joinAttachmentNames() {
        String filenames = "";

        if (attachments != null && attachments.size() > 0) {
            for (FileInfo item : attachments) {
                if (!TextUtils.isEmpty(filenames))
                    filenames += ",";
                filenames += item.getObjFile();
            }
        }

        return filenames;
    }

    public ErpInfo getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(ErpInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public String getHeaderName() {
        return headerInfo != null ? headerInfo.getName() : "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getFormNo() {
        return formNo;
    }

    public InventoryItem getActiveLine() {
        return activeLine;
    }

    public InventoryItem getOrderHead() {
        return orderHead;
    }

    public ConditionInfo getCondition() {
        return condition;
    }

    public void setCondition(ConditionInfo condition) {
        this.condition = condition;
    }

    public LogisticsInfo getLogistics() {
        return logistics;
    }

    public void setLogistics(LogisticsInfo info) {
        // In modes 2 and 3 the new info is marked as picked up. It then takes the current
        // logistics type, so logistics must already be built by bindOrder or initDefaults.
        if (info != null && (mode == 2 || mode == 3))
            info.markPickedUp();
        info.setLogisticsType(logistics.getLogisticsType());
        logistics = info;
    }

    public EmployeeInfo getSettlement() {
        return settlement;
    }

    public void setSettlement(EmployeeInfo settlement) {
        this.settlement = settlement;
    }

    public AddressInfo getAmountInfo() {
        return amountInfo;
    }

    public void setAmountInfo(AddressInfo amountInfo) {
        this.amountInfo = amountInfo;
    }

    public DealMethodFlags getExtraInfo() {
        return extraInfo;
    }

    /**
     * Resets attachments, selection, cache and ids. companyId, mode, sourceMode, infoSet and the
     * header objects keep their values.
     */
    public void clearAll() {
        attachments.clear();
        selectedGoods.clear();

        orderCache.clear();
        currentGoods = new OrderLine();

        vendorId = "";
        formNo = "";
        orderType = "";
    }
}
