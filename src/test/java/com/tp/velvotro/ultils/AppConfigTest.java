/*
 * Robolectric tests on the test application's SharedPreferences: AppConfig.updateAppConfig must
 * keep the stored config unless the new last_cfg_time is larger, and UTF8Tool.coDau2KoDau must
 * strip Vietnamese marks, Đ and capitals included.
 */
package com.tp.velvotro.ultils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Only last_cfg_time and support.email vary between calls, so the stored email shows which
     * config won; the time goes in as a string yet is read back as a long.
     */
    private JSONObject cfg(String time, String email) throws Exception {
        return new JSONObject().put("last_cfg_time", time).put("ad.popup_frequency", "3")
                .put("ad.adsense.detail_bottom.unit_id", "").put("ad.adsense.popup.unit_id", "")
                .put("support.fanpage", "velvotro").put("support.email", email);
    }

    @Test
    public void onlyANewerConfigTimeReplacesTheStoredConfig() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stored first, 200 makes the next call's 100 older, so that call is ignored; 300 then
        // replaces it.
        AppConfig.updateAppConfig(sp, cfg("200", "a@velvotro.vn"));
        AppConfig.updateAppConfig(sp, cfg("100", "b@velvotro.vn"));
        assertEquals("a@velvotro.vn", sp.getString(AppConfig.SP_KEY_SUPPORT_EMAIL, ""));
        assertEquals(200L, sp.getLong(AppConfig.SP_KEY_LAST_CONFIG_TIME, 0));

        AppConfig.updateAppConfig(sp, cfg("300", "c@velvotro.vn"));
        assertEquals("c@velvotro.vn", sp.getString(AppConfig.SP_KEY_SUPPORT_EMAIL, ""));
    }

    @Test
    public void coDau2KoDauStripsVietnameseMarks() {
        assertEquals("Duong tron ngoai tiep tam giac", UTF8Tool.coDau2KoDau("Đường tròn ngoại tiếp tam giác"));
        assertEquals("LOP HOC", UTF8Tool.coDau2KoDau("LỚP HỌC"));
    }
}
