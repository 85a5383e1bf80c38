/*
 * Checks the error-report screen and the support screen against the rule's local server. The
 * report screen sends only once an error type is picked and, for the "other" type, a long enough
 * detail is given. The support screen shows a captcha issued for the device's Firebase token,
 * loads a new one after a wrong code and closes after the right one. A last test stops the server
 * and checks that the reload and send buttons come back after a failed request.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SupportAndReportTest {
    @Rule
    public TestApi api = new TestApi();

    @Test
    public void reportNeedsATypeAndForOtherErrorsADetailThenReachesTheServer() throws Exception {
        // The report screen reads the article id from this preference, so the server records the
        // report under 50001.
        AppConfig.setSPStringValue(RuntimeEnvironment.getApplication(), Constants.strIdAr, "50001");
        AcBaoLoi activity = Robolectric.buildActivity(AcBaoLoi.class).setup().get();
        EditText detail = activity.findViewById(R.id.ed_vietchitiet);

        detail.setText("Sai đáp án câu b");
        // Detail text alone is refused while no error type is picked.
        activity.findViewById(R.id.im_guigopy).performClick();
        assertEquals("Bạn chưa chọn lỗi !", ShadowToast.getTextOfLatestToast());

        // Picks the "other" type; a three-letter detail is then refused by setting the hint, and
        // the screen stays open.
        activity.findViewById(R.id.ll_loikhac).performClick();
        detail.setText("sai");
        activity.findViewById(R.id.im_guigopy).performClick();
        assertEquals("Vui lòng viết báo rõ lỗi tại đây!", detail.getHint().toString());
        assertFalse(activity.isFinishing());

        // A longer detail is accepted, the screen closes, and the server stores it prefixed with
        // type code 4.
        detail.setText("Sai đáp án câu b");
        activity.findViewById(R.id.im_guigopy).performClick();
        assertTrue(activity.isFinishing());
        TestApi.settle(() -> !api.server.reportsFor("50001").isEmpty());
        assertEquals(Collections.singletonList("4: Sai đáp án câu b"), api.server.reportsFor("50001"));
    }

    @Test
    public void supportShowsACaptchaReloadsItOnAWrongCodeAndClosesOnTheRightOne() throws Exception {
        ActivitySuport activity = Robolectric.buildActivity(ActivitySuport.class).setup().get();
        // The server issues one captcha per token, and this token is the key used to look up the
        // code it holds.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        ImageView captcha = activity.findViewById(R.id.im_capcha);
        // Waits for both the image on screen and the server's record, since they are written by
        // the same request.
        TestApi.settle(() -> captcha.getDrawable() != null && api.server.captchaFor(token) != null);
        assertNotNull("the captcha shown is the one issued to this device's token", api.server.captchaFor(token));

        // Sending with all fields empty is refused before any request.
        activity.findViewById(R.id.bt_support).performClick();
        assertEquals("Vui lòng nhập đầy đủ thông tin", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.ed_detail)).setText("Không mở được bài giải");
        ((EditText) activity.findViewById(R.id.ed_info)).setText("hocsinh@study.example");
        EditText code = activity.findViewById(R.id.ed_capcha);
        // The "x" prefix makes the code wrong; the server's rejection triggers a new captcha, seen
        // as a different Drawable object.
        code.setText("x" + api.server.captchaFor(token));
        Drawable first = captcha.getDrawable();
        activity.findViewById(R.id.bt_support).performClick();
        TestApi.settle(() -> captcha.getDrawable() != first);
        assertFalse(activity.isFinishing());

        // The code is looked up again after the reload, so it matches the captcha now shown.
        code.setText(api.server.captchaFor(token));
        activity.findViewById(R.id.bt_support).performClick();
        TestApi.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void supportGivesBackTheReloadAndSendButtonsWhenTheServerFails() throws Exception {
        ActivitySuport activity = Robolectric.buildActivity(ActivitySuport.class).setup().get();
        ImageView captcha = activity.findViewById(R.id.im_capcha);
        View reload = activity.findViewById(R.id.im_reload_capcha);
        View send = activity.findViewById(R.id.bt_support);
        // Waits for the first captcha before stopping the server, so the failure hits the reload
        // click and not the screen's start.
        TestApi.settle(() -> captcha.getDrawable() != null);
        api.server.stop();

        reload.performClick();
        // Reload is hidden while a captcha loads; seeing it again means the failed reply was
        // handled, with its spinner gone.
        TestApi.settle(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pr_captcha).getVisibility());

        ((EditText) activity.findViewById(R.id.ed_detail)).setText("Không mở được bài giải");
        ((EditText) activity.findViewById(R.id.ed_info)).setText("hocsinh@study.example");
        ((EditText) activity.findViewById(R.id.ed_capcha)).setText("12345");
        // A filled form still fails at the stopped server, and the send button must come back with
        // its spinner hidden.
        send.performClick();
        TestApi.settle(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pr_support).getVisibility());
    }
}
