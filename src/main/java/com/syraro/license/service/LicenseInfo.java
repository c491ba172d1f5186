/*
 * Loads the license from verifyparam.properties on the classpath and checks it against the
 * database. setParam, called by the constructor, decrypts license.msg with license.key into five
 * "||"-separated fields: end date, user limit, project limit, client name and a comma-separated
 * client list. verify() checks the end date and compares the limits with live counts from
 * XpmUserDataJdbc. Any load failure leaves fields empty, so verify() then fails. getData and
 * getCount return null for the "unlimited" markers.
 */
package com.syraro.license.service;

import com.syraro.common.exception.BusinessException;
import com.syraro.common.utils.LicenseVerifyCore;
import com.syraro.common.utils.RSADecryptUtil;
import com.syraro.license.user.XpmUserDataJdbc;
import com.syraro.utils.StrUtil;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class LicenseInfo {
  private String key = "";
  private String msage = "";
  private String msage_ = "";
  // 远程认证凭证
  private String secure = "";
  // 结束日期
  private String data = "";
  //用户数
  private String count = "";
  //到期提醒天数
  private int warningMinDays=7;
  /**
   * Set only by verify() when expiry is within warningMinDays, so it reads empty before verify()
   * runs.
   */
  private String warningmsg = "";
  // 项目数
  private int projectCount = 0;
  //客户名
  private String licClient = "";
  //lic中客户名字单
  private Set<String> clientList;

  public LicenseInfo() {
    setParam();
  }

  public void setParam() {
    // Any exception is swallowed. Fields assigned before the failure keep their new values, later
    // ones keep their defaults, and clientList stays null.
    try {
      Properties prop = new Properties();
      InputStream in = Thread.currentThread().getContextClassLoader()
          .getResourceAsStream("verifyparam.properties");
      prop.load(in);
      key = prop.getProperty("license.key");
      msage = prop.getProperty("license.msg");
      try {
        // A missing or non-numeric license.expiration_days falls back to 7.
        warningMinDays = Integer.valueOf(prop.getProperty("license.expiration_days"));
      } catch (Exception e) {
        warningMinDays = 7;
      }
      msage_ = RSADecryptUtil.decrypt(msage, key);
      // The regex splits on the literal "||", and exactly five parts are required.
      String[] split = msage_.split("\\|\\|");
      if (split.length != 5) {
        throw new BusinessException("授权文件格式异常");
      }
      data = split[0];
      count = split[1];
      projectCount = Integer.parseInt(split[2]);
      licClient = split[3];
      String clients =  split[4];
      List<String> strings = StrUtil.arrayToList(clients.split(","));
      clientList = new HashSet<String>(strings);
      secure = prop.getProperty("license.secure");
    } catch (Exception e) {}
  }

  // 授权校验
  /**
   * 返回:true表示校验成功,false表示校验失败
   */
  protected boolean verify() {
    // An empty value here means setParam did not finish, which counts as a failed check.
    if (msage_.isEmpty() || data.isEmpty() || count.isEmpty()) {
      return false;
    }
    // 如果是”0000-00-00”授权期永久有效
    if (!"0000-00-00".equals(data)) {
      // Days left drive two outcomes. A value from 0 to warningMinDays, such as 3 with the default
      // 7, records a warning but still passes. A negative value fails.
      int days = LicenseVerifyCore.getValidityPeriod(data);
      if (0 <= days && days <= warningMinDays) {
        warningmsg = "verifyparam文件有效期还剩" + days + "天就到期了请获取新的文件";
      }
      if (days < 0) {
        return false;
      }
    }
    // 如果是0授权人数无限制
    if (Integer.valueOf(count) > 0) {
      Integer usercount = XpmUserDataJdbc.getUserCount();
      if (null == usercount) {
        return false;
      }
      // Equal counts pass. For example, a limit of 50 with 51 counted users fails.
      if (Integer.valueOf(count) < usercount) {
        return false;
      }
    }

    if (projectCount > 0) {
      // The local variable shadows the field, so this.projectCount is the licensed limit and the
      // local is the database count.
      Integer projectCount = XpmUserDataJdbc.getProjectCount();
      if (null == projectCount) {
        return false;
      }
      if (this.projectCount < projectCount) {
        return false;
      }
    }
    return true;
  }


  public String getKey() {
    return key;
  }

  protected String getData() {
    // A date of "0000-00-00" means permanent and is reported as null, like a missing date.
    if(StrUtil.isNull(data) || "0000-00-00".equals(data)) {
      return null;
    }
    return data;
  }

  protected String getCount() {
    // A non-positive limit, meaning unlimited, is reported as null.
    if(StrUtil.isNull(count) || 0>=Integer.valueOf(count)) {
      return null;
    }
    return count;
  }

  protected String getWarningmsg() {
    return warningmsg;
  }

  protected int getProjectCount() {
    return projectCount;
  }

  protected String getLicClient() {
    return licClient;
  }

  protected Set<String> getClientList() {
    return clientList;
  }

  protected String getSecure() {
    return secure;
  }

}
