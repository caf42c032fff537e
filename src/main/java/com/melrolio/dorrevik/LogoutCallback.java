package com.melrolio.dorrevik;

import com.dorrevik.CallbackListener;

// 空回调, 用于注销; 登录回调也继承自它。
public class LogoutCallback extends CallbackListener {

}
