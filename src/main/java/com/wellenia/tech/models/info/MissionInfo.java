/*
 * Turns one mission's JSON text into display-ready header fields and a list of LabeledCell rows
 * for a list entry. The constructor parses the JSON into the data map, resolves the source and
 * target parties, builds the price and amount number formats and reads the status. It then calls
 * dispatchByType, which picks one header filler and one line filler from the numeric mission type.
 * The fillers share state through data, rows, abnormal, color and the two formats, and each line
 * filler clears data when it finishes, so every value the getters need must be copied into fields
 * before dispatch. Getters later map the type string to label and status text.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.models.order.LabeledCell;
import com.wellenia.tech.utils.MissionType;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MissionInfo {

    /**
     * Maximum number of source lines rendered by the type 1, 5 and 6 fillers. The other line
     * fillers render at most one source line.
     */
    final int lineLimit = 3;

    /**
     * Parsed form of the mission JSON. It is read during construction and emptied by whichever
     * line filler runs, and no getter reads it.
     */
    private Map<String, Object> data;

    private String json;

    private String missionId;

    private String sourceId;
    private String sourceAbbr;

    private String targetId;
    private String targetAbbr;

    private String formDate;
    private String formNo;

    private String totalAmount;

    /**
     * Display rows in the order the fillers add them. getRows hands out this same list, so callers
     * see and can change its live contents.
     */
    private List<LabeledCell> rows = new ArrayList<>();

    /**
     * Set by fillAnswerLines when a line has vAbnormalAnswer "1". Setting it also ends that
     * filler's loop and triggers markRed.
     */
    private boolean abnormal = false;

    /**
     * Resolved color value. It starts as font_gray_light, set in the constructor, and changes only
     * through markRed.
     */
    private int color;

    private String missionType;

    /**
     * Raw status text, copied before dispatch clears data. getStatusText compares it with "1" for
     * ClientOrder missions.
     */
    private String status = "0";

    private boolean taxIncluded = true; //是否含税

    /**
     * Defaults to 1 and changes only when the order or return header finds a lockVersion key,
     * which is then read through toIntOrZero.
     */
    private int lockVersion = 1;

    /**
     * Both patterns come from buildFormat and must exist before dispatchByType runs, because the
     * headers and lines format through them. Without them, formatWith would catch the failure and
     * leave every amount as raw text.
     */
    private DecimalFormat priceFormat;
    private DecimalFormat amountFormat;

    public MissionInfo() {
    }

    /**
     * Reading order matters here. The tax flag, both formats and the status are taken from data
     * before dispatchByType, because dispatch uses the first two and the line filler then clears
     * data. The type string is stored as given and parsed to an int separately here, in
     * dispatchByType and in getTypeCode.
     */
    public MissionInfo(String type, String missionJson) {
        this.json = missionJson;
        this.data = JsonUtils.parseObject(this.json);

        this.missionType = type;
        // Concatenating with "" turns a missing key into the text "null" before emptyIfNull sees
        // it. The same pattern is used for every field read below.
        this.missionId = DateTimeUtils.emptyIfNull("" + data.get("id"));

        // Tax counts as included unless the key exists and its text is exactly "0". Any other
        // value, or a missing key, keeps taxIncluded true, which makes the line fillers read the
        // tax-inclusive price fields.
        if (data.containsKey("isContainTax")) {
            if ("0".equals("" + data.get("isContainTax"))) {
                this.taxIncluded = false; //不含税
            }
        }

        // The default key set reads the vendor as the source and the company as the target.
        String sourceAbbrKey = "vendorAbbr";
        String sourceNameKey = "vendorName";
        String sourceIdKey = "vendorId";
        String targetAbbrKey = "companyAbbr";
        String targetNameKey = "companyName";
        String targetIdKey = "companyId";

        // Type 10 shifts the roles: the company becomes the source and the customer the target.
        // For example, type "10" reads sourceId from companyId and targetId from customerId.
        if (10 == DateTimeUtils.toIntOrZero(type)) {
            sourceAbbrKey = "companyAbbr";
            sourceNameKey = "companyName";
            sourceIdKey = "companyId";
            targetAbbrKey = "customerAbbr";
            targetNameKey = "customerName";
            targetIdKey = "customerId";
        }

        this.sourceAbbr = DateTimeUtils.emptyIfNull("" + data.get(sourceAbbrKey));

        // Falls back to the full name when the abbreviation comes back empty. The target below
        // uses the same fallback.
        if (TextUtils.isEmpty(this.sourceAbbr)) {
            this.sourceAbbr = DateTimeUtils.emptyIfNull("" + data.get(sourceNameKey));
        }
        this.sourceId = DateTimeUtils.emptyIfNull("" + data.get(sourceIdKey));

        this.targetAbbr = DateTimeUtils.emptyIfNull("" + data.get(targetAbbrKey));
        if (TextUtils.isEmpty(this.targetAbbr)) {
            this.targetAbbr = DateTimeUtils.emptyIfNull("" + data.get(targetNameKey));
        }
        this.targetId = DateTimeUtils.emptyIfNull("" + data.get(targetIdKey));

        // Resets per-row state so the fillers start from an empty row list, the gray color and no
        // abnormal flag.
        this.rows.clear();
        this.color = AppConfig.getColor(R.color.font_gray_light);
        this.abnormal = false;

        //小数位长度，单价和总金额保留小数位
        String priceDecimalNum = "2";
        // Both decimal counts default to "2" and the symbol to empty text. A present key replaces
        // the default with whatever emptyIfNull returns, and buildFormat then parses that with
        // toIntOrZero.
        String amountDecimalNum = "2";
        String currencySymbol = "";

        if (data.containsKey("priceDecimalNum")) {
            priceDecimalNum = DateTimeUtils.emptyIfNull("" + data.get("priceDecimalNum"));
        }
        if (data.containsKey("amountDecimalNum")) {
            amountDecimalNum = DateTimeUtils.emptyIfNull("" + data.get("amountDecimalNum"));
        }
        if (data.containsKey("currencySymbol")) {
            currencySymbol = DateTimeUtils.emptyIfNull("" + data.get("currencySymbol"));
        }

        // The two formats differ only in decimal places. For example, priceDecimalNum "4",
        // amountDecimalNum "2" and symbol "$" give the patterns "'$',##0.0000" and "'$',##0.00".
        this.priceFormat = buildFormat(priceDecimalNum, currencySymbol);
        this.amountFormat = buildFormat(amountDecimalNum, currencySymbol);

        //任务状态
        this.status = DateTimeUtils.emptyIfNull("" + data.get("status"));

        // Must run last, because it fills the header fields and rows and, through the line filler,
        // clears data.
        dispatchByType();
    }

    // the numeric mission type selects how the header and lines are read
    private void dispatchByType() {
        // An unrecognised value falls to default. That case adds no rows, leaves formDate, formNo
        // and totalAmount unset and keeps data filled, and getTotalAmount then returns empty text.
        int type = DateTimeUtils.toIntOrZero(missionType);
        switch (type) {
            case 1:
                fillOrderHeader();
                fillSummaryLines();
                break;
            case 2:
                fillOrderHeader();
                fillAnswerLines();
                break;
            // Types 3, 7 and 8 share fillPoHeader. Types 3 and 7 reach fillPocLines through
            // one-line wrappers, so all three render the same rows.
            case 3:
                fillPoHeader();
                fillOrderLines();
                break;
            case 4:
                fillRoHeader();
                fillRoLines();
                break;
            case 5:
                fillOrderHeader();
                fillPoAnswerSummary();
                break;
            case 6:
                fillOrderHeader();
                fillPoAnswerLines();
                break;
            case 7:
                fillPoHeader();
                fillPocLinesAlt();
                break;
            case 8:
                fillPoHeader();
                fillPocLines();
                break;
            // Types 9 and 10 call separate methods that read the same keys, so both produce
            // identical headers and rows.
            case 9:
                fillDeliveryHeader();
                fillDoLines();
                break;
            case 10:
                fillDeliveryHeaderAlt();
                fillDoLinesAlt();
                break;
            case 11:
                fillReturnHeader();
                fillReturnLines();
                break;
            default:
                break;
        }
    }

    /**
     * Header for types 1, 2, 5 and 6. The total comes from cTotalAmount and the date and number
     * from the poForm keys. Only this header and the return header read lockVersion.
     */
    private void fillOrderHeader() {
        this.totalAmount = DateTimeUtils.emptyIfNull("" + data.get("cTotalAmount"));
        this.formDate = DateTimeUtils.emptyIfNull("" + data.get("poFormDate"));
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("poFormNo"));

        // formatTotalAmount reads the raw value just stored in totalAmount, so the two assignments
        // must stay in this order.
        this.totalAmount = formatTotalAmount();

        if (data.containsKey("lockVersion")) {
            this.lockVersion = DateTimeUtils.toIntOrZero("" + data.get("lockVersion"));
        }
    }

    /**
     * Header for types 3, 7 and 8. It takes the total from poTotalAmount, the date from
     * pocFormDate and the number from poFormNo.
     */
    private void fillPoHeader() {
        this.totalAmount = DateTimeUtils.emptyIfNull("" + data.get("poTotalAmount"));
        this.formDate = DateTimeUtils.emptyIfNull("" + data.get("pocFormDate"));
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("poFormNo"));

        this.totalAmount = formatTotalAmount();
    }

    /**
     * Header for type 4. totalAmount is set to empty text instead of being formatted, so
     * getTotalAmount shows nothing.
     */
    private void fillRoHeader() {
        this.totalAmount = "";
        this.formDate = DateTimeUtils.emptyIfNull("" + data.get("roFormDate"));
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("roFormNo"));
    }

    /**
     * Header for type 9, read from the doForm keys with no total.
     */
    private void fillDeliveryHeader() {
        this.totalAmount = "";
        this.formDate = DateTimeUtils.emptyIfNull("" + data.get("doFormDate"));
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("doFormNo"));
    }

    /**
     * Header for type 10. It reads the same keys and sets the same fields as fillDeliveryHeader.
     */
    private void fillDeliveryHeaderAlt() {
        this.totalAmount = "";
        this.formDate = DateTimeUtils.emptyIfNull("" + data.get("doFormDate"));
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("doFormNo"));
    }

    /**
     * Header for type 11. It leaves totalAmount unset, so getTotalAmount returns empty text, and
     * it builds formDate by passing the numeric createDate to DateTimeUtils.formatDate instead of
     * reading a form date field.
     */
    private void fillReturnHeader() {
        if (data.containsKey("lockVersion")) {
            this.lockVersion = DateTimeUtils.toIntOrZero("" + data.get("lockVersion"));
        }
        long createDate = DateTimeUtils.toLongOrZero("" + data.get("createDate"));
        this.formDate = DateTimeUtils.formatDate(createDate); //订单时间
        this.formNo = DateTimeUtils.emptyIfNull("" + data.get("prFormNo"));
    }

    /**
     * Type 1 rows: one four-column cell per line for up to lineLimit lines, then a "..." row when
     * more lines exist. With 5 lines this gives 3 cells plus the ellipsis, 4 rows in all; with
     * exactly 3 lines there is no ellipsis.
     */
    private void fillSummaryLines() {
        List list = (List)data.get("lineList");
        // Without lineList no rows are added, but data is still cleared, as in every other line
        // filler.
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < lineLimit && i < max; i++) {
            Map map = (Map) list.get(i);

            String productName = DateTimeUtils.emptyIfNull("" + map.get("prodName"));

            // The tax flag chooses taxPrice or price, and formatPrice renders the result; the unit
            // name is then appended after a slash. For example, 12.5 under "'$',##0.00" with unit
            // box becomes "$12.50/box".
            String unitPrice = formatPrice(taxIncluded ? DateTimeUtils.emptyIfNull("" + map.get("taxPrice")) : DateTimeUtils.emptyIfNull("" + map.get("price")));

            unitPrice += "/";
            unitPrice += DateTimeUtils.emptyIfNull("" + map.get("purchaseUnitName"));

            // Quantity and unit name are joined with no separator, so 5 and box give "5box".
            String quantity = DateTimeUtils.emptyIfNull("" + map.get("purchaseQty") + map.get("purchaseUnitName"));

            String expectedDelivery = DateTimeUtils.emptyIfNull("" + map.get("expectedDelivery")); //期望交期

            LabeledCell cell1 = new LabeledCell(productName, unitPrice, quantity, expectedDelivery);

            rows.add(cell1);

        }

        if (max > lineLimit) {
            LabeledCell cell3 = new LabeledCell("...", "", "", "");
            rows.add(cell3);
        }

        // The line list is cleared first and then data, which leaves the parsed content empty;
        // nothing reads data after this point.
        list.clear();
        data.clear();
    }

    /**
     * Type 2 rows: only one source line is rendered, either the first line with vAbnormalAnswer
     * "1" or, when no line is abnormal, the last line. A rendered line gives a product cell and a
     * before cell, followed by either one after cell per sub-line or a single after cell built
     * from the v-prefixed fields.
     */
    private void fillAnswerLines() {
        List list = (List)data.get("lineList");
        if (list == null) {
            data.clear();
            return;
        }

        final String scaleLabel = AppConfig.getString(R.string.mission_info_answer_before);

        int max = list.size();
        for (int i = 0; i < max; i++) {
            Map map = (Map) list.get(i);

            // Once an abnormal line has been rendered, the next iteration stops the loop, so later
            // lines are never shown.
            if (abnormal) {
                break;
            } else {

                if ("1".equals("" + map.get("vAbnormalAnswer"))) {
                    this.abnormal = true;
                } else {
                    // Normal lines are skipped unless they are the last one. With three normal
                    // lines, i=0 and i=1 continue and i=2 is rendered. If i=1 were abnormal, it
                    // would be rendered and i=2 would hit the break.
                    if (i + 1 != max) {
                        continue;
                    }
                }//end if abnomal

                LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                        , ""+map.get("prodName")
                        , ""+map.get("prodCode")
                        , ""+map.get("prodScale")
                );

                String vPrice = "" + map.get("price");
                if (taxIncluded) {
                    vPrice = "" + map.get("taxPrice");
                }
                vPrice = formatPrice(vPrice);

                // The before cell reads the purchase fields, while the after cells below read the
                // v-prefixed answer fields.
                LabeledCell cell2 = new LabeledCell(scaleLabel
                        , vPrice + "/" + map.get("purchaseUnitName")
                        , "" + map.get("purchaseQty") + map.get("purchaseUnitName")
                        , "" + map.get("expectedDelivery")
                );

                rows.add(cell1);
                rows.add(cell2);


                // Batch answers need vBatchAnswer "1" and come from the top-level subLineList, not
                // from the line itself. An empty sub-list falls through to the single after cell.
                if ("1".equals("" + map.get("vBatchAnswer")) && data.get("subLineList") != null) {
                    //分批答应
                    List subList = (List) data.get("subLineList");
                    if (!subList.isEmpty()) {
                        int subMax = subList.size();
                        for (int j = 0; j < subMax; j++) {

                            Map subMap = (Map) subList.get(j);

                            String titleTxt = "";
                            if (j == 0) {
                                titleTxt = AppConfig.getString(R.string.mission_info_answer_after);
                            }

                            // Every sub-row reuses the line's answer price and unit but takes its
                            // quantity and delivery from its own sub-line. Only the first sub-row
                            // carries the after label.
                            String vPrice2 = "" + map.get("vPrice");
                            if (taxIncluded) {
                                vPrice2 = "" + map.get("vTaxPrice");
                            }
                            vPrice2 = formatPrice(vPrice2);
                            LabeledCell subcell = new LabeledCell(titleTxt
                                    , vPrice2 + "/" + map.get("purchaseUnitName")
                                    , "" + subMap.get("purchaseQty") + map.get("purchaseUnitName")
                                    , "" + subMap.get("expectedDelivery")
                            );

                            //设置颜色
                            if (abnormal) {
                                subcell.highlight();
                            }

                            rows.add(subcell);
                        }//end for
                        // Skips the single after cell below, because the sub-rows already take its
                        // place.
                        continue;
                    }
                }//end if

                String vPrice3 = "" + map.get("vPrice");
                if (taxIncluded) {
                    vPrice3 = "" + map.get("vTaxPrice");
                }
                vPrice3 = formatPrice(vPrice3);
                LabeledCell cell3 = new LabeledCell(AppConfig.getString(R.string.mission_info_answer_after)
                        , vPrice3 + "/" + map.get("purchaseUnitName")
                        , "" + map.get("vPurchaseQty") + map.get("purchaseUnitName")
                        , "" + map.get("vExpectedDelivery")
                );
                if (abnormal) {
                    cell3.highlight();
                }
                rows.add(cell3);

            }//end if abnormal

        }//end for

        // The ellipsis depends only on the number of source lines, so any list with two or more
        // lines ends with "...".
        if (max > 1) {
            LabeledCell cell9 = new LabeledCell("...", "", "", "");
            rows.add(cell9);
        }

        // An abnormal answer also turns the whole mission's color red through markRed, on top of
        // highlighting its after cells.
        if (abnormal) {
            markRed();
        }

        list.clear();
        data.clear();
    }

    private void fillOrderLines() {
        fillPocLines();
    }

    /**
     * Type 4 rows: the first roLineList entry becomes a product cell, with the code before the
     * name, and a delivery cell showing received quantity and unit split by a slash, such as
     * "10/box". More than one entry adds "...".
     */
    private void fillRoLines() {
        List list = (List)data.get("roLineList");
        if (list == null) {
            data.clear();
            return;
        }

        String deliveryTxt = AppConfig.getString(R.string.mission_info_delivery);
        int max = list.size();
        for (int i = 0; i < 1 && i < max; i++) {
            Map m = (Map) list.get(i);

            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    , "" + m.get("prodCode")
                    , "" + m.get("prodName")
                    , "" + m.get("prodScale")
            );

            LabeledCell cell2 = new LabeledCell(deliveryTxt
                    , ""
                    , m.get("receiveQty") + "/" + m.get("receiveUnitName")
                    , ""
            );

            rows.add(cell1);
            rows.add(cell2);
        }

        list.clear();

        if (max > 1) {
            LabeledCell cell3 = new LabeledCell("...", "", "", "");
            rows.add(cell3);
        }

        data.clear();
    }

    /**
     * Type 5 rows follow the same layout as fillSummaryLines but read poAnswerLineList and skip
     * emptyIfNull: up to lineLimit single cells, plus "..." when more entries exist.
     */
    private void fillPoAnswerSummary() {
        List list = (List)data.get("poAnswerLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < lineLimit && i < max; i++) {
            Map map = (Map) list.get(i);

            String productName = "" + map.get("prodName");

            //单价 + 单位
            String vPrice = "" + map.get("price");
            if (taxIncluded) {
                vPrice = "" + map.get("taxPrice");
            }
            vPrice = formatPrice(vPrice);

            String unitPrice = vPrice + "/" + map.get("purchaseUnitName");

            String quantity = "" + map.get("purchaseQty") + map.get("purchaseUnitName");

            String expectedDelivery = "" + map.get("expectedDelivery"); //期望交期

            LabeledCell cell1 = new LabeledCell(productName, unitPrice, quantity, expectedDelivery);

            rows.add(cell1);
        }

        if (max > lineLimit) {
            LabeledCell cell3 = new LabeledCell("...", "", "", "");
            rows.add(cell3);
        }

        list.clear();
        data.clear();
    }

    /**
     * Type 6 rows: each of up to lineLimit entries gives a product cell and an unlabeled price,
     * quantity and delivery cell. Three lines yield six rows, and a fourth line adds "..." for
     * seven.
     */
    private void fillPoAnswerLines() {
        List list = (List)data.get("poAnswerLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < lineLimit && i < max; i++) {
            Map m = (Map) list.get(i);

            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    , "" + m.get("prodName")
                    , DateTimeUtils.emptyIfNull("" + m.get("prodCode"))
                    , "" + m.get("prodScale")
            );

            String vPrice = "" + m.get("price");
            if (taxIncluded) {
                vPrice = "" + m.get("taxPrice");
            }
            vPrice = formatPrice(vPrice);

            LabeledCell cell2 = new LabeledCell(""
                    , vPrice + "/" + m.get("purchaseUnitName")
                    , "" + m.get("purchaseQty") + m.get("purchaseUnitName")
                    , "" + m.get("expectedDelivery")
            );

            rows.add(cell1);
            rows.add(cell2);
        }

        if (max > lineLimit) {
            LabeledCell cell8 = new LabeledCell("...", "", "", "");
            rows.add(cell8);
        }

        list.clear();
        data.clear();
    }

    private void fillPocLinesAlt() {
        fillPocLines();
    }

    /**
     * Rows for types 3, 7 and 8, from the first pocLineList entry only. They are a product cell,
     * an order cell with the current price, quantity and delivery, and a change cell built from
     * the change-prefixed fields, so three rows plus "..." when more entries exist.
     */
    private void fillPocLines() {
        List list = (List)data.get("pocLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < 1 && i < max; i++) {
            Map m = (Map) list.get(i);

            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    , "" + m.get("prodName")
                    , DateTimeUtils.emptyIfNull("" + m.get("prodCode"))
                    , "" + m.get("prodScale")
            );

            String vPrice = "" + m.get("price");
            if (taxIncluded) {
                vPrice = "" + m.get("taxPrice");
            }
            vPrice = formatPrice(vPrice);

            // The order and change cells both use purchaseUnitName, so both quantities are shown
            // in the purchase unit.
            String purchaseTxt = AppConfig.getString(R.string.mission_info_order);
            LabeledCell cell2 = new LabeledCell(purchaseTxt
                    , vPrice + "/" + m.get("purchaseUnitName")
                    , "" + m.get("purchaseQty") + m.get("purchaseUnitName")
                    , "" + m.get("expectedDelivery")
            );

            // The tax flag picks changeTaxPrice over changePrice, just as it picks taxPrice over
            // price for the order cell.
            String vPrice2 = "" + m.get("changePrice");
            if (taxIncluded) {
                vPrice2 = "" + m.get("changeTaxPrice");
            }
            vPrice2 = formatPrice(vPrice2);

            String changeTxt = AppConfig.getString(R.string.mission_info_change);
            LabeledCell cell3 = new LabeledCell(changeTxt
                    , vPrice2 + "/" + m.get("purchaseUnitName")
                    , "" + m.get("changeQty") + m.get("purchaseUnitName")
                    , "" + m.get("changeExpectedDelivery")
            );

            rows.add(cell1);
            rows.add(cell2);
            rows.add(cell3);
        }

        if (max > 1) {
            LabeledCell cell8 = new LabeledCell("...", "", "", "");
            rows.add(cell8);
        }
        list.clear();
        data.clear();
    }

    /**
     * Type 9 rows: the first doLineList entry as a product cell and a delivery cell, with quantity
     * and unit joined without a separator.
     */
    private void fillDoLines() {
        List list = (List)data.get("doLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < 1 && i < max; i++) {
            Map m = (Map) list.get(i);

            // This product cell puts prodCode before prodName, the reverse of the order and
            // PO-answer product cells.
            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    , DateTimeUtils.emptyIfNull(""+m.get("prodCode"))
                    ,""+m.get("prodName")
                    , ""+m.get("prodScale")
            );

            LabeledCell cell2 = new LabeledCell(AppConfig.getString(R.string.mission_info_delivery)
                    , ""
                    , "" + m.get("deliveryQty") + m.get("deliveryUnitName")
                    , ""
            );



            rows.add(cell1);
            rows.add(cell2);
        }

        list.clear();

        if (max > 1) {
            LabeledCell cell8 = new LabeledCell("...", "", "", "");
            rows.add(cell8);
        }

        data.clear();
    }

    /**
     * Type 10 rows. They read the same keys and build the same cells as fillDoLines.
     */
    private void fillDoLinesAlt() {
        List list = (List)data.get("doLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < 1 && i < max; i++) {
            Map m = (Map) list.get(i);

            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    , DateTimeUtils.emptyIfNull("" + m.get("prodCode"))
                    , "" + m.get("prodName")
                    , "" + m.get("prodScale")
            );

            LabeledCell cell2 = new LabeledCell(AppConfig.getString(R.string.mission_info_delivery)
                    , ""
                    , "" + m.get("deliveryQty") + m.get("deliveryUnitName")
                    , ""
            );

            rows.add(cell1);
            rows.add(cell2);
        }

        list.clear();

        if (max > 1) {
            LabeledCell cell8 = new LabeledCell("...", "", "", "");
            rows.add(cell8);
        }

        data.clear();
    }

    /**
     * Type 11 rows: four single-text cells for the first cprLineList entry, covering product,
     * returned quantity, description and reason. Each label string is concatenated with its
     * values, and the other three columns are null.
     */
    private void fillReturnLines() {
        List list = (List)data.get("cprLineList");
        if (list == null) {
            data.clear();
            return;
        }

        int max = list.size();
        for (int i = 0; i < 1 && i < max; i++) {
            Map m = (Map) list.get(i);

            // Unlike the other fillers, the product label is a prefix here, followed by code, name
            // and scale joined by single spaces.
            LabeledCell cell1 = new LabeledCell(AppConfig.getString(R.string.mission_info_product)
                    + DateTimeUtils.emptyIfNull(""+m.get("prodCode"))
                    + " " + DateTimeUtils.emptyIfNull(""+m.get("prodName"))
                    + " " + DateTimeUtils.emptyIfNull(""+m.get("prodScale"))
                    , null, null, null
            );

            LabeledCell cell2 = new LabeledCell(AppConfig.getString(R.string.mission_info_reject_num)
                    + DateTimeUtils.emptyIfNull(""+m.get("returnQty"))
                    + DateTimeUtils.emptyIfNull(""+m.get("returnUnitName"))
                    , null, null, null
            );

            LabeledCell cell3 = new LabeledCell(AppConfig.getString(R.string.mission_info_reject_desc)
                    + DateTimeUtils.emptyIfNull(""+m.get("prodDesc"))
                    , null, null, null
            );

            // The reason texts come from one comma-separated resource string split by
            // splitByComma, and returnReason is a one-based index into it.
            String reasonsText = AppConfig.getString(R.string.reject_reason);
            final String[] reasonsArray = DateTimeUtils.splitByComma(reasonsText);

            int reasonIndex = DateTimeUtils.toIntOrZero("" + m.get("returnReason"));
            // Out-of-range or non-positive codes fall back to the last reason. With three reasons,
            // code 2 maps to index 1, while code 0 or code 7 maps to index 2.
            if (reasonIndex <= 0 || reasonIndex > reasonsArray.length) {
                reasonIndex = reasonsArray.length - 1;
            } else {
                reasonIndex = reasonIndex - 1;
            }

            LabeledCell cell4 = new LabeledCell(AppConfig.getString(R.string.mission_info_reject_reason)
                    + reasonsArray[reasonIndex]
                    , null, null, null
            );

            rows.add(cell1);
            rows.add(cell2);
            rows.add(cell3);
            rows.add(cell4);
        }

        list.clear();

        if (max > 1) {
            LabeledCell cell8 = new LabeledCell("...", "", "", "");
            rows.add(cell8);
        }

        data.clear();
    }

    /**
     * Applies the amount pattern to the current totalAmount field, so callers must store the raw
     * value there first.
     */
    private String formatTotalAmount() {
        return formatWith(amountFormat, totalAmount);
    }

    private String formatPrice(String number) {
        return formatWith(priceFormat, number);
    }

    /**
     * Empty text and the literal "null" (what "" + null yields) return "0" with no symbol or
     * decimals. Any other text is parsed with toFloatOrZero and formatted; for example, "1234.5"
     * under "'$',##0.00" gives "$1,234.50". Any exception during formatting, such as from a null
     * format, returns the input unchanged.
     */
    private String formatWith(DecimalFormat format, String number) {
        if (TextUtils.isEmpty(number) || "null".equals(number)) {
            number = "0";
            return number;
        }
        double floatNumber = DateTimeUtils.toFloatOrZero(number);

        try {
            StringBuffer buf = new StringBuffer();
            buf = format.format(floatNumber, buf, new FieldPosition(0));

            number = buf.toString();
        } catch (Exception nfe) {
        }
        return number;
    }

    /**
     * Builds a pattern from an optional symbol prefix, a grouped integer part ",##0" and one "0"
     * per requested decimal place. The quotes make the symbol a literal, so characters with
     * pattern meaning are not interpreted. A count of 0 gives no decimal point: ",##0" formats
     * 1234.5 as "1,234", since DecimalFormat rounds half-even by default.
     */
    private DecimalFormat buildFormat(String decimalNumber, String pricePreff) {
        DecimalFormat df;

        int num = DateTimeUtils.toIntOrZero(decimalNumber);
        String priceTailo = "";
        for(int i=0; i < num; i++) priceTailo += "0";

        String pricePreffFix = "";
        String priceTailoFix = "";

        if (!TextUtils.isEmpty(pricePreff)) {
            pricePreffFix = "'" + pricePreff + "'";
        } else {
            pricePreffFix = pricePreff;
        }

        if (!TextUtils.isEmpty(priceTailo)) {
            priceTailoFix = "." + priceTailo;
        } else {
            priceTailoFix = priceTailo;
        }

        df = new DecimalFormat(pricePreffFix+",##0"+priceTailoFix);

        return df;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public int getLockVersion() {
        return this.lockVersion;
    }

    public String getSourceId() {
        return DateTimeUtils.emptyIfNull(this.sourceId);
    }

    public String getMissionId() {
        return DateTimeUtils.emptyIfNull(this.missionId);
    }

    public String getSourceAbbr() {
        return DateTimeUtils.emptyIfNull(this.sourceAbbr);
    }

    public String getTargetAbbr() {
        return DateTimeUtils.emptyIfNull(this.targetAbbr);
    }

    public String getFormDate() {
        return DateTimeUtils.emptyIfNull(formDate);
    }

    public String getFormNo() {
        return DateTimeUtils.emptyIfNull(formNo);
    }

    public List<LabeledCell> getRows() {
        return rows;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    /**
     * Maps the type string to waiting-status text by comparing it with the MissionType constants.
     * Only ClientOrder also looks at status, giving the wait-receive text when it is "1" and the
     * wait-answer text otherwise. An unmatched type yields empty text.
     */
    public String getStatusText() {
        String text = "";

        if (MissionType.BuyOrder.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_send);
        } else if (MissionType.BuyAnswer.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_confirm);
        } else if (MissionType.BuyChange.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_send);
        } else if (MissionType.BuyGoods.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_receive_goods);
        } else if (MissionType.ClientOrder.equals(missionType) == true) {
            if("1".equals(getStatus())) {
                text = AppConfig.getString(R.string.mission_status_wait_receive);
            } else {
                text = AppConfig.getString(R.string.mission_status_wait_answer);
            }
        } else if (MissionType.ClientAnswer.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_gosell_order);
        } else if (MissionType.ClientChange.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_replay);
        } else if (MissionType.ClientChangeSell.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_gosell_change);
        } else if (MissionType.ClientGoods.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_delivery_goods);
        } else if (MissionType.BuySignGoods.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_sign_goods);
        } else if (MissionType.ClientReject.equals(missionType) == true) {
            text = AppConfig.getString(R.string.mission_status_wait_gosell_reject);
        }

        return text;
    }

    /**
     * Replaces the color with font_red_light. Within this class, only fillAnswerLines calls it,
     * for abnormal answers.
     */
    public void markRed() {
        this.color = AppConfig.getColor(R.color.font_red_light);
    }

    public int getColor() {
        return this.color;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Uses the same comparison chain as getStatusText but returns a type label. ClientOrder and
     * ClientAnswer share one label, ClientChange and ClientChangeSell share another, and
     * BuySignGoods reuses the BuyGoods label.
     */
    public String getTypeLabel() {
        String label = "";

        if (MissionType.BuyOrder.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_buy_order);
        } else if (MissionType.BuyAnswer.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_buy_answer);
        } else if (MissionType.BuyChange.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_buy_change);
        } else if (MissionType.BuyGoods.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_buy_goods);
        } else if (MissionType.ClientOrder.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_answer);
        } else if (MissionType.ClientAnswer.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_answer);
        } else if (MissionType.ClientChange.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_change);
        } else if (MissionType.ClientChangeSell.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_change);
        } else if (MissionType.ClientGoods.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_goods);
        } else if (MissionType.BuySignGoods.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_buy_goods);
        } else if (MissionType.ClientReject.equals(missionType) == true) {
            label = AppConfig.getString(R.string.mission_client_reject);
        }

        return label;
    }

    /**
     * Parses missionType with the same toIntOrZero call that dispatchByType switches on.
     */
    public int getTypeCode() {
        return DateTimeUtils.toIntOrZero(missionType);
    }

    /**
     * A null total, left by type 11 or an unknown type, and an empty total both come back as empty
     * text.
     */
    public String getTotalAmount() {
        return TextUtils.isEmpty(totalAmount) ? "" : totalAmount;
    }

}
