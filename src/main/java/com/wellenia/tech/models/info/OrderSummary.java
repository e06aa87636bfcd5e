/*
 * Turns one order record, delivered as a String-keyed map, into a list-item model and builds the
 * intent that opens the order's detail page. An instance comes from a mode factory, which fixes
 * kind, and is then filled by the parse method that matches the record; that method sets subType
 * and the fields it reads. The title, type name, status text, number label, reject number, page
 * title and route all switch on kind, then subType, and sometimes status or type. A subType
 * therefore only has meaning together with the kind chosen at construction. Form date and amount
 * text are computed on first read and cached in their fields.
 */
package com.wellenia.tech.models.info;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.utils.MediaUtils;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Map;

/**
 * Each parse method fills the instance in place and returns this, so a caller can write
 * OrderSummary.newWithMode3().parseBuyOrder(map).
 */
public class OrderSummary {
    /**
     * Filled from the record's vendorId key by fillBase, not from companyId; some parsers read
     * companyId into this field again afterwards.
     */
    private String companyId;
    private String companyName;
    /**
     * fillBase fills this from the record's companyId key; the sell-side parsers overwrite it from
     * the customerId key.
     */
    private String customerId;
    private String customerName;
    private String id;
    private String poId;
    private String formDate;
    /**
     * Starts with a fresh instance, so the getter returns a usable object even when no return
     * parser has set its three booleans.
     */
    private DealMethodFlags flags = new DealMethodFlags();
    private float totalAmount;
    private String currencySymbol;
    /**
     * Number of digits after the decimal point in the formatted amount; 0 gives a whole-number
     * pattern.
     */
    private int amountDecimalNum;
    /**
     * Starts empty so the first getAmountText call formats it; after that the cached text is
     * returned as is.
     */
    private String amountText = "";

    /**
     * Holds a return, receive or delivery number depending on the parser, and it is read by
     * formatReceiveNo and formatDeliveryNo.
     */
    private String sourceNo;
    private String formNo;
    private String soFormNo;
    /**
     * Holds the purchase-return or sales-return form number shown by the reject, verify-reject and
     * store-reject labels.
     */
    private String rejectFormNo;
    private String prFormDate;
    /**
     * Set only by parseSalesReturn; formatCustomerRejectNo reads it.
     */
    private String prFormNo;
    private long createDate;
    /**
     * Raw status code from the record; its meaning is decided per kind and subType in
     * getStatusText, getH5Title and buildRoute.
     */
    private int status;
    /**
     * Return type code from prType or srType; the value 2 selects the verify branches for kind 5,
     * subType 10.
     */
    private int type;
    /**
     * Record variant set by the parse methods. The same number means different records under
     * different kinds, for example 11 is a purchase order under kind 3 but a sell delivery under
     * kind 4.
     */
    private int subType;
    /**
     * Parsed by fillBase but not read anywhere in this class.
     */
    private int lockVersion;

    /**
     * Returned by getMode. It starts equal to kind, but the purchase-return and sales-return
     * parsers overwrite it with 5, 6 or 7.
     */
    private int mode;
    /**
     * Fixed at construction and never reassigned, so every display and route switch keeps
     * following the factory's mode even after a parser changes mode.
     */
    private int kind;

    /**
     * Private, so instances come only from the newWithMode factories; both mode and kind start at
     * the given value.
     */
    private OrderSummary(int mode) {
        this.mode = this.kind = mode;
    }

    /**
     * Returns mode, not kind; after parsePurchaseReturnStatus this can be 5 or 6 while kind is
     * unchanged.
     */
    public int getMode() {
        return mode;
    }



    /**
     * The display switches only handle kinds 3, 4 and 5, so instances built here, with mode 1 or
     * with mode 2 get empty titles, labels and routes.
     */
    public static OrderSummary newWithMode0() {
        return new OrderSummary(0);
    }

    public static OrderSummary newWithMode1() {
        return new OrderSummary(1);
    }

    public static OrderSummary newWithMode2() {
        return new OrderSummary(2);
    }

    public static OrderSummary newWithMode3() {
        return new OrderSummary(3);
    }

    public static OrderSummary newWithMode4() {
        return new OrderSummary(4);
    }

    public static OrderSummary newWithMode5() {
        return new OrderSummary(5);
    }

    /**
     * Reads the fields that every record shares. The "" + value concatenation always hands the
     * helpers a String, even when a key is absent.
     */
    private void fillBase(Map<String, Object> data) {
        companyId = DateTimeUtils.emptyIfNull("" + data.get("vendorId"));
        companyName = DateTimeUtils.emptyIfNull("" + data.get("vendorName"));
        // The record's companyId becomes customerId here, the opposite side from the vendor, which
        // fills companyId.
        customerId = DateTimeUtils.emptyIfNull("" + data.get("companyId"));
        customerName = DateTimeUtils.emptyIfNull("" + data.get("companyName"));
        createDate = DateTimeUtils.toLongOrZero(DateTimeUtils.emptyIfNull("" + data.get("createDate")));
        status = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("status")));
        id = DateTimeUtils.emptyIfNull("" + data.get("id"));
        // Converts to int without the emptyIfNull step the other numeric fields go through.
        lockVersion = DateTimeUtils.toIntOrZero("" + data.get("lockVersion"));
    }

    /**
     * Purchase order: subType 11, with the amount read from cTotalAmount. Several other parsers
     * call this first and then override subType and some fields.
     */
    public OrderSummary parseBuyOrder(Map<String, Object> data) {
        subType = 11;

        fillBase(data);

        amountDecimalNum = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("amountDecimalNum")));
        currencySymbol = DateTimeUtils.emptyIfNull("" + data.get("currencySymbol"));
        // totalAmount is a float, so large or many-decimal amounts keep only float precision
        // before formatting.
        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("cTotalAmount")));

        formNo = DateTimeUtils.emptyIfNull("" + data.get("poFormNo"));
        formDate = DateTimeUtils.emptyIfNull("" + data.get("poFormDate"));
        poId = DateTimeUtils.emptyIfNull("" + data.get("poId"));

        return this;
    }

    /**
     * Reuses every field from parseBuyOrder, then marks the record as a change (12) and reads the
     * amount from totalAmount instead of cTotalAmount.
     */
    public OrderSummary parseBuyChange(Map<String, Object> data) {
        // Must run first: it sets subType 11 and the amount, and both are then overwritten below.
        parseBuyOrder(data);
        subType = 12;

        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("totalAmount")));

        return this;
    }

    /**
     * Sell order: fillBase comes first so the customer fields read here replace the ones fillBase
     * took from companyId.
     */
    public OrderSummary parseSellOrder(Map<String, Object> data) {
        fillBase(data);
        subType = 21;

        amountDecimalNum = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("amountDecimalNum")));
        currencySymbol = DateTimeUtils.emptyIfNull("" + data.get("currencySymbol"));
        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("vTotalAmount")));

        // For a sell order the customer is the record's customerId, replacing the companyId value
        // set by fillBase.
        customerId = DateTimeUtils.emptyIfNull("" + data.get("customerId"));
        customerName = DateTimeUtils.emptyIfNull("" + data.get("customerName"));
        soFormNo = DateTimeUtils.emptyIfNull("" + data.get("soFormNo"));

        return this;
    }

    /**
     * Customer order (22): the purchase-order fields plus an audit date that replaces createDate.
     */
    public OrderSummary parseCustomerOrder(Map<String, Object> data) {
        parseBuyOrder(data);
        subType = 22;

        // Replacing createDate also changes the fallback that getFormDate uses when poFormDate is
        // empty.
        createDate = DateTimeUtils.toLongOrZero(DateTimeUtils.emptyIfNull("" + data.get("auditDate")));

        return this;
    }

    /**
     * Customer change (23): reads the order from differently named keys, so id, status and poId
     * come from poId, vStatus and poAnswerId.
     */
    public OrderSummary parseSellChange(Map<String, Object> data) {
        fillBase(data);
        subType = 23;

        amountDecimalNum = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("amountDecimalNum")));
        currencySymbol = DateTimeUtils.emptyIfNull("" + data.get("currencySymbol"));
        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("vTotalAmount")));

        // id now holds the purchase-order id, while poId holds the answer id; buildRoute for
        // subType 23 passes poId.
        id = DateTimeUtils.emptyIfNull("" + data.get("poId"));
        // Status comes from vStatus, overriding the status value fillBase read.
        status = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("vStatus")));
        poId = DateTimeUtils.emptyIfNull("" + data.get("poAnswerId"));
        formNo = DateTimeUtils.emptyIfNull("" + data.get("poFormNo"));

        createDate = DateTimeUtils.toLongOrZero(DateTimeUtils.emptyIfNull("" + data.get("auditDate")));
        formDate = DateTimeUtils.emptyIfNull("" + data.get("poFormDate"));

        return this;
    }

    /**
     * Sell-order status (24): the purchase-order fields, the sell-order number, and the amount
     * from totalAmount.
     */
    public OrderSummary parseSellOrderStatus(Map<String, Object> data) {
        parseBuyOrder(data);
        subType = 24;

        soFormNo = DateTimeUtils.emptyIfNull("" + data.get("soFormNo"));

        // Overrides the cTotalAmount value set by parseBuyOrder.
        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("totalAmount")));

        return this;
    }

    /**
     * Customer change verification (25); its status key is spelled vstatus in lower case, unlike
     * vStatus in parseSellChange.
     */
    public OrderSummary parseSellOrderVerify(Map<String, Object> data) {
        parseBuyOrder(data);
        subType = 25;

        // Overrides the status fillBase read from status, so getStatusText and buildRoute see the
        // verify status.
        status = DateTimeUtils.toIntOrZero(DateTimeUtils.emptyIfNull("" + data.get("vstatus")));
        totalAmount = DateTimeUtils.toFloatOrZero(DateTimeUtils.emptyIfNull("" + data.get("totalAmount")));

        return this;
    }

    /**
     * Purchase receive (subType 1). No amount fields are read, so amountDecimalNum and totalAmount
     * keep their defaults unless another parser set them.
     */
    public OrderSummary parseBuyReceive(Map<String, Object> data) {
        fillBase(data);
        subType = 1;

        formNo = DateTimeUtils.emptyIfNull("" + data.get("poFormNo"));
        formDate = DateTimeUtils.emptyIfNull("" + data.get("poFormDate"));

        return this;
    }

    /**
     * Purchase return (subType 0); its number goes into sourceNo, which formatReceiveNo shows for
     * kind 4.
     */
    public OrderSummary parseBuyReturn(Map<String, Object> data) {
        fillBase(data);
        subType = 0;

        // The receive label for kind 4, subType 0 reads sourceNo, not formNo, so this key is what
        // the list shows.
        sourceNo = DateTimeUtils.emptyIfNull("" + data.get("roFormNo"));
        formDate = DateTimeUtils.emptyIfNull("" + data.get("roFormDate"));

        return this;
    }

    /**
     * Sell delivery uses subType 11, the same number as a purchase order; kind tells the two apart
     * in the display switches.
     */
    public OrderSummary parseSellDelivery(Map<String, Object> data) {
        fillBase(data);
        subType = 11;

        soFormNo = DateTimeUtils.emptyIfNull("" + data.get("soFormNo"));
        formDate = DateTimeUtils.emptyIfNull("" + data.get("soFormDate"));
        customerId = DateTimeUtils.emptyIfNull("" + data.get("customerId"));
        customerName = DateTimeUtils.emptyIfNull("" + data.get("customerName"));

        return this;
    }

    /**
     * Delivery order (subType 10): the delivery number goes to sourceNo, and the company and
     * customer fields are re-read by their own keys.
     */
    public OrderSummary parseDeliveryOrder(Map<String, Object> data) {
        fillBase(data);
        subType = 10;

        sourceNo = DateTimeUtils.emptyIfNull("" + data.get("doFormNo"));
        customerId = DateTimeUtils.emptyIfNull("" + data.get("customerId"));
        customerName = DateTimeUtils.emptyIfNull("" + data.get("customerName"));
        // Undoes fillBase's mapping, so for this record companyName and companyId come from the
        // record's own company keys rather than the vendor keys.
        companyName = DateTimeUtils.emptyIfNull("" + data.get("companyName"));
        companyId = DateTimeUtils.emptyIfNull("" + data.get("companyId"));

        return this;
    }

    /**
     * Purchase return or return notice. Besides the form numbers it fills the three handling flags
     * and forces mode to 5; kind stays as constructed.
     */
    public OrderSummary parsePurchaseReturn(Map<String, Object> data) {
        fillBase(data);
        // Return type; parsePurchaseReturnStatus and the kind 5 label, type-name and reject-number
        // switches test it against 1 or 2.
        type = DateTimeUtils.toIntOrZero("" + data.get("prType"));
        // The source purchase-order number goes to formNo and the source return number to
        // sourceNo, so formatOrderNo and formatReceiveNo can show them.
        formNo = DateTimeUtils.emptyIfNull("" + data.get("sourcePoNo"));
        sourceNo = DateTimeUtils.emptyIfNull("" + data.get("sourceRoNo"));
        rejectFormNo = DateTimeUtils.emptyIfNull("" + data.get("prFormNo"));
        prFormDate = DateTimeUtils.emptyIfNull("" + data.get("prFormDate"));

        // Each flag is true only when its key parses to exactly 1; a missing key or any other
        // value gives false.
        flags.setRejectGoods(1 == DateTimeUtils.toIntOrZero("" + data.get("isReturnGoods")));
        flags.setAddGoods(1 == DateTimeUtils.toIntOrZero("" + data.get("isExChangeGoods")));
        flags.setCutPayment(1 == DateTimeUtils.toIntOrZero("" + data.get("isDebit")));

        subType = 0;
        // Changes only mode; kind, which every display switch reads, is not touched.
        mode = 5;

        return this;
    }

    /**
     * Notice variant: all fields from parsePurchaseReturn, then subType 1 and mode 6.
     */
    public OrderSummary parsePurchaseReturnNotify(Map<String, Object> data) {
        parsePurchaseReturn(data);
        subType = 1;
        mode = 6;

        return this;
    }

    /**
     * Status variant (subType 10): a type of 2 sets mode 5, any other type sets mode 6.
     */
    public OrderSummary parsePurchaseReturnStatus(Map<String, Object> data) {
        parsePurchaseReturn(data);
        subType = 10;
        // Example: prType 2 leaves mode 5, and with kind 5 getTypeName and getRejectNo take their
        // verify branch; prType 1 gives mode 6.
        if (2 == type) {
            mode = 5;
        } else {
            mode = 6;
        }

        return this;
    }

    /**
     * Sales return (subType 11, mode 7): the customer and company fields come from their own keys,
     * and the return number goes to rejectFormNo.
     */
    public OrderSummary parseSalesReturn(Map<String, Object> data) {
        fillBase(data);

        // As in parseDeliveryOrder, this replaces fillBase's vendor-based mapping with the
        // record's own customer and company keys.
        customerId = DateTimeUtils.emptyIfNull("" + data.get("customerId"));
        customerName = DateTimeUtils.emptyIfNull("" + data.get("customerName"));
        companyName = DateTimeUtils.emptyIfNull("" + data.get("companyName"));
        companyId = DateTimeUtils.emptyIfNull("" + data.get("companyId"));

        // The sales-return type comes from srType and sits in the same field as the
        // purchase-return type.
        type = DateTimeUtils.toIntOrZero("" + data.get("srType"));
        // The original purchase-return number goes to prFormNo, which getRejectNo shows for
        // subType 11 through formatCustomerRejectNo.
        prFormNo = DateTimeUtils.emptyIfNull("" + data.get("prFormNo"));
        rejectFormNo = DateTimeUtils.emptyIfNull("" + data.get("srFormNo"));
        prFormDate = DateTimeUtils.emptyIfNull("" + data.get("srFormDate"));

        flags.setRejectGoods(1 == DateTimeUtils.toIntOrZero("" + data.get("isReturnGoods")));
        flags.setAddGoods(1 == DateTimeUtils.toIntOrZero("" + data.get("isExChangeGoods")));
        flags.setCutPayment(1 == DateTimeUtils.toIntOrZero("" + data.get("isDebit")));

        subType = 11;
        mode = 7;

        return this;
    }

    /**
     * Returns the live instance, so changes made through it show up in this summary.
     */
    public DealMethodFlags getFlags() {
        return flags;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPoId() {
        return poId;
    }

    public String getId() {
        return id;
    }

    /**
     * Lazily falls back to createDate when the record had no form date, and keeps the result in
     * formDate.
     */
    public String getFormDate() {
        if (TextUtils.isEmpty(formDate)) {
            // After this assignment formDate is no longer empty, so later calls return the cached
            // text even if createDate changes.
            formDate = DateTimeUtils.formatDate(createDate);
        }
        return formDate;
    }

    /**
     * Formats once, then returns the cached amountText; a record parsed later into the same
     * instance keeps the old text.
     */
    public String getAmountText() {
        // formatAmount also writes amountText, but the line after it replaces that value with the
        // wrapped resource text, so the cache holds the full label.
        if (TextUtils.isEmpty(amountText)) {
            String amount = formatAmount();
            // The raw number is substituted into the order_amount resource pattern.
            amountText = String.format(AppConfig.getString(R.string.order_amount), amount);
        }
        return amountText;
    }

    /**
     * Picks the counterparty name to show as the heading. Kind 3 shows the company for subTypes 11
     * and 12 and the customer for 21 to 25. Kinds 4 and 5 show the company for subTypes 0 and 1
     * and the customer for 10 and 11. Any other combination gives an empty string.
     */
    public String getTitle() {
        String title = "";

        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        title = getCompanyName();
                        break;
                    case 12:
                        title = getCompanyName();
                        break;
                    case 21:
                        title = getCustomerName();
                        break;
                    case 22:
                        title = getCustomerName();
                        break;
                    case 23:
                        title = getCustomerName();
                        break;
                    case 24:
                        title = getCustomerName();
                        break;
                    case 25:
                        title = getCustomerName();
                        break;
                }
                break;
            // Kinds 4 and 5 share one subType table, so a receive (0) and a purchase return (0)
            // both show the company name.
            case 4:
            case 5:
                switch (subType) {
                    case 0:
                        title = getCompanyName();
                        break;
                    case 1:
                        title = getCompanyName();
                        break;
                    case 10:
                        title = getCustomerName();
                        break;
                    case 11:
                        title = getCustomerName();
                        break;
                }
                break;
        }


        return title;
    }

    /**
     * Resource label for the order type, chosen by kind and subType. Kind 3 subTypes 11 and 12
     * both show the buy-order label, and unknown combinations give an empty string.
     */
    public String getTypeName() {
        String typeName = "";

        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        typeName = AppConfig.getString(R.string.order_buy_order);
                        break;
                    case 12:
                        typeName = AppConfig.getString(R.string.order_buy_order);
                        break;
                    case 21:
                        typeName = AppConfig.getString(R.string.order_sell_order);
                        break;
                    case 22:
                        typeName = AppConfig.getString(R.string.order_customer_order);
                        break;
                    case 23:
                        typeName = AppConfig.getString(R.string.order_customer_order);
                        break;
                    case 24:
                        typeName = AppConfig.getString(R.string.order_sell_order);
                        break;
                    case 25:
                        typeName = AppConfig.getString(R.string.order_customer_change_order);
                        break;
                }
                break;
            case 4:
                switch (subType) {
                    case 0:
                        typeName = AppConfig.getString(R.string.order_receive_order);
                        break;
                    case 1:
                        typeName = AppConfig.getString(R.string.order_buy_order);
                        break;
                    case 10:
                        typeName = AppConfig.getString(R.string.order_delivery_order);
                        break;
                    case 11:
                        typeName = AppConfig.getString(R.string.order_sell_order);
                        break;
                }
                break;
            // For kind 5, subTypes 0 and 1 are the verify and store return forms, 10 is the return
            // notice and 11 the sales return.
            case 5:
                switch (subType) {
                    case 0:
                        typeName = AppConfig.getString(R.string.order_verify_reject_order);
                        break;
                    case 1:
                        typeName = AppConfig.getString(R.string.order_store_reject_order);
                        break;
                    case 10:
                        // Only type 2 gives the verify notice label; every other type, 0 included,
                        // gives the store notice label.
                        if (2 == type) {
                            typeName = AppConfig.getString(R.string.order_verify_reject_notify);
                        } else {
                            typeName = AppConfig.getString(R.string.order_store_reject_notify);
                        }
                        break;
                    case 11:
                        typeName = AppConfig.getString(R.string.order_sell_reject);
                        break;
                }
                break;
        }


        return typeName;
    }

    /**
     * Maps the raw status code to a resource label, with a separate table for each kind and
     * subType pair. A code with no table entry returns an empty string.
     */
    public String getStatusText() {
        String text = "";

        // Status codes do not mean the same thing across subTypes; for example 4 means awaiting
        // goods for a purchase order (11) but cancelled for a purchase change (12).
        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_send);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_answer);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_tobe_confirm);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_tobe_receive_goods);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_part_receive);
                                break;
                            case 6:
                                text = AppConfig.getString(R.string.order_status_has_done);
                                break;
                            case 7:
                                text = AppConfig.getString(R.string.order_status_force_closed);
                                break;
                            case 8:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                        }
                        break;
                    case 12:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_send);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_vendor_reply);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_valid);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_has_vendor_refused);
                                break;
                        }
                        break;
                    case 21:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_delivery_goods);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_part_delivery);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_done);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_force_closed);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                        }
                        break;
                    case 22:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_receive);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_answer);
                                break;
                        }
                        break;
                    case 23:
                        switch (status) {
                            case 3:
                                text = AppConfig.getString(R.string.order_status_tobe_customer_confirm);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_tobe_sell_order);
                                break;
                        }
                        break;
                    case 24:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_commit);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_has_commit);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                        }
                        break;
                    case 25:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_reply);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_sell_change);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_sell_change);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_has_valid);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                            case 6:
                                text = AppConfig.getString(R.string.order_status_has_refused);
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (subType) {
                    case 0:
                        // For a return record (subType 0) statuses 1 to 3 get the commit labels
                        // here; 4 and 5 match nothing, fall into subType 1's table and get the
                        // receiving labels.
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_commit);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_has_commit);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                        }
                        // falls through to the receiving states
                    case 1:
                        // Reached both from subType 1 and by fall-through from subType 0; for
                        // codes 1 to 3 arriving by fall-through this switch matches nothing, so
                        // the text set above is kept.
                        switch (status) {
                            case 4:
                                text = AppConfig.getString(R.string.order_status_tobe_receive_goods);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_part_receive);
                                break;
                        }
                        break;
                    case 10:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_commit);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_sign);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                            case 4:
                                text = AppConfig.getString(R.string.order_status_part_sign);
                                break;
                            case 5:
                                text = AppConfig.getString(R.string.order_status_all_sign);
                                break;
                        }
                        break;
                    case 11:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_delivery_goods);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_part_delivery);
                                break;
                        }
                        break;
                }
                break;
            // SubTypes 0, 1 and 11 fall through to one shared table: 1 to commit, 2 committed, 3
            // cancelled.
            case 5:
                switch (subType) {
                    case 0:

                    case 1:

                    case 11:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_tobe_commit);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_has_commit);
                                break;
                            case 3:
                                text = AppConfig.getString(R.string.order_status_has_cancel);
                                break;
                        }
                        break;

                    // The return notice uses its own two labels, and its status codes 1 and 2 map
                    // to the sell-reject states.
                    case 10:
                        switch (status) {
                            case 1:
                                text = AppConfig.getString(R.string.order_status_has_sell_reject);
                                break;
                            case 2:
                                text = AppConfig.getString(R.string.order_status_tobe_sell_reject);
                                break;
                        }
                        break;
                }
                break;
        }


        return text;
    }

    /**
     * Combines the detail route and the page title into one browser intent; both can be empty for
     * combinations the switches do not cover.
     */
    public Intent getIntent() {
        String route = buildRoute();
        String title = getH5Title();

        return MediaUtils.createBrowserIntent(route, title);
    }

    /**
     * Page title for the detail screen. For a purchase order it depends on status, and for subType
     * 25 only statuses 1 and 2 have titles.
     */
    private String getH5Title() {
        String title = "";

        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        // Example: status 4 or 5 opens the receive-goods title, 2 or 3 the answer
                        // title, and any other code, 0 included, the plain buy-order title.
                        switch (status) {
                            case 2:
                            case 3:
                                title = AppConfig.getString(R.string.h5_buy_answer);
                                break;
                            case 4:
                            case 5:
                                title = AppConfig.getString(R.string.h5_buy_receive_goods);
                                break;
                            default:
                                title = AppConfig.getString(R.string.h5_buy_order);
                                break;
                        }
                        break;
                    case 12:
                        title = AppConfig.getString(R.string.h5_buy_change);
                        break;
                    case 21:
                        title = AppConfig.getString(R.string.h5_client_order);
                        break;
                    case 22:
                        title = AppConfig.getString(R.string.h5_client_customer);
                        break;
                    case 23:
                        title = AppConfig.getString(R.string.h5_client_customer);
                        break;
                    case 24:
                        title = AppConfig.getString(R.string.h5_client_change_sell);
                        break;
                    case 25:
                        // Statuses other than 1 and 2 leave the title empty, matching buildRoute,
                        // which also returns no route for them.
                        switch (status) {
                            case 1:
                                title = AppConfig.getString(R.string.h5_client_customer);
                                break;
                            case 2:
                                title = AppConfig.getString(R.string.h5_client_change);
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (subType) {
                    case 0:
                    case 1:
                        title = AppConfig.getString(R.string.h5_buy_receive_goods);
                        break;
                    case 10:
                    case 11:
                        title = AppConfig.getString(R.string.h5_client_delivery_goods);
                        break;
                }
                break;
            case 5:
                switch (subType) {
                    case 0:
                        title = AppConfig.getString(R.string.h5_buy_verify_reject_goods);
                        break;
                    case 1:
                        title = AppConfig.getString(R.string.h5_buy_store_reject_goods);
                        break;
                    case 10:
                        title = AppConfig.getString(R.string.h5_client_customer_reject_goods);
                        break;
                    case 11:
                        title = AppConfig.getString(R.string.h5_client_reject_goods);
                        break;
                }
                break;
        }

        return title;
    }

    /**
     * Picks the API URL for the detail page. The argument order differs between URL builders, so
     * some take the counterparty id first and the order id second, and others the reverse.
     */
    private String buildRoute() {
        String route = "";

        // Only kinds 3, 4 and 5 produce a route; any other kind gives an empty string.
        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        // A purchase order opens by poId, not id, paired with customerId, which
                        // fillBase took from the record's companyId key.
                        route = ApiConfig.getInstance().getOrderHandedOutUrl(getCustomerId(), getPoId());
                        break;
                    case 12:
                        route = ApiConfig.getInstance().getPurchaseChangeUrl(getCustomerId(), getId());
                        break;
                    case 21:
                        route = ApiConfig.getInstance().getSalesDetailUrl(getCompanyId(), getId());
                        break;
                    case 22:
                        switch (status) {
                            case 1:
                            case 2:
                                // Only statuses 1 and 2 have a customer-order route, and here the
                                // order id comes first and the company id second.
                                route = ApiConfig.getInstance().getOrderAnswerUrl(getId(), getCompanyId());
                                break;
                        }
                        break;
                    case 23:
                        switch (status) {
                            case 3:
                                // For subType 23, parseSellChange put the poAnswerId value into
                                // poId, so this URL uses the answer id.
                                route = ApiConfig.getInstance().getOrderAnswerUrl(getPoId(), getCompanyId());
                                break;
                            case 4:
                                // Status 4 opens the revise page, which takes three ids: answer
                                // id, customer and company.
                                route = ApiConfig.getInstance().getOrderReviseUrl(getPoId(), getCustomerId(), getCompanyId());
                                break;
                        }
                        break;
                    case 24:
                        route = ApiConfig.getInstance().getSaleChangeUrl(getCompanyId(), getId());
                        break;
                    case 25:
                        switch (status) {
                            case 1:
                                route = ApiConfig.getInstance().getCustomerChangeUrl(getCompanyId(), getId());
                                break;
                            case 2:
                                route = ApiConfig.getInstance().getCustomerChangeReturnSaleUrl(getCompanyId(), getId());
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (subType) {
                    case 0:
                        route = ApiConfig.getInstance().getReceiveOrderUrl(getCustomerId(), getId());
                        break;
                    case 1:
                        route = ApiConfig.getInstance().getOrderHandedOutUrl(getCustomerId(), getId());
                        break;
                    case 10:
                        route = ApiConfig.getInstance().getDeliveryOrderUrl(getCompanyId(), getId());
                        break;
                    case 11:
                        route = ApiConfig.getInstance().getSalesDetailUrl(getCompanyId(), getId());
                        break;
                }
                break;
            case 5:
                switch (subType) {
                    case 0:
                    case 1:
                        route = ApiConfig.getInstance().getPurchaseReturnDetailUrl(getCustomerId(), getId());
                        break;
                    case 10:
                        route = ApiConfig.getInstance().getCustomerReturnDetailUrl(getCompanyId(), getId());
                        break;
                    case 11:
                        route = ApiConfig.getInstance().getSaleReturnDetailUrl(getCompanyId(), getId());
                        break;
                }
                break;
        }

        return route;
    }

    /**
     * Builds a DecimalFormat pattern from the decimal count and currency symbol. Example: 2
     * decimals, symbol $ and 1234.5 give the pattern '$',##0.00 and the text $1,234.50.
     */
    private String formatAmount() {
        int digit = amountDecimalNum;
        String digitFmt = "";
        // Appends one 0 for each required decimal place; a count of 0 or less adds none, and the
        // decimal point is then left out.
        for (int i = 0; i < digit; i++) {
            digitFmt += "0";
        }
        // Quoting makes DecimalFormat print the symbol literally instead of reading its characters
        // as pattern syntax. The quoted form replaces the field, so the field no longer holds the
        // bare symbol afterwards.
        if (!TextUtils.isEmpty(currencySymbol)) {
            currencySymbol = "'" + currencySymbol + "'";
        }
        String fmt;
        if (!TextUtils.isEmpty(digitFmt)) {
            digitFmt = "." + digitFmt;
        }
        // With 0 decimals the pattern is just the symbol plus ,##0, so 1234.6 prints as 1,235
        // under DecimalFormat's default half-even rounding.
        fmt = "" + currencySymbol + ",##0" + digitFmt;
        // Only the format call below is inside the try; the pattern is parsed here, outside it.
        DecimalFormat df = new DecimalFormat(fmt);
        try {
            // The float is widened to double for the format call; the new buffer and
            // FieldPosition(0) are only there to satisfy that overload.
            amountText = df.format(totalAmount, new StringBuffer(), new FieldPosition(0)).toString();
        } catch (Exception e) {
            // Fallback is the plain float text, for example 1234.5 with no grouping or symbol.
            amountText = "" + totalAmount;
        } finally {
            // Returning from finally makes the method return amountText on both paths.
            return amountText;
        }
    }

    /**
     * Only kind 5 has a reject number. SubType 0 shows sourceNo, subType 10 shows it only when
     * type is 2, and subType 11 shows prFormNo; every other case gives an empty string.
     */
    public String getRejectNo() {
        String rejectNo = "";

        // Tests kind rather than mode, so a purchase-return parser run on an instance built with
        // another mode gives no reject number here.
        if (5 == kind) {
            switch(subType) {
                case 0:
                    rejectNo = formatReceiveNo();
                    break;
                case 10:
                    // Other return types leave the number empty for the notice record.
                    if (2 == type) {
                        rejectNo = formatReceiveNo();
                    }
                    break;
                case 11:
                    rejectNo = formatCustomerRejectNo();
                    break;
            }
        }

        return rejectNo;
    }

    public String getPrFormDate() {
        return prFormDate;
    }

    /**
     * The number label for the list row. Each branch picks the formatter whose field that record's
     * parser filled, for example soFormNo for sell records and sourceNo for receive and delivery
     * records.
     */
    public String getOrderNoLabel() {
        String no = "";

        switch (kind) {
            case 3:
                switch (subType) {
                    case 11:
                        no = formatOrderNo();
                        break;
                    case 12:
                        no = formatOrderNo();
                        break;
                    case 21:
                        no = formatSellNo();
                        break;
                    case 22:
                        no = formatCustomerNo();
                        break;
                    case 23:
                        no = formatCustomerNo();
                        break;
                    case 24:
                        no = formatSellNo();
                        break;
                    case 25:
                        no = formatCustomerNo();
                        break;
                }
                break;
            case 4:
                switch (subType) {
                    case 0:
                        no = formatReceiveNo();
                        break;
                    case 1:
                        no = formatOrderNo();
                        break;
                    case 10:
                        no = formatDeliveryNo();
                        break;
                    case 11:
                        no = formatSellNo();
                        break;
                }
                break;
            case 5:
                switch (subType) {
                    case 0:
                        no = formatVerifyRejectNo();
                        break;
                    case 1:
                        no = formatStoreRejectNo();
                        break;
                    case 10:
                        // Type 1 shows the store-return label; type 2 and every other value show
                        // the generic reject label.
                        if (1 == type) {
                            no = formatStoreRejectNo();
                        } else {
                            no = formatRejectNo();
                        }
                        break;
                    case 11:
                        no = formatRejectNo();
                        break;
                }
                break;
        }

        return no;
    }

    /**
     * Each formatter below substitutes one stored form number into its own resource pattern; which
     * field is used decides which parser must have run.
     */
    private String formatOrderNo() {
        return String.format(AppConfig.getString(R.string.order_no_order), formNo);
    }

    private String formatCustomerNo() {
        return String.format(AppConfig.getString(R.string.order_no_customer), formNo);
    }

    private String formatSellNo() {
        return String.format(AppConfig.getString(R.string.order_no_sell), soFormNo);
    }

    /**
     * Reads sourceNo, which parseBuyReturn, parseDeliveryOrder and the purchase-return parsers
     * fill.
     */
    private String formatReceiveNo() {
        return String.format(AppConfig.getString(R.string.order_no_receive), sourceNo);
    }

    private String formatDeliveryNo() {
        return String.format(AppConfig.getString(R.string.order_no_delivery), sourceNo);
    }

    /**
     * Reads rejectFormNo, which the purchase-return and sales-return parsers fill.
     */
    private String formatRejectNo() {
        return String.format(AppConfig.getString(R.string.order_no_reject), rejectFormNo);
    }

    /**
     * Reads prFormNo, which only parseSalesReturn fills.
     */
    private String formatCustomerRejectNo() {
        return String.format(AppConfig.getString(R.string.order_no_customer_reject), prFormNo);
    }

    private String formatVerifyRejectNo() {
        return String.format(AppConfig.getString(R.string.order_no_verify_reject), rejectFormNo);
    }

    private String formatStoreRejectNo() {
        return String.format(AppConfig.getString(R.string.order_no_store_reject), rejectFormNo);
    }
}
