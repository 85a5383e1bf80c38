/*
 * Calls the DataServices request helpers against a local ApiServer whose base URL is stored in the
 * strApiUrl preference. One shared listener records either the JSON-object reply or a failure
 * flag, and await polls until one of them is set. The tests cover a failed request, paged search,
 * captcha checking for comments and the offline reply that getTag keeps.
 */
package com.tp.velvotro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataServicesTest {
    /**
     * Each test starts its own server on a free port and stops it in tearDown.
     */
    private ApiServer server;
    private Context context;
    private JSONObject reply;
    private boolean failed;

    /**
     * Only the JSON-object callback stores a reply; the error callback sets failed, and the array
     * callback and reload do nothing.
     */
    private final NetworkListener listener = new NetworkListener() {
        @Override
        public void onNetworkError() {
            failed = true;
        }

        @Override
        public void onNetworkReload() {
        }

        @Override
        public boolean onNetworkSuccess(JSONObject object) {
            reply = object;
            return false;
        }

        @Override
        public boolean onNetworkSuccess(JSONArray array) {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // DataServices takes its base URL from this preference, so requests go to the local
        // server.
        AppConfig.setSPStringValue(context, Constants.strApiUrl, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // waits for the background request, then runs its answer on the main looper
    private void await() throws InterruptedException {
        // Both fields are cleared first, then the loop waits up to 250 rounds of 20 ms, about 5 s;
        // it does not assert, so callers check the result.
        reply = null;
        failed = false;
        for (int i = 0; i < 250 && reply == null && !failed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void failedRequestReachesOnNetworkError() throws Exception {
        // The server is stopped before the request, so it must end in onNetworkError with no
        // reply.
        server.stop();
        DataServices.getClass(context, listener);
        await();
        assertTrue(failed);
        assertEquals(null, reply);
    }

    @Test
    public void searchSendsPreferencesAndPages() throws Exception {
        // Search input is passed through preferences rather than arguments: subject, book type,
        // text and page.
        AppConfig.setSPStringValue(context, Constants.strItemId, "101");
        AppConfig.setSPStringValue(context, Constants.strXbookType, "sgk");
        AppConfig.setSPStringValue(context, Constants.strSearch, "giai bai");
        AppConfig.setSPStringValue(context, Constants.strPageSearch, "1");
        DataServices.getSearchCategory(context, listener);
        await();
        // 10 matches with 8 per page means page 1 has 8 rows and page 2 the other 2.
        assertEquals(10, (int) reply.get("total"));
        JSONArray first = reply.getJSONArray("listArticles");
        assertEquals(8, first.length());
        assertTrue(first.getJSONObject(0).getString("title").startsWith("Giải bài"));

        AppConfig.setSPStringValue(context, Constants.strPageSearch, "2");
        DataServices.getSearchCategory(context, listener);
        await();
        JSONArray second = reply.getJSONArray("listArticles");
        assertEquals(2, second.length());
        // Page 2 must start with a different article than page 1.
        assertNotEquals(first.getJSONObject(0).getString("articleId"), second.getJSONObject(0).getString("articleId"));
    }

    @Test
    public void commentNeedsTheIssuedCaptcha() throws Exception {
        DataServices.getCapcha(context, listener, "tok");
        await();
        assertFalse(reply.getString("base64image").isEmpty());
        // The server keeps the code it issued for token "tok".
        String code = server.captchaFor("tok");

        // Appending a digit makes the code wrong, and the server answers success "false".
        AppConfig.setSPStringValue(context, Constants.strCaptchaComment, code + "9");
        DataServices.putComment(context, listener, "tok");
        await();
        assertEquals("false", reply.getString("success"));

        // The code is looked up again for the second try instead of reusing the earlier value.
        AppConfig.setSPStringValue(context, Constants.strCaptchaComment, server.captchaFor("tok"));
        DataServices.putComment(context, listener, "tok");
        await();
        assertEquals("true", reply.getString("success"));
    }

    @Test
    public void getTagAnswersTheKeptReplyOffline() throws Exception {
        AppConfig.setSPStringValue(context, Constants.strItemIdHome, "1002");
        // No cached reply exists before the first getTag.
        assertFalse(DataServices.hasTagCache(context));
        DataServices.getTag(context, listener);
        await();
        assertEquals("Bài 1. Mệnh đề", reply.getJSONObject("eventInfo").getString("title"));
        assertEquals(101, reply.getJSONObject("eventInfo").getInt("catId"));
        assertTrue(DataServices.hasTagCache(context));

        // With the server stopped, getTag answers from the kept reply, so no error is raised and
        // the 4 articles still come back.
        server.stop();
        DataServices.getTag(context, listener);
        await();
        assertFalse(failed);
        assertNotNull(reply);
        assertEquals(4, reply.getJSONArray("listArticles").length());
    }
}
