package com.talneren.dingdang;

/**
 * 隐私政策页（"type" 0），与协议页相同
 */
public class ProtectActivity extends LoadUrlActivity {
}
