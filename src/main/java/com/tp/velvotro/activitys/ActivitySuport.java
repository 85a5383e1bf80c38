/*
 * Runs a support form in which the user enters a detail, contact info and a captcha answer, then
 * submits them. Loading the captcha takes two steps: loadCapcha fetches a Firebase instance token
 * into newToken, then requestCapcha sends that token to getCapcha and shows the decoded base64
 * image. Submitting stores the three fields in shared preferences and calls putComment with the
 * current newToken. On success the screen closes; on failure a new captcha is loaded. The fanpage
 * and email texts come from shared preferences with built-in defaults, and clicks on them open a
 * social page or a mail intent.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tp.velvotro.R;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySuport extends ActivityBase implements View.OnClickListener, View.OnFocusChangeListener{
    ImageView imCapcha,imReloadCaptcha, imBack;
    ProgressBar prCaptcha,prSupport;
    /**
     * Written by the instance-id success listeners; stays empty until the first token arrives.
     * Both the captcha and the comment requests send whatever value it holds when they are called.
     */
    String newToken = "";
    EditText edDetail, edInfo, edCapcha;
    TextView tvMail, tvFanpage, tvSupport;
    SharedPreferences.Editor edComment;
    String strFanpage, strEmail;
    ScrollView scrSupport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvitity_support);

        imCapcha = findViewById(R.id.im_capcha);
        prCaptcha = findViewById(R.id.pr_captcha);
        prSupport = findViewById(R.id.pr_support);

        // Starts early, but its listeners run only after onCreate returns, so the views they use,
        // including imReloadCaptcha found further down, are assigned by then.
        loadCapcha();

        imBack = findViewById(R.id.img_back_suport);
        imBack.setOnClickListener(this);

        // Values saved under these keys replace the built-in defaults; the same preferences file
        // is read twice.
        strFanpage = getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, MODE_PRIVATE).getString(AppConfig.SP_KEY_SUPPORT_FANPAGE, "https://www.facebook.com/ExamplePage/");
        strEmail = getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, MODE_PRIVATE).getString(AppConfig.SP_KEY_SUPPORT_EMAIL, "support@example.com");
        tvFanpage = findViewById(R.id.tv_fanpage);
        tvFanpage.setOnClickListener(this);
        SpannableString content = new SpannableString(strFanpage);
        // The underline spans the whole string, from 0 to its length, so the text looks like a
        // link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvFanpage.setText(content);

        tvMail = findViewById(R.id.tv_gmail);
        tvMail.setOnClickListener(this);
        SpannableString content2 = new SpannableString(strEmail);
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        tvMail.setText(content2);

        imReloadCaptcha = findViewById(R.id.im_reload_capcha);
        imReloadCaptcha.setOnClickListener(this);

        edDetail = findViewById(R.id.ed_detail);
        edInfo = findViewById(R.id.ed_info);
        edCapcha = findViewById(R.id.ed_capcha);

        tvSupport = findViewById(R.id.bt_support);
        tvSupport.setOnClickListener(this);

        scrSupport = findViewById(R.id.scr_support);
        edInfo.setOnFocusChangeListener(this);
        edCapcha.setOnFocusChangeListener(this);
    }
    /**
     * Builds a view intent that opens url through the app's facewebmodal scheme when package
     * com.facebook.katana is installed and enabled; a disabled or missing package
     * (NameNotFoundException) keeps the plain web uri.
     */
    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
    /**
     * Only checks that the package is installed; any exception from that check returns the web
     * page intent instead of the page uri.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/")); //catches and opens a url to the desired page
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_support:
                // Each of the three fields must be non-empty; the text is not trimmed, so a field
                // holding only spaces passes.
                if (edDetail.getText().toString().length() > 0 &&
                        edInfo.getText().toString().length() > 0 &&
                        edCapcha.getText().toString().length()>0) {
                    // The spinner replaces the submit button until either callback restores it, so
                    // a second submit cannot start meanwhile.
                    prSupport.setVisibility(View.VISIBLE);
                    tvSupport.setVisibility(View.GONE);
                    // The form text is saved under Constants keys before the request; the call
                    // below passes no field text directly.
                    AppConfig.setSPStringValue(ActivitySuport.this, Constants.strDetaiComment, edDetail.getText().toString());
                    AppConfig.setSPStringValue(ActivitySuport.this, Constants.strInfoComment, edInfo.getText().toString());
                    AppConfig.setSPStringValue(ActivitySuport.this, Constants.strCaptchaComment, edCapcha.getText().toString());
                    // This listener only stores a fresh token for later use; putComment below is
                    // called right away with the value newToken holds at that moment.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener(this,
                                    new OnSuccessListener<InstanceIdResult>() {
                                        @Override
                                        public void onSuccess(InstanceIdResult instanceIdResult) {
                                            newToken = instanceIdResult.getToken();
                                        }
                                    });

                        DataServices.putComment(ActivitySuport.this, new NetworkListener() {
                            @Override
                            public void onNetworkReload() {


                            }

                            @Override
                            public boolean onNetworkSuccess(JSONObject response) {
                                prSupport.setVisibility(View.GONE);
                                tvSupport.setVisibility(View.VISIBLE);
                                try {
                                    // "success" is compared as a string against "true"; any other
                                    // value loads a new captcha, and a missing key throws
                                    // JSONException, which is caught below and leaves the form
                                    // open.
                                    if (response.getString("success").equals("true")){

                                        finish();

                                    }else{
                                        loadCapcha();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }

                            @Override
                            public boolean onNetworkSuccess(JSONArray response) {
                                return false;
                            }

                            @Override
                            public void onNetworkError() {
                                prSupport.setVisibility(View.GONE);
                                tvSupport.setVisibility(View.VISIBLE);
                            }
                        }, newToken);
                }else {
                    Toast.makeText(this, "Vui lòng nhập đầy đủ thông tin", Toast.LENGTH_SHORT).show();
                }
                    break;

            case R.id.im_reload_capcha:
                // Hides the image and reload button behind the spinner; the success and error
                // callbacks of requestCapcha both reverse this.
                imReloadCaptcha.setVisibility(View.GONE);
                imCapcha.setVisibility(View.GONE);
                prCaptcha.setVisibility(View.VISIBLE);
                loadCapcha();
                break;

            case R.id.img_back_suport:
                finish();
                break;

            case R.id.tv_fanpage:
                try {
                    // startActivity throws ActivityNotFoundException when no app handles this
                    // scheme, and the catch then opens the web page instead.
                    Intent openFB = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
                    startActivity(openFB);
                } catch (Exception e) {
                    Intent openFB = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExamplePage/"));
                    startActivity(openFB);
                }
                break;

            case R.id.tv_gmail:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        strEmail
                });
                // Because the loop keeps overwriting best, it ends as the last match whose package
                // ends in ".gm" or whose activity name contains "gmail".
                ResolveInfo best = null;
                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> matches = pm
                        .queryIntentActivities(i, 0);
                // Prefer the Gmail app when it is installed
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm")
                            || info.activityInfo.name.toLowerCase().contains(
                            "gmail"))
                        best = info;

                // Without a match the intent stays implicit and the system picks the mail app.
                if (best != null)
                    i.setClassName(best.activityInfo.packageName,
                            best.activityInfo.name);
                startActivity(i);
                break;
        }
    }

    /**
     * requestCapcha runs only inside the success listener, so getCapcha always receives the token
     * that has just been stored.
     */
    public void loadCapcha(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this,
                        new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                newToken = instanceIdResult.getToken();
                                requestCapcha();
                            }
                        });
    }

    void requestCapcha() {
        DataServices.getCapcha(ActivitySuport.this, new NetworkListener() {
            @Override
            public void onNetworkReload() {


            }

            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    prCaptcha.setVisibility(View.GONE);
                    imReloadCaptcha.setVisibility(View.VISIBLE);
                    imCapcha.setVisibility(View.VISIBLE);
                    // The "base64image" string is decoded with Base64.DEFAULT, then scaled to a
                    // fixed 160x100 px without filtering, whatever the source aspect ratio.
                    byte[] decodedString = Base64.decode(response.getString("base64image"), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    decodedByte = Bitmap.createScaledBitmap(decodedByte, 160, 100, false);
                    imCapcha.setImageBitmap(decodedByte);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            // Restores the image and the reload button so the user can tap reload to try again.
            @Override
            public void onNetworkError() {
                prCaptcha.setVisibility(View.GONE);
                imReloadCaptcha.setVisibility(View.VISIBLE);
                imCapcha.setVisibility(View.VISIBLE);
            }
        }, newToken);
    }

    /**
     * Runs on both gaining and losing focus, because b is not checked. The scroll offsets are
     * multiples of other views' heights; for example, a 50 px captcha field scrolls to y = 100
     * when the info field's focus changes.
     */
    @Override
    public void onFocusChange(View view, boolean b) {

        switch (view.getId()){
            case R.id.ed_info:
                scrSupport.scrollTo(0,edCapcha.getHeight()*2);
                break;
            case R.id.ed_capcha:
                scrSupport.scrollTo(0,tvSupport.getHeight()*4);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
