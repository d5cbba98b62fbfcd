/*
 * Shows one of four order lists, chosen by the "flag" string extra of the launching intent: each
 * value from 1 to 4 puts its own fragment into order_all_frame and sets the matching title. The
 * fragment is placed without a back-stack entry, so back leaves the activity.
 */
package com.example.setting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import association.tourism.com.dl.daliantourismassociation.R;

import com.example.order.AllOrderFragment;
import com.example.order.CancelFragment;
import com.example.order.NoUseFragment;
import com.example.order.WaitPaymentFragment;

public class MyOrderAllActivity extends FragmentActivity {

    private TextView my_order_all_title;
    /**
     * Static so that the static changeFragment can use it; onCreate assigns it before the first
     * transaction is built.
     */
    private static FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_all);

        //1:全部订单  2：待付款订单  3：未出行订单  4：已取消订单
        int flag=Integer.parseInt(getIntent().getStringExtra("flag"));
        // The flag is parsed just above; a missing or non-numeric extra makes parseInt throw, and
        // any number outside 1 to 4 leaves the frame empty and the title as laid out.
        my_order_all_title = (TextView) findViewById(R.id.my_order_all_title);

        fm=this.getSupportFragmentManager();
        //根据订单类型展示对应订单列表
        if(flag==1){
            initFragment(new AllOrderFragment());
            my_order_all_title.setText("全部订单");
        }else if(flag==2){
            initFragment(new WaitPaymentFragment());
            my_order_all_title.setText("待付款订单");
        }else if(flag==3){
            initFragment(new NoUseFragment());
            my_order_all_title.setText("未出行订单");
        }else if(flag==4){
            initFragment(new CancelFragment());
            my_order_all_title.setText("已取消订单");
        }

        ImageView my_order_all_back_img = (ImageView) findViewById(R.id.my_order_all_back_img);
        my_order_all_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Initial placement passes init true, so nothing is pushed onto the back stack.
     */
    private void initFragment(Fragment fragment) {
        changeFragment(fragment, true);
    }

    /**
     * 切换Fragment
     * @param f fragment
     * @param init true:是初始化,不加入回退栈.
     */
    private static void changeFragment(Fragment f, boolean init) {
        // Replace swaps out whatever order_all_frame holds; only when init is false is the step
        // recorded, so back would restore the earlier fragment.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.order_all_frame, f);
        if (!init) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
