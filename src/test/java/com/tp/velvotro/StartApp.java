package com.tp.velvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.vending.billing.BillingStandIn;
import com.google.firebase.messaging.RemoteMessage;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.MyFirebaseMessagingService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import apiserver.ApiServer;

// The start command (README): the replacement server, then the app launched as its user would on a fresh install,
// with the texts of each screen printed. After the first taps (see start), -Dtaps=text1,text2,... presses the shown
// items with those exact texts, one after the other (see tap for typing, icons, permission answers).
// As the phone, it lets the clock run, answers the billing bind with the stand-in (unpaid), gives the storage real
// figures (this machine's temporary folder), shows dialogs and popups with their screen, and prints each toast.
// It also does the part of a frame that the app listens to (the scroll notice), prints the page of each shown WebView,
// and hands push messages (Push:<title>|<content>|<url>) to the app's messaging service.
// Not a test: surefire's default includes skip it; it runs only when named (-Dtest=StartApp).
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1000dp")
public class StartApp {
    /**
     * The open screens, top first. requestCodes runs in step with it: -1 for a screen started
     * without asking for a result.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivity.PermissionsRequest asked; // the system's permission dialog, while it is up
    /**
     * The field last typed into; "Enter" acts on it.
     */
    private TextView typedInto;
    /**
     * Toasts already printed, so each new one is printed once.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        System.setProperty("apiserver.seed", System.getProperty("apiserver.seed", "1")); // the same captchas each run
        ApiServer server = ApiServer.start(0);
        // Set before the first screen opens, so every request goes to this server.
        AppConfig.setSPStringValue(app, Constants.strApiUrl, server.getBaseUrl());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingStandIn"), new BillingStandIn());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone is used by touch: taps move no focus
        File disk = new File(System.getProperty("java.io.tmpdir"));
        // StatFs takes block counts as int: total, free and usable bytes divided by BLOCK_SIZE.
        // This holds while the disk has fewer than 2^31 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        stack.push(open(MainActivity.class, new Intent(app, MainActivity.class)));
        // -1: the first screen hands no result to anything when it finishes.
        requestCodes.push(-1);
        follow();
        // a new user's first taps: skip the intro, choose a class and a subject; then the taps asked for
        for (String text : ("Bỏ qua,Chọn lớp và môn học để bắt đầu,Lớp 10,Toán 10," + System.getProperty("taps", "")).split(",")) {
            if (!stack.isEmpty() && !text.isEmpty()) {
                System.out.println("\n> tap \"" + text + "\"");
                tap(stack.peek().get(), text.trim());
                follow();
            }
        }
        server.stop();
    }

    // runs the app's work, opens the screens it starts and closes the ones it finishes, then prints the top screen
    private void follow() throws Exception {
        // Repeats until a round neither opens nor closes a screen. Each round gives 1.5 s of
        // looper time (75 × 20 ms) plus 1.5 s of real time, so worker threads such as the network
        // executor can answer.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            for (int i = 0; i < 75; i++) {
                // The fake clock moves in 20 ms steps, so delayed posts and toasts come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("[toast: " + ShadowToast.getTextOfLatestToast() + "]");
                }
                scrollNotice(stack.peek().get());
                Thread.sleep(20);
            }
            Activity top = stack.peek().get();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            // A screen can both finish and start another in one round. It is popped first, and the
            // new screen goes on the one below.
            changed = next != null || top.isFinishing();
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                // Only a screen started for a result hands one back, as with startActivity, which
                // passes -1.
                if (requestCodes.pop() >= 0 && !stack.isEmpty()) {
                    // The finished screen's own intent identifies the request being answered.
                    shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            // A permission request shows up as a started activity. It is not pushed but kept in
            // asked until a tap answers it.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                asked = shadow.getLastRequestedPermission();
                System.out.println("[the phone asks: allow " + Arrays.toString(asked.requestedPermissions) + "? Cho phép / Từ chối]");
            } else if (next != null && next.intent.getComponent() == null) {
                System.out.println("[opens outside the app: " + next.intent.getAction() + " " + next.intent.getDataString() + "]");
            } else if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The screen underneath stops, as on a phone, unless it is finishing.
                if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                    stack.peek().pause().stop();
                }
                stack.push(open(screen, next.intent));
                requestCodes.push(next.requestCode);
            }
        }
        if (!stack.isEmpty()) {
            System.out.println("\n=== " + stack.peek().get().getClass().getSimpleName() + " ===");
            for (View window : windows(stack.peek().get())) {
                print(window);
            }
        }
    }

    // a frame's part that Robolectric, drawing none, skips: a window whose views scrolled (a ListView ends its layout so)
    // tells its ViewTreeObserver's scroll listeners before it draws
    private static void scrollNotice(Activity activity) {
        for (View window : windows(activity)) {
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            // The flag is cleared before the listeners are told, so each scroll is announced once.
            if ((boolean) ReflectionHelpers.getField(attachInfo, "mViewScrollChanged")) {
                ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
                ReflectionHelpers.callInstanceMethod(window.getViewTreeObserver(), "dispatchOnScrollChanged");
            }
        }
    }

    // as Android does, an activity that finishes in onCreate is not started or shown
    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        // A screen that finishes in onCreate is returned as it is; the next round of follow pops
        // it because it is finishing.
        if (controller.get().isFinishing()) {
            return controller;
        }
        // The same order of steps a phone runs when a screen is started and shown.
        controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // its first layout
        // Robolectric draws no frames and keeps the app's windows GONE; on a phone the shown screen's views see it visible
        Object attachInfo = ReflectionHelpers.getField(controller.get().getWindow().getDecorView().getViewRootImpl(), "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mWindowVisibility", View.VISIBLE);
        return controller;
    }

    // the shown windows of the screen, the top one first: its popups and dialogs, then its own
    private static List<View> windows(Activity activity) {
        List<View> shown = new ArrayList<>();
        // Windows added later come last in this list. Inserting at 0 puts the newest, such as a
        // dialog over its screen, first.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = root.getContext();
            // Dialogs and popups wrap the activity in context wrappers, so the chain is unwrapped
            // until the activity is reached.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // The activity's own decor view counts even when its context is not the activity
            // itself.
            if (root.isShown() && (owner == activity || root == activity.getWindow().getDecorView())) {
                shown.add(0, root);
            }
        }
        return shown;
    }

    /**
     * An unknown id name gives 0 and no match. From the view with the text, the search climbs
     * parent by parent, so the id is taken from the nearest enclosing row. A null text searches
     * whole windows.
     */
    private static View find(Activity activity, String idName, String text) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View window : windows(activity)) {
            View row = text == null ? window : MainActivityTest.find(window, text);
            for (; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                View found = id == 0 ? null : row.findViewById(id);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // a text laid out with no room (the word of a gone icon button) is not seen
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view.isLaidOut() && view.getWidth() == 0)) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView) { // its page: the last data loaded, or else the last url, as text without scripts
            ShadowWebView web = shadowOf((WebView) view);
            // Data loaded with a base URL wins, then plain data, then the last URL.
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
            if (page != null) {
                // "(?is)" lets a script block span lines and match in any case, so no script text
                // reaches the output.
                page = Html.fromHtml(page.replaceAll("(?is)<script.*?</script>", ""), Html.FROM_HTML_MODE_LEGACY).toString();
                // Runs of whitespace become single spaces, so the page prints on one line.
                System.out.println("[page: " + page.replaceAll("\\s+", " ").trim() + "]");
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    // presses the nearest clickable holder of the shown text, or its row in a list; "Back" is the back key,
    // "Menu" opens the drawer. Robolectric draws no frames, so drawer slides (open on "Menu", close when the app
    // closes it) end at once. While the system asks for permissions, "Cho phép" grants them and "Từ chối" denies them.
    // "@<view id name>=<text>" types the text into the shown field with that id, "Enter" sends the keyboard's search
    // action to the field last typed into, "#<view id name>" presses the shown view with that id, and
    // "#<view id name>/<text>" the one in the list row that shows that text.
    private void tap(Activity activity, String text) {
        // These two words answer the system only while a request is up; otherwise they are pressed
        // as text.
        if (asked != null && (text.equals("Cho phép") || text.equals("Từ chối"))) {
            boolean allow = text.equals("Cho phép");
            // One result per requested permission, all granted or all denied.
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            } else {
                shadowOf(app).denyPermissions(asked.requestedPermissions);
            }
            // the system's answer, handed as a phone does: the activity's onRequestPermissionsResult gets it
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Activity routes permission answers through dispatchActivityResult with this prefix,
            // which ends in onRequestPermissionsResult.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                    ClassParameter.from(String.class, ReflectionHelpers.getStaticField(Activity.class, "REQUEST_PERMISSIONS_WHO_PREFIX")),
                    ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, answer), ClassParameter.from(String.class, "permissions answered"));
            // Cleared, so a later "Cho phép" is an ordinary tap.
            asked = null;
            return;
        }
        if (text.startsWith("Push:")) { // a push message, handed to the app's messaging service as the push service does
            // The appended "||" and the -1 limit keep missing parts as empty strings. "Push:A|B"
            // gives title "A", content "B" and url "".
            String[] parts = (text.substring(5) + "||").split("\\|", -1);
            Map<String, String> data = new HashMap<>();
            data.put("title", parts[0]);
            data.put("content", parts[1]);
            data.put("url", parts[2]);
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
            return;
        }
        if (text.equals("Back")) {
            activity.onBackPressed();
            return;
        }
        // Before anything was typed, "Enter" falls through and is pressed as text.
        if (text.equals("Enter") && typedInto != null) {
            typedInto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return;
        }
        // The id is what comes before the first "=". The typed text is everything after it, so it
        // may contain "=" itself.
        if (text.startsWith("@") && text.contains("=")) {
            View field = find(activity, text.substring(1, text.indexOf('=')), null);
            if (!(field instanceof TextView)) {
                System.out.println("[\"" + text + "\" is not on the screen]");
                return;
            }
            typedInto = (TextView) field;
            typedInto.requestFocus();
            typedInto.setText(text.substring(text.indexOf('=') + 1));
            if (typedInto instanceof EditText) {
                ((EditText) typedInto).setSelection(typedInto.length());
            }
            return;
        }
        // "Menu" opens a drawer only on screens that have one; elsewhere it is pressed as text.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null && text.equals("Menu")) {
            drawer.openDrawer(GravityCompat.START, false);
            return;
        }
        // An array, so the anonymous listener can set it. It records whether the tap began an
        // animated drawer close.
        final boolean[] closing = {false};
        DrawerLayout.DrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                closing[0] |= state == DrawerLayout.STATE_SETTLING;
            }
        };
        if (drawer != null) {
            drawer.addDrawerListener(listener);
        }
        press(activity, text);
        if (drawer != null) {
            // Removed after each tap, so listeners do not pile up across taps.
            drawer.removeDrawerListener(listener);
            if (closing[0]) {
                // The slide that was started ends at once, since no frames are drawn.
                drawer.closeDrawer(GravityCompat.START, false);
            }
        }
    }

    private static void press(Activity activity, String text) {
        View view = null;
        if (text.startsWith("#")) {
            int slash = text.indexOf('/');
            // "#id" or "#id/text", split at the first "/".
            view = find(activity, text.substring(1, slash < 0 ? text.length() : slash), slash < 0 ? null : text.substring(slash + 1));
        } else {
            // Windows come top first, so a dialog's text wins over the same text on the screen
            // under it.
            for (View window : windows(activity)) {
                if (view == null) {
                    view = MainActivityTest.find(window, text);
                }
            }
        }
        if (view == null) {
            System.out.println("[\"" + text + "\" is not on the screen]");
            return;
        }
        // a word laid over an icon button passes the touch on to the button under it, as on a phone
        for (int i = 0; !view.hasOnClickListeners() && view.getParent() instanceof ViewGroup && i < ((ViewGroup) view.getParent()).getChildCount(); i++) {
            View under = ((ViewGroup) view.getParent()).getChildAt(i);
            if (under.hasOnClickListeners() && under.isShown() && under.getLeft() <= view.getLeft()
                    && under.getTop() <= view.getTop() && under.getRight() >= view.getRight() && under.getBottom() >= view.getBottom()) {
                view = under;
            }
        }
        // Climbs to the first clickable view, or to the row of a list, which gets an item click.
        // The top view is never clicked, and with neither found the tap does nothing.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }
}
