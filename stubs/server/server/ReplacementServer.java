// Stands in for the app's backends (weather /s10/**, accounts and tasks /blade-inspire/**, the news, deals, stat and
// update services) and the web pages it opens: an HTTP server on 127.0.0.1 with its state in memory and its data files
// under /server/ on the class path. Every answer is the envelope {"code":200,"msg":"","data":...}.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.*;

public final class ReplacementServer {
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  interface Route { Object handle(Req r) throws ApiError; }

  static final class ApiError extends Exception {
    final int code;
    ApiError(int code, String msg) { super(msg); this.code = code; }
  }

  static final class Part { String name = "", filename, type = "application/octet-stream"; byte[] data; }

  /** A parsed request: form, query and multipart text fields in form, a JSON body in json, files in parts. */
  static final class Req {
    String path, base;
    HttpExchange ex;
    final Map<String, String> form = new HashMap<>();
    JsonObject json = new JsonObject();
    final List<Part> parts = new ArrayList<>();
    String p(String k) { String v = form.get(k); return v == null ? "" : v.trim(); }
    String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v.trim(); }
  }

  private final HttpServer http;
  private final ExecutorService pool;
  private final Map<String, Route> routes = new HashMap<>();
  final Map<String, Part> files = new HashMap<>();
  final Weather weather = new Weather();
  final Accounts accounts = new Accounts();
  final Content content = new Content();

  private ReplacementServer(int port) throws IOException {
    Weather w = weather;
    Accounts a = accounts;
    Content c = content;
    on("s10/city/getCity", w::catalogue);
    on("s10/city/getMyCity", w::myCities);
    on("s10/city/addMyCity", w::addMyCity);
    on("s10/city/delMyCity", w::delMyCity);
    on("s10/weather/get/Home", w::home);
    on("s10/weather/get/weather/day", w::days);
    on("s10/weather/get/Warnings/byId", r -> { a.caller(r, false); return w.warningById(r); });
    on("s10/weather/ds/get", w::sentence);
    on("s10/weather/app/modules_status", c::modules);
    on("s10/ad/isShow/ad", c::adSwitches);
    on("s10/ad/call/back", c::adClick);
    on("s10/journalism/get", c::news);
    on("s10/myChannel/get", c::channels);
    on("s10/myChannel/edit/MyChannel", c::editChannels);
    on("s10/background/group/list", r -> { a.caller(r, false); return c.groups(r); });
    on("s10/background/get_one/by_group", r -> { a.caller(r, false); return c.picture(r); });
    on("s10/background/group/use", r -> { a.caller(r, false); return c.useGroup(r); });
    on("blade-inspire/app/account/login", a::passwordLogin);
    on("blade-inspire/app/oauth/quick/login", a::quickLogin);
    on("blade-inspire/app/oauth/quick/logout", a::logout);
    on("blade-inspire/app/oauth/token", a::taskAuth);
    on("blade-inspire/app/get/verCode", a::verCode);
    on("blade-inspire/app/modify/password", a::modifyPassword);
    on("blade-inspire/app/get-detail", a::detail);
    on("blade-inspire/app/update-info", a::updateInfo);
    on("blade-inspire/app/client_info/upload", a::clientInfo);
    on("blade-inspire/app/energy/start", r -> a.start(r, false));
    on("blade-inspire/app/push_up", r -> a.start(r, true));
    on("blade-inspire/file/upload", r -> { a.caller(r, false); return upload(r).get(0); });
    on("blade-inspire/batch/file/upload", r -> { a.caller(r, false); return upload(r); });
    on("blade-inspire/feedback/add", a::feedback);
    on("blade-inspire/friend/invite/count", a::inviteCount);
    on("blade-inspire/friend/invitecode/income", a::inviteIncome);
    on("blade-inspire/task/limit/do", a::limitTask);
    on("blade-inspire/task/readnews/do", a::readNewsTask);
    on("blade-inspire/task/newuser/cash", a::newUserCash);
    on("blade-inspire/gg/config", c::adSwitches);
    // update check (GET, query package and version), deals, stats
    on("app/version/latest", c::update);
    on("favorable-information/information/list/page", c::deals);
    on("favorable-information/information/detail/by_id", c::deal);
    on("client-track-event/report/user/device", r -> c.stat(r, "device"));
    on("client-track-event/report/event/runtime", r -> c.stat(r, "event"));
    on("client-track/report/event/runtime", r -> c.stat(r, "report"));

    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    pool = Executors.newCachedThreadPool(task -> { Thread t = new Thread(task, "replacement-server"); t.setDaemon(true); return t; });
    http.setExecutor(pool);
    http.createContext("/", this::exchange);
    http.start();
  }

  void on(String path, Route route) { routes.put(path, route); }

  public static ReplacementServer start(int port) {
    try {
      ReplacementServer s = new ReplacementServer(port);
      log("listening at " + s.url());
      return s;
    } catch (IOException e) {
      throw new IllegalStateException("replacement server could not start on port " + port, e);
    }
  }

  public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

  public void stop() { http.stop(0); pool.shutdownNow(); }

  public static void main(String[] args) throws InterruptedException {
    ReplacementServer s = start(Integer.parseInt(System.getProperty("server.port", "8765")));
    log("run the app with -Dweather.server=" + s.url());
    Thread.currentThread().join();
  }

  static void log(String line) { System.out.println("[server] " + line); }

  private void exchange(HttpExchange ex) throws IOException {
    try {
      Req r = new Req();
      r.ex = ex;
      r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
      r.base = "http://" + (r.header("Host").isEmpty() ? url().substring(7) : r.header("Host"));
      parse(r, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
      Route route = routes.get(r.path);
      if (route == null) {
        if (!"POST".equals(ex.getRequestMethod())) { synchronized (this) { get(r); } return; }
        log("POST /" + r.path + " -> 404");
        send(ex, 404, "application/json", envelope(404, "no such endpoint: /" + r.path, null));
        return;
      }
      int code = 200;
      String msg = "";
      Object data = null;
      try {
        synchronized (this) { data = route.handle(r); }
      } catch (ApiError e) {
        code = e.code;
        msg = e.getMessage();
      }
      log(ex.getRequestMethod() + " /" + r.path + " " + r.form + " -> " + code + (msg.isEmpty() ? "" : " " + msg));
      send(ex, 200, "application/json", envelope(code, msg, data));
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, "application/json", envelope(500, String.valueOf(e), null));
    } finally {
      ex.close();
    }
  }

  private static byte[] envelope(int code, String msg, Object data) {
    Map<String, Object> m = m("code", code, "msg", msg == null ? "" : msg, "data", data);
    return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(body); }
  }

  private static void parse(Req r, String query, String type, byte[] body) {
    form(r.form, query);
    String t = type == null ? "" : type.toLowerCase();
    if (t.startsWith("application/json") && body.length > 0) {
      r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    } else if (t.startsWith("multipart/")) {
      multipart(r, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), body);
    } else {
      form(r.form, new String(body, StandardCharsets.UTF_8));
    }
  }

  private static void form(Map<String, String> into, String s) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
  }

  /** Splits a multipart/form-data body on its boundary; text parts become form fields, file parts go to r.parts. */
  private static void multipart(Req r, String boundary, byte[] body) {
    Charset bytes = StandardCharsets.ISO_8859_1;
    for (String chunk : new String(body, bytes).split("--" + java.util.regex.Pattern.quote(boundary))) {
      int head = chunk.indexOf("\r\n\r\n");
      if (head < 0) continue;
      String h = new String(chunk.substring(0, head).getBytes(bytes), StandardCharsets.UTF_8);
      Part p = new Part();
      p.name = h.replaceAll("(?is).*[; ]name=\"([^\"]*)\".*", "$1");
      if (h.matches("(?is).*filename=.*")) p.filename = h.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
      if (h.matches("(?is).*content-type:.*")) p.type = h.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
      p.data = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2)).getBytes(bytes);
      if (p.filename == null) r.form.put(p.name, new String(p.data, StandardCharsets.UTF_8));
      else r.parts.add(p);
    }
  }

  private List<Object> upload(Req r) throws ApiError {
    if (r.parts.isEmpty()) throw new ApiError(400, "没有上传文件");
    List<Object> out = new ArrayList<>();
    for (Part p : r.parts) {
      String id = Integer.toString(files.size() + 1);
      String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^\\w.-]", "_");
      files.put(id, p);
      String link = r.base + "/files/" + id + "/" + name;
      out.add(m("id", id, "url", link, "name", name, "size", p.data.length));
    }
    return out;
  }

  /** GET: uploaded files, the update packages, generated pictures, an empty script for *.js, and a tiny HTML page for any other path. */
  private void get(Req r) throws IOException {
    String[] seg = r.path.split("/");
    byte[] apk = seg[0].equals("download") && seg.length == 2 ? resource(r.path) : null;
    if (seg[0].equals("files") && seg.length > 1 && files.containsKey(seg[1])) {
      Part p = files.get(seg[1]);
      send(r.ex, 200, p.type, p.data);
    } else if (apk != null) {
      send(r.ex, 200, "application/vnd.android.package-archive", apk);
    } else if (seg[0].equals("img") && seg.length > 1 && seg[1].matches("[0-9A-Fa-f]{6}\\.png")) {
      send(r.ex, 200, "image/png", png(seg[1].substring(0, 6), r.p("w"), r.p("h")));
    } else if (r.path.endsWith(".js")) {
      send(r.ex, 200, "application/javascript", ("// /" + r.path + ", served by the replacement server\n").getBytes(StandardCharsets.UTF_8));
    } else {
      String title = "/" + r.path;
      String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title.replace("<", "&lt;")
          + "</title></head><body><h1>" + title.replace("<", "&lt;") + "</h1><p>" + (r.form.isEmpty() ? "" : r.form.toString().replace("<", "&lt;"))
          + "</p><p>Served by the replacement server on this machine.</p></body></html>";
      send(r.ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }
    log("GET /" + r.path);
  }

  private static byte[] png(String rgb, String w, String h) throws IOException {
    int width = w.matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(w)) : 64;
    int height = h.matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(h)) : width;
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = img.createGraphics();
    g.setColor(new Color(Integer.parseInt(rgb, 16)));
    g.fillRect(0, 0, width, height);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  static Map<String, Object> m(Object... kv) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
    return map;
  }

  /** The bytes of a data file /server/NAME, or null when there is none. */
  static byte[] resource(String name) {
    try (InputStream in = ReplacementServer.class.getResourceAsStream("/server/" + name)) {
      return in == null ? null : in.readAllBytes();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Rows of a data file /server/NAME, split on sep; blank lines and lines starting with # are skipped. */
  static List<String[]> rows(String name, String sep) {
    List<String[]> out = new ArrayList<>();
    InputStream in = ReplacementServer.class.getResourceAsStream("/server/" + name);
    if (in == null) throw new IllegalStateException("data file /server/" + name + " is not on the class path");
    try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line; (line = br.readLine()) != null; ) {
        if (!line.isBlank() && !line.startsWith("#")) out.add(line.trim().split(sep));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out;
  }

  static String md5(String s) {
    try {
      StringBuilder b = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
      return b.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
