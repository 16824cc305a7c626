// Stand-in for the old WeChat SDK's WXAPIFactory: its IWXAPI says WeChat is installed (unless a test called
// nextNotInstalled()), records the requests sent and never answers them, so nothing is ever paid.
// handleIntent reads the extras WeChat starts an entry activity with.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Test hook: every request handed to sendReq, in order. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    private static boolean notInstalledOnce;

    /** Test hook: the next isWXAppInstalled() answers that WeChat is not installed. */
    public static void nextNotInstalled() {
        notInstalledOnce = true;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                boolean installed = !notInstalledOnce;
                notInstalledOnce = false;
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Command types 3 and 4 are requests from WeChat; the others answer a request sent to it.
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (type == 0) {
                    return false;
                }
                if (type == 3 || type == 4) {
                    handler.onReq(new BaseReq() {
                    });
                } else {
                    BaseResp resp = new BaseResp() {
                    };
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                    handler.onResp(resp);
                }
                return true;
            }
        };
    }
}
