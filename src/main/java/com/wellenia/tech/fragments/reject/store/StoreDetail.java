/*
 * Shows one order line of a reject form for editing and lets the user set its quantity, price,
 * store, location, reason, batch and remark before it goes into the form. The host delivers an
 * OrderFormInfo through onMessage, which takes the form's current goods as product and calls
 * refreshSpinner. In source mode 1 that method builds the product choices; refreshAll then rebinds
 * the summary list and the editable list from product. The add and next buttons run validateInput,
 * which hands a valid product to rejectInfo.addGoods. After that they either restart the cycle
 * with a blank line or send a code to the host. Store and location picks go to the host, and a
 * scan result moves the spinner.
 */
package com.wellenia.tech.fragments.reject.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;
import com.wellenia.tech.utils.ConfigPrefs;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreDetail extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout spinnerLayout;
    private LinearLayout numUnitLayout;
    private LinearLayout chargeLayout;
    private ScrollView scrollView;

    private Spinner spinner;
    private SuggestionAdapter spinnerAdapter;
    /**
     * The adapter's own list; refreshSpinner clears and refills it, then notifies the adapter so
     * the spinner shows the new subtitles.
     */
    private List<String> spinnerItems;

    private ImageView qrCodeView;
    private Button addButton;
    private Button nextButton;

    private EditText priceEdit;
    private EditText numEdit;
    private TextView unitText;
    private TextView symbolText;

    private ListView productListView;
    private MulAdapter productAdapter;
    private List<SettingItem> productItems;
    /**
     * Choices from rejectInfo.buildProductList in source mode 1. Index i here is spinner position
     * i, which onActivityResult relies on when it turns a scanned code into a position.
     */
    List<SettingItem> products;
    /**
     * Set by the first one-element message in onMessage; every bind and check reads it, so it must
     * be set before refreshSpinner runs.
     */
    OrderFormInfo rejectInfo;
    /**
     * Line being shown and edited. It is replaced by the form's current goods, or by a new
     * OrderLine after a successful add.
     */
    OrderLine product;
    TextView taxPriceText;
    TextView chargeNumText;
    private TextView chargeUnitText;

    private ListView editListView;
    private MulAdapter editAdapter;
    private List<SettingItem> editItems;

    public final String tag = "ReceiveDetail";

    /**
     * Line id of the last product that had one. refreshSpinner matches it against item titles to
     * preselect a spinner entry; a product without an id leaves the old value in place.
     */
    String selectedCode = "";
    /**
     * Built on first use from the comma-separated reason resource and reused afterwards, so the
     * check marks must be reset on each open.
     */
    private List<SettingItem> reasonItems;

    @Override
    protected View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_store_detail, null);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        addButton = (Button) view.findViewById(R.id.store_detail_add);
        nextButton = (Button) view.findViewById(R.id.store_detail_next);

        productListView = (ListView) view.findViewById(R.id.store_detail_product_listview);
        editListView = (ListView) view.findViewById(R.id.store_detail_edit_listview);
        numEdit = (EditText) view.findViewById(R.id.store_detail_num);
        unitText = (TextView) view.findViewById(R.id.store_detail_unit);
        priceEdit = (EditText) view.findViewById(R.id.store_detail_price);
        taxPriceText = (TextView) view.findViewById(R.id.store_detail_taxprice);
        symbolText = (TextView) view.findViewById(R.id.store_detail_symbol);
        numUnitLayout = (LinearLayout) view.findViewById(R.id.store_detail_numunit_layout);
        chargeLayout = (LinearLayout) view.findViewById(R.id.store_detail_charge_layout);
        chargeNumText = (TextView) view.findViewById(R.id.store_detail_charge_num);
        chargeUnitText = (TextView) view.findViewById(R.id.store_detail_charge_unit);

        spinnerLayout = (LinearLayout) view.findViewById(R.id.store_detail_spinner_layout);
        qrCodeView = (ImageView) view.findViewById(R.id.store_detail_qrcode);
        spinner = (Spinner) view.findViewById(R.id.store_detail_spinner);
        // spinnerItems below is the adapter's own list, not a copy, so later edits to it reach the
        // spinner after notifyDataSetChanged.
        spinnerAdapter = new SuggestionAdapter(getContext());
        spinnerAdapter.disableSearchHead();
        spinnerItems = spinnerAdapter.getItems();
        // setDropDownVerticalOffset exists from API 16, hence the check; the drop-down opens 50dp
        // lower.
        if (Build.VERSION.SDK_INT > 15) {
            spinner.setDropDownVerticalOffset(AppConfig.dp2px(50.0F));
        }
        spinner.setAdapter(spinnerAdapter);

        productAdapter = new MulAdapter(getContext());
        productAdapter.setBackgroundRes(R.color.white);
        productItems = productAdapter.getItems();
        productListView.setAdapter(productAdapter);

        editAdapter = new MulAdapter(getContext());
        editAdapter.setBackgroundRes(R.color.white);
        editItems = editAdapter.getItems();
        editListView.setAdapter(editAdapter);
        // Only the edit list takes item clicks; the product summary list is display-only.
        editListView.setOnItemClickListener(this);

        qrCodeView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Each helper gets this fragment, so they can reach its package-private fields and
        // refreshAll.
        numEdit.addTextChangedListener(new StoreDetailTextWatcher(this));
        priceEdit.addTextChangedListener(new PriceWatcher(this));
        spinner.setOnItemSelectedListener(new StoreDetailSpinnerListener(this));
        editAdapter.setActionListener(new StoreDetailInputCallback(this));
        scrollView.setOnTouchListener(new StoreDetailTouchListener(this));

        return view;
    }


    /**
     * Copies product's quantity, units, price and currency into the input views; setText also
     * fires the text watchers attached in createView. The charge row shows only when the valuation
     * unit differs from the quantity unit. For example, "box" against "kg" shows it, while "box"
     * against "box" hides it. The cursor is moved to the end after each setText so typing
     * continues after the value.
     */
    private void bindQuantityViews() {
        String unitName = product.getUnitName();
        String valuationName = product.getValuationUnitName();
        boolean isEqual = unitName.equals(valuationName);

        numEdit.setText(product.getBaseQty());
        numEdit.setSelection(numEdit.length());
        unitText.setText(unitName);

        if (!isEqual) {
            chargeUnitText.setText(valuationName);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }

        // Concatenating with "" turns the numeric price into text for the field.
        priceEdit.setText(product.getPrice() + "");
        priceEdit.setSelection(priceEdit.length());

        // Symbol, then the currency name in parentheses when it is non-empty, e.g. symbol "$" with
        // name "USD" gives "$(USD)", and with an empty name just "$".
        String sb = "" + product.getCurrencySymbol() +
                (TextUtils.isEmpty(product.getCurrencyName()) ? "" : "(" + product.getCurrencyName() + ")");
        symbolText.setText(sb);
    }

    /**
     * Only a one-element payload replaces rejectInfo and product; any other message reruns
     * refreshSpinner on the previous form, so the first message must carry the form.
     */
    @Override
    public void onMessage(int what, Object... msg) {
        super.onMessage(what, msg);
        if (1 == msg.length) {
            rejectInfo = (OrderFormInfo) msg[0];
            product = rejectInfo.getCurrentGoods();
        }
        refreshSpinner();
    }


    /**
     * In source mode 1, it fills the spinner with the subtitles of the product list and preselects
     * the entry whose title equals selectedCode. In other modes it hides the spinner and rereads
     * the form's current goods. refreshAll runs only on the paths that don't return early.
     */
    private void refreshSpinner() {
        if (1 == rejectInfo.getSourceMode()) {
            List<String> items = new ArrayList<>();
            // selected stays 0 when no title matches, so the first product is picked; e.g.
            // selectedCode "L2" against titles L1, L2, L3 gives selected 1.
            int index = 0, selected = 0;
            products = rejectInfo.buildProductList();

            if (!product.isLineIdEmpty()) {
                selectedCode = product.getLineId();
            }
            for (SettingItem v : products) {
                if (selectedCode.equals(v.getTitle())) {
                    selected = index;
                }
                items.add(v.getSubtitle());
                index++;
            }

            spinnerItems.clear();
            spinnerItems.addAll(items);
            spinnerAdapter.notifyDataSetChanged();
            spinnerLayout.setVisibility(View.VISIBLE);
            // The add button is hidden when there is at most one product choice.
            if (items.size() <= 1) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
            Logger.debug("xx", "pos=" + spinner.getSelectedItemPosition());
            // -1 means the spinner has no selection yet; the method sets one and returns without
            // calling refreshAll.
            if (-1 == spinner.getSelectedItemPosition()) {
                spinner.setSelection(selected);
                return;
            } else if (product.isLineIdEmpty()) {
                spinner.setSelection(selected);
                rejectInfo.removeGoodsById(products.get(selected).getTitle());
                product = rejectInfo.getCurrentGoods();
            }
        } else {
            spinnerLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            product = rejectInfo.getCurrentGoods();

            // Without a line id, the host is sent code 104 and the views are not rebound.
            if (product.isLineIdEmpty()) {
                sendToHost(104);
                return;
            }
        }
        refreshAll();
    }

    /**
     * Rebinds both lists, and through bindEditList also the quantity and price views. It is
     * package-private so the listener helpers in this package can call it.
     */
    final void refreshAll() {
        bindProductList();
        bindEditList();
        Logger.debug("xx", JsonUtils.toJson(product));
    }

    /**
     * Rebuilds the read-only rows for code, name and spec in the adapter's own list. Source mode 1
     * adds a pending-quantity row.
     */
    private void bindProductList() {
        List<SettingItem> items = new ArrayList<>();
        items.add(createProductItem(AppConfig.getString(R.string.goods_product_code), product.getProdCode()));
        items.add(createProductItem(AppConfig.getString(R.string.goods_product_name), product.getProdName()));
        items.add(createProductItem(AppConfig.getString(R.string.goods_product_spec), product.getProdScale()));
        if (1 == rejectInfo.getSourceMode()) {
            items.add(createProductItem(AppConfig.getString(R.string.goods_reject_product_totalnum), product.getPendingQtyWithUnit()));
        }
        productItems.clear();
        productItems.addAll(items);
        productAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(productListView, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    /**
     * Read-only row with a black title, gray content and no arrow.
     */
    private SettingItem createProductItem(String title, String content) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(title, content, false)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray))
                .build();
    }

    /**
     * Refreshes the quantity views first, then rebuilds the editable rows. Each row's extra tag (5
     * store, 6 location, 9 reason, 7 batch, 8 remark) is what onItemClick switches on, so tags and
     * cases must change together.
     */
    private void bindEditList() {
        bindQuantityViews();
        List<SettingItem> items = new ArrayList<>();

        // When the line's store and location details are still blank, they are filled from the
        // form's active line if there is one.
        if (product.getDetailInfo().isBlank() && rejectInfo.getActiveLine() != null) {
            product.getDetailInfo().fillFrom(rejectInfo.getActiveLine());
        }

        // Store, location and reason use disabled text with an arrow because they are picked
        // through the host or a dialog rather than typed.
        items.add(createPickerItem(AppConfig.getString(R.string.goods_reject_store), product.getDetailInfo().getStoreName(),
                AppConfig.getString(R.string.goods_input_reject_store))
                .setArrowVisible(true).setExtra(5).build());
        items.add(createPickerItem(AppConfig.getString(R.string.goods_reject_position), product.getDetailInfo().getLocationName(),
                AppConfig.getString(R.string.goods_input_reject_position))
                .setArrowVisible(true).setExtra(6).build());

        items.add(createPickerItem(AppConfig.getString(R.string.goods_reject_reason), product.getRejectReason(),
                AppConfig.getString(R.string.goods_input_reject_reason)).setExtra(9).setArrowVisible(true).build());
        // Batch and remark are plain edit rows; their text changes go through the action listener
        // set on editAdapter.
        items.add(createEditItem(AppConfig.getString(R.string.goods_reject_batch), product.getExtraInfo(),
                AppConfig.getString(R.string.goods_input_reject_batch)).setExtra(7).build());
        items.add(createEditItem(AppConfig.getString(R.string.goods_reject_mark), product.getExtraNote(),
                AppConfig.getString(R.string.goods_input_reject_remark)).setExtra(8).build());

        editItems.clear();
        editItems.addAll(items);
        editAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(editListView, new int[]{R.id.title}, new int[]{R.id.edit});
    }

    /**
     * Returns the builder unbuilt so the caller can add an extra tag, and an arrow if needed,
     * before build.
     */
    private SettingItem.SettingItemBuilder createEditItem(String title, String content, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withEditText(title, content, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Like createEditItem, but the text is disabled so the row acts as a picker that opens on tap.
     */
    private SettingItem.SettingItemBuilder createPickerItem(String title, String content, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withDisabledEditText(title, content, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Runs checks in order and stops at the first one that fails: quantity above zero, price above
     * zero, in source mode 1 quantity not above the pending quantity, then a store name. With tip
     * set, a failing check shows its message as a toast. Only when every check passes is product
     * added to the form; in mode 1 the form's current goods is then reset to a new OrderLine. Mode
     * 2 with no line id returns true and adds nothing.
     */
    private boolean validateInput(boolean tip) {
        boolean bool = true;
        int sourceMode = rejectInfo.getSourceMode();
        if (2 == sourceMode && product.isLineIdEmpty()) {
            return true;
        }

        // For example, with a positive price, base quantity 12 against pending 10 in mode 1 passes
        // the first two checks and fails the pending one.
        if (DateTimeUtils.toFloatOrZero(product.getBaseQty()) <= 0) {
            if (tip) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_empty_num));
            }
            bool = false;
        } else if (product.getPrice() <= 0) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_price));
            bool = false;
        } else if (1 == sourceMode && DateTimeUtils.toFloatOrZero(product.getBaseQty()) > DateTimeUtils.toFloatOrZero(product.getPendingQty())) {
            if (tip) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_num));
            }
            bool = false;
        } else if (TextUtils.isEmpty(product.getDetailInfo().getStoreName())) {
            if (tip) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_store));
            }
            bool = false;
        } else {
            // The only place a line enters the form, after every check above has passed.
            rejectInfo.addGoods(product);
            if (1 == sourceMode) {
                rejectInfo.setCurrentGoods(new OrderLine());
            }
        }
        return bool;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_detail_qrcode:
                // Starts the capture activity through an action built from the package name;
                // request code 1 is what onActivityResult matches.
                Intent intent = new Intent(AppConfig.getPackageName() + ".capture");
                startActivityForResult(intent, 1);
                break;
            case R.id.store_detail_add:
                // After a valid add, mode 2 hands control to the host with code 104. Otherwise a
                // fresh blank line sends refreshSpinner down its blank-line path, the view scrolls
                // to the top, and the spinner drop-down opens for the next pick.
                if (validateInput(true)) {
                    if (2 == rejectInfo.getSourceMode()) {
                        sendToHost(104);
                        return;
                    }
                    product = new OrderLine();
                    scrollView.scrollTo(0, 0);
                    refreshSpinner();
                    spinner.performClick();
                }
                break;
            case R.id.store_detail_next:
                // Next sends code 109 only when the current line validates, which also adds it to
                // the form.
                if (validateInput(true)) {
                    sendToHost(109);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the extra tag set in bindEditList; batch and remark rows (7, 8) have no case
     * because they are typed in place.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int extra = editItems.get(position).getExtra();
        switch (extra) {
            case 5: // 仓库
                sendToHost(107);
                break;
            case 6: // 库位
                // A location is only asked for once a store is set; otherwise a toast asks for the
                // store first.
                if (TextUtils.isEmpty(product.getDetailInfo().getStoreName())) {
                    AppConfig.showToast(AppConfig.getString(R.string.goods_input_receive_store));
                } else {
                    sendToHost(108);
                }
                break;
            case 9: // 退货原因
                showReasonChoices();
                break;
        }
    }

    /**
     * Builds reasonItems once from the comma-separated reason resource, tagging each reason with
     * its 1-based position, then shows the dialog either way.
     */
    private void showReasonChoices() {
        if (reasonItems == null || reasonItems.size() <= 0) {
            String reasonText = AppConfig.getString(R.string.reject_reason);
            String[] reasons = DateTimeUtils.splitByComma(reasonText);
            List<SettingItem> items = new ArrayList<>();
            int index = 0, total = reasons.length;
            for (; index < total; ) {
                // ++index both tags the item and advances the loop, so for reasons "a,b,c" the
                // tags are 1, 2 and 3.
                items.add(new SettingItem.SettingItemBuilder()
                        .withCheckedText(reasons[index], false)
                        .setExtra(++index).build());
            }
            reasonItems = items;
            showChoiceDialog();
        } else {
            showChoiceDialog();
        }
    }

    /**
     * Shows the reasons in a cancelable dialog; the choice comes back through
     * StoreDetailSaveCallback.
     */
    private void showChoiceDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        // Check marks are reset on every open because the items are reused. The reason whose tag,
        // as text, equals product.getRejectReasonIndex() is checked, e.g. index "2" checks the
        // second reason.
        for (SettingItem item : reasonItems) {
            item.setChecked(product.getRejectReasonIndex().equals(item.getExtra() + ""));
        }
        items.addAll(reasonItems);
        dialog.show(new StoreDetailSaveCallback(this));
    }

    /**
     * Handles only a successful scan (request 1) in source mode 1. The scanned text is read from
     * ConfigPrefs under "result" and compared with each product's extra text. The first match
     * moves the spinner to that index; with no match a toast shows the error text followed by the
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == rejectInfo.getSourceMode() && 1 == requestCode && resultCode == Activity.RESULT_OK) {
            ConfigPrefs configPrefs = new ConfigPrefs();
            String code = configPrefs.getString("result");
            int position = -1;
            int index = 0, total = products.size();
            for (; index < total; ) {
                SettingItem v = products.get(index);

                if (code.equals(v.getExtraText())) {
                    position = index;
                    break;
                }
                index++;
            }

            if (position >= 0) {
                spinner.setSelection(position);
            } else {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_produceCode) + "" + code);
            }
            return;
        }
    }

}
