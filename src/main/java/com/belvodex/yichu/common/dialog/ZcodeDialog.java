/*
 * Dialog fragment that shows the user's invite code as text and as an image. An InvitePresenter
 * created with the host activity fills both views and is unregistered when the fragment is
 * destroyed.
 */
package com.belvodex.yichu.common.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.mine.invite.InvitePresenter;

public class ZcodeDialog extends DialogFragment{

    private InvitePresenter invitePresenter;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window feature must be requested before the content is set, which happens once this
        // view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View inflate = inflater.inflate(R.layout.dialog_zcode, container);
        ImageView iv_zcode = inflate.findViewById(R.id.iv_zcode);
        TextView tv_code = inflate.findViewById(R.id.tv_code);
        // The cast requires the hosting activity to be a BaseActivity, and a new presenter is made
        // each time the view is created.
        invitePresenter = new InvitePresenter((BaseActivity )getActivity());
        invitePresenter.getInviteCode(tv_code,iv_zcode);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invitePresenter.unRegister();
    }
}
