/*
 * Compound row widget with a main label, a secondary (green) label, an optional leading picture
 * and a trailing arrow, inflated from one layout into this RelativeLayout. Every constructor
 * funnels into the three-argument one. That constructor first fills the labels from fields, then
 * overrides them with any XML attributes from the arrorTextView styleable. After construction only
 * the two label texts can change, through the setters and getter below.
 */
package com.belvodex.yichu.common.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.utils.DebugLog;

public class ArrorText extends RelativeLayout {

    private TextView tv_main;
    private TextView tv_green;
    private ImageView iv_pic;
    private ImageView iv_arror;
    /**
     * Both fields start empty and are never changed, so the constructor's first setText calls
     * always clear the labels before the attributes apply.
     */
    private String mainTitle = "";
    private String greenTitle = "";

    public ArrorText(Context context) {
        this(context, null);
    }

    public ArrorText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        LayoutInflater inflater=LayoutInflater.from(context);
        // Attaching to this makes the layout's children direct children, which is why findViewById
        // on this works right after.
        inflater.inflate(R.layout.customview_arrortext,this,true);
        tv_main = findViewById(R.id.custom_arrortextview_tv_mian);
        tv_main.setText(""+mainTitle);
        tv_green = findViewById(R.id.custom_arrortextview_tv_green);
        tv_green.setText(""+greenTitle);
        iv_pic = findViewById(R.id.iv_pic_arrortext);
        iv_arror = findViewById(R.id.custom_arrortextview_iv_arror);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.arrorTextView,
                defStyleAttr, 0);
        // getIndexCount covers only attributes actually set. An attribute left out of the XML
        // therefore keeps the layout's own default rather than the fallback values passed to the
        // getters below.
        int n=ta.getIndexCount();
        for(int i=0;i<n;i++){
            int index=ta.getIndex(i);
            switch (index){
                case R.styleable.arrorTextView_custom_mainValue:
                    String mainValue=ta.getString(index);
                    if (!mainValue.isEmpty()){
                        tv_main.setText(mainValue);
                    }
                    break;
                case R.styleable.arrorTextView_custom_greenValue:
                    String greenValue = ta.getString(index);
                    if (!greenValue.isEmpty()) {
                        tv_green.setText(greenValue);
                    }else {
                        tv_green.setText("");
                    }
                    break;
                case R.styleable.arrorTextView_custom_pic:
                    // A missing or zero reference hides the picture with GONE, so it takes no room
                    // in the row.
                    int res = ta.getResourceId(index,0);
                    DebugLog.i("zzz","--不填写--"+res);
                    if (res!=0){
                        iv_pic.setVisibility(VISIBLE);
                        iv_pic.setBackgroundResource(res);
                    }else {
                        iv_pic.setVisibility(GONE);
                    }
                    break;
                case R.styleable.arrorTextView_custom_greenColor:
                    int color = ta.getColor(index,0);
                    tv_green.setTextColor(color);
                    break;
                case R.styleable.arrorTextView_custom_isShowArror:
                    boolean isShowArror = ta.getBoolean(index, true);
                    if (isShowArror){
                        iv_arror.setVisibility(VISIBLE);
                    }else{
                        iv_arror.setVisibility(GONE);
                    }
                    break;
                case R.styleable.arrorTextView_custom_isContentLeft:
                    // false, the fallback, right-aligns the green text and true left-aligns it;
                    // for example, custom_isContentLeft="true" gives Gravity.LEFT.
                    boolean isContentLeft = ta.getBoolean(index, false);
                    if (isContentLeft){
                        tv_green.setGravity(Gravity.LEFT);
                    }else {
                        tv_green.setGravity(Gravity.RIGHT);
                    }
                    break;
                case R.styleable.arrorTextView_custom_arror:
                    int arrorRes = ta.getResourceId(index, 0);
                    iv_arror.setImageResource(arrorRes);
                    break;
            }
        }
        // TypedArray instances are pooled and must be recycled once all values are read.
        ta.recycle();
    }
    /**
     * 设置value
     * @param value
     */
    public void setGreenTitle(String value){
        tv_green.setText(value);
    }

    /**
     * 设置title
     * @param value
     */
    public void setMainTitle(String value){
        tv_main.setText(value);
    }


    /**
     * 获取value
     */
    public String getGreenTitle(){
        // Reads back the displayed text, so it reflects either the XML value or the last
        // setGreenTitle call.
        return tv_green.getText().toString();
    }

}
