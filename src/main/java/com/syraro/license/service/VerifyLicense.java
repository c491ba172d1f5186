/*
 * Enforces the license at runtime. init builds a LicenseInfo, copies its date, count and warning
 * into the static VerifyParam fields, and closes the stored ApplicationContext if verify() fails.
 * It therefore needs setApplicationContext to have run first. licInfoVerify lets most calls
 * through and checks every 450th call against a remote auth service. whitelistVerify checks a
 * client name against the licensed list and the expiry date.
 */
package com.syraro.license.service;

import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.syraro.common.utils.LicenseVerifyCore;
import com.syraro.common.utils.VerifyParam;
import com.syraro.utils.CryptHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Repository;

@Order(1)
@Repository("jmvlc") // 按名称自动装配
public class VerifyLicense implements ApplicationContextAware {
  private final static Logger log = LoggerFactory.getLogger(VerifyLicense.class);
  private static ApplicationContext applicationContext =null;
  private static LicenseInfo linfo = null;

  @Value("${config.server.domain:}")
  private String serverDomain;

  @Value("${config.sec.key256:}")
  private String key256;

  private AtomicLong count = new AtomicLong(0);
  
  @PostConstruct
  private static void init() {
    LicenseInfo licInfo = new LicenseInfo();
    VerifyParam.data = licInfo.getData();
    VerifyParam.count = licInfo.getCount();
    VerifyParam.warningmsg = licInfo.getWarningmsg();
    boolean verify = licInfo.verify();
    if (!verify) {
      ((AbstractApplicationContext) applicationContext).close();
    }
    // Stored even when verification failed, after the context close has been requested.
    linfo = licInfo;
  }
  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  public boolean licInfoVerify() {
    boolean result = false;
    try {
      // Calls 1–449 return true without a network call. Calls 450, 900 and so on trigger the
      // remote check.
      long l = count.incrementAndGet();
      long l1 = l % 450;
      //每450次请求认证一次。
      if (l1 != 0) {
        return true;
      }
      //防止计数溢出，重置计数
      if (l >= Integer.MAX_VALUE) {
        count.set(0);
      }

      // Epoch seconds, which are sent SM4-encrypted with key256 together with the license secure
      // value.
      Long now = new Date().getTime() / 1000;
      Map<String, String> headers = new HashMap<>();
      headers.put("Content-Type", "application/json; charset=UTF-8");

      JSONObject secureBody = new JSONObject();
      secureBody.put("licsecure", this.linfo.getSecure());
      secureBody.put("timestamp",now+"");
      String secure = CryptHelper.sm4Encrypt(secureBody.toJSONString(), key256);

      JSONObject body = new JSONObject();
      body.put("username", this.linfo.getLicClient());
      body.put("secure", secure);
      HttpResponse execute =
          HttpUtil.createPost(serverDomain + "/auth/v1/auth").timeout(2000).addHeaders(headers)
              .body(body.toJSONString()).execute();
      // Any other status, a timeout after 2000 ms, or any exception, such as a missing timestamp,
      // leaves result false.
      if (execute.isOk() && execute.getStatus() == 200) {
        JSONObject jsonObject = JSONObject.parseObject(execute.body());
        String token = jsonObject.getString("token");
        Long timestamp = jsonObject.getLong("timestamp");
        String username = CryptHelper.sm4Decrypt(token, key256);

        // The server timestamp must be within 600 seconds of ours. With now = 1000, a timestamp of
        // 400 passes and 399 fails.
        long abs = Math.abs(now - timestamp);

        result = (this.linfo.getLicClient().equalsIgnoreCase(username) && abs <= 600);
      }
    } catch (Exception c) {
    }
    return result;
  }

  /** 
   * @Description：客户白名单及授权有效期验证
   *
   * @param client 客户名
   * @return 客户在白名单中且授权未过期时为true
   */
  public boolean whitelistVerify(String client) {
    try {
      // Any exception, such as a null client list after a failed load, is printed and gives false.
      int days = LicenseVerifyCore.getValidityPeriod(this.linfo.getData());
      return this.linfo.getClientList().contains(client) && days >= 0;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
