package com.tp.velvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;

// The start command (README): the replacement server, then the app launched as its user would on a fresh install,
// with the texts of each screen printed. After the first taps (see start), -Dtaps=text1,text2,... presses the shown
// items with those exact texts, one after the other.
// Not a test: surefire's default includes skip it; it runs only when named (-Dtest=StartApp).
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1000dp")
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        AppConfig.setSPStringValue(RuntimeEnvironment.getApplication(), Constants.strApiUrl, server.getBaseUrl());
        stack.push(open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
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
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            for (int i = 0; i < 75; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Activity top = stack.peek().get();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            changed = next != null || top.isFinishing();
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (requestCodes.pop() >= 0 && !stack.isEmpty()) {
                    shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            if (next != null && next.intent.getComponent() == null) {
                System.out.println("[opens outside the app: " + next.intent.getAction() + " " + next.intent.getDataString() + "]");
            } else if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                    stack.peek().pause().stop();
                }
                stack.push(open(screen, next.intent));
                requestCodes.push(next.requestCode);
            }
        }
        if (!stack.isEmpty()) {
            System.out.println("\n=== " + stack.peek().get().getClass().getSimpleName() + " ===");
            print(stack.peek().get().getWindow().getDecorView());
        }
    }

    // as Android does, an activity that finishes in onCreate is not started or shown
    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        return controller.get().isFinishing() ? controller : controller.start().postCreate(null).resume().visible();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    // presses the nearest clickable holder of the shown text, or its row in a list; "Back" is the back key,
    // "Menu" opens the drawer. Robolectric draws no frames, so drawer slides (open on "Menu", close when the app
    // closes it) end at once.
    private static void tap(Activity activity, String text) {
        if (text.equals("Back")) {
            activity.onBackPressed();
            return;
        }
        View root = activity.getWindow().getDecorView();
        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        if (drawer != null && text.equals("Menu")) {
            drawer.openDrawer(GravityCompat.START, false);
            return;
        }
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
        press(root, text);
        if (drawer != null) {
            drawer.removeDrawerListener(listener);
            if (closing[0]) {
                drawer.closeDrawer(GravityCompat.START, false);
            }
        }
    }

    private static void press(View root, String text) {
        View view = MainActivityTest.find(root, text);
        if (view == null) {
            System.out.println("[\"" + text + "\" is not on the screen]");
            return;
        }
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
