package com.talneren.dingdang;

import com.talneren.silent.ui.base.BaseActivity;

public class InquiriesActivity extends BaseActivity {
}
