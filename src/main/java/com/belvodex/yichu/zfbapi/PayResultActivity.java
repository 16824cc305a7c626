/*
 * A bare activity that only calls the superclass onCreate; it sets no layout and reads no intent
 * or result data.
 */
package com.belvodex.yichu.zfbapi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class PayResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
