package com.talneren.dingdang;

import com.talneren.silent.ui.base.BaseActivity;

public class OneLoginActivity extends BaseActivity {
}
