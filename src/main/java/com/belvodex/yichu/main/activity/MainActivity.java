/*
 * Drives the main screen: five bottom-bar buttons each ask FiveMainPresenter to show and refresh
 * one fragment, the fragment container is padded above the bar, and an ad panel appears at most
 * once within each of three fixed time windows. It also fetches the newest version code from the
 * server and offers an update dialog when it is higher than the installed one. An EventBus handler
 * clears the stored login state on sign-out, and the back key needs two presses within two seconds
 * to exit. EventBus and presenter registration are paired with unRegisterPresenter.
 */
package com.belvodex.yichu.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.customview.BottomBar;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.main.presenter.FiveMainPresenter;
import com.belvodex.yichu.mine.AboutBean;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class MainActivity extends BaseActivity {
	boolean isExit=false;
	private BottomBar main_bottombar;
	private ImageView iv_ad,iv_close;
	private FrameLayout framlayout_main;
	/**
	 * Created in registerPresenter and used by the tab handlers, iniIntent and iniData, which all
	 * need it to exist first.
	 */
	FiveMainPresenter fiveMainPresenter;
	private RelativeLayout rl_ad;
	public static void start(Context context) {
		Intent it=new Intent(context,MainActivity.class);
		context.startActivity(it);
	}
	@Override
	public int setContentViewId() {
		return R.layout.activity_main;
	}

	@Override
	public int setBackButton() {
		return 0;
	}

	@Override
	public void registerPresenter() {
		EventBus.getDefault().register(this);
		fiveMainPresenter=new FiveMainPresenter(this);
	}

	@Override
	public void unRegisterPresenter() {
		EventBus.getDefault().unregister(this);
		fiveMainPresenter.unRegister();
	}

	@Override
	public void iniView() {
		main_bottombar = findViewById(R.id.main_bottombar);
		iv_ad= findViewById(R.id.iv_ad);
		iv_close= findViewById(R.id.iv_close);
		framlayout_main= findViewById(R.id.framlayout_main);
		rl_ad= findViewById(R.id.rl_ad);
		// The bar is measured with unconstrained specs before any layout pass, and only then is
		// getIconBottomHeight read; its result becomes the container's bottom padding.
		int w=View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		main_bottombar.measure(w, h);
		int iconBottomHeight=main_bottombar.getIconBottomHeight();;
		framlayout_main.setPadding(0,0,0,iconBottomHeight);
		//升级
		checkVersion();
		isShowMainAd();
	}

	//根据日期显示广告页
	private void isShowMainAd() {
		// Each branch spans two consecutive fixed millisecond bounds with strict comparisons, so a
		// time exactly on a bound or outside every window shows nothing. Inside a window the ad
		// appears only while that window's stored flag is false, and the flag is set at once, so a
		// later launch in the same window skips it.
		long currentTime=System.currentTimeMillis();
		Logger.i("当前时间："+currentTime);
		//2017年10月7日 0:0:0
		long October7th=1507305600000L;
		//2017年10月8日 0:0:0
		long October8th=1507392000000L;
		//2017年10月9日0:0:0
		long October9th=1507478400000L;
		//2017年10月10日0:0:0
		long October10th=1507564800000L;


		//在2017年10月7日且未显示过
		if (currentTime>October7th&&currentTime<October8th) {
			//为true说明用户显示过广告，false说明没有显示过
			boolean is_October_7th_First=AppSetting.getBoolean(IS_OCTOBER_7TH_FIRST);
			if (!is_October_7th_First) {
				//未显示过
				rl_ad.setVisibility(View.VISIBLE);
				iv_ad.setImageResource(R.drawable.main_ad_3);
				AppSetting.putBoolean(IS_OCTOBER_7TH_FIRST,true);
				return;
			}
			//10月8
		}else if (currentTime>October8th&&currentTime<October9th){
			boolean is_October_8th_First=AppSetting.getBoolean(IS_OCTOBER_8TH_FIRST);
			if (!is_October_8th_First) {
				//未显示过
				rl_ad.setVisibility(View.VISIBLE);
				iv_ad.setImageResource(R.drawable.main_ad_2);
				AppSetting.putBoolean(IS_OCTOBER_8TH_FIRST,true);
				return;
			}
		}else if (currentTime>October9th&&currentTime<October10th) {
			boolean is_October_9th_First=AppSetting.getBoolean(IS_OCTOBER_9TH_FIRST);
			if (!is_October_9th_First) {
				//未显示过
				rl_ad.setVisibility(View.VISIBLE);
				iv_ad.setImageResource(R.drawable.main_ad_1);
				AppSetting.putBoolean(IS_OCTOBER_9TH_FIRST,true);
				return;
			}
		}
	}

	@Override
	public void iniClick() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_ad.setVisibility(View.GONE);
			}
		});
		// currentBar blocks repeat taps on the tab already shown, except on the second tab, whose
		// notifyData runs on every tap. With currentBar at 2, tapping that tab again skips
		// iniSecondFragment but still refreshes it; the other tabs refresh only when switched to.
		main_bottombar.setOnBottomButtonClickListener(new BottomBar.OnBottomButtonClickListener() {
			@Override
			public void firstClick() {
				if (currentBar!=1) {
					fiveMainPresenter.iniFirstFragment();
					currentBar=1;
				}
			}

			@Override
			public void secondClick() {
				if (currentBar!=2) {
					fiveMainPresenter.iniSecondFragment();
					currentBar=2;
				}
				fiveMainPresenter.getSecondFragment().notifyData();
			}

			@Override
			public void thirdClick() {
				if (currentBar!=3) {
					fiveMainPresenter.iniThirdFragment();
					currentBar=3;
					fiveMainPresenter.getThirdFragment().notifyWeChuInfo();
				}
			}

			@Override
			public void fourClick() {
				if (currentBar!=4) {
					fiveMainPresenter.iniFourFragment();
					currentBar=4;
					fiveMainPresenter.getFourFragment().notifyCart();
				}
			}

			@Override
			public void fifthClick() {
				if (currentBar!=5) {
					fiveMainPresenter.iniFiveFragment();
					currentBar=5;
					fiveMainPresenter.getFiveFragment().notifyUserInfo();
				}
			}
		});

	}

	@Override
	public void iniIntent(Intent it) {
		// A missing extra reads as 0 and does nothing here. Only INIT_CART_PAGE (1) acts: it
		// selects button index 3 and shows the fourth fragment without updating currentBar.
		if (it.getIntExtra(INIT_PAGE_TYPE, 0)==0) {

		}else {
			if (it.getIntExtra(INIT_PAGE_TYPE, 0)==INIT_CART_PAGE) {
				main_bottombar.setSelectedButton(3);
				fiveMainPresenter.iniFourFragment();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void iniData() {
		// All fragments are created before the first one is shown. currentBar stays 0 here, so a
		// later tap on the first tab still runs iniFirstFragment.
		fiveMainPresenter.iniAllFragment();
		main_bottombar.setSelectedButton(0);
		fiveMainPresenter.iniFirstFragment();
	}
	/**
	 * 初始化主页面
	 */
	public void intentToFirstPage() {
		main_bottombar.showFirst();
		fiveMainPresenter.iniFirstFragment();
		currentBar=1;
	}

	/**
	 * 0 means no tab has been recorded. Values 1 to 5 match the bottom-bar handlers, whereas
	 * setSelectedButton counts from 0.
	 */
	private int currentBar=0;
	long lastTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Trace: a first press at time t shows the toast, and a press at t+1500 finishes the
		// activity and exits the process. A press at t+2500 instead restarts the two-second window
		// and shows the toast again. A gap of exactly 2000 ms matches neither branch and does
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				ToastUtils.showMessage(getResources().getString(R.string.push_one_more_time_sign_out));
				isExit=true;
				lastTime=System.currentTimeMillis();
			} else if (isExit&&System.currentTimeMillis()-lastTime<2000) {
				this.finish();
				System.exit(0);
			}else if (isExit&&System.currentTimeMillis()-lastTime>2000) {
				lastTime=System.currentTimeMillis();
				ToastUtils.showMessage(getResources().getString(R.string.push_one_more_time_sign_out));
			}
		}
		// Returns false for every key without calling super.onKeyDown, so the base class's key
		// handling is not run from here.
		return false;
	}

	public static final String UNLOGIN="UNLOGIN";

	/**
	 * Receives every posted EventBusBundle but acts only on the UNLOGIN key. It moves to the first
	 * tab, reports sign-off to analytics, and resets both the persisted user settings and the
	 * in-memory ConstantData values so the two agree.
	 */
	@Subscribe
	public void unlogin(EventBusBundle eventBusBundle) {
		if (eventBusBundle.getKey().equals(UNLOGIN)) {
			main_bottombar.showFirst();
			fiveMainPresenter.iniFirstFragment();
			currentBar=1;
			MobclickAgent.onProfileSignOff();
			AppSetting.putBoolean("USER_IS_LOGIN",false);
			AppSetting.putString("USER_TOKEN","");
			AppSetting.putInt("USER_ID",0);
			AppSetting.putString("USER_PHONE","");
			AppSetting.putString("USER_INVITE","");
			AppSetting.putString("USER_LOGIN_NAME","");
			ConstantData.clearUserPhone();
			ConstantData.clearToken();
			ConstantData.clearUserId();
			ConstantData.clearUserInviteCode();
			ConstantData.clearUserLoginName();
		}
	}
	public static final int INIT_CART_PAGE=1;
	public static final String INIT_FIRST_PAGE="INIT_FIRST_PAGE";
	public static final String INIT_PAGE_TYPE="INIT_PAGE_TYPE";
	public static final String IS_OCTOBER_7TH_FIRST="IS_OCTOBER_7th_FIRST";
	public static final String IS_OCTOBER_8TH_FIRST="IS_OCTOBER_8TH_FIRST";
	public static final String IS_OCTOBER_9TH_FIRST="IS_OCTOBER_9TH_FIRST";

	//更新版本
	private void checkVersion() {
		// The request runs asynchronously, and only onSuccess acts on the reply. The first
		// element's value, if it is non-empty and numeric, is compared with the installed version
		// code: "25" against an installed 23 opens the dialog, while "23" does not. Empty lists,
		// no data and failures are ignored.
		XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
				.setUrl("keyBook/")
				.setUrlPath("getKeyBookByType")
				.setParams("type","app_android_version")
				.setParams("value","")
				.setParams("customerToken", ConstantData.getToken())
				.build();
		retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
			@Override
			public void onSuccess(String data) {
				List<AboutBean> aboutBeens = JSON.parseArray(data, AboutBean.class);
				if (aboutBeens!=null&&aboutBeens.size()>0){
					String value = aboutBeens.get(0).getValue();
					if (!XStringUtils.isEmpty(value)){
						if (XStringUtils.isStringAreNum(value)){
							int versionCode = CommonUtils.getVersionCode(MainActivity.this);
							if (Integer.parseInt(value)>versionCode){
								showNoticeDialog();
							}
						}
					}
				}
			}

			@Override
			public void onNoData() {

			}

			@Override
			public void onFailure(String error) {

			}
		});
	}

	public void showNoticeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("更新提示");
		dialog.setMessage("易厨鲜生有新版本需要更新");
		dialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://openbox.mobilem.360.cn/index/d/sid/3890522")));
			}
		});
		// Because the dialog is not cancelable, the user must pick one of the two buttons. The
		// negative button only closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

}
