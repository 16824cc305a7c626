/*
 * Switches MainActivity's main area among five tab fragments. iniAllFragment must run first,
 * because it creates the fragments that the five show methods and the getters use. Each show
 * method forwards one of them to showFragment, and the getters expose four of them so the activity
 * can reach a tab's fragment directly.
 */
package com.belvodex.yichu.main.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartFragment;
import com.belvodex.yichu.classifynew.ClassThirdFragment;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.mine.MineFragment;
import com.belvodex.yichu.weichu.XWeiChuFragment;

/**
 * 主页面的五个fragment
 * All five are created and added (hidden) to framlayout_main once by iniAllFragment; the
 * iniXxxFragment methods only show one and hide the others, so a fragment is never rebuilt.
 */
public class FiveMainPresenter {
    /**
     * Set in the constructor and cleared by unRegister. Every transaction goes through its
     * fragment manager, so no tab may be shown after unRegister.
     */
    private MainActivity mainActivity;

    private XMainFragment firstFragment;//首页
    private ClassThirdFragment secondFragment;//分类
    private XWeiChuFragment thirdFragment;//微厨
    private CartFragment fourFragment;//购物车
    private MineFragment fiveFragment;//我的

    public FiveMainPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 创建所有fragment并隐藏
     */
    public void iniAllFragment() {
        firstFragment = new XMainFragment();
        secondFragment = new ClassThirdFragment();
        thirdFragment = new XWeiChuFragment();
        fourFragment = new CartFragment();
        fiveFragment = new MineFragment();
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // Same order as the tabs. Adding and hiding in one transaction means none of them appears
        // before a show call.
        Fragment[] fragments = {firstFragment, secondFragment, thirdFragment, fourFragment, fiveFragment};
        for (Fragment fragment : fragments) {
            transaction.add(R.id.framlayout_main, fragment);
            transaction.hide(fragment);
        }
        // commit is scheduled on the main thread rather than run at once. A show call made right
        // after still queues behind it, so the order is kept.
        transaction.commit();
    }

    public void iniFirstFragment() {
        showFragment(firstFragment);
    }

    public void iniSecondFragment() {
        showFragment(secondFragment);
    }

    public void iniThirdFragment() {
        showFragment(thirdFragment);
    }

    public void iniFourFragment() {
        showFragment(fourFragment);
    }

    public void iniFiveFragment() {
        showFragment(fiveFragment);
    }

    /**
     * 显示一个fragment，隐藏其他的
     * Also called from EventBus events (logout, back to the first page) that can arrive while
     * MainActivity is stopped, hence commitAllowingStateLoss.
     */
    private void showFragment(Fragment show) {
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        // Rebuilt from the fields on each call. A fragment is chosen by identity, so passing
        // anything not in this array hides all five.
        Fragment[] fragments = {firstFragment, secondFragment, thirdFragment, fourFragment, fiveFragment};
        for (Fragment fragment : fragments) {
            if (fragment == show) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public ClassThirdFragment getSecondFragment() {
        return secondFragment;
    }

    public XWeiChuFragment getThirdFragment() {
        return thirdFragment;
    }

    public CartFragment getFourFragment() {
        return fourFragment;
    }

    public MineFragment getFiveFragment() {
        return fiveFragment;
    }

    public void unRegister() {
        mainActivity = null;
    }
}
