/*
 * Drives the own profile and the company page of InfoActivity, signed in as member wt10001, whose
 * back-end record has id 10001. Each test acts on the screen and waits for the result to show. It
 * then checks the back-end record through member() and the app's local PersonStore or
 * CompanyStore. The photo tests run the whole way from the camera intent through the cropper and
 * back, with the test itself writing the camera's file. Native graphics mode makes Robolectric
 * decode and draw those images for real.
 */
package com.wellenia.tech.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.AppTest;
import com.wellenia.tech.R;
import com.wellenia.tech.TestSupport;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.PersonStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The own profile and the company page (InfoActivity), for a logged-in member of company 101. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    @Before
    public void setUp() {
        TestSupport.signIn("13800000001", "123456", "wt10001");
    }

    private String member(String field) {
        // The test reads the record under server.data's monitor while app requests may still be
        // changing it; the feedback check in SettingsTest does the same.
        synchronized (server.data) {
            // optString gives "" for a field the record lacks, so a member without an icon reads
            // url as "".
            return server.data.member(10001).optString(field);
        }
    }

    private static Activity ownProfile() {
        Activity info = TestSupport.start(new Intent("com.wellenia.tech.info").putExtra("userId", "wt10001"));
        // The e-mail shows only once the profile has loaded, so callers always act on a filled
        // page.
        TestSupport.await(() -> TestSupport.shownText(info).contains("zhangwei@wellenia.example"));
        return info;
    }

    @Test
    public void ownDetailsShowAndANewNicknameIsSaved() {
        Activity info = ownProfile();
        TestSupport.await(() -> TestSupport.shownText(info).contains("管理部"));

        info.findViewById(R.id.personal_remark_name).performClick();
        // Tapping the name row opens an inline editor, and waiting for its value to read 张伟 shows
        // it starts with the current nickname.
        TestSupport.await(() -> info.findViewById(R.id.value) != null && info.findViewById(R.id.value).isShown()
                && "张伟".equals(((EditText) info.findViewById(R.id.value)).getText().toString()));
        ((EditText) info.findViewById(R.id.value)).setText("伟哥");
        info.findViewById(R.id.title_last).performClick();

        TestSupport.await(() -> "伟哥".equals(member("nickName")));
        // Gender and url must be unchanged by the nickname save; url is still empty because no
        // icon was set.
        assertEquals("男", member("gender"));
        assertEquals("", member("url"));
        TestSupport.await(() -> info.findViewById(R.id.personal_name).isShown()
                && TestSupport.shownText(info).contains("伟哥"));
        // The new nickname must also reach the local PersonStore, not only the server.
        assertEquals("伟哥", new PersonStore().getPersonDetail("wt10001").getNickname());
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        Activity info = ownProfile();
        openCamera(info);

        // the camera writes its photo where it was asked to
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent names its output file through EXTRA_OUTPUT. The test plays the camera
        // by writing a 640x480 JPEG with a filled square to that file.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(100, 100, 200, 200);
        ImageIO.write(picture, "jpg", photo);
        // The result intent is empty, so the app must read the photo from the file it chose.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop request must carry the same photo path under _extra_file_path.
        assertEquals(photo.getPath(), crop.intent.getStringExtra("_extra_file_path"));
        // Robolectric does not start requested activities by itself, so the cropper is started
        // from a copy of the crop intent.
        Activity cropper = TestSupport.start(new Intent(crop.intent));
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        cropper.findViewById(R.id.title_last).performClick();
        TestSupport.await(cropper::isFinishing);
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertNotNull(cropped);
        // The cropper's own result is handed back to the profile, which uploads the cropped
        // picture.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // After the upload, the member record's url lies under the back-end's upload path.
        TestSupport.await(() -> member("url").startsWith(server.baseUrl() + "/upload/file"));
        String url = member("url");
        TestSupport.await(() -> url.equals(new PersonStore().getPersonDetail("wt10001").getIcon()));
        ImageView icon = (ImageView) info.findViewById(R.id.personal_icon);
        // The icon's tag must equal the new url and the icon must have a drawable, so the uploaded
        // picture is the one on screen.
        TestSupport.await(() -> url.equals(icon.getTag()) && icon.getDrawable() != null);
    }

    @Test
    public void aCameraFileThatIsNoPictureLeavesTheCropperUsable() throws Exception {
        Activity info = ownProfile();
        openCamera(info);

        // the camera app leaves a file that no picture decoder reads
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // 2048 zero bytes, which no picture decoder reads.
        Files.write(photo.toPath(), new byte[2048]);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // the loading notice goes away, and "use" tells the crop failed, closes its notice and stays
        Activity cropper = TestSupport.start(new Intent(shadowOf(info).getNextStartedActivityForResult().intent));
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        cropper.findViewById(R.id.title_last).performClick();
        TestSupport.await(() -> AppConfig.getString(R.string.error_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cropper.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void companyDetailsComeFromTheServerAndAreKept() {
        // _extra_type 1 together with a companyId opens the company page instead of a person's
        // profile.
        Activity info = TestSupport.start(new Intent("com.wellenia.tech.info")
                .putExtra("_extra_type", 1).putExtra("companyId", "101"));
        TestSupport.await(() -> TestSupport.shownText(info).contains("维伦尼亚科技有限公司")
                && TestSupport.shownText(info).contains("招商银行上海分行") && TestSupport.shownText(info).contains("021-55500102"));
        // The company's tel kept in CompanyStore must be the back-end's value, which shows that
        // the page stored what it loaded.
        assertEquals("021-55500101", new CompanyStore().getCompany("101").getTel());
    }

    /** Chooses a new icon from the camera on the user's own profile. */
    private static void openCamera(Activity info) {
        // title_right opens a popup menu; its icon row opens a dialog, and that dialog's camera
        // row chooses the camera.
        info.findViewById(R.id.title_right).performClick();
        SettingsTest.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                AppConfig.getString(R.string.dialog_choice_icon));
        SettingsTest.tapRow(SettingsTest.dialogView(), AppConfig.getString(R.string.dialog_choice_camera));
        // Grants what the app asked for at this point, before the callers look for the capture
        // request.
        TestSupport.grantPermissions(info);
    }
}
