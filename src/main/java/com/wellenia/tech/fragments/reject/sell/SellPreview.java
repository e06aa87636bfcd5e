/*
 * Previews a sell reject order in three lists: header rows, the selected goods, and remark and
 * attachment rows. The order arrives through onMessage, and every message rebuilds all three lists
 * from it. Taps and goods-adapter callbacks either send event codes to the host through sendToHost
 * or edit the order directly. Header choices come from TradeApiImpl and are kept in choices; the
 * first one is applied on its own when the order has none, and later ones are picked by the user
 * in a ChoiceDialog.
 */
package com.wellenia.tech.fragments.reject.sell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.goods.GoodsPreviewAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SellPreview extends MvpFrg implements View.OnClickListener,
		AdapterView.OnItemClickListener, UiCallbacks.ModelCallback{

	private Button doneButton;
	private Button addButton;
	private ListView vendorList;
	private ListView detailList;
	private List<SettingItem> vendorItems;
	private MulAdapter vendorAdapter;
	private List<SettingItem> remarkItems;
	private MulAdapter remarkAdapter;
	private ListView remarkList;
	private List<OrderLine> detailItems;
	private GoodsPreviewAdapter detailAdapter;
	OrderFormInfo order;

	/**
	 * keyIds and valueIds pair up index by index, and are always passed together to
	 * ImageLoader.loadListView for goods rows.
	 */
	private int[] keyIds =
			{R.id.preview_productCode_key, R.id.preview_productName_key,
			 R.id.preview_productSpec_key, R.id.preview_productRemark_key,
			 R.id.preview_productBatch_key, R.id.preview_store_key,R.id.preview_position_key};
	private int[] valueIds =
			{R.id.preview_productCode, R.id.preview_productName, R.id.preview_productSpec, R
					.id.preview_productRemark, R.id.preview_productBatch, R.id.preview_store,R.id.preview_position};

	@Override
	protected View createView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_receive_preview, null);
		doneButton = (Button) root.findViewById(R.id.receive_preview_done);
		addButton = (Button) root.findViewById(R.id.receive_preview_add);
		addButton.setVisibility(View.GONE);
		doneButton.setText(AppConfig.getString(R.string.goods_select_reject_sign));
		vendorList = (ListView) root.findViewById(R.id.receive_preview_listview_vendor);
		detailList = (ListView) root.findViewById(R.id.receive_preview_listview_detail);
		remarkList = (ListView) root.findViewById(R.id.receive_preview_listview_remark);

		detailAdapter = new GoodsPreviewAdapter(getContext());
		detailAdapter.setReceiveType();
		detailItems = detailAdapter.getItems();

		remarkAdapter = new MulAdapter(getContext());
		remarkItems = remarkAdapter.getItems();

		vendorAdapter = new MulAdapter(getContext());
		vendorItems = vendorAdapter.getItems();

		doneButton.setOnClickListener(this);
		remarkList.setOnItemClickListener(this);
		vendorList.setOnItemClickListener(this);
		// The goods adapter reports row deletes and row taps to onModelChanged.
		detailAdapter.setListener(this);

		vendorList.setAdapter(vendorAdapter);
		detailList.setAdapter(detailAdapter);
		remarkList.setAdapter(remarkAdapter);
		return root;
	}

	@Override public void onMessage(int event, Object... data) {
		super.onMessage(event, data);
		// Only the first single-argument message sets order; later messages keep it and just
		// refresh. refreshDetails reads order, so the first message must carry it.
		if (data.length == 1 && order == null) {
			order = (OrderFormInfo) data[0];
			if (order.getHeaderInfo() == null) {
				loadChoices(true);
			}
		}
		refreshDetails();
	}

	/**
	 * The extra value tags tappable header rows for onItemClick: 4 deal method, 2 header choice, 1
	 * reject person, 3 reject date; rows made by createRow set no extra.
	 */
	private void fillVendorList() {
		List<SettingItem> items = new ArrayList<>();
		items.add(createRow(AppConfig.getString(R.string.goods_customer), order.getPartyName()));
		items.add(createRow(AppConfig.getString(R.string.goods_deliveryId), order.getFormNo()));
		items.add(createRow(AppConfig.getString(R.string.goods_delivery_date), order.getDeliveryDate()));
		items.add(createRow(AppConfig.getString(R.string.goods_currency), order.getCurrency()));
		items.add(createRow(AppConfig.getString(R.string.goods_tax), order.getTaxName()));
		items.add(createRowBuilder(AppConfig.getString(R.string.goods_dealmethod), order.getExtraInfo().getAllText(), true)
				.setExtra(4).build());
		// The header row exists only once a choice is set, which shifts the rows below it, so
		// onItemClick dispatches on extra rather than position.
		if (order.getHeaderInfo() != null) {
			items.add(createRowBuilder(AppConfig.getString(R.string.goods_single), order.getHeaderName(), true)
					.setExtra(2).build());
		}
		items.add(createRowBuilder(AppConfig.getString(R.string.goods_reject_person), order.getSettlement().getEmployeeName(), true)
				.setExtra(1).build());
		items.add(createRowBuilder(AppConfig.getString(R.string.goods_reject_date), order.getCurrentDate(), false)
				.setExtra(3).build());
		vendorItems.clear();
		vendorItems.addAll(items);
		vendorAdapter.notifyDataSetChanged();
		ImageLoader.loadListView(vendorList, new int[] { R.id.title }, new int[] { R.id.txt });
	}

	/**
	 * Remark row 0 is the remark and row 1 the attachment names, matching the positions
	 * onItemClick checks.
	 */
	private void refreshDetails() {
		fillVendorList();

		detailItems.clear();
		detailItems.addAll(order.getSelectedGoods());
		detailAdapter.notifyDataSetChanged();
		ImageLoader.loadListView(detailList, keyIds, valueIds);

		remarkItems.clear();
		remarkItems.add(createRowBuilder(AppConfig.getString(R.string.goods_remark),
				order.getRemark(), true)
				.build());
		remarkItems.add(createRowBuilder(AppConfig.getString(R.string.goods_accessory), order.joinAttachmentNames(), true)
				.setSubtitleColor(AppConfig.getColor(R.color.font_blue_light)).build());
		remarkAdapter.notifyDataSetChanged();

		ImageLoader.loadListView(remarkList, new int[] { R.id.title }, new int[] { R.id.txt });
	}

	private SettingItem.SettingItemBuilder createRowBuilder(String title, String value, boolean arrow) {
		return new SettingItem.SettingItemBuilder()
				.withSubtitleArrow(title, value, arrow)
				.setTextColor(AppConfig.getColor(R.color.font_black))
				.setSubtitleColor(AppConfig.getColor(R.color.font_gray));
	}

	private SettingItem createRow(String title, String value) {
		return createRowBuilder(title, value, false).build();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_preview_done:
			// With no goods left, submission is blocked with a toast; otherwise event 44 goes to
			// the host.
			if (detailItems.isEmpty()) {
				AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
				return;
			}
			sendToHost(44);
			break;
		}
	}

	/**
	 * Event 0 deletes the goods row at position; event 1 makes that row the current goods and
	 * sends 103 to the host.
	 */
	@Override public void onModelChanged(int position, int event, Object... data) {
		if (event == 0) {
			// The display list and the order are trimmed at the same index, which holds because
			// detailItems is copied from getSelectedGoods in order.
			OrderLine item = detailItems.remove(position);
			detailAdapter.notifyDataSetChanged();
			ImageLoader.loadListView(detailList, keyIds, valueIds);
			order.removeGoods(position);
		}
		else if (1 == event) {
			order.setCurrentGoods(detailItems.get(position));
			sendToHost(103);
		}
	}

	/**
	 * Filled only by loadChoices and never cleared here; applyChoice indexes it by first entry or
	 * by dialog position.
	 */
	List<ErpInfo> choices = new ArrayList<>();

	/**
	 * Remark list position 0 sends 105 and position 1 sends 106. Header rows dispatch on extra: 1
	 * sends 110, 2 opens the choice dialog, 4 sends 109; the date row and untagged rows do
	 * nothing.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (remarkList == parent) {
			if (position == 0) {
				sendToHost(105);
			}
			else if (1 == position) {
				sendToHost(106);
			}
		}
		else if (vendorList == parent) {
			SettingItem item = vendorItems.get(position);
			switch (item.getExtra()) {
			case 1:
				sendToHost(110);
				break;
			case 2:
				loadChoices(false);
				break;
			case 4:
				sendToHost(109);
				break;
			default:
				break;
			}
		}
	}

	// Choices are fetched once and cached; later calls reuse the cached list.
	private void loadChoices(final boolean first) {
		// The fetch uses the order's company id converted by toLongOrZero and the constant 18. If
		// it fails or returns nothing, nothing is applied and the cache stays empty, so the next
		// call fetches again.
		if (choices.size()>0){
			applyChoice(first);
		}else{
			TradeApiImpl.getInstance().loadSingleForm(DateTimeUtils.toLongOrZero(order.getCompanyId()), 18L, new Callable
					.ResultCallback<List<ErpInfo>>() {

				@Override public void onSuccess(List<ErpInfo> erpInfos) {
					choices.addAll(erpInfos);
					if (choices.size()>0){
						applyChoice(first);
					}
				}

				@Override public void onFailure(Throwable error, int reason) {
				}
			});
		}
	}

	/**
	 * With first set, the first choice becomes the header silently; otherwise the dialog lists
	 * each choice as code-name in cache order, checks the one whose code matches the current
	 * header, and the tapped position picks the choice at that index.
	 */
	private void applyChoice(boolean first){
		if (first){
			order.setHeaderInfo(choices.get(0));
			fillVendorList();
		}else{
			ChoiceDialog dialog = new ChoiceDialog(getActivity());
			dialog.setCancelable(true);
			List<SettingItem> items = dialog.getItems();
			String currentChoice = (order.getHeaderInfo()==null)?"":order.getHeaderInfo().getCode();
			for (ErpInfo info : choices) {
				items.add(new SettingItem.SettingItemBuilder()
						.withCheckedText(info.getCode()+"-"+info.getName(), info.getCode().equals(currentChoice))
						.setExtra(0)
						.build());
			}
			dialog.show(new UiCallbacks.ModelCallback() {
				@Override public void onModelChanged(int position, int event, Object... data) {
					order.setHeaderInfo(choices.get(position));
					fillVendorList();
				}
			});
		}
	}

}
