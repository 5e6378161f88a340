/*
 * Shows a membership screen with gold, diamond and forever buttons and a back arrow, all handled
 * by one onClick. Each resume runs refresh, which marks a tier as owned when its stored flag is
 * set and VipUtils says its stored time is not over a month. Gold and forever clicks call aliPay
 * with a tier tag only when the user does not already hold that tier; the back arrow finishes the
 * activity.
 */
package com.pelverix.body;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class MoveVIPActivity extends AppCompatActivity implements View.OnClickListener {

    public Button gold_vip_btn, diamond_vip_btn, forever_vip_btn;
    public ImageView vip_back;
    /**
     * Tier tags passed as the last aliPay argument.
     */
    public final String FOREVER = "forever", DIAMOND = "diamond", GOLD = "gold";


    private void initView() {
        gold_vip_btn = (Button) findViewById(R.id.gold_vip_btn);
        diamond_vip_btn = (Button) findViewById(R.id.diamond_vip_btn);
        forever_vip_btn = (Button) findViewById(R.id.forever_vip_btn);
        vip_back = (ImageView) findViewById(R.id.vip_back);
        gold_vip_btn.setOnClickListener(this);
        diamond_vip_btn.setOnClickListener(this);
        forever_vip_btn.setOnClickListener(this);
        vip_back.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_vip);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the buttons update when the user returns
        // from another screen.
        refresh();
    }

    private void refresh(){
        // Forever passes getVIPLongMillis and gold passes getLongMillis to isOverMonth; both show
        // the same owned text and pressed background. refresh never resets a button, so one
        // already marked stays marked.
        if(GlobalConfigMgr.getForever(this) && !VipUtils.isOverMonth(this,GlobalConfigMgr.getVIPLongMillis(this))) {
            forever_vip_btn.setText(R.string.ido_vip_forever_true);
            forever_vip_btn.setBackgroundResource(R.drawable.vip_press);
        }
        if(GlobalConfigMgr.getGold(this) && !VipUtils.isOverMonth(this,GlobalConfigMgr.getLongMillis(this))) {
            gold_vip_btn.setText(R.string.ido_vip_forever_true);
            gold_vip_btn.setBackgroundResource(R.drawable.vip_press);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gold_vip_btn){
            // Gold is offered only when its flag is off and its stored time is over a month
            // according to isOverMonth.
            if(!GlobalConfigMgr.getGold(this) && VipUtils.isOverMonth(this,GlobalConfigMgr.getLongMillis(this))){
                aliPay("YOUR_ALIPAY_APP_ID",0.01,"打赏","打赏开发者",GOLD);
            }
        } else if (id == R.id.forever_vip_btn){
            // Forever checks only its flag; when the flag is set, a toast is shown instead.
            if(!GlobalConfigMgr.getForever(this)){
                aliPay("YOUR_ALIPAY_APP_ID",0.01,getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name) + "去广告",FOREVER);
            }else {
                Toast.makeText(this,"您已经开通了会员",Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.vip_back){
            finish();
        }
    }


    // Payment is not implemented.
    private void aliPay(String appId, double price, String outTradeNo,String productDescription, String buyType){

    }
}
