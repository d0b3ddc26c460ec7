/*
 * Receives the SDK's login, wakeup, relation, crash-report, payment and anti-addiction callbacks
 * and turns them into game actions through YSDKServer and FBSdk. Login results are the main path.
 * A successful result reports game start and hands the user to FBSdk for the matching platform,
 * while each failure code logs the user out through YSDKServer.logoutHandler, showing a toast
 * first where one is listed. Wakeup results log out for every flag but 3302, and anti-addiction
 * results with ret 0 are passed to YSDKServer.executeInstruction. Relation, payment and crash
 * callbacks only log or return report data.
 */
package com.quadador.coinbeachi;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener,
    AntiRegisterWindowCloseListener {

  /**
   * Shared log tag for most messages in this class.
   */
  public final static String TAG = "YSDKCallback:";

  @Override
  public void OnLoginNotify(UserLoginRet userLoginRet) {
    Log.d(TAG, "实名认证++: " + userLoginRet.flag);
    Log.d("YSDK_LOGINxxx", "YSDKCallback#OnLoginNotify>>>" + userLoginRet.toString());
    Log.d(TAG, "called");
    Log.d(TAG, "ret.flag"+ userLoginRet.flag);
    Log.d(TAG, userLoginRet.toString());

    switch (userLoginRet.flag) {
      case 0:
        // Reset for every flag-0 result, success or not, before the ret check.
        YSDKServer.isQueryInfo = false;
        // Flag 0 with a non-zero ret still counts as a failed login: toast, logout, and no
        // game-start report.
        if (userLoginRet.ret != 0) {
          YSDKServer.showToastTips("登录失败");
          Log.d(TAG, "UserLogin error!!!");
          YSDKServer.logoutHandler();
          return;
        }

        // 上报游戏开始（游客登录类型 2 除外）
        if (userLoginRet.getLoginType() != 2) {
          // Runs only for a successful flag-0 login, before the platform hand-off, and does not
          // depend on isAgree.
          YSDKApi.setAntiAddictGameStart();
        }

        Log.d(TAG, "OnLoginNotify: " + userLoginRet.platform);

        // 平台 1: QQ, 2: 微信
        if (userLoginRet.platform == 1) {
          Log.d(TAG, "获取玩家信息成功，校验accessToken，校验通过后启动游戏");

          // Without isAgree the login ends here with no hand-off, toast or logout, though the
          // game-start report above has already been sent.
          if(SDKHandleClass.isAgree) {
            FBSdk.qqLoginSuccess(userLoginRet);
            YSDKServer.showToastTips("QQ登录成功");
          }

        } else if (userLoginRet.platform == 2) {
          if (SDKHandleClass.isAgree) {
            FBSdk.wxLoginSuccess(userLoginRet);
            YSDKServer.showToastTips("微信登录成功");
          }
        }
        break;
      // Each listed failure flag shows its own toast and then logs out.
      case 1001:
        YSDKServer.showToastTips("用户取消授权，请重试");
        YSDKServer.logoutHandler();
        break;
      case 1002:
        YSDKServer.showToastTips("QQ登录失败，请重试");
        YSDKServer.logoutHandler();
        break;
      case 1003:
        YSDKServer.showToastTips("QQ登录异常，请重试");
        YSDKServer.logoutHandler();
        break;
      case 1004:
        YSDKServer.showToastTips("手机未安装手Q，请安装后重试");
        YSDKServer.logoutHandler();
        break;
      case 1005:
        YSDKServer.showToastTips("手机手Q版本太低，请升级后重试");
        YSDKServer.logoutHandler();
        break;
      case 2000:
        YSDKServer.showToastTips("手机未安装微信，请安装后重试");
        YSDKServer.logoutHandler();
        break;
      case 2001:
        YSDKServer.showToastTips("手机微信版本太低，请升级后重试");
        YSDKServer.logoutHandler();
        break;
      case 2002:
        YSDKServer.showToastTips("用户取消授权，请重试");
        YSDKServer.logoutHandler();
        break;
      case 2003:
        YSDKServer.showToastTips("用户拒绝了授权，请重试");
        YSDKServer.logoutHandler();
        break;
      case 2004:
        YSDKServer.showToastTips("微信登录失败，请重试");
        YSDKServer.logoutHandler();
        break;
      case 3100:
        YSDKServer.showToastTips("您尚未登录或者之前的登录已过期，请重试");
        YSDKServer.logoutHandler();
        break;
      case 3101:
        YSDKServer.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
        Log.d(TAG, "实名认证-: Login_NotRegisterRealName");
        YSDKServer.logoutHandler();
        break;
      case 3103:
        Log.d(TAG, "实名认证-: Login_NeedRegisterRealName");
        YSDKServer.showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
        YSDKServer.logoutHandler();
        break;
      case 3104:
        Log.d(TAG, "实名认证-: Login_Free_Login_Auth_Failed");
        YSDKServer.showToastTips("免登录校验失败，请重启重试");
        YSDKServer.logoutHandler();
        break;
      case 3105:
        Log.d(TAG, "实名认证-: Login_User_Logout");
        YSDKServer.showToastTips("您已退出登录，请重新登录");
        YSDKServer.logoutHandler();
        break;
      // Flags not listed log out with no toast.
      default:
        YSDKServer.logoutHandler();
        break;
    }
  }

  /**
   * Flag 3302 is the only one that keeps the session; the three other branches differ only in
   * their log line, and all of them call logoutHandler.
   */
  @Override
  public void OnWakeupNotify(WakeupRet wakeupRet) {
    Log.d(TAG, "called");
    Log.d(TAG, "flag:" + wakeupRet.flag);
    Log.d(TAG, "msg:" + wakeupRet.msg);
    Log.d(TAG, "platform:" + wakeupRet.platform);

    if (3302 != wakeupRet.flag) {
      if (wakeupRet.flag == 3303) {
        Log.d(TAG, "diff account");
        YSDKServer.logoutHandler();
      } else if (wakeupRet.flag == 3301) {
        Log.d(TAG, "need login");
        YSDKServer.logoutHandler();
      } else {
        Log.d(TAG, "logout");
        YSDKServer.logoutHandler();
      }
    }
  }

  /**
   * Only builds a log line from the relation result: just the first person in persons is printed,
   * and a null or empty list logs a fixed message instead.
   */
  @Override
  public void OnRelationNotify(UserRelationRet userRelationRet) {
    StringBuilder sb = new StringBuilder();
    sb.append("flag:");
    sb.append(userRelationRet.flag);
    sb.append("\n");
    sb.append("msg:");
    sb.append(userRelationRet.msg);
    sb.append("\n");
    sb.append("platform:");
    sb.append(userRelationRet.platform);
    sb.append("\n");
    if (null != userRelationRet.persons && userRelationRet.persons.size() > 0) {
      PersonInfo userInfo = userRelationRet.persons.firstElement();
      sb.append("UserInfoResponse json:");
      sb.append("\n");
      sb.append("nick_name: ");
      sb.append(userInfo.nickName);
      sb.append("\n");
      sb.append("open_id: ");
      sb.append(userInfo.openId);
      sb.append("\n");
      sb.append("userId: ");
      sb.append(userInfo.userId);
      sb.append("\n");
      sb.append("gender: ");
      sb.append(userInfo.gender);
      sb.append("\n");
      sb.append("picture_small: ");
      sb.append(userInfo.pictureSmall);
      sb.append("\n");
      sb.append("picture_middle: ");
      sb.append(userInfo.pictureMiddle);
      sb.append("\n");
      sb.append("picture_large: ");
      sb.append(userInfo.pictureLarge);
      sb.append("\n");
      sb.append("provice: ");
      sb.append(userInfo.province);
      sb.append("\n");
      sb.append("city: ");
      sb.append(userInfo.city);
      sb.append("\n");
      sb.append("country: ");
      sb.append(userInfo.country);
      sb.append("\n");
    } else {
      sb.append("relationRet.persons is bad");
    }
    Log.d(TAG, "OnRelationNotify" + sb.toString());
  }

  /**
   * Text attached to crash reports, stamped with the device's current local time; a new formatter
   * is made per call, so no SimpleDateFormat instance is shared between threads.
   */
  @Override
  public String OnCrashExtMessageNotify() {
    Log.d(TAG, "OnCrashExtMessageNotify called");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    return "new Upload extra crashing message for bugly on " + sdf.format(new Date());
  }

  /**
   * Supplies no extra binary data for crash reports.
   */
  @Override
  public byte[] OnCrashExtDataNotify() {
    return null;
  }

  /**
   * Payment results are only logged; nothing else changes here.
   */
  @Override
  public void OnPayNotify(PayRet payRet) {
    Log.d(TAG, payRet.toString());
  }

  /**
   * Every ret-0 instruction is forwarded whatever its ruleFamily, since each switch case is empty;
   * results with a non-zero ret are dropped without a log.
   */
  @Override
  public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
    if (antiAddictRet.ret == 0) {
      switch (antiAddictRet.ruleFamily) {
        case "xg_alltime_noplaytime":
          break;
        case "xg_guset":
          break;
        case "xg_work_noplay":
          break;
        case "xg_work_tip":
          break;
        case "xg_holiday_noplay":
          break;
        case "xg_holiday_tip":
          break;
        default:
          break;
      }
      YSDKServer.executeInstruction(antiAddictRet);
    }
  }

  /**
   * Handled like onLoginLimitNotify: any ret-0 result goes to YSDKServer.executeInstruction
   * whatever its ruleFamily.
   */
  @Override
  public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
    if (antiAddictRet.ret == 0) {
      switch (antiAddictRet.ruleFamily) {
        case "xg_alltime_noplaytime":
          break;
        case "xg_guset":
          break;
        case "xg_work_noplay":
          break;
        case "xg_work_tip":
          break;
        case "xg_holiday_noplay":
          break;
        case "xg_holiday_tip":
          break;
        default:
          break;
      }
      Log.d(TAG, "实名认证+: Login_User_Logout");
      YSDKServer.executeInstruction(antiAddictRet);
    }
  }

  @Override
  public void onWindowClose() {
    // 在这里回到游戏即可,无需做其余操作
  }
}
