package com.brirador.wygljava.activity.my;

/**
 * 旧版"我的"页的设置:与 SettingActivity 同一画面
 */
public class SettingOldActivity extends SettingActivity {
}
