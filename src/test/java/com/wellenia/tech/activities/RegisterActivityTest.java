/*
 * Drives registration end to end against the server fixture inherited from AppTest, one fragment
 * step at a time. step() is the common path: it waits until the fragment with a given tag is shown
 * before returning one of its views, so every typed value and click lands on the current step.
 * enterMobile and finishSteps chain these steps for a personal account, tagged 101 to 105. Extra
 * type 1 opens the company form instead, tagged 106, with its done page at 107. Each test then
 * reads the server's records, its issued SMS codes and UserManager's saved user to check what each
 * path actually stored.
 */
package com.wellenia.tech.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    /** Waits until the step tagged so is the one shown, and returns its view with this id. */
    static View step(FragmentActivity activity, String tag, int id) {
        // The condition needs the fragment to be attached, visible and to have a created view; a
        // step that has been added but not yet laid out would give a null view.
        TestSupport.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /**
     * The latest toast is compared with the string resource, so an earlier toast with the same
     * text still satisfies the wait until ShadowToast.reset clears it.
     */
    static void awaitToast(int text) {
        TestSupport.await(() -> AppConfig.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the login screen's register link through the mobile step to the SMS code step. */
    private RegisterActivity enterMobile(String mobile) {
        // Starts from the login screen's action rather than from RegisterActivity itself, so the
        // register link and the activity it launches are covered as well.
        LoginActivity login = (LoginActivity) TestSupport.start(new Intent("com.wellenia.tech.login"));
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = (RegisterActivity) TestSupport.next(login);
        type(step(reg, "101", R.id.phone_mobile), mobile);
        ((CheckBox) step(reg, "101", R.id.phone_check)).setChecked(true);
        // The method returns right after next is pressed, so callers reach step 102, or the
        // refusal toast, through step() or awaitToast.
        step(reg, "101", R.id.phone_next).performClick();
        return reg;
    }

    /** Password and nickname steps, then the registration request. */
    private void finishSteps(RegisterActivity reg, String code, String password, String nickname) {
        // Each call waits on its own tag, so code, password and nickname are typed only once their
        // step is on screen. A wrong code still moves on here, which lets the second test reach
        // step 104 with one.
        type(step(reg, "102", R.id.verify_code), code);
        step(reg, "102", R.id.verify_next).performClick();
        type(step(reg, "103", R.id.newpwd_first), password);
        type(step(reg, "103", R.id.newpwd_second), password);
        step(reg, "103", R.id.newpwd_next).performClick();
        type(step(reg, "104", R.id.info_nickname), nickname);
        step(reg, "104", R.id.info_next).performClick();
    }

    @Test
    public void newMobileRegistersThroughEveryStepAndThenLogsIn() throws Exception {
        RegisterActivity reg = enterMobile("13900000007");
        TextView shownMobile = (TextView) step(reg, "102", R.id.verify_mobile);
        assertEquals("Code sent to 13900000007", shownMobile.getText().toString());
        finishSteps(reg, server.smsCode("13900000007"), "spring77", "Lina");

        // Step 105 shows only after the registration request has gone through; the server record
        // is read afterwards so its memberId can be matched against the ID shown.
        TextView doneId = (TextView) step(reg, "105", R.id.done_id);
        JSONObject member = server.data.memberByLogin("13900000007");
        assertEquals("Lina", member.getString("nickName"));
        assertEquals("Your account ID: " + member.getLong("memberId"), doneId.getText().toString());
        // the silent login after registration saves the new member as the current user
        TestSupport.await(() -> new UserManager().countLoggedIn() == 1);
        assertEquals(member.getLong("memberId"), new UserManager().getCurrentUser().getMemberId());

        step(reg, "105", R.id.done_use).performClick();
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(reg).getAction());
        TestSupport.closeAll();

        Activity login = TestSupport.submitLogin("13900000007", "spring77");
        assertEquals("com.wellenia.tech.main", TestSupport.nextIntent(login).getAction());
    }

    @Test
    public void takenMobileWrongCodeAndEmptyNicknameAreRefused() throws Exception {
        RegisterActivity reg = enterMobile("13800000002");
        awaitToast(R.string.error_find_mobile_hasreg);
        // A taken mobile stops on step 101: no code step is added, and the server holds no code
        // for that number.
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("102"));
        assertNull(server.smsCode("13800000002"));
        TestSupport.closeAll();

        reg = enterMobile("13900000008");
        step(reg, "102", R.id.verify_code);
        String issued = server.smsCode("13900000008");
        // Flipping only the first digit keeps the code's length and form but makes it differ:
        // 123456 becomes 223456, and 456789 becomes 156789.
        String wrong = (issued.charAt(0) == '1' ? "2" : "1") + issued.substring(1);
        finishSteps(reg, wrong, "autumn88", "Omar");
        // The wrong code is refused only when the final request goes out from step 104, and no
        // member is stored.
        awaitToast(R.string.error_reg_verify_error);
        assertNull(server.data.memberByLogin("13900000008"));
        assertTrue(step(reg, "104", R.id.info_next).isShown());

        // Two spaces count as no nickname. The next button becomes unclickable, and performClick,
        // which ignores that flag, still only shows the validation toast without creating the
        // member.
        type(step(reg, "104", R.id.info_nickname), "  ");
        assertFalse(step(reg, "104", R.id.info_next).isClickable());
        step(reg, "104", R.id.info_next).performClick();
        awaitToast(R.string.error_valid_nickname);
        assertNull(server.data.memberByLogin("13900000008"));
    }

    @Test
    public void companyRegistersFromTheMenuEntryAndItsIdIsSaved() throws Exception {
        TestSupport.nextIntent(TestSupport.submitLogin("13800000005", "guest2024"));
        RegisterActivity reg = (RegisterActivity) TestSupport.start(
                new Intent("com.wellenia.tech.register").putExtra("_extra_type", 1));
        EditText code = (EditText) step(reg, "106", R.id.reg_company_code);
        type(step(reg, "106", R.id.reg_company_name), "Northwind Tiles");
        type(step(reg, "106", R.id.reg_company_contact_name), "Guest Li");

        // a code another company uses is refused when the field is left
        code.requestFocus();
        // Moving focus to another field triggers the code check; WLN001 is expected to be refused
        // as already used by another company.
        type(code, "WLN001");
        step(reg, "106", R.id.reg_company_contact_name).requestFocus();
        awaitToast(R.string.error_valid_companycode);
        // Clearing the toast lets the final null check prove that no error toast followed the
        // accepted code.
        ShadowToast.reset();
        code.requestFocus();
        type(code, "NWT777");
        step(reg, "106", R.id.reg_company_contact_name).requestFocus();

        step(reg, "106", R.id.reg_company_mode_select).performClick();
        // The model choice is a dialog holding a list; its first row is clicked with a view built
        // by the list's own adapter.
        ListView models = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_list);
        models.performItemClick(models.getAdapter().getView(0, null, models), 0, 0);
        TestSupport.await(() -> step(reg, "106", R.id.reg_company_create).isClickable());
        step(reg, "106", R.id.reg_company_create).performClick();

        step(reg, "107", R.id.done_use);
        JSONObject company = server.data.companyByCode("NWT777");
        assertEquals("Northwind Tiles", company.getString("companyName"));
        assertEquals(company.getLong("companyId"), new UserManager().getCurrentUser().getCompanyIdValue());
        assertNull(ShadowToast.getTextOfLatestToast());

        step(reg, "107", R.id.done_use).performClick();
        assertTrue(reg.isFinishing());
    }

    @Test
    public void backOnTheCompanyFormClosesThePage() {
        TestSupport.nextIntent(TestSupport.submitLogin("13800000005", "guest2024"));
        RegisterActivity reg = (RegisterActivity) TestSupport.start(
                new Intent("com.wellenia.tech.register").putExtra("_extra_type", 1));
        step(reg, "106", R.id.reg_company_name);
        // On the first company step, the title bar's left button finishes the activity, and no
        // personal done step is added.
        reg.findViewById(R.id.title_left).performClick();
        assertTrue(reg.isFinishing());
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("105"));
    }
}
