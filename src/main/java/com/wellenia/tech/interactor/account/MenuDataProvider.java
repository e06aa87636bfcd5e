/*
 * Builds the fixed lists the screens' adapters draw from. It makes SettingItem rows for settings,
 * chat records, message switches, privacy, about, share and the side menu, plus the buy and sell
 * workbench tiles with matching colored icons and pages of emoji grids. Each list method makes a
 * new list on every call and reads labels and colors through AppConfig, so switch rows show the
 * TechManager flags as they are at that moment. Rows carry an integer extra that click handlers
 * match on, and several lists skip numbers, so extras are not positions. The grid factories build
 * on createBaseGrid and applyGridSpacing, and the page methods fill each grid's data before
 * calling setAdapter.
 */
package com.wellenia.tech.interactor.account;

import android.view.View;
import android.widget.GridView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.managers.audio.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.order.WorkbenchItem;

import java.util.ArrayList;
import java.util.List;

public class MenuDataProvider implements AdapterSource {

	@Override
	public List<SettingItem> getSettingItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// Each row is built with the fluent builder and then added. Reusing the variable su is
		// fine because build() has already returned the finished item.
		SettingItem su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_newmsg), true).setExtra(1).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_chathistory), true).setExtra(2).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_private), true).setExtra(3).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_feedback), true).setExtra(4).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_language), true).setExtra(6).build();
		suList.add(su);
		// The exit item uses extra 5, after the language item's 6, so handlers must match on the
		// extra and not on the position.
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_set_exit), true).setExtra(5).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getChatRecordItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// These rows use withArrow(..., false) and a light blue text color, unlike the settings
		// rows, which pass true and keep the default color.
		SettingItem su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_chat_chatlist), false)
				.setExtra(1).setTextColor(AppConfig.getColor(R.color.font_blue_light)).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_chat_chatall), false)
				.setExtra(2).setTextColor(AppConfig.getColor(R.color.font_blue_light)).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.setting_chat_cache), false)
				.setExtra(3).setTextColor(AppConfig.getColor(R.color.font_blue_light)).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getMessageSettingItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// The switch state is read once, when the row is built. After a flag in TechManager
		// changes, the list must be fetched again to show the new value. Extra 2 is unused here,
		// so the extras are 1, 3 and 4.
		SettingItem su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_reciver_msg), TechManager.getInstance().isReceiveMsg()).setExtra(1).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_reciver_voice), TechManager.getInstance().isReceiveVoice()).setExtra(3).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_reciver_vibrate), TechManager.getInstance().isReceiveVibrate()).setExtra(4).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getPrivacyItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// The four privacy switches take extras 1 to 4 in list order, each paired with its own
		// TechManager getter.
		SettingItem su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_private_disinfo), TechManager.getInstance().isDisplayPersonInfo()).setExtra(1).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_private_findme), TechManager.getInstance().isFindMe()).setExtra(2).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_private_disfriend), TechManager.getInstance().isDisplayFriend()).setExtra(3).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withSwitch(AppConfig.getString(R.string.setting_private_discompany), TechManager.getInstance().isDisplayCompany()).setExtra(4).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getAboutItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// The about list has only extras 1 and 4, so a handler switching on the extra sees no 2 or
		// 3.
		SettingItem su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.about_welcome), true).setExtra(1).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.about_ver), true).setExtra(4).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getShareItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// The share rows pair a mipmap icon with a label through withIconArrow and take extras 1
		// to 3.
		SettingItem su =new SettingItem.SettingItemBuilder().withIconArrow(R.mipmap.share_wechat, AppConfig.getString(R.string.share_wechat), true).setExtra(1).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withIconArrow(R.mipmap.share_friend, AppConfig.getString(R.string.share_wechat_friend), true).setExtra(2).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withIconArrow(R.mipmap.share_copylink, AppConfig.getString(R.string.share_copylink), true).setExtra(3).build();
		suList.add(su);
		return suList;
	}

	@Override
	public List<SettingItem> getMenuItems() {
		List<SettingItem> suList = new ArrayList<SettingItem>();
		// The company item always comes first with extra 0.
		SettingItem su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_company, AppConfig.getString(R.string.left_menu_company)).setExtra(0).build();
		suList.add(su);
		// The invite row appears only for an admin whose company id is above 0. Because &&
		// short-circuits, the company id is read only for admins. Without this row, the service
		// item sits at position 1 but still carries extra 3.
		if (new UserManager().getCurrentUser().isAdmin()&&new UserManager().getCurrentUser().getCompanyIdValue()>0L) {
			su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_invited, AppConfig.getString(R.string.left_menu_invited)).setExtra(1).build();
			suList.add(su);
		}
		// Extra 2 is never given in this menu, so the extras run 0, 1 (when present), 3, 4, 5, 6,
		// 7.
		su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_service, AppConfig.getString(R.string.left_menu_service)).setExtra(3).build();
		suList.add(su);		
		su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_hotline, AppConfig.getString(R.string.left_menu_hotline)).setExtra(4).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_share, AppConfig.getString(R.string.left_menu_share)).setExtra(5).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_about, AppConfig.getString(R.string.left_menu_about)).setExtra(6).build();
		suList.add(su);
		su =new SettingItem.SettingItemBuilder().withIcon(R.mipmap.left_menu_setting, AppConfig.getString(R.string.left_menu_setting)).setExtra(7).build();
		suList.add(su);
		return suList;
	}	
	
	/**
	 * These are the colored icons for the first five buy workbench items, in the same order
	 * (order, answer, change, receive, reject).
	 */
	public List<Integer> getBuyWorkbenchIcons(){
		List<Integer> all = new ArrayList<Integer>();
		all.add(R.mipmap.workbench_order);
		all.add(R.mipmap.workbench_answer);
		all.add(R.mipmap.workbench_order_change);
		all.add(R.mipmap.workbench_receive_goods);
		all.add(R.mipmap.workbench_reject);
		return all;
	}

	public List<WorkbenchItem> getBuyWorkbenchItems(){
		List<WorkbenchItem> all = new ArrayList<WorkbenchItem>();
		// Types run from 1 to 11 in list order. The first four get state -1 until their counts
		// load, the reject item gets state 1 (it opens its list whether or not the counts name
		// it), and the rest keep the WorkbenchItem default.
		all.add(new WorkbenchItem(R.mipmap.workbench_order_gray, AppConfig.getString(R.string.workbench_buyorder), 1).setState(-1));
		// setState returns the item, so the state can be set inside the add call.
		all.add(new WorkbenchItem(R.mipmap.workbench_answer_gray, AppConfig.getString(R.string.workbench_buyanswer), 2).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_order_change_gray, AppConfig.getString(R.string.workbench_buychange), 3).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_receive_goods_gray, AppConfig.getString(R.string.workbench_buyreceive), 4).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_reject_gray, AppConfig.getString(R.string.workbench_buyrefused), 5).setState(1));
		// From type 6 on, no setState is called, so these tiles keep whatever state the
		// WorkbenchItem constructor gives them.
		all.add(new WorkbenchItem(R.mipmap.workbench_produce_lack_material_gray, AppConfig.getString(R.string.workbench_buylack), 6));
		all.add(new WorkbenchItem(R.mipmap.workbench_abnormal_notify_gray, AppConfig.getString(R.string.workbench_buyexp), 7));
		all.add(new WorkbenchItem(R.mipmap.workbench_material_warning_gray, AppConfig.getString(R.string.workbench_buyalarm), 8));
		all.add(new WorkbenchItem(R.mipmap.workbench_buy_ask_price_gray, AppConfig.getString(R.string.workbench_buyprice), 9));
		all.add(new WorkbenchItem(R.mipmap.workbench_new_price_gray, AppConfig.getString(R.string.workbench_buynewprice), 10));
		all.add(new WorkbenchItem(R.mipmap.workbench_compete_price_gray, AppConfig.getString(R.string.workbench_buyvieprice), 11));
		return all;
	}
	
	/**
	 * The sell order differs from the buy order: answer comes first, then order. It matches the
	 * first five sell items.
	 */
	public List<Integer> getSellWorkbenchIcons(){
		List<Integer> all = new ArrayList<Integer>();
		// Swapping these two entries without also swapping the first two sell items would pair
		// each tile with the other tile's icon.
		all.add(R.mipmap.workbench_answer);
		all.add(R.mipmap.workbench_order);
		all.add(R.mipmap.workbench_order_change);
		all.add(R.mipmap.workbench_delivery_goods);
		all.add(R.mipmap.workbench_reject);
		return all;
	}
	
	public List<WorkbenchItem> getSellWorkbenchItems(){
		List<WorkbenchItem> all = new ArrayList<WorkbenchItem>();
		// Types run from 1 to 10. The states follow the same pattern as the buy list: -1 for the
		// first four and 1 for the reject item.
		all.add(new WorkbenchItem(R.mipmap.workbench_answer_gray, AppConfig.getString(R.string.workbench_selldispose), 1).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_order_gray, AppConfig.getString(R.string.workbench_sellorder), 2).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_order_change_gray, AppConfig.getString(R.string.workbench_sellchange), 3).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_delivery_goods_gray, AppConfig.getString(R.string.workbench_selldelivery), 4).setState(-1));
		all.add(new WorkbenchItem(R.mipmap.workbench_reject_gray, AppConfig.getString(R.string.workbench_sellrefued), 5).setState(1));
		// The sell list reuses some gray icons from the buy list, such as material warning, new
		// price and compete price, but gives them different type numbers.
		all.add(new WorkbenchItem(R.mipmap.workbench_abnormal_delivery_gray, AppConfig.getString(R.string.workbench_sellexp), 6));
		all.add(new WorkbenchItem(R.mipmap.workbench_material_warning_gray, AppConfig.getString(R.string.workbench_sellalarm), 7));
		all.add(new WorkbenchItem(R.mipmap.workbench_new_price_gray, AppConfig.getString(R.string.workbench_sellnewprice), 8));
		all.add(new WorkbenchItem(R.mipmap.workbench_price_gray, AppConfig.getString(R.string.workbench_sellprice), 9));
		all.add(new WorkbenchItem(R.mipmap.workbench_compete_price_gray, AppConfig.getString(R.string.workbench_sellvieprice), 10));
		return all;
	}
	
	
	@Override
	public List<TechGridView> getGridViews() {
		// Five pages are produced in a fixed order: three large emoji pages, then two medium ones.
		List<TechGridView> gridViews = new ArrayList<TechGridView>();
		// pagSize is the number of large emojis per page and arrSize the number of medium emojis
		// per page.
		int pagSize = 20, arrSize = 8;
		for(int i=0;i<3;i++){
			TechGridView gv = createLargeGrid();
			List<Integer> alldata = gv.getData();
			// A page gets indices only when the emoji count reaches the end of that page. With 50
			// large emojis, page 0 holds 0 to 19 and page 1 holds 20 to 39, but page 2 needs 60 ≤
			// 50, so it gets none.
			for(int j=i*pagSize;j<(i+1)*pagSize && (i+1)*pagSize<=ChatManager.getLargeEmojiCount();j++){				
				alldata.add(j);
			}
			// Every large page ends with a -1 entry after its indices, even a page that got no
			// indices. The medium pages below get no such entry.
			alldata.add(-1);				
			gv.setAdapter();
			gridViews.add(gv);
		}
		for(int i=0;i<2;i++){
			TechGridView gv = createMediumGrid();
			List<Integer> alldata = gv.getData();
			// Here the bound is the length of ChatManager.mediumEmojis. With 8 medium emojis, page
			// 0 holds 0 to 7 and page 1 needs 16 ≤ 8, so it stays empty.
			for(int j=i*arrSize;j<(i+1)*arrSize && (i+1)*arrSize<=ChatManager.mediumEmojis.length;j++){
				alldata.add(j);
			}
			gv.setAdapter();
			gridViews.add(gv);
		}
		return gridViews;
	}

	@Override
	public List<TechGridView> getStatGridViews() {
		List<TechGridView> gridViews = new ArrayList<TechGridView>();
		// Small emojis are not paged: a single grid holds the indices 0 to count-1 with no
		// trailing -1, so it is empty when the count is 0.
		TechGridView gvs = createSmallGrid();
		List<Integer> alldata = gvs.getData();
		for(int i=0;i<ChatManager.getSmallEmojiCount();i++){
			alldata.add(i);
		}
		gvs.setAdapter();
		gridViews.add(gvs);		
		return gridViews;
	}

	/**
	 * 大表情
	 */
	private TechGridView createLargeGrid(){
		TechGridView gv = createBaseGrid();
		// The large grid uses 7 columns, while the medium and small grids use 4. All three share
		// the same pressed selector drawable.
		gv.setColumnsAndSelector(7,R.drawable.pressed_fillet_trans2grayd8);
		// The width left over after 245dp is split into 8 equal gaps: two edges and six gaps
		// between the 7 columns. On a 1080px screen at 3x density, 245dp is 735px, so (1080-735)/8
		// gives 43px after integer division.
		int padding = (AppConfig.getScreenWidth()-AppConfig.dp2px(245.0F))/8;
		// At 3x density, 149dp is 447px, and dividing by 4 gives 111px for the top padding, bottom
		// padding and row spacing alike.
		int vSpacing = AppConfig.dp2px(149.0F)/4;
		// The type code tells the three grid kinds apart: 1000 for large, 1001 for medium and 1002
		// for small.
		gv.setType(1000);
		applyGridSpacing(gv,padding,vSpacing);
		return gv;
	}
	
	/**
	 * 中表情
	 */
	private TechGridView createMediumGrid(){
		TechGridView gv = createBaseGrid();
		gv.setColumnsAndSelector(4,R.drawable.pressed_fillet_trans2grayd8);
		// Four columns leave five gaps, two edges and three between columns. At 1080px and 3x
		// density this gives (1080-840)/5 = 48px.
		int padding = (AppConfig.getScreenWidth()-AppConfig.dp2px(280.0F))/5;
		int vSpacing = AppConfig.dp2px(114.0F)/3;
		// These three calls set the same values that applyGridSpacing sets just below.
		gv.setPadding(padding, vSpacing, padding, vSpacing);
		gv.setHorizontalSpacing(padding);
		gv.setVerticalSpacing(vSpacing);
		gv.setType(1001);
		applyGridSpacing(gv,padding,vSpacing);
		return gv;
	}
	
	/**
	 * 小表情
	 */
	private TechGridView createSmallGrid(){
		TechGridView gv = createBaseGrid();
		gv.setColumnsAndSelector(4,R.drawable.pressed_fillet_trans2grayd8);
		int padding = (AppConfig.getScreenWidth()-AppConfig.dp2px(280.0F))/5;
		// The small grid shares the medium grid's horizontal padding, but its vertical spacing
		// comes from 90dp split three ways, which is 90px at 3x density.
		int vSpacing = AppConfig.dp2px(90.0F)/3;
		gv.setType(1002);
		applyGridSpacing(gv,padding,vSpacing);
		return gv;
	}

	/**
	 * One padding value sets the left and right padding and the column spacing, so the edge gaps
	 * equal the gaps between columns. One vSpacing value does the same for the top, bottom and
	 * rows.
	 */
	private void applyGridSpacing(GridView gv, int padding,
			int vSpacing) {
		gv.setPadding(padding, vSpacing, padding, vSpacing);
		gv.setHorizontalSpacing(padding);
		gv.setVerticalSpacing(vSpacing);
	}
	

	
	private TechGridView createBaseGrid(){
		TechGridView gv =new TechGridView(AppConfig.getContext(), -1, -2);
		// Turning over-scroll off stops the grid from showing an over-scroll effect when the user
		// swipes past its ends.
		gv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return gv;
	}
}
