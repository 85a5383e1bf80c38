/*
 * Checks DownloadManager against a closed local port and a small local HTTP server. The shared
 * Constants.folderSave is pointed at a temporary folder before each test. The tests check that the
 * download list and states are kept by a new manager built on the same context, that failures stay
 * recorded, and that a single-article zip is unpacked into its folder. waitFor polls and runs
 * main-looper callbacks, because download callbacks are delivered there.
 */
package com.tp.velvotro.download.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tp.velvotro.ultils.Constants;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Paths are built by appending to folderSave, so the trailing slash is needed.
        Constants.folderSave = tmp.getRoot() + "/";
    }

    private static String closedPortUrl() throws Exception {
        // Binds a free local port and closes it when the try block ends, so nothing from this test
        // listens on the returned URL.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/mon.zip"; // closed once returned
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s; each round runs callbacks queued on the main
        // looper, and the final assertion fails if the wait ran out.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static void add(DownloadManager manager, String url, String idMon, String type) throws Exception {
        // The arguments map to the getters checked in the first test: file name, intro text, lop,
        // save path, idMon, type, last zip time, order id, purchase token, order time and book
        // type.
        manager.addNewDownload(url, "Toán", "Mua môn lẻ", "9", Constants.folderSave + idMon, idMon, type, "t1",
                "o1", "p1", "01/02/2020", "sgk", true, true, new DownloadRequestCallBack());
    }

    @Test
    public void downloadListSurvivesNewManagerAndRemove() throws Exception {
        DownloadManager manager = new DownloadManager(context);
        add(manager, closedPortUrl(), "11", "1");
        add(manager, closedPortUrl(), "12", "2");
        // Removes the second entry, idMon 12, so one download is left.
        manager.removeDownload(manager.getDownloadInfo(1));
        // A second manager built on the same context must read the list that the first one saved.
        DownloadManager restarted = new DownloadManager(context);
        // Stops the remaining download so its failure callback cannot arrive during a later test.
        manager.stopDownload(manager.getDownloadInfo(0)); // no late events into the next test
        assertEquals(1, restarted.getDownloadInfoListCount());
        DownloadInfo info = restarted.getDownloadInfo(0);
        assertEquals("Toán|Mua môn lẻ|9|" + Constants.folderSave + "11|11|1|t1|o1|p1|01/02/2020|sgk",
                info.getFileName() + "|" + info.getIntroText() + "|" + info.getLop() + "|" + info.getFileSavePath()
                + "|" + info.getIdMon() + "|" + info.getType() + "|" + info.getLastZipTime() + "|" + info.getOderId()
                + "|" + info.getPurchaseToken() + "|" + info.getTimeOder() + "|" + info.getTypeMonHoc());
        // An entry restored while still WAITING comes back as CANCELLED with no handler attached.
        assertEquals(HttpHandler.State.CANCELLED, info.getState()); // was WAITING when the "app stopped"
        assertNull(info.getHandler());
    }

    @Test
    public void unreachableServerEndsInFailure() throws Exception {
        DownloadManager manager = new DownloadManager(context);
        add(manager, closedPortUrl(), "21", "1");
        waitFor(() -> manager.getDownloadInfo(0).getState() == HttpHandler.State.FAILURE);
        // The FAILURE state is saved, so a new manager reads it back.
        assertEquals(HttpHandler.State.FAILURE, new DownloadManager(context).getDownloadInfo(0).getState());
    }

    // a zip with the one entry json/<id>.json
    private static byte[] zipOf(String id) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("json/" + id + ".json"));
        zip.write("{\"ok\":1}".getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    private static HttpServer serve(byte[] body) throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.zip", exchange -> {
            // The exact body length is sent, so a cut body reaches the client as a complete
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void articleZipCutShortStaysFailedAfterRestart() throws Exception {
        // A zip local header is 30 bytes and the name json/32.json adds 12, so data starts at byte
        // 42; cutting at 45 keeps 3 data bytes and no central directory.
        HttpServer server = serve(Arrays.copyOf(zipOf("32"), 45)); // cut inside the entry's data
        try {
            DownloadManager manager = new DownloadManager(context);
            add(manager, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.zip", "32", "2");
            waitFor(() -> manager.getDownloadInfo(0).getState() == HttpHandler.State.FAILURE);
            // The cut zip must end in FAILURE, and that state is still seen by a new manager.
            assertEquals(HttpHandler.State.FAILURE, new DownloadManager(context).getDownloadInfo(0).getState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedArticleZipIsUnpackedIntoItsFolder() throws Exception {
        HttpServer server = serve(zipOf("31"));
        try {
            DownloadManager manager = new DownloadManager(context);
            // Single article: the zip path is the unzip folder itself
            add(manager, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.zip", "31", "2");
            // Done once the entry is unpacked and the 31.tmp file no longer exists.
            waitFor(() -> new File(Constants.folderSave + "31/json/31.json").exists()
                    && !new File(Constants.folderSave + "31.tmp").exists());
            assertEquals("{\"ok\":1}", new String(Files.readAllBytes(
                    new File(Constants.folderSave + "31/json/31.json").toPath()), "UTF-8"));
            // Unpacking counts as success for this download.
            assertEquals(HttpHandler.State.SUCCESS, manager.getDownloadInfo(0).getState());
        } finally {
            server.stop(0);
        }
    }
}
