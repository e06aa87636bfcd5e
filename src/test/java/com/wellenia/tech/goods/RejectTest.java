/*
 * Walks three return flows through their paged screens: a purchase return against a receipt, a
 * purchase return from stock, and a sales return against a delivery. Each flow searches for a
 * source document or chooses a vendor, picks products, fills in quantity and reason, sets
 * logistics, reviews the preview and submits. Each test then checks the document the server
 * stored, how its chosen options were encoded, and the returned quantity now recorded on the
 * source line. Invalid quantities, unknown documents and a return emptied of lines are expected to
 * stop with a toast instead of storing anything.
 */
package com.wellenia.tech.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Purchase returns from a receipt and from stock, and sales returns, as a member of company 101. */
public class RejectTest extends AppTest {

    @Before
    public void setUp() {
        Goods.signIn("13800000001", "123456");
    }

    @Test
    public void returnsALineOfAReceipt() throws Exception {
        // The verifyReject action opens the receipt-based purchase return; page 101 is its search
        // page, as in every flow here.
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.verifyReject"));
        View search = Goods.page(a, 101);
        Goods.search(search, R.id.receive_search_editview, "RO20240001");
        // The vendor name showing confirms that the receipt has loaded before it is confirmed.
        Goods.awaitShown(a, "海港");
        Goods.click(search, R.id.receive_search_ok);
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);

        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("500");
        Goods.click(detail, R.id.receive_detail_done);
        Goods.awaitToast(R.string.error_valid_reject_num);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("20");
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_reject_reason);
        // The reason chosen here is stored as return reason code 3, checked below.
        Goods.choose("Damaged");
        Goods.click(Goods.page(a, 103), R.id.receive_detail_done);
        // Page 109 is logistics and page 104 the preview, which is reached only after the
        // logistics step.
        Goods.click(Goods.page(a, 109), R.id.logistics_next);

        Goods.awaitShown(a, "采购退货单");
        // The deal method row opens page 110. Ticking option 0 and going back with title_left
        // returns to the preview with that method set, which is stored as isReturnGoods 1.
        Goods.tapRow(Goods.page(a, 104), R.id.delivery_preview_listview_customer, R.string.goods_dealmethod);
        Goods.tick(Goods.page(a, 110), 0);
        a.findViewById(R.id.title_left).performClick();
        Goods.click(Goods.page(a, 104), R.id.delivery_preview_done);
        Goods.awaitToast(R.string.error_success_reject);

        JSONObject saved = Goods.last(server, "purchaseReturns");
        // prType 2 marks a return against a receipt; the stock return below stores 1.
        assertEquals("2", saved.getString("prType"));
        assertEquals(1, saved.getInt("isReturnGoods"));
        assertEquals("PR01", saved.getJSONObject("header").getString("erpNo"));
        JSONArray lines = saved.getJSONArray("lines");
        assertEquals(1, lines.length());
        assertEquals(20, lines.getJSONObject(0).getDouble("qty"), 0);
        assertEquals("3", lines.getJSONObject(0).getString("returnReason"));
        // returnedQty 40 means the line already had 20 returned, and the 20 returned now are added
        // to it.
        assertEquals(40, Goods.lineQty(server, "receiveOrders", "roFormNo", "RO20240001", 0, "returnedQty"), 0);
        // The new return's form number must then appear in the list of returns.
        Goods.awaitListed(105, 0, saved.getString("prFormNo"));
    }

    @Test
    public void returnsTwoProductsFromStock() throws Exception {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.storeReject"));
        View search = Goods.page(a, 101);
        // A stock return needs no source document: choosing "none" loads the vendor list instead
        // of a receipt search.
        Goods.click(search, R.id.store_original);
        Goods.choose(a.getString(R.string.goods_original_none));
        Goods.awaitShown(a, "海港");
        Goods.tapRow(search, R.id.store_vendor_listview, R.string.goods_tax);
        // The tax rate is set on the vendor page before moving on to products.
        Goods.choose("13");
        Goods.click(search, R.id.store_next);

        // the vendor's price list, searched by keyword from the title bar
        Goods.page(a, 104);
        // title_right opens a keyword search over the vendor's price list.
        a.findViewById(R.id.title_right).performClick();
        Goods.searchTitle(a, "WL-M");
        Goods.awaitShown(a, "WL-M-002");
        // each product shows its own code and name
        Goods.awaitShown(a, a.getString(R.string.goods_product_code) + ":WL-M-002," + a.getString(R.string.goods_product_name) + ":铝型材 4040");
        View products = Goods.page(a, 104);
        Goods.tapRowOfList(products, 1);
        View detail = Goods.page(a, 102);
        ((EditText) detail.findViewById(R.id.store_detail_num)).setText("4");
        Goods.tapRow(detail, R.id.store_detail_edit_listview, R.string.goods_reject_store);
        Goods.tapFirstOfList(Goods.page(a, 107));
        // store_detail_add keeps this line and returns to the product list for another product,
        // while store_detail_next ends selection.
        Goods.click(Goods.page(a, 102), R.id.store_detail_add);

        Goods.tapRowOfList(Goods.page(a, 104), 2);
        detail = Goods.page(a, 102);
        ((EditText) detail.findViewById(R.id.store_detail_num)).setText("6");
        Goods.click(detail, R.id.store_detail_next);
        View logistics = Goods.page(a, 109);
        Goods.tapRow(logistics, R.id.logistics_listview, R.string.goods_logistic_company);
        Goods.choose("德邦");
        Goods.click(Goods.page(a, 109), R.id.logistics_next);
        Goods.click(Goods.page(a, 103), R.id.delivery_preview_done);
        Goods.awaitToast(R.string.error_success_reject);

        JSONObject saved = Goods.last(server, "purchaseReturns");
        assertEquals("1", saved.getString("prType"));
        assertEquals(101, saved.getLong("companyId"));
        assertEquals(102, saved.getLong("vendorId"));
        // The logistics company is picked by a short name, and its full name is what gets stored.
        assertEquals("德邦物流", saved.getJSONObject("header").getString("logisticsName"));
        JSONArray lines = saved.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals(4, lines.getJSONObject(0).getDouble("qty"), 0);
        assertEquals(6, lines.getJSONObject(1).getDouble("qty"), 0);
        // The price of 38 on the second line is not typed anywhere in the flow; it comes from the
        // vendor's price list.
        assertEquals(38, lines.getJSONObject(1).getDouble("price"), 0);
        Goods.awaitListed(105, 1, saved.getString("prFormNo"));
    }

    @Test
    public void choosingNoSourceAgainKeepsTheSettingsWhenTheServerListsNoPayWay() throws Exception {
        synchronized (server.data) {
            // An empty payWays list is one of the lists the stock flow loads, so the flow must
            // still show the vendor without any pay way.
            server.data.root.put("payWays", new JSONArray());
        }
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.storeReject"));
        View search = Goods.page(a, 101);
        Goods.click(search, R.id.store_original);
        Goods.choose(a.getString(R.string.goods_original_none));
        Goods.awaitShown(a, "海港");
        // back and forth: the five lists are kept now, and the empty one is read again
        Goods.click(search, R.id.store_original);
        Goods.choose(a.getString(R.string.goods_original_receive));
        Goods.click(search, R.id.store_original);
        Goods.choose(a.getString(R.string.goods_original_none));
        Goods.awaitShown(a, "海港");
    }

    @Test
    public void returnsALineOfADelivery() throws Exception {
        // sellReject opens the sales return, which searches deliveries instead of receipts.
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.sellReject"));
        View search = Goods.page(a, 101);
        Goods.search(search, R.id.receive_search_editview, "DO20240003");
        Goods.awaitShown(a, "东野零售");
        Goods.click(search, R.id.receive_search_ok);
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);

        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("3");
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_reject_reason);
        // The reason chosen here is stored as return reason code 2.
        Goods.choose("Wrong goods");
        Goods.click(Goods.page(a, 103), R.id.receive_detail_done);

        Goods.tapRow(Goods.page(a, 104), R.id.receive_preview_listview_vendor, R.string.goods_dealmethod);
        // Deal method option 2 on the sales preview is stored as isDebit 1.
        Goods.tick(Goods.page(a, 109), 2);
        a.findViewById(R.id.title_left).performClick();
        Goods.click(Goods.page(a, 104), R.id.receive_preview_done);
        Goods.awaitToast(R.string.error_success_reject);

        JSONObject saved = Goods.last(server, "salesReturns");
        assertEquals("2", saved.getString("srType"));
        assertEquals(103, saved.getLong("customerId"));
        assertEquals(1, saved.getInt("isDebit"));
        JSONArray lines = saved.getJSONArray("lines");
        assertEquals(1, lines.length());
        assertEquals(3, lines.getJSONObject(0).getDouble("qty"), 0);
        assertEquals("2", lines.getJSONObject(0).getString("returnReason"));
        // returnedQty 5 after returning 3 means the delivery line already had 2 returned.
        assertEquals(5, Goods.lineQty(server, "deliveryOrders", "doFormNo", "DO20240003", 0, "returnedQty"), 0);
        Goods.awaitListed(205, 1, saved.getString("srFormNo"));
    }

    @Test
    public void unknownReceiptShowsDocumentNotFoundAndNoLineIsRefused() {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.verifyReject"));
        View search = Goods.page(a, 101);
        Goods.search(search, R.id.receive_search_editview, "RO20249999");
        // An unknown receipt number is refused with error_valid_orderId, and the search page stays
        // open for another number.
        Goods.awaitToast(R.string.error_valid_orderId);

        // a receipt found, its only line taken out again on the preview: nothing is sent
        Goods.search(search, R.id.receive_search_editview, "RO20240002");
        Goods.awaitShown(a, "海港");
        Goods.click(search, R.id.receive_search_ok);
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        Goods.click(Goods.page(a, 103), R.id.receive_detail_done);
        Goods.click(Goods.page(a, 109), R.id.logistics_next);
        View preview = Goods.page(a, 104);
        ListView lines = (ListView) preview.findViewById(R.id.delivery_preview_listview_detail);
        // Builds row 0 from the adapter and presses its delete button, which removes the receipt's
        // only line from the return.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.preview_delete).performClick();
        Goods.click(preview, R.id.delivery_preview_done);
        // Submitting with no lines is refused, and the count of stored purchase returns stays at
        // 6, so nothing was stored.
        Goods.awaitToast(R.string.error_valid_reject);
        assertEquals(6, server.data.rows("purchaseReturns").size());
    }
}
