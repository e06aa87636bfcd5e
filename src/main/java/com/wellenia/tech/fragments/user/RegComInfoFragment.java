/*
 * Collects company registration data, where name, contact, company code and model are required.
 * updateCreateButton makes the create button clickable and blue only when all four are set, and
 * submitRegister checks them again before posting. The model is picked from a two-item
 * ChoiceDialog handled by CompanyModelListener. The code is checked against the server by
 * checkCompanyCode through CompanyCodeCallback. Optional fields go into the request map only when
 * non-empty, and company_org, company_bln and company_taxpayer only for model 1.
 */
package com.wellenia.tech.fragments.user;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;

import java.util.List;
import java.util.Map;

public class RegComInfoFragment extends MvpFrg implements View.OnClickListener {

	private EditText nameInput;
	private EditText contactInput;
	private EditText addressInput;
	EditText codeInput;

	private EditText blnInput;
	private EditText orgInput;
	private EditText taxpayerInput;
	private EditText productInput;

	EditText model2Input;

	TextView modeSelectText;
	LinearLayout model1Layout;
	private ScrollView scrollView;

	private Button createButton;

	/**
	 * 0 means no model chosen; submitRegister rejects 0 and updateCreateButton rejects any value
	 * not above 0.
	 */
	int companyModel = 0;

	/**
	 * Kept apart from the text in codeInput. No method of this class assigns it, so until it is
	 * set from outside the class, submitRegister refuses and the create button stays gray.
	 */
	String companyCode = "";
	private View.OnFocusChangeListener focusListener = new CompanyFocusListener(this);

	private TextWatcher inputWatcher = new CompanyInputWatcher(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_company_register, null);
		nameInput = (EditText) view.findViewById(R.id.reg_company_name);
		contactInput = (EditText) view.findViewById(R.id.reg_company_contact_name);
		addressInput = (EditText) view.findViewById(R.id.reg_company_addr);
		blnInput = (EditText) view.findViewById(R.id.reg_company_bln);
		orgInput = (EditText) view.findViewById(R.id.reg_company_org);
		taxpayerInput = (EditText) view.findViewById(R.id.reg_company_taxpayer);
		productInput = (EditText) view.findViewById(R.id.reg_company_mainproduct);
		model2Input = (EditText) view.findViewById(R.id.reg_company_model2);
		scrollView = (ScrollView) view.findViewById(R.id.reg_company_scroll);
		model1Layout = (LinearLayout) view.findViewById(R.id.reg_company_model1);
		modeSelectText = (TextView) view.findViewById(R.id.reg_company_mode_select);
		codeInput = (EditText) view.findViewById(R.id.reg_company_code);

		nameInput.addTextChangedListener(inputWatcher);
		codeInput.addTextChangedListener(inputWatcher);
		contactInput.addTextChangedListener(inputWatcher);
		// Watching the mode label lets the text of a chosen model trigger the same watcher as
		// typed input.
		modeSelectText.addTextChangedListener(inputWatcher);
		codeInput.setOnFocusChangeListener(focusListener);

		createButton = (Button) view.findViewById(R.id.reg_company_create);
		createButton.setOnClickListener(this);
		// Create starts unclickable, and its background is not touched here, so the layout's
		// drawable shows until updateCreateButton runs.
		createButton.setClickable(false);
		modeSelectText.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reg_company_mode_select:
			showModelDialog();
			break;
		case R.id.reg_company_create:
			submitRegister();
			break;
		}
	}

	private void showModelDialog() {
		// The two model items are appended in this order, model1 first, then model2.
		ChoiceDialog dialog = new ChoiceDialog(getActivity());
		List<SettingItem> list = dialog.getItems();
		SettingItem item = new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.register_company_model1), false).build();
		list.add(item);
		item = new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.register_company_model2), false).build();
		list.add(item);

		dialog.show(new CompanyModelListener(this));
	}

	private void submitRegister() {
		// The wait starts before validation, so the failing branch has to send sendToHost(-1)
		// itself before returning.
		sendToHost(0);
		String name = nameInput.getText().toString().trim();
		String contact = contactInput.getText().toString().trim();
		String org = orgInput.getText().toString().trim();
		String addr = addressInput.getText().toString().trim();
		String taxpayer = taxpayerInput.getText().toString().trim();
		String product = productInput.getText().toString().trim();
		String bln = blnInput.getText().toString().trim();
		// Example: a filled name, contact and code with companyModel still 0 shows the parameter
		// toast and sends no request.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(companyCode) || TextUtils.isEmpty(contact) || companyModel == 0) {
			AppConfig.showToast(getString(R.string.error_valid_param));
			sendToHost(-1);
			return;
		}
		// Only non-empty optional values are put, so no empty optional strings are sent.
		Map<String, Object> map = new ArrayMap<String, Object>();
		map.put("company_name", name);
		map.put("company_code", companyCode);
		map.put("company_contact", contact);
		map.put("company_model", companyModel);
		// For model 1, org, bln and taxpayer are sent when filled; for any other model they are
		// dropped even if typed.
		if (companyModel == 1) {
			if (!TextUtils.isEmpty(org))
				map.put("company_org", org);
			if (!TextUtils.isEmpty(bln))
				map.put("company_bln", bln);
			if (!TextUtils.isEmpty(taxpayer))
				map.put("company_taxpayer", taxpayer);
		}
		if (!TextUtils.isEmpty(addr))
			map.put("company_addr", addr);
		if (!TextUtils.isEmpty(product))
			map.put("company_mainproduct", product);
		AppConfig.getHttpClient()
				.post(ApiConfig.getInstance().registerCompany(map),
						new CompanyRegCallback(this));
	}

	/**
	 * An empty code gets a toast and starts no wait. A non-empty one is handed to
	 * CompanyCodeCallback along with the fragment.
	 */
	final void checkCompanyCode() {
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			AppConfig.showToast(getString(R.string.error_valid_companycode));
		} else {
			sendToHost(0);
			AppConfig.getHttpClient()
					.post(ApiConfig.getInstance().checkCompanyCode(code),
							new CompanyCodeCallback(this, code));
		}
	}

	/**
	 * Mirrors the checks in submitRegister, except that a negative model also counts as unset. The
	 * gray and blue drawables show the state together with clickability.
	 */
	final void updateCreateButton() {
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())
				|| TextUtils.isEmpty(contactInput.getText().toString().trim())
				|| TextUtils.isEmpty(companyCode) || companyModel <= 0) {
			createButton.setClickable(false);
			createButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_circle_gray));
		} else {
			createButton.setClickable(true);
			createButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_circle_blue));
		}
	}
}
