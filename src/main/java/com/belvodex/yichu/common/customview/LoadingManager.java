/*
 * Overlays the empty-state layout on an activity's content, sized to match a given view.
 */
package com.belvodex.yichu.common.customview;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvodex.yichu.R;

public class LoadingManager {
    AppCompatActivity context;
    public LoadingManager(AppCompatActivity  context) {
        this.context=context;
    }


    public  void showLoad(View view){
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        // Measured sizes are 0 until the view has been measured, so calling this before layout
        // adds a 0×0 overlay.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(view.getMeasuredWidth(),view.getMeasuredHeight());
        context.addContentView(inflate,layoutParams);
    }

}
