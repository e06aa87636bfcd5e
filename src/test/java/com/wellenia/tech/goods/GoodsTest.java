/*
 * Drives the deliver-goods and receive-goods screens page by page, signed in before each test.
 * Each flow finds an order, confirms its products one by one with a quantity and a store, adds
 * logistics or a remark and attachment, previews and saves, then checks the saved document in the
 * test server, the quantities written back to the source order and the order list. The refusal
 * tests check the toast shown and that the table's row count did not grow. Pages are reached
 * through Goods.page by fragment tag, so each step waits for its page before acting.
 */
package com.wellenia.tech.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Deliver goods and receive goods, as a signed-in member of company 101. */
public class GoodsTest extends AppTest {

    @Before
    public void setUp() {
        Goods.signIn("13800000001", "123456");
    }

    @Test
    public void deliversTwoProductsOfASalesOrder() throws Exception {
        // opened from the sales order's page, which hands over its number
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.goodsDelivery").putExtra("param", "SO20240004"));
        // The number handed over in the intent is looked up without typing; the customer's name
        // showing means the order was found.
        View search = Goods.page(a, 101);
        Goods.awaitShown(a, "东野零售");
        Goods.click(search, R.id.receive_search_ok);

        // first product: quantity, store
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("5");
        // The store row opens page 107, whose first row is picked; the detail page is then fetched
        // again through Goods.page so the step waits until it is visible.
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_delivery_store);
        Goods.tapFirstOfList(Goods.page(a, 107));
        detail = Goods.page(a, 103);
        // The other button returns to the product page for the next product, while done on the
        // second one moves on to logistics.
        Goods.click(detail, R.id.receive_detail_other);

        // second product: quantity, the store carries over
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("10");
        Goods.click(detail, R.id.receive_detail_done);

        // logistics company and remark
        View logistics = Goods.page(a, 109);
        Goods.tapRow(logistics, R.id.logistics_listview, R.string.goods_logistic_company);
        // Picks the logistics company whose title contains this character; the saved logisticsName
        // is that choice's full title.
        Goods.choose("顺");
        Goods.tapRow(logistics, R.id.logistics_listview, R.string.goods_remark);
        ((EditText) Goods.page(a, 105).findViewById(R.id.receive_remark_input)).setText("two cartons");
        // The title bar's last button goes back from the remark page to logistics.
        a.findViewById(R.id.title_last).performClick();
        Goods.click(Goods.page(a, 109), R.id.logistics_next);

        // The preview shows the remark, so it was kept across the pages.
        Goods.awaitShown(a, "two cartons");
        Goods.click(Goods.page(a, 104), R.id.delivery_preview_done);
        Goods.awaitToast(R.string.error_success_delivery);

        // then the new delivery order's page opens and the screen closes
        JSONObject saved = Goods.last(server, "deliveryOrders");
        // The saved order's page opens in the browser screen, with the new id inside the url's
        // JSON parameter.
        Intent page = TestSupport.nextIntent(a);
        assertEquals("com.wellenia.tech.browser", page.getAction());
        assertTrue(page.getStringExtra("url").contains("deliveryOrder.html?param="));
        assertTrue(page.getStringExtra("url").contains("\"doId\":\"" + saved.get("id") + "\""));
        assertTrue(a.isFinishing());
        assertEquals(103, saved.getLong("customerId"));
        assertEquals("two cartons", saved.getString("remark"));
        assertEquals("顺丰速运", saved.getString("logisticsName"));
        JSONArray lines = saved.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals(5, lines.getJSONObject(0).getDouble("qty"), 0);
        assertEquals(10, lines.getJSONObject(1).getDouble("qty"), 0);
        // Both lines share one invId because the store chosen for the first product carried over
        // to the second.
        assertEquals(lines.getJSONObject(0).get("invId"), lines.getJSONObject(1).get("invId"));
        // what the sales order still waits for went down by the delivered quantities
        assertEquals(5, Goods.lineQty(server, "salesOrders", "soFormNo", "SO20240004", 0, "deliveredQty"), 0);
        assertEquals(10, Goods.lineQty(server, "salesOrders", "soFormNo", "SO20240004", 1, "deliveredQty"), 0);
        // The new order must also show on tab 0 of the list opened with type 204.
        Goods.awaitListed(204, 0, saved.getString("doFormNo"));
    }

    @Test
    public void deliveryTotalsAreSentToTheCent() throws Exception {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.goodsDelivery").putExtra("param", "SO20240004"));
        View search = Goods.page(a, 101);
        Goods.awaitShown(a, "东野零售");
        Goods.click(search, R.id.receive_search_ok);
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("3");
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_delivery_store);
        Goods.tapFirstOfList(Goods.page(a, 107));
        Goods.click(Goods.page(a, 103), R.id.receive_detail_done);
        // Logistics company and remark are left empty here, and the save still succeeds.
        Goods.click(Goods.page(a, 109), R.id.logistics_next);
        Goods.click(Goods.page(a, 104), R.id.delivery_preview_done);
        Goods.awaitToast(R.string.error_success_delivery);

        // 3 at 680, or 768.4 with 13% tax
        JSONObject header = Goods.last(server, "deliveryOrders").getJSONObject("header");
        // 3 × 680 = 2040 and 3 × 768.4 = 2305.2, with 768.4 = 680 × 1.13; the zero delta requires
        // both sums to arrive exact to the cent.
        assertEquals(2040, header.getDouble("total"), 0);
        assertEquals(2305.2, header.getDouble("taxTotal"), 0);
    }

    @Test
    public void receivesTwoProductsOfAPurchaseOrder() throws Exception {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.goodsReceive"));
        View search = Goods.page(a, 101);
        // The receive screen starts without an order, so the number is typed and searched.
        Goods.search(search, R.id.receive_search_editview, "PO20240001");
        Goods.awaitShown(a, "海港");
        Goods.click(search, R.id.receive_search_ok);

        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("300");
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_receive_store);
        Goods.tapFirstOfList(Goods.page(a, 107));
        Goods.click(Goods.page(a, 103), R.id.receive_detail_other);

        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("50");
        Goods.click(detail, R.id.receive_detail_done);

        View preview = Goods.page(a, 104);
        // The remark and accessory rows both sit in the preview's remark list; title_last returns
        // from the remark page and title_left from the attachments page.
        Goods.tapRow(preview, R.id.receive_preview_listview_remark, R.string.goods_remark);
        ((EditText) Goods.page(a, 105).findViewById(R.id.receive_remark_input)).setText("pallet 3");
        a.findViewById(R.id.title_last).performClick();
        Goods.tapRow(Goods.page(a, 104), R.id.receive_preview_listview_remark, R.string.goods_accessory);
        Goods.attachPhoto(a, Goods.page(a, 106));
        // A .jpg file name appearing means the camera photo was attached.
        Goods.awaitShown(a, ".jpg");
        a.findViewById(R.id.title_left).performClick();
        Goods.awaitShown(a, "pallet 3");
        Goods.click(Goods.page(a, 104), R.id.receive_preview_done);
        Goods.awaitToast(R.string.error_success_receive);
        // After the save the screen shows its search page 101 again, and this waits for it.
        Goods.page(a, 101);

        JSONObject saved = Goods.last(server, "receiveOrders");
        assertEquals(102, saved.getLong("vendorId"));
        assertEquals("pallet 3", saved.getString("remark"));
        // fileCount 1 counts the one photo attached before saving.
        assertEquals(1, saved.getJSONObject("header").getInt("fileCount"));
        JSONArray lines = saved.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals(300, lines.getJSONObject(0).getDouble("qty"), 0);
        assertEquals(50, lines.getJSONObject(1).getDouble("qty"), 0);
        assertEquals(300, Goods.lineQty(server, "purchaseOrders", "poFormNo", "PO20240001", 0, "receivedQty"), 0);
        assertEquals(50, Goods.lineQty(server, "purchaseOrders", "poFormNo", "PO20240001", 1, "receivedQty"), 0);
        Goods.awaitListed(104, 0, saved.getString("roFormNo"));
    }

    @Test
    public void unknownOrderNumberShowsDocumentNotFound() {
        Activity delivery = TestSupport.start(new Intent("com.wellenia.tech.goodsDelivery"));
        Goods.search(Goods.page(delivery, 101), R.id.receive_search_editview, "SO20249999");
        Goods.awaitToast(R.string.error_valid_orderId);
        // a purchase order of the company is not a sales order it can deliver from
        ShadowToast.reset();
        Goods.search(Goods.page(delivery, 101), R.id.receive_search_editview, "PO20240003");
        Goods.awaitToast(R.string.error_valid_orderId);
        // A refused number leaves confirm unclickable, so the flow cannot go on.
        assertFalse(Goods.page(delivery, 101).findViewById(R.id.receive_search_ok).isClickable());

        Activity receive = TestSupport.start(new Intent("com.wellenia.tech.goodsReceive"));
        ShadowToast.reset();
        Goods.search(Goods.page(receive, 101), R.id.receive_search_editview, "SO20240004");
        Goods.awaitToast(R.string.error_valid_orderId);
        synchronized (server.data) {
            // The table still holds 6 rows, so the refused searches saved nothing.
            assertEquals(6, server.data.rows("receiveOrders").size());
        }
    }

    @Test
    public void clearingTheNumberTurnsConfirmOff() {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.goodsDelivery"));
        View search = Goods.page(a, 101);
        Goods.search(search, R.id.receive_search_editview, "SO20240004");
        Goods.awaitShown(a, "东野零售");
        ((EditText) search.findViewById(R.id.editview_input)).setText("");
        // Checked straight after setText with no wait, so the text change itself must turn the
        // button off.
        assertFalse(search.findViewById(R.id.receive_search_ok).isClickable());
    }

    @Test
    public void noQuantityOrNoProductIsRefused() {
        Activity a = TestSupport.start(new Intent("com.wellenia.tech.goodsDelivery"));
        View search = Goods.page(a, 101);
        Goods.search(search, R.id.receive_search_editview, "SO20240004");
        Goods.awaitShown(a, "东野零售");
        Goods.click(search, R.id.receive_search_ok);
        Goods.click(Goods.page(a, 102), R.id.receive_product_ok);
        View detail = Goods.page(a, 103);
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("");
        Goods.click(detail, R.id.receive_detail_done);
        Goods.awaitToast(R.string.error_valid_delivery_empty_num);
        // The refused detail page stays shown, so the quantity can be corrected in place.
        assertTrue(detail.isShown());

        // with a quantity and a store it goes on; a preview whose product was removed is not sent
        ((EditText) detail.findViewById(R.id.receive_detail_num)).setText("1");
        Goods.tapRow(detail, R.id.receive_detail_edit_listview, R.string.goods_delivery_store);
        Goods.tapFirstOfList(Goods.page(a, 107));
        Goods.click(Goods.page(a, 103), R.id.receive_detail_done);
        Goods.click(Goods.page(a, 109), R.id.logistics_next);
        View preview = Goods.page(a, 104);
        ListView products = (ListView) preview.findViewById(R.id.delivery_preview_listview_detail);
        // The delete button is clicked on a view built by the preview adapter for its only product
        // row.
        products.getAdapter().getView(0, null, products).findViewById(R.id.preview_delete).performClick();
        Goods.click(preview, R.id.delivery_preview_done);
        Goods.awaitToast(R.string.error_valid_delivery);
        // Still 7 rows, so the preview left without products saved no delivery order.
        assertEquals(7, server.data.rows("deliveryOrders").size());
    }
}
