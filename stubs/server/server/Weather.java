// Stands in for the backend's city and weather service (/s10/city/**, /s10/weather/**): the city catalogue, each device's
// city list, and forecasts derived from the monthly normals in climate.txt, with sun times, lunar dates and almanac.
package server;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static java.lang.Math.*;
import static server.ReplacementServer.m;

final class Weather {
  static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
  static final String[] NAMES = new String[46];
  static {
    String[] n = {"0 晴", "1 多云", "2 阴", "3 阵雨", "4 雷阵雨", "6 雨夹雪", "7 小雨", "8 中雨", "9 大雨", "10 暴雨",
        "14 小雪", "15 中雪", "16 大雪", "17 暴雪", "18 雾", "45 霾"};
    for (String s : n) NAMES[Integer.parseInt(s.split(" ")[0])] = s.split(" ")[1];
  }
  static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
  static final String STEMS = "甲乙丙丁戊己庚辛壬癸", BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

  static final class City {
    String code, province, city, district, districtCode;
    double lat, lng;
    boolean hot, limit;
    int[] hi, lo, rain;
    int humidity, aqi;
  }

  static final class Day {
    LocalDate date;
    int hi, lo, dayCode, nightCode, aqi, wind, windLevel, humidity;
    String sunrise, sunset;
    boolean wet;
  }

  final List<City> cities = new ArrayList<>();
  final Map<String, Set<String>> mine = new HashMap<>();
  private final List<String[]> sentences = ReplacementServer.rows("sentences.txt", "\\s+"), officers = ReplacementServer.rows("almanac.txt", "\\s+");

  Weather() {
    Map<String, String[]> climate = new HashMap<>();
    for (String[] f : ReplacementServer.rows("climate.txt", "\\s+")) climate.put(f[0], f);
    for (String[] f : ReplacementServer.rows("cities.txt", "\\s+")) {
      City c = new City();
      c.code = f[0]; c.province = f[1]; c.city = f[2]; c.district = f[3]; c.districtCode = f[4];
      c.lat = Double.parseDouble(f[5]); c.lng = Double.parseDouble(f[6]);
      c.hot = f[7].equals("1"); c.limit = f[8].equals("1");
      String[] k = climate.get(c.city);
      c.hi = ints(k[1]); c.lo = ints(k[2]); c.rain = ints(k[3]);
      c.humidity = Integer.parseInt(k[4]); c.aqi = Integer.parseInt(k[5]);
      cities.add(c);
    }
  }

  private static int[] ints(String csv) {
    String[] s = csv.split(",");
    int[] v = new int[s.length];
    for (int i = 0; i < s.length; i++) v[i] = Integer.parseInt(s[i]);
    return v;
  }

  Object catalogue(Req r) {
    List<Object> all = new ArrayList<>(), hot = new ArrayList<>();
    for (City c : cities) {
      all.add(cityInfo(c, now(r), ""));
      if (c.hot) hot.add(cityInfo(c, now(r), ""));
    }
    return m("cityAll", all, "hotCity", hot);
  }

  Object myCities(Req r) {
    List<Object> out = new ArrayList<>();
    LocalDateTime now = now(r);
    for (String code : mine.getOrDefault(r.p("imeiId"), Set.of())) out.add(cityInfo(byCode(code), now, ""));
    return out;
  }

  Object addMyCity(Req r) throws ApiError {
    City c = byCode(r.p("cityId"));
    if (c == null) for (City x : cities) if (x.districtCode.equals(r.p("districtCode"))) c = x;
    if (c == null) throw new ApiError(400, "没有这个城市");
    boolean added = mine.computeIfAbsent(r.p("imeiId"), k -> new LinkedHashSet<>()).add(c.code);
    return added ? "添加成功" : "城市已在列表中";
  }

  Object delMyCity(Req r) {
    Set<String> own = mine.computeIfAbsent(r.p("imeiId"), k -> new LinkedHashSet<>());
    own.remove(r.p("id"));
    return myCities(r);
  }

  Object home(Req r) throws ApiError {
    City c;
    String address = r.p("formattedAddress");
    if (!r.p("longitude").isEmpty()) {
      double lat = num(r.p("dimensionality")), lng = num(r.p("longitude"));
      if (lat > 60 && lng < 60) { double t = lat; lat = lng; lng = t; }
      c = nearest(lat, lng);
      if (address.isEmpty()) address = c.province + c.city + (c.district.equals(c.city) ? "" : c.district);
    } else {
      c = find(r.p("district"), r.p("name"));
    }
    LocalDateTime now = now(r);
    LocalDate today = now.toLocalDate();
    Day d = day(c, today);
    List<Object> w15 = new ArrayList<>(), w2 = new ArrayList<>(), hours = new ArrayList<>();
    for (int i = 0; i < 15; i++) w15.add(daily(c, day(c, today.plusDays(i)), i));
    for (int i = 0; i < 2; i++) {
      // the home cards read the day's and the night's weather words under sunrise and sunset
      Day t = day(c, today.plusDays(i));
      Map<String, Object> w = daily(c, t, i);
      w.put("sunrise", NAMES[t.dayCode]);
      w.put("sunset", NAMES[t.nightCode]);
      w2.add(w);
    }
    for (int i = 0; i < 24; i++) {
      LocalDateTime t = now.withMinute(0).withSecond(0).withNano(0).plusHours(i);
      Day h = day(c, t.toLocalDate());
      int code = hourCode(h, t);
      hours.add(m("aqiWord", aqiWord(h.aqi), "dateTime", t.toLocalTime().toString(), "temp", round(tempAt(c, t) * 10) / 10.0,
          "weather", NAMES[code], "weatherType", "" + (code), "ws", h.windLevel + "级"));
    }
    int code = hourCode(d, now);
    return m("aqiPm25", "" + (d.aqi * 7 / 10), "dataTime", today.toString(), "hgl", lunarText(today),
        "lifeList", life(c, d, today), "maxTemp", "" + (d.hi), "minTemp", "" + (d.lo),
        "sunsetTime", d.sunset, "sunupTime", d.sunrise, "temp", "" + ((int) round(tempAt(c, now))),
        "updateTime", now.withMinute(0).withSecond(0).withNano(0).atZone(ZONE).toInstant().toEpochMilli(),
        "weathHour24", hours, "weather", NAMES[code], "weather15", w15, "weather2", w2, "weatherType", "" + (code),
        "sd", d.humidity + "%", "city", cityInfo(c, now, address), "warns", warns(c, today, r.base));
  }

  Object days(Req r) throws ApiError {
    City c = find(r.p("district"), r.p("name"));
    LocalDate today = now(r).toLocalDate();
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < 15; i++) {
      LocalDate date = today.plusDays(i);
      Day d = day(c, date);
      String[] lunar = lunar(date);
      String[] almanac = officers.get(officer(date));
      out.add(m("alins", almanac[2], "als", almanac[1], "aqi", "" + (d.aqi), "aqiWord", aqiWord(d.aqi),
          "beginWeather", NAMES[d.dayCode], "beginWeatherType", "" + (d.dayCode),
          "endWeather", NAMES[d.nightCode], "endWeatherType", "" + (d.nightCode),
          "hgl", ganzhi((int) ((date.toEpochDay() - LocalDate.of(1900, 1, 1).toEpochDay() + 10) % 60)) + "日",
          "limitnumber", limit(c, date), "lunarYearMonthDay", lunar[0] + lunar[1] + lunar[2],
          "maxTemp", "" + (d.hi), "minTemp", "" + (d.lo), "nl", lunar[2], "nlYear", lunar[0], "nlyf", lunar[1],
          "sunrise", d.sunrise, "sunset", d.sunset, "temp", (d.hi + d.lo) / 2, "wd", WINDS[d.wind], "weather",
          d.dayCode == d.nightCode ? NAMES[d.dayCode] : NAMES[d.dayCode] + "转" + NAMES[d.nightCode],
          "wk", date.format(DateTimeFormatter.ofPattern("EEEE", Locale.CHINA)), "ws", d.windLevel + "级",
          "wse", feel(d), "year", "" + (date.getYear()), "todayDateFormat", date.toString()));
    }
    return out;
  }

  /** The id encodes city, date and kind; the warning is answered while that day's weather calls for it. */
  Object warningById(Req r) throws ApiError {
    String id = r.p("id");
    if (id.isEmpty()) return List.of();
    if (!id.matches("\\d{15,18}")) throw new ApiError(400, "预警编号不正确");
    long v = Long.parseLong(id);
    City c = byCode("" + (v / 1_000_000_000L));
    int ymd = (int) (v % 1_000_000_000L / 10);
    if (c == null) throw new ApiError(400, "预警编号不正确");
    List<Object> out = new ArrayList<>();
    for (Object w : warns(c, LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100), r.base))
      if (((Map<?, ?>) w).get("id").equals(v)) out.add(w);
    return out;
  }

  Object sentence(Req r) {
    LocalDate today = LocalDate.now(ZONE);
    String[] s = sentences.get((int) (today.toEpochDay() % sentences.size()));
    return m("id", "" + (today.toEpochDay()), "content", s[0], "picture", r.base + "/img/" + s[1] + ".png?w=720&h=400",
        "dateline", today.toString());
  }

  City byCode(String code) {
    for (City c : cities) if (c.code.equals(code)) return c;
    return null;
  }

  private static boolean same(String a, String b) {
    return !a.isEmpty() && !b.isEmpty() && a.replaceAll("(.{2,})[省市区县]$", "$1").equals(b.replaceAll("(.{2,})[省市区县]$", "$1"));
  }

  /** A city by the names the app sends: "district" holds the city (or province), "name" the district or city. */
  City find(String city, String name) throws ApiError {
    for (City c : cities) if (same(c.district, name) && (city.isEmpty() || same(c.city, city) || same(c.province, city))) return c;
    for (City c : cities) if (same(c.district, name)) return c;
    for (City c : cities) if (same(c.city, name.isEmpty() ? city : name) && c.city.equals(c.district)) return c;
    for (City c : cities) if (same(c.city, city) && c.city.equals(c.district) || same(c.province, name.isEmpty() ? city : name)) return c;
    throw new ApiError(400, "没有找到城市：" + (name.isEmpty() ? city : name));
  }

  City nearest(double lat, double lng) {
    City best = cities.get(0);
    double bestD = Double.MAX_VALUE;
    for (City c : cities) {
      double dx = (c.lng - lng) * cos(toRadians(lat)), dy = c.lat - lat, d = dx * dx + dy * dy;
      if (d < bestD) { bestD = d; best = c; }
    }
    return best;
  }

  private static double num(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }

  /** The request's dateTime (ms, or s) in China's time zone, or now. */
  static LocalDateTime now(Req r) {
    long ms = r.p("dateTime").matches("\\d{10,13}") ? Long.parseLong(r.p("dateTime")) : System.currentTimeMillis();
    if (ms < 100_000_000_000L) ms *= 1000;
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE);
  }

  Map<String, Object> cityInfo(City c, LocalDateTime now, String address) {
    Day d = day(c, now.toLocalDate());
    int code = hourCode(d, now);
    return m("city", c.city, "cityCode", c.code, "sunupTime", d.sunrise, "sunsetTime", d.sunset, "district", c.district,
        "districtCode", c.districtCode, "formattedAddress", address, "id", c.code, "temp", "" + ((int) round(tempAt(c, now))),
        "weather", NAMES[code], "provinces", c.province, "weatherType", "" + (code), "inMyCityList", false);
  }

  private static double h(City c, long day, int salt) {
    long x = c.city.hashCode() * 0x9E3779B97F4A7C15L + day * 0xBF58476D1CE4E5B9L + salt * 0x94D049BB133111EBL;
    x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
    x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
    return ((x ^ (x >>> 31)) >>> 11) / (double) (1L << 53);
  }

  /** Noise that changes smoothly over `span` days. */
  private static double smooth(City c, long day, int salt, int span) {
    long k = Math.floorDiv(day, span);
    double f = (day - k * span) / (double) span, w = (1 - cos(PI * f)) / 2;
    return h(c, k, salt) * (1 - w) + h(c, k + 1, salt) * w;
  }

  Day day(City c, LocalDate date) {
    Day d = new Day();
    d.date = date;
    long e = date.toEpochDay();
    int mo = date.getMonthValue() - 1;
    double f = (date.getDayOfMonth() - 15.5) / 30.5, w = abs(f);
    int mo2 = (mo + (f < 0 ? 11 : 1)) % 12;
    double hi = c.hi[mo] * (1 - w) + c.hi[mo2] * w, lo = c.lo[mo] * (1 - w) + c.lo[mo2] * w;
    double rain = (c.rain[mo] * (1 - w) + c.rain[mo2] * w) / 30.0, anomaly = (smooth(c, e, 1, 4) - 0.5) * 8 + (h(c, e, 2) - 0.5) * 3;
    d.wet = h(c, e, 3) < rain;
    d.hi = (int) round(hi + anomaly - (d.wet ? 2 : 0));
    d.lo = min((int) round(lo + anomaly + (d.wet ? 1 : 0)), d.hi - 2);
    double r = h(c, e, 4), season = mo >= 10 || mo <= 1 ? 1.35 : mo >= 5 && mo <= 7 ? 0.75 : 1;
    d.aqi = max(15, (int) (c.aqi * season * (0.55 + 0.9 * smooth(c, e, 9, 3)) * (d.wet ? 0.6 : 1)));
    if (d.wet) {
      if (d.hi <= 2) d.dayCode = r < 0.5 ? 14 : r < 0.8 ? 15 : r < 0.95 ? 16 : 17;
      else if (d.lo <= 0 && r < 0.3) d.dayCode = 6;
      else if (mo >= 4 && mo <= 8 && r < 0.35) d.dayCode = r < 0.2 ? 3 : 4;
      else d.dayCode = r < 0.55 ? 7 : r < 0.8 || d.hi < 15 ? 8 : r < 0.94 ? 9 : 10;
      d.nightCode = h(c, e, 8) < 0.6 ? d.dayCode : 2;
    } else {
      double q = 0.5 * smooth(c, e, 5, 2) + 0.5 * h(c, e, 6);
      d.dayCode = q < 0.45 ? 0 : q < 0.8 ? 1 : 2;
      if (d.aqi > 150 && q >= 0.45) d.dayCode = 45;
      else if (c.humidity >= 75 && (mo <= 3 || mo >= 10) && h(c, e, 7) < 0.05) d.dayCode = 18;
      d.nightCode = d.dayCode == 1 && h(c, e, 8) < 0.4 ? 0 : d.dayCode;
    }
    d.wind = (int) (h(c, e, 11) * 8);
    d.windLevel = 1 + (int) (h(c, e, 10) * 4) + (d.wet && r > 0.8 ? 1 : 0) + (d.aqi < 40 && !d.wet ? 1 : 0);
    d.humidity = max(10, min(98, c.humidity + (d.wet ? 15 : 0) + (int) ((h(c, e, 12) - 0.5) * 16)));
    double[] sun = sun(c, date);
    d.sunrise = hm(sun[0]);
    d.sunset = hm(sun[1]);
    return d;
  }

  /** Sunrise and sunset in minutes after midnight, China time (NOAA's approximation). */
  private static double[] sun(City c, LocalDate date) {
    double g = 2 * PI / 365 * (date.getDayOfYear() - 1);
    double eq = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
    double decl = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g) + 0.000907 * sin(2 * g)
        - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);
    double lat = toRadians(c.lat);
    double ha = toDegrees(acos(cos(toRadians(90.833)) / (cos(lat) * cos(decl)) - tan(lat) * tan(decl)));
    return new double[]{720 - 4 * (c.lng + ha) - eq + 480, 720 - 4 * (c.lng - ha) - eq + 480};
  }

  private static String hm(double minutes) {
    int m = (int) round(minutes);
    return String.format("%02d:%02d", m / 60, m % 60);
  }

  /** The temperature at a time: lowest near 05:00, highest near 14:00. */
  double tempAt(City c, LocalDateTime t) {
    double x = t.getHour() + t.getMinute() / 60.0;
    Day d = day(c, t.toLocalDate());
    if (x >= 5 && x <= 14) return d.lo + (d.hi - d.lo) * (1 - cos(PI * (x - 5) / 9)) / 2;
    if (x > 14) return d.hi - (d.hi - day(c, d.date.plusDays(1)).lo) * (1 - cos(PI * (x - 14) / 15)) / 2;
    double prevHi = day(c, d.date.minusDays(1)).hi;
    return prevHi - (prevHi - d.lo) * (1 - cos(PI * (x + 10) / 15)) / 2;
  }

  private static int hourCode(Day d, LocalDateTime t) {
    String hm = String.format("%02d:%02d", t.getHour(), t.getMinute());
    return hm.compareTo(d.sunrise) >= 0 && hm.compareTo(d.sunset) < 0 ? d.dayCode : d.nightCode;
  }

  static String aqiWord(int aqi) {
    return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
  }

  private static int feel(Day d) { return (d.hi + d.lo) / 2 - (d.windLevel >= 4 ? 2 : 0) + (d.humidity > 80 && d.hi > 28 ? 2 : 0); }

  private Map<String, Object> daily(City c, Day d, int i) {
    String week = i == 0 ? "今天" : i == 1 ? "明天" : "周" + "一二三四五六日".charAt(d.date.getDayOfWeek().getValue() - 1);
    return m("aqi", "" + (d.aqi), "aqiWord", aqiWord(d.aqi), "dataTime", d.date.format(DateTimeFormatter.ofPattern("MM/dd")),
        "maxTemp", "" + (d.hi), "minTemp", "" + (d.lo), "sunrise", d.sunrise, "sunset", d.sunset,
        "temp", (d.hi + d.lo) / 2, "wd", WINDS[d.wind], "weekName", week, "ws", d.windLevel + "级", "wse", feel(d),
        "sunriseType", "" + (d.dayCode), "sunsetType", "" + (d.nightCode));
  }

  /** Car plate limits on weekdays in the cities that have them (last digits 1和6 on Monday ... 5和0 on Friday). */
  private static String limit(City c, LocalDate date) {
    int wd = date.getDayOfWeek().getValue();
    return c.limit && wd <= 5 ? wd + "和" + (wd + 5) % 10 : null;
  }

  private List<Object> life(City c, Day d, LocalDate date) {
    String lim = limit(c, date);
    int t = (d.hi + d.lo) / 2, mo = date.getMonthValue();
    boolean rainSoon = d.wet || day(c, date.plusDays(1)).wet || day(c, date.plusDays(2)).wet;
    String sport = d.wet || d.aqi > 150 ? "不宜" : d.hi >= 35 || d.hi <= 0 ? "较不宜" : "适宜";
    String cloth = t >= 28 ? "炎热" : t >= 23 ? "热" : t >= 18 ? "舒适" : t >= 10 ? "较冷" : t >= 0 ? "冷" : "寒冷";
    String uv = d.dayCode == 0 ? (mo >= 4 && mo <= 9 ? "强" : "中等") : d.dayCode == 1 ? "弱" : "最弱";
    return List.of(m("describe", lim == null ? "今日不限行" : "今日限行尾号" + lim, "name", lim == null ? "不限行" : lim, "type", 1),
        m("describe", "运动" + sport, "name", sport, "type", 2), m("describe", "气温" + d.lo + "~" + d.hi + "℃，体感" + cloth, "name", cloth, "type", 3),
        m("describe", rainSoon ? "未来两天有雨雪" : "未来两天无雨雪", "name", rainSoon ? "不宜" : "适宜", "type", 4),
        m("describe", "紫外线" + uv, "name", uv, "type", 5));
  }

  List<Object> warns(City c, LocalDate date, String base) {
    Day d = day(c, date);
    List<Object> out = new ArrayList<>();
    String place = c.district.equals(c.city) ? c.city + "市" : c.district + "区";
    String[][] kinds = {
        d.dayCode == 10 ? new String[]{"暴雨", "黄色", "请防范城市内涝"} : d.dayCode == 9 ? new String[]{"暴雨", "蓝色", "局地有暴雨"} : null,
        d.hi >= 35 ? new String[]{"高温", d.hi >= 40 ? "红色" : d.hi >= 37 ? "橙色" : "黄色", "最高气温" + d.hi + "℃"} : null,
        d.dayCode == 18 ? new String[]{"大雾", "黄色", "能见度低，请注意交通安全"} : null,
        d.dayCode >= 16 && d.dayCode <= 17 ? new String[]{"暴雪", d.dayCode == 17 ? "黄色" : "蓝色", "将有大到暴雪"} : null,
        d.dayCode == 45 ? new String[]{"霾", d.aqi > 200 ? "橙色" : "黄色", "空气质量指数" + d.aqi} : null};
    for (int k = 0; k < kinds.length; k++) {
      String[] w = kinds[k];
      if (w == null) continue;
      long id = Long.parseLong(c.code) * 1_000_000_000L + (date.getYear() * 10000L + date.getMonthValue() * 100 + date.getDayOfMonth()) * 10 + k + 1;
      String color = Map.of("蓝色", "1E6FD9", "黄色", "F1C232", "橙色", "E69138", "红色", "CC0000").get(w[1]);
      String issue = date.minusDays(1) + " 18:00:00";
      out.add(m("id", id, "head", place + "气象台发布" + w[0] + w[1] + "预警", "issueContent", place + "气象台"
              + date.minusDays(1).format(DateTimeFormatter.ofPattern("M月d日")) + "18时发布" + w[0] + w[1] + "预警：" + w[2] + "。", "signalType", w[0], "signalLevel", w[1], "issueTime", issue,
          "relieveTime", date + " 23:59:59", "publishTime", issue, "createTime", issue,
          "iconUrl", base + "/img/" + color + ".png?w=96", "iconUrlThumb", base + "/img/" + color + ".png?w=32"));
    }
    return out;
  }

  private static final int[] LUNAR = {0x07954, 0x06aa0, 0x0ad50,
      0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0,
      0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, 0x0b5a0};

  private static int monthDays(int v, int m) { return (v & (0x10000 >> m)) != 0 ? 30 : 29; }

  /** {ganzhi year "丙午年", month "冬月" / "闰四月", day "廿八"}; empty strings outside the table. */
  static String[] lunar(LocalDate date) {
    long off = date.toEpochDay() - LocalDate.of(2020, 1, 25).toEpochDay();
    for (int y = 0; y < LUNAR.length && off >= 0; y++) {
      int v = LUNAR[y], leap = v & 0xf;
      for (int m = 1; m <= 12; m++) {
        for (int pass = 0; pass < (m == leap ? 2 : 1); pass++) {
          int len = pass == 0 ? monthDays(v, m) : ((v & 0x10000) != 0 ? 30 : 29);
          if (off < len) {
            int day = (int) off + 1;
            String num = "一二三四五六七八九十";
            String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : "初十廿".charAt((day - 1) / 10) + "" + num.charAt((day - 1) % 10);
            return new String[]{ganzhi(2020 + y - 1984) + "年", (pass == 1 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(m - 1) + "月", dayText};
          }
          off -= len;
        }
      }
    }
    return new String[]{"", "", ""};
  }

  private static String lunarText(LocalDate date) { String[] l = lunar(date); return l[1] + l[2]; }

  private static String ganzhi(int i) { return "" + STEMS.charAt(i % 10) + BRANCHES.charAt(i % 12); }

  /** The day officer (建除十二神): day branch minus the branch of the solar month, which starts at each month's 节. */
  private static int officer(LocalDate date) {
    int[] jie = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
    int mo = date.getMonthValue(), monthBranch = (date.getDayOfMonth() >= jie[mo - 1] ? mo : mo - 1) % 12;
    int dayBranch = (int) ((date.toEpochDay() - LocalDate.of(1900, 1, 1).toEpochDay() + 10) % 60 % 12);
    return ((dayBranch - monthBranch) % 12 + 12) % 12;
  }
}
