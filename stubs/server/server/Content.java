// Stands in for the backend's content services: backgrounds, modules switch, ad switches and clicks, news channels and
// lists, deals, stat reports, update check; data from backgrounds/news/deals/settings.txt, pictures drawn as plain colours.
package server;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static server.ReplacementServer.m;

final class Content {
  private final List<String[]> groups = ReplacementServer.rows("backgrounds.txt", " "), deals = ReplacementServer.rows("deals.txt", " ");
  private final List<String[]> channels = new ArrayList<>(), headlines = new ArrayList<>(), ads = new ArrayList<>();
  private String[] module, update;
  private final Map<String, String> usedGroup = new HashMap<>();
  private final Map<String, Integer> counts = new HashMap<>();
  private final Map<String, List<String>> myChannels = new HashMap<>();
  private final String started = LocalDateTime.now(Weather.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

  Content() {
    for (String[] f : ReplacementServer.rows("news.txt", "\\|")) {
      if (f[0].startsWith("channel ")) channels.add(f[0].split(" "));
      else headlines.add(f);
    }
    for (String[] f : ReplacementServer.rows("settings.txt", " ")) {
      if (f[0].equals("ad")) ads.add(f);
      else if (f[0].equals("module")) module = f;
      else if (f[0].equals("update")) update = f;
    }
  }

  private int count(String key, int add) { int v = counts.getOrDefault(key, 0) + add; counts.put(key, v); return v; }

  private static String img(Req r, String rgb, int w, int h) { return r.base + "/img/" + rgb + ".png?w=" + w + "&h=" + h; }

  private static long ms(String date) { return LocalDate.parse(date).atStartOfDay(Weather.ZONE).toInstant().toEpochMilli(); }

  Object modules(Req r) {
    String channel = r.p("channelName");
    long now = System.currentTimeMillis(), start = ms(module[3]), end = ms(module[4]);
    boolean off = module[2].equals("0") || now < start || now > end || List.of(module[5].split(",")).contains(channel);
    return m("appChannelName", channel, "modules", List.of(m("moduleName", module[1], "status", off ? 0 : 1, "startTime", start, "endTime", end)));
  }

  Object adSwitches(Req r) {
    List<Object> out = new ArrayList<>();
    for (String[] a : ads) out.add(m("adLocation", a[1], "adModeType", a[2], "adModelName", a[3], "adType", a[4], "id", a[5], "isShow", Integer.parseInt(a[6])));
    return out;
  }

  Object adClick(Req r) {
    return m("data", m("triAdId", r.p("triAdId"), "clicks", count("ad|" + r.p("triAdId"), 1)));
  }

  /** AppVersion: {"update": {...}} when the asking version is older than the served one, else {"update": null}. */
  Object update(Req r) {
    String asked = r.p("version").isEmpty() ? r.p("versionName") : r.p("version");
    boolean newer = asked.isEmpty() || key(update[1]).compareTo(key(asked.replaceAll("_.*", ""))) > 0;
    String apk = r.base + "/download/weather-" + update[1] + ".apk";
    long size = ReplacementServer.resource("download/weather-" + update[1] + ".apk").length;
    return m("update", !newer ? null : m("version", update[1], "updateDate", update[2], "fullSize", size,
        "faseSize", size, "fullInstall", apk, "fastInstall", apk, "fastMinVersion", List.of(),
        "mustMaxVersion", "0.0.0", "fileMD5", "", "ignoreVersions", List.of(), "changelog", List.of(update[3].split("\\|"))));
  }

  /** Sorts like the version: each dotted number right-aligned in 6 places. */
  private static String key(String v) {
    StringBuilder b = new StringBuilder();
    for (String p : (v + ".0.0.0").split("\\.")) b.append(String.format("%6s", p.replaceAll("\\D", "")));
    return b.substring(0, 24);
  }

  Object stat(Req r, String kind) {
    int n = r.json.has("events") && r.json.get("events").isJsonArray() ? r.json.getAsJsonArray("events").size() : 1;
    return m("kind", kind, "received", n, "total", count("stat|" + kind, n));
  }

  private String[] group(String id) throws ApiError {
    for (String[] g : groups) if (g[0].equals(id)) return g;
    throw new ApiError(400, "没有这个背景组");
  }

  private Map<String, Object> picture(Req r, String[] g, int index, boolean inUse) {
    String[] pic = g[3 + index].split(":");
    List<Object> marks = new ArrayList<>();
    String[] names = g[g.length - 1].split(",");
    for (int i = 0; i < names.length; i++) marks.add(m("id", g[0] + "0" + i, "name", names[i], "isDelete", 0, "createTime", started, "updateTime", started));
    return m("id", g[0] + "0" + index, "img", img(r, pic[1], 720, 1280), "icon", img(r, pic[1], 120, 200), "base64", "",
        "fileMd5", ReplacementServer.md5(pic[1]), "groupName", g[1], "name", pic[0], "groupId", g[0], "outImgId", "", "link", "",
        "turnOn", inUse ? 1 : 0, "appCode", "1002", "tenantId", "000000", "viewNum", count("use|" + g[0], 0),
        "interactNum", count("get|" + g[0], 0), "remark", g[2], "isDelete", 0, "createTime", started, "updateTime", started, "markList", marks);
  }

  Object groups(Req r) {
    List<Object> out = new ArrayList<>();
    // each entry stands for its group: the app uses and marks a group by the entry's id
    for (String[] g : groups) { Map<String, Object> p = picture(r, g, 0, g[0].equals(usedGroup.get(r.p("imeiId")))); p.put("id", g[0]); out.add(p); }
    return out;
  }

  /** One picture of the group, a different one each day. */
  Object picture(Req r) throws ApiError {
    String id = r.p("groupId").isEmpty() ? usedGroup.getOrDefault(r.p("imeiId"), groups.get(0)[0]) : r.p("groupId");
    String[] g = group(id);
    count("get|" + id, 1);
    return picture(r, g, (int) (LocalDate.now(Weather.ZONE).toEpochDay() % (g.length - 4)), id.equals(usedGroup.get(r.p("imeiId"))));
  }

  Object useGroup(Req r) throws ApiError {
    String[] g = group(r.p("groupId"));
    usedGroup.put(r.p("imeiId"), g[0]);
    count("use|" + g[0], 1);
    return "已使用" + g[1];
  }

  Object channels(Req r) {
    List<String> own = myChannels.computeIfAbsent(r.p("imeiId"), k -> {
      List<String> l = new ArrayList<>();
      for (String[] c : channels) if (c[3].equals("1")) l.add(c[1]);
      return l;
    });
    List<Object> mine = new ArrayList<>(), rest = new ArrayList<>();
    for (String type : own) for (String[] c : channels) if (c[1].equals(type)) mine.add(m("name", c[2], "type", Integer.parseInt(c[1]), "sort", mine.size()));
    for (String[] c : channels) if (!own.contains(c[1])) rest.add(m("name", c[2], "type", Integer.parseInt(c[1]), "sort", rest.size()));
    return m("myChannel", mine, "channel", rest, "time", System.currentTimeMillis());
  }

  Object editChannels(Req r) throws ApiError {
    List<String> own = new ArrayList<>();
    for (String type : r.p("channelId").split(",")) {
      boolean known = false;
      for (String[] c : channels) known |= c[1].equals(type.trim());
      if (known && !own.contains(type.trim())) own.add(type.trim());
    }
    if (own.isEmpty()) throw new ApiError(400, "至少保留一个频道");
    myChannels.put(r.p("imeiId"), own);
    return "已保存" + own.size() + "个频道";
  }

  /** A page of a channel's news; 推荐 (1022, or isRecommend=1) mixes every channel; {city} becomes the city asked for. */
  Object news(Req r) {
    String type = r.p("isRecommend").equals("1") ? "1022" : r.p("channeType");
    int page = Math.max(1, r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1);
    int rows = r.p("rows").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("rows"))) : 10;
    List<String[]> items = items(type, r.p("city"));
    List<Object> out = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) {
      String[] it = items.get(i);
      String color = String.format("%06X", it[2].hashCode() & 0x7F7F7F | 0x404040);
      List<String> pics = i % 3 == 0 ? List.of(img(r, color, 300, 200), img(r, "A0B8C8", 300, 200), img(r, "C8B8A0", 300, 200)) : List.of(img(r, color, 300, 200));
      out.add(m("type", 0, "title", it[2], "imgList", pics, "source", it[1], "journalismUrl", r.base + "/news/" + it[0],
          "mtype", 0, "time", now - i * 47 * 60_000L, "id", it[0]));
    }
    return out;
  }

  private List<String[]> items(String type, String city) {
    List<String[]> out = new ArrayList<>();
    for (int i = 0; i < headlines.size(); i++) {
      String[] h = headlines.get(i);
      if (type.equals("1022") || h[0].equals(type)) out.add(new String[]{h[0] + "-" + i, h[1].replace("{city}", city), h[2].replace("{city}", city)});
    }
    return out;
  }

  private Map<String, Object> deal(Req r, String[] d) {
    String[] text = String.join(" ", List.of(d).subList(6, d.length)).split("\\|");
    long created = ms("2026-12-01") + Integer.parseInt(d[0]) % 100 * 3_600_000L;
    return m("coverImgType", 1, "id", d[0], "title", text[0], "coverImg", img(r, String.format("%06X", text[0].hashCode() & 0x7F7F7F | 0x404040), 300, 300),
        "resType", 1, "browseNum", count("deal|" + d[0], 0), "tagList", List.of(d[5].split(",")), "updateTime", created,
        "createTime", created, "topUpdateTime", created, "expiredTime", created + 60L * 86_400_000L, "pubTime", created, "isTop", 0,
        "informationType", 10);
  }

  /** A page of deals; current counts from 0. */
  Object deals(Req r) {
    int current = r.p("current").matches("\\d+") ? Integer.parseInt(r.p("current")) : 0;
    int size = r.p("size").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("size"))) : 10;
    List<Object> records = new ArrayList<>();
    for (int i = current * size; i < Math.min(deals.size(), (current + 1) * size); i++) records.add(deal(r, deals.get(i)));
    return m("records", records, "total", deals.size(), "size", size, "current", current, "orders", List.of(), "optimizeCountSql", true,
        "hitCount", false, "countId", "", "maxLimit", size, "searchCount", true, "pages", (deals.size() + size - 1) / size);
  }

  Object deal(Req r) throws ApiError {
    for (String[] d : deals) {
      if (!d[0].equals(r.p("informationId"))) continue;
      count("deal|" + d[0], 1);
      Map<String, Object> base = deal(r, d);
      String[] text = String.join(" ", List.of(d).subList(6, d.length)).split("\\|");
      String buy = r.base + "/deal/" + d[0] + "/buy";
      return m("informationId", d[0], "content", "<h2>" + text[0] + "</h2><p>" + text[2] + "</p>", "detailTitle", text[0],
          "commodityId", Integer.parseInt(d[0]), "commodityTitle", text[1], "imgUrl", base.get("coverImg"), "buyUrl", buy,
          "couponUrl", r.base + "/deal/" + d[0] + "/coupon", "commodityPlatType", Integer.parseInt(d[1]), "platName", d[2],
          "createTime", base.get("createTime"), "updateTime", base.get("updateTime"), "originalPrice", Float.parseFloat(d[3]),
          "useCouponPrice", Float.parseFloat(d[4]), "wxShareContent", text[0] + "，券后仅需" + d[4] + "元：" + buy);
    }
    throw new ApiError(400, "没有这条优惠资讯");
  }
}
