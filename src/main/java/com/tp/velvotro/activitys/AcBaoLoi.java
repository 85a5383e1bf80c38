/*
 * Collects a report on a problem. The user taps one of four category rows, optionally writes
 * details, and taps send. Each row tap stores a type code "1" to "4" in strGopYType and recolors
 * all four rows, icons and labels so only the tapped one is highlighted. Sending checks the text
 * and type, then gopYBaoLoi passes the type, the text and an id stored in shared preferences to
 * DataServices. The activity closes at once without waiting for the reply. A touch that ends
 * outside the window's decor view also closes the screen.
 */
package com.tp.velvotro.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcBaoLoi extends Activity implements View.OnClickListener {
    EditText edGopY;
    ImageView imSaiChinhTa, imKhoHieu, imGiaiSai, imLoiKhac, imGuiGopY;
    LinearLayout llSaiChinhTa, llKhoHieu, llGiaiSai, llLoiKhac;
    TextView tvSaiChinhTa, tvKhoHieu, tvGiaiSai, tvLoiKhac;
    /**
     * strGopYType stays empty until a category row is tapped, and the send branch treats an empty
     * value as no category chosen. chitietGopY is refilled from the text box on every send tap.
     */
    String strGopYType = "", chitietGopY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_baoloi);
        llGiaiSai = findViewById(R.id.ll_giaisai);
        llSaiChinhTa = findViewById(R.id.ll_saichinhta);
        llKhoHieu = findViewById(R.id.ll_khohieu);
        llLoiKhac = findViewById(R.id.ll_loikhac);
        imSaiChinhTa = findViewById(R.id.im_saichinhta);
        imKhoHieu = findViewById(R.id.im_giaikhohieu);
        imGiaiSai = findViewById(R.id.im_giaisai);
        imLoiKhac = findViewById(R.id.im_loikhac);
        tvSaiChinhTa = findViewById(R.id.tv_saichinhta);
        tvGiaiSai = findViewById(R.id.tv_giaisai);
        tvKhoHieu = findViewById(R.id.tv_giaikhohieu);
        tvLoiKhac = findViewById(R.id.tv_loikhac);
        edGopY = findViewById(R.id.ed_vietchitiet);
        imGuiGopY = findViewById(R.id.im_guigopy);
        llLoiKhac.setOnClickListener(this);
        llKhoHieu.setOnClickListener(this);
        llSaiChinhTa.setOnClickListener(this);
        llGiaiSai.setOnClickListener(this);
        // The text box is registered too, but onClick has no case for its id, so its taps fall to
        // the default branch.
        edGopY.setOnClickListener(this);
        imGuiGopY.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row case sets all four rows, not just the tapped one, so whichever row was
        // highlighted before goes back to the normal color, black icon and #444444 text.
        switch (v.getId()) {
            case R.id.ll_saichinhta:
                // Code "1" is what gopYBaoLoi sends for this row; the other rows send "2", "3" and
                // "4".
                strGopYType = "1";
                llSaiChinhTa.setBackgroundResource(R.color.select_baoloi);
                llGiaiSai.setBackgroundResource(R.color.color_recycler);
                llKhoHieu.setBackgroundResource(R.color.color_recycler);
                llLoiKhac.setBackgroundResource(R.color.color_recycler);

                imSaiChinhTa.setBackgroundResource(R.drawable.icon_saichinhta_white);
                imLoiKhac.setBackgroundResource(R.drawable.icon_loikhac_black);
                imGiaiSai.setBackgroundResource(R.drawable.icon_giaisai_black);
                imKhoHieu.setBackgroundResource(R.drawable.icon_giaikhohieu_black);

                tvSaiChinhTa.setTextColor(Color.WHITE);
                tvGiaiSai.setTextColor(Color.parseColor("#444444"));
                tvKhoHieu.setTextColor(Color.parseColor("#444444"));
                tvLoiKhac.setTextColor(Color.parseColor("#444444"));
                break;

            case R.id.ll_khohieu:
                strGopYType = "2";
                llKhoHieu.setBackgroundResource(R.color.select_baoloi);
                llGiaiSai.setBackgroundResource(R.color.color_recycler);
                llSaiChinhTa.setBackgroundResource(R.color.color_recycler);
                llLoiKhac.setBackgroundResource(R.color.color_recycler);

                imSaiChinhTa.setBackgroundResource(R.drawable.icon_saichinhta_black);
                imLoiKhac.setBackgroundResource(R.drawable.icon_loikhac_black);
                imGiaiSai.setBackgroundResource(R.drawable.icon_giaisai_black);
                imKhoHieu.setBackgroundResource(R.drawable.icon_giaikhohieu_white);


                tvSaiChinhTa.setTextColor(Color.parseColor("#444444"));
                tvGiaiSai.setTextColor(Color.parseColor("#444444"));
                tvKhoHieu.setTextColor(Color.WHITE);
                tvLoiKhac.setTextColor(Color.parseColor("#444444"));
                break;

            case R.id.ll_giaisai:
                strGopYType = "3";
                llGiaiSai.setBackgroundResource(R.color.select_baoloi);
                llSaiChinhTa.setBackgroundResource(R.color.color_recycler);
                llKhoHieu.setBackgroundResource(R.color.color_recycler);
                llLoiKhac.setBackgroundResource(R.color.color_recycler);


                imSaiChinhTa.setBackgroundResource(R.drawable.icon_saichinhta_black);
                imLoiKhac.setBackgroundResource(R.drawable.icon_loikhac_black);
                imGiaiSai.setBackgroundResource(R.drawable.icon_giaisai_white);
                imKhoHieu.setBackgroundResource(R.drawable.icon_giaikhohieu_black);


                tvSaiChinhTa.setTextColor(Color.parseColor("#444444"));
                tvGiaiSai.setTextColor(Color.WHITE);
                tvKhoHieu.setTextColor(Color.parseColor("#444444"));
                tvLoiKhac.setTextColor(Color.parseColor("#444444"));
                break;

            case R.id.ll_loikhac:
                strGopYType = "4";
                llLoiKhac.setBackgroundResource(R.color.select_baoloi);
                llGiaiSai.setBackgroundResource(R.color.color_recycler);
                llKhoHieu.setBackgroundResource(R.color.color_recycler);
                llSaiChinhTa.setBackgroundResource(R.color.color_recycler);


                imSaiChinhTa.setBackgroundResource(R.drawable.icon_saichinhta_black);
                imLoiKhac.setBackgroundResource(R.drawable.icon_loikhac_white);
                imGiaiSai.setBackgroundResource(R.drawable.icon_giaisai_black);
                imKhoHieu.setBackgroundResource(R.drawable.icon_giaikhohieu_black);

                tvSaiChinhTa.setTextColor(Color.parseColor("#444444"));
                tvGiaiSai.setTextColor(Color.parseColor("#444444"));
                tvKhoHieu.setTextColor(Color.parseColor("#444444"));
                tvLoiKhac.setTextColor(Color.WHITE);
                break;

            case R.id.im_guigopy:
                chitietGopY = edGopY.getText().toString();
                // Text of five characters or fewer is rejected only for type "4". With "abc" and
                // type "4" the hint turns red and the break leaves the switch without sending,
                // while "abc" with type "1" is sent.
                if (chitietGopY.length() <= 5) {
                    if ("4".equals(strGopYType)) {
                        edGopY.setHint("Vui lòng viết báo rõ lỗi tại đây!");
                        edGopY.setHintTextColor(Color.RED);
                        break;
                    }
                }
                // This is also reached when the text is short but the type is not "4". An empty
                // type shows a toast and keeps the screen open.
                if (strGopYType.length() < 1) {
                    Toast.makeText(AcBaoLoi.this, "Bạn chưa chọn lỗi !", Toast.LENGTH_SHORT).show();
                } else {
                    gopYBaoLoi();
                    // finish runs right after the request is started, so the screen closes whether
                    // or not the report reaches the server.
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Both success callbacks return false and the reload and error callbacks are empty, so the
     * result of the request has no effect on the screen.
     */
    private void gopYBaoLoi() {
        // The trailing arguments are the type code, the detail text and the value stored under
        // Constants.strIdAr, read at the moment of sending.
        DataServices.gopYBaoLoi(AcBaoLoi.this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkReload() {
            }

            @Override
            public void onNetworkError() {
            }
        }, strGopYType, chitietGopY, AppConfig.getSPStringValue(AcBaoLoi.this, Constants.strIdAr));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked. Down and move events, and up events inside the rectangle, go
        // to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Rect viewRect = new Rect(0, 0, 0, 0);
                // The hit rectangle is the decor view's bounds in its parent. A touch whose
                // truncated x and y fall outside it closes the activity, and the event is
                // consumed.
                getWindow().getDecorView().getHitRect(viewRect);
                if (!viewRect.contains((int) event.getX(), (int) event.getY())) {
                    AcBaoLoi.this.finish();
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }
}
