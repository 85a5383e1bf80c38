/*
 * Robolectric checks of three small screens that need no server: the notification viewer, the
 * class list and the solving-method page. Each test builds its activity with setup, giving it data
 * through intent extras or the app database. It then reads back the views, the stored preferences,
 * the finishing state or the result code.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FoundationScreensTest {

    @Test
    public void viewNotifiShowsTheNotificationAndMarksItSeen() {
        DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(RuntimeEnvironment.getApplication());
        db.insertNotifi("Lịch thi", "Thi học kì vào thứ hai", "", "10/12/2026", "not_seen");
        // the notification just inserted is read back for its database id, which the viewer gets
        // as id_notifi; its status is then expected to change from not_seen to seen
        int id = db.getAllNotifi().get(0).getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewNotifiAc.class)
                .putExtra("id_notifi", id).putExtra("title_notifi", "Lịch thi")
                .putExtra("content_notifi", "Thi học kì vào thứ hai").putExtra("date_notifi", "10/12/2026");
        ViewNotifiAc activity = Robolectric.buildActivity(ViewNotifiAc.class, intent).setup().get();

        assertEquals("Lịch thi", ((TextView) activity.findViewById(R.id.tv_notifi_view)).getText().toString());
        assertEquals("Thi học kì vào thứ hai", ((TextView) activity.findViewById(R.id.tv_content_notify)).getText().toString());
        assertEquals("seen", db.getAllNotifi().get(0).getStatus());
    }

    @Test
    public void danhSachLopStoresTheClassPickedAndReturnsResult3() {
        ActivityController<AcDanhSachLop> controller = Robolectric.buildActivity(AcDanhSachLop.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_ds_lop);
        // position 2 of the list is expected to store 11 as the chosen class and finish the screen
        list.performItemClick(null, 2, 2);

        assertEquals("11", AppConfig.getSPStringValue(controller.get(), Constants.selectSpinner));
        assertTrue(controller.get().isFinishing());

        // a fresh instance left with back, without picking, is expected to end with result code 3
        AcDanhSachLop back = Robolectric.buildActivity(AcDanhSachLop.class).setup().get();
        back.onBackPressed();
        assertEquals(3, shadowOf(back).getResultCode());
    }

    @Test
    public void phuongPhapGiaiLoadsTheMethodItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcPhuongPhapGiai.class)
                .putExtra("phuong_phap", "<p>Đặt ẩn phụ t = x^2</p>");
        AcPhuongPhapGiai activity = Robolectric.buildActivity(AcPhuongPhapGiai.class, intent).setup().get();
        MathJaxWebView webView = activity.findViewById(R.id.wv_phuong_phap);

        // Robolectric loads no page, so the check is that the method text was passed on inside the
        // data given to loadDataWithBaseURL
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Đặt ẩn phụ t = x^2"));
    }
}
