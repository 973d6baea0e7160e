// Stands in for the backend's account and task service (/blade-inspire/**): accounts seeded from accounts.txt, password and
// one-key login, sessions whose secret signs MQ-Sign, verification codes (written to the log: no SMS here), profiles, gold.
package server;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static server.ReplacementServer.m;
import static server.ReplacementServer.md5;

final class Accounts {
  /** What the app signs with when nobody is logged in (SPTools.signature). */
  static final String DEFAULT_SECRET = "YOUR_DEFAULT_SIGN_SECRET";
  static final float NEW_USER_CASH = 0.3f;
  static final int INVITE_GOLD = 1000;
  static final List<String> EDITABLE = List.of("name", "avatar", "birthday", "email", "realName", "oftenAddress");

  static final class Account {
    long id, gold;
    String phone, password, inviteCode, invitedBy, created, updated, notified = "";
    final Map<String, String> p = new HashMap<>();
    int sex, starts;
    boolean fresh, cashReceived;
    float cash;
  }

  static final class Session { Account a; String token, secret; long expires; boolean oauth; }

  /**
   * All of this state is held only in memory, so a restart keeps only the accounts.txt rows and
   * drops every later sign-up, session, code, device report and task count.
   */
  final Map<String, Account> byPhone = new LinkedHashMap<>();
  final Map<String, Session> sessions = new HashMap<>();
  private final Map<String, String[]> codes = new HashMap<>();
  final Map<String, Map<String, String>> devices = new HashMap<>();
  private final Map<String, Integer> taskCounts = new HashMap<>();
  final List<Object> feedback = new ArrayList<>();
  int appStarts, pushStarts, awards;
  private final long ttlSeconds = Long.getLong("server.tokenSeconds", 604800);

  Accounts() {
    for (String[] f : ReplacementServer.rows("accounts.txt", "\\s+")) {
      Account a = create(f[0]);
      a.password = f[1].equals("-") ? "" : md5(f[1]);
      a.p.put("name", f[2]);
      a.sex = f[3].equals("-") ? -1 : Integer.parseInt(f[3]);
      a.p.put("birthday", f[4].equals("-") ? "" : f[4]);
      a.inviteCode = f[5];
      a.invitedBy = f[6].equals("-") ? "" : f[6];
      a.gold = Long.parseLong(f[7]);
      a.fresh = false;
    }
  }

  private Account create(String phone) {
    Account a = new Account();
    a.id = 10001 + byPhone.size();
    a.phone = phone;
    a.password = "";
    a.sex = -1;
    for (String k : EDITABLE) a.p.put(k, "");
    a.p.put("name", "用户" + phone.substring(phone.length() - 4));
    a.inviteCode = Long.toString(a.id * 7919 % 2176782336L + 60466176, 36).toUpperCase();
    a.invitedBy = "";
    a.created = a.updated = time();
    a.fresh = true;
    byPhone.put(phone, a);
    return a;
  }

  private static String time() { return LocalDateTime.now(Weather.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

  private static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

  /**
   * The session a signed call belongs to. MQ-Sign must be md5("{request_id:" + MQ-RequestId + "}" + secret) for a
   * live session's secret; the default secret (or the bare placeholder) means nobody is logged in, unless Blade-Auth
   * ("bearer TOKEN") names a session. Unknown or expired: 401.
   */
  Session caller(Req r, boolean required) throws ApiError {
    String sign = r.header("MQ-Sign"), base = "{request_id:" + r.header("MQ-RequestId") + "}";
    Session s = null;
    if (!sign.isEmpty() && !sign.equals(DEFAULT_SECRET) && !sign.equalsIgnoreCase(md5(base + DEFAULT_SECRET))) {
      for (Session x : sessions.values()) if (sign.equalsIgnoreCase(md5(base + x.secret))) s = x;
      if (s == null) throw new ApiError(401, "认证超时或过期，请重新登录");
    } else {
      String[] auth = r.header("Blade-Auth").split(" ");
      String token = auth.length > 1 ? auth[auth.length - 1] : "";
      if (!token.isEmpty() && !token.equals("null")) {
        s = sessions.get(token);
        if (s == null) throw new ApiError(401, "认证超时或过期，请重新登录");
      }
    }
    if (s != null && s.expires < System.currentTimeMillis()) throw new ApiError(401, "登录已过期，请重新登录");
    if (s == null && required) throw new ApiError(401, "请先登录");
    return s;
  }

  private Object login(Account a, Req r, boolean oauth) {
    Session s = new Session();
    s.a = a;
    s.token = hex();
    s.secret = hex();
    s.oauth = oauth;
    s.expires = System.currentTimeMillis() + ttlSeconds * 1000;
    sessions.put(s.token, s);
    ReplacementServer.log("login " + a.phone + (oauth ? " (one-key)" : " (password)") + " token " + s.token);
    return user(s, r);
  }

  private Object user(Session s, Req r) {
    Account a = s.a;
    String appCode = r.p("appCode").isEmpty() ? "1002" : r.p("appCode");
    return m("tenant_id", "000000", "account", a.phone, "user_name", a.phone, "real_name", a.p.get("realName"), "nick_name", a.p.get("name"),
        "avatar", a.p.get("avatar"), "access_token", s.token, "Secret", s.secret, "refresh_token", md5(s.token), "user_id", "" + (a.id),
        "invitecode", a.inviteCode, "appCode", appCode, "channel", r.header("MQ-Channel"), "version", r.header("MQ-Version"),
        "jti", s.token.substring(0, 16), "token_type", "bearer", "client_id", "weather", "role_name", "user", "role_id", "1", "scope", "all",
        "license", "", "post_id", "", "oauth_id", s.oauth ? "umverify-" + a.phone : "", "dept_id", "", "expires_in", ttlSeconds,
        "isFirst", a.fresh ? 1 : 0, "newUserAwardCash", a.fresh && !a.cashReceived ? NEW_USER_CASH : 0f,
        "isReceiveAwardCash", a.cashReceived ? 1f : 0f);
  }

  /** account + password (MD5 of what the user typed). 2008 unknown account, 2009 wrong password, 2010 no password set. */
  Object passwordLogin(Req r) throws ApiError {
    Account a = byPhone.get(r.p("account"));
    if (a == null) throw new ApiError(2008, "账号不存在，请先使用一键登录注册");
    if (a.password.isEmpty()) throw new ApiError(2010, "该账号未设置密码，请使用一键登录");
    if (!a.password.equalsIgnoreCase(r.p("password"))) throw new ApiError(2009, "密码错误");
    a.fresh = false;
    return login(a, r, false);
  }

  /** One-key login: the sign-in stand-in's token is the phone number; a new number gets a new account. */
  Object quickLogin(Req r) throws ApiError {
    String phone = r.p("token");
    if (!phone.matches("1\\d{10}")) throw new ApiError(400, "一键登录失败，请稍后重试");
    Account a = byPhone.get(phone);
    if (a == null) a = create(phone);
    else a.fresh = false;
    return login(a, r, true);
  }

  /** The task centre's sign-in: appToken is a live session's token (or a one-key token, i.e. a phone number). */
  Object taskAuth(Req r) throws ApiError {
    String token = r.p("appToken").isEmpty() ? r.p("token") : r.p("appToken");
    Session s = sessions.get(token);
    if (s != null && s.expires >= System.currentTimeMillis()) return user(s, r);
    if (token.matches("1\\d{10}")) { r.form.put("token", token); return quickLogin(r); }
    throw new ApiError(401, "认证超时或过期，请重新登录");
  }

  Object logout(Req r) throws ApiError {
    Session s = caller(r, true);
    sessions.remove(s.token);
    ReplacementServer.log("logout " + s.a.phone);
    return null;
  }

  Object verCode(Req r) throws ApiError {
    caller(r, false);
    String phone = r.p("phone");
    if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
    String code = String.format("%06d", new Random().nextInt(1_000_000));
    codes.put(phone, new String[]{code, "" + (System.currentTimeMillis() + 5 * 60_000)});
    ReplacementServer.log("verification code for " + phone + ": " + code + " (valid 5 minutes)");
    return null;
  }

  /** password (MD5) + verCode sent to the caller's phone. 2011 wrong or expired code, 2012 same as the old password. */
  Object modifyPassword(Req r) throws ApiError {
    Account a = caller(r, true).a;
    String[] code = codes.get(a.phone);
    if (code == null || !code[0].equals(r.p("verCode")) || Long.parseLong(code[1]) < System.currentTimeMillis())
      throw new ApiError(2011, "验证码错误或已过期");
    if (r.p("password").isEmpty() || r.p("password").equalsIgnoreCase(a.password)) throw new ApiError(2012, "新密码不能与原密码相同");
    a.password = r.p("password").toLowerCase();
    a.updated = time();
    codes.remove(a.phone);
    return null;
  }

  Object detail(Req r) throws ApiError {
    Account a = caller(r, true).a;
    if (!r.p("userId").isEmpty() && !r.p("userId").equals("" + (a.id))) throw new ApiError(403, "无权查看该用户");
    return info(a, r);
  }

  Object updateInfo(Req r) throws ApiError {
    Account a = caller(r, true).a;
    for (String k : EDITABLE) if (r.json.has(k) && r.json.get(k).isJsonPrimitive()) a.p.put(k, r.json.get(k).getAsString().trim());
    if (r.json.has("sex") && r.json.get("sex").isJsonPrimitive()) a.sex = r.json.get("sex").getAsInt();
    a.updated = time();
    return info(a, r);
  }

  private Object info(Account a, Req r) {
    int channel = r.header("MQ-Channel").matches("\\d{1,9}") ? Integer.parseInt(r.header("MQ-Channel")) : 1;
    float total = a.gold / 10000f + a.cash;
    return m("id", a.id, "inviteCode", a.inviteCode, "account", a.phone, "zfbAccount", "", "avatar", a.p.get("avatar"), "birthday", a.p.get("birthday"),
        "channel", channel, "code", "", "createTime", a.created, "email", a.p.get("email"), "forbidBeforeStatus", 0, "forbidCause", "",
        "forbidTime", "", "forbidUser", "", "model", "", "name", a.p.get("name"), "oftenAddress", a.p.get("oftenAddress"), "phone", a.phone,
        "pushCount", "0", "realName", a.p.get("realName"), "sex", a.sex, "status", 1, "tenantId", "000000", "roleId", "1",
        "updateTime", a.updated, "appVersion", r.header("MQ-Version"), "avgOnlineTime", 0, "awardCash", a.cash, "cancelTime", "",
        "cashOutTimes", "0", "compensateCash", 0f, "currentCash", total, "currentGold", a.gold, "isCancel", 0, "isDeleted", 0,
        "isExcept", 0, "isFirst", a.fresh ? 1 : 0, "isInvite", a.invitedBy.isEmpty() ? 0 : 1, "todayOnline", 0,
        "todayStartNum", a.starts, "totalCash", total, "userType", 1, "withdrawalTotalCash", 0f);
  }

  Object clientInfo(Req r) throws ApiError {
    caller(r, false);
    String id = r.p("deviceId").isEmpty() ? r.p("imei") : r.p("deviceId");
    boolean first = !devices.containsKey(id);
    devices.put(id, new HashMap<>(r.form));
    return m("deviceId", id, "firstReport", first);
  }

  /** App start (energy/start) and start from a push (push_up): counted, and per user when signed. */
  Object start(Req r, boolean push) throws ApiError {
    Session s = caller(r, false);
    if (s != null && !push) s.a.starts++;
    return m("starts", push ? ++pushStarts : ++appStarts);
  }

  Object feedback(Req r) throws ApiError {
    Session s = caller(r, false);
    if (r.p("contents").isEmpty()) throw new ApiError(400, "请填写反馈内容");
    Map<String, Object> f = m("id", feedback.size() + 1, "contents", r.p("contents"), "images", r.p("images"),
        "userEmail", r.p("userEmail"), "userPhone", r.p("userPhone"), "userId", s == null ? "" : "" + (s.a.id), "createTime", time());
    feedback.add(f);
    ReplacementServer.log("feedback " + f);
    return f.get("id");
  }

  Object inviteCount(Req r) throws ApiError { return invite(r, false); }

  Object inviteIncome(Req r) throws ApiError { return invite(r, true); }

  private Object invite(Req r, boolean income) throws ApiError {
    Account a = caller(r, true).a;
    String yesterday = LocalDate.now(Weather.ZONE).minusDays(1).toString();
    long friends = 0, lastDay = 0;
    for (Account f : byPhone.values()) {
      if (!f.invitedBy.equals(a.phone)) continue;
      friends++;
      if (f.created.startsWith(yesterday)) lastDay++;
    }
    // The friends are counted out once a day; later that day the count is 0 and the app asks for the income instead.
    String today = LocalDate.now(Weather.ZONE).toString();
    boolean notify = friends > 0 && !today.equals(a.notified);
    if (!income) a.notified = today;
    long gold = income ? friends * INVITE_GOLD : a.gold;
    return m("inviteFriendCount", income || notify ? friends : 0, "createTime", a.created, "updateTime", time(), "yesterdayTime", lastDay, "userId", a.id,
        "goldTotal", gold, "cashTotal", gold / 10000f, "notifyTime", System.currentTimeMillis(), "showTodayNotify", notify);
  }

  Object limitTask(Req r) throws ApiError {
    String type = r.p("taskType").isEmpty() ? "limit_time" : r.p("taskType").toLowerCase();
    return task(r, type);
  }

  Object readNewsTask(Req r) throws ApiError { return task(r, "read_news"); }

  private Object task(Req r, String type) throws ApiError {
    Account a = caller(r, true).a;
    int limit = Map.of("limit_time", 10, "ad_daily_check", 1, "view_news", 20, "read_news", 20).getOrDefault(type, 5);
    int gold = Map.of("limit_time", 50, "ad_daily_check", 100, "view_news", 20, "read_news", 20).getOrDefault(type, 10);
    String key = a.id + "|" + type + "|" + LocalDate.now(Weather.ZONE);
    int done = taskCounts.getOrDefault(key, 0);
    if (done >= limit) throw new ApiError(2020, "今日该任务已完成，明天再来吧");
    taskCounts.put(key, done + 1);
    a.gold += gold;
    Map<String, Object> award = m("awardId", (long) ++awards, "awardName", "金币", "awardType", 1, "awardTime", System.currentTimeMillis(),
        "awardCount", gold, "awardCash", gold / 10000f);
    return m("awardList", List.of(award));
  }

  Object newUserCash(Req r) throws ApiError {
    Account a = caller(r, true).a;
    float paid = a.fresh && !a.cashReceived ? NEW_USER_CASH : 0f;
    if (paid > 0) { a.cash += paid; a.cashReceived = true; }
    return m("newUserAwardCash", paid, "isReceiveAwardCash", a.cashReceived ? 1 : 0, "awardCash", a.cash);
  }
}
