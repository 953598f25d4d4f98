/*
 * Stand-in for the VPN cores the app bundles (Xray, Mihomo, sing-box and the AmneziaWG proxy),
 * which are not available here. Started as `java CoreStandIn.java <lib name> <core arguments>` by
 * stubs/cores/core, with the arguments the app passes to the real core:
 *   libxray.so      run [-test] -config <file>       (geo files from XRAY_LOCATION_ASSET)
 *   libmihomo.so    [-t] -d <dir> -f <file>
 *   libsingbox.so   run|check -c <file> -D <dir>
 *   liblumenawg.so  run|check -config <file>
 * It reads the config, refuses one the real core would refuse (bad JSON, no proxy inbound or port,
 * a listen address that is not an IP, no usable outbound, missing geo files, an AWG profile without
 * [Interface]/[Peer]), and exits 0 for a check. For a run it serves SOCKS5 (CONNECT, no auth) on
 * the local address the config names, connecting straight to the requested target instead of
 * through the configured server, and prints log lines until it is killed.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreStandIn {
    public static void main(String[] argv) throws Exception {
        String core = argv[0];
        List<String> args = List.of(argv).subList(1, argv.length);
        boolean check;
        String configPath;
        switch (core) {
            case "libxray.so" -> { check = args.contains("-test"); configPath = after(args, "-config"); }
            case "libmihomo.so" -> { check = args.contains("-t"); configPath = after(args, "-f"); }
            case "libsingbox.so" -> { check = args.get(0).equals("check"); configPath = after(args, "-c"); }
            case "liblumenawg.so" -> { check = args.get(0).equals("check"); configPath = after(args, "-config"); }
            default -> throw fail("unknown core " + core);
        }
        InetSocketAddress listen;
        String outbound;
        try {
            Map<?, ?> config = (Map<?, ?>) new Json(Files.readString(Path.of(configPath))).value();
            switch (core) {
                case "libxray.so" -> { listen = xrayInbound(config); outbound = xrayOutbound(config); }
                case "libmihomo.so" -> { listen = address(config.get("bind-address"), config.get("mixed-port")); outbound = mihomoProxy(config); }
                case "libsingbox.so" -> { listen = singBoxInbound(config); outbound = singBoxOutbound(config); }
                default -> { listen = address("127.0.0.1", config.get("socksPort")); outbound = awgPeer(config); }
            }
        } catch (RuntimeException | java.io.IOException error) {
            System.out.println("Failed to start: " + core + ": failed to load config " + configPath + ": " + error.getMessage());
            System.exit(23);
            return;
        }
        if (check) {
            System.out.println("Configuration OK.");
            return;
        }
        System.out.println("[Info] " + core + " stand-in: outbound proxy: " + outbound);
        ServerSocket server = new ServerSocket();
        try {
            server.bind(listen);
        } catch (java.io.IOException error) {
            System.out.println("Failed to start: failed to listen TCP on " + listen + ": address already in use");
            System.exit(1);
        }
        System.out.println("[Info] " + core + " stand-in started, socks inbound on " + listen.getAddress().getHostAddress() + ":" + listen.getPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static InetSocketAddress xrayInbound(Map<?, ?> config) {
        for (Object item : list(config.get("inbounds"))) {
            Map<?, ?> inbound = (Map<?, ?>) item;
            if (!"socks".equals(inbound.get("protocol")) && !"mixed".equals(inbound.get("protocol"))) continue;
            return address(inbound.containsKey("listen") ? inbound.get("listen") : "0.0.0.0", inbound.get("port"));
        }
        throw fail("no socks inbound");
    }

    private static String xrayOutbound(Map<?, ?> config) {
        List<Object> known = List.of("vless", "vmess", "trojan", "shadowsocks", "socks", "http", "hysteria", "wireguard", "freedom", "blackhole", "dns");
        String proxy = null;
        for (Object item : list(config.get("outbounds"))) {
            Map<?, ?> outbound = (Map<?, ?>) item;
            if (!known.contains(outbound.get("protocol"))) throw fail("unknown config id: " + outbound.get("protocol"));
            if (proxy == null) proxy = outboundUri(outbound);
        }
        if (proxy == null) throw fail("no outbound");
        String text = String.valueOf(config.get("routing")) + config.get("dns");
        String assets = System.getenv().getOrDefault("XRAY_LOCATION_ASSET", ".");
        for (String geo : List.of("geosite", "geoip")) {
            if (text.contains(geo + ":") && !Files.isRegularFile(Path.of(assets, geo + ".dat")))
                throw fail("failed to load " + geo + ".dat: open " + Path.of(assets, geo + ".dat") + ": no such file or directory");
        }
        return proxy;
    }

    private static String outboundUri(Map<?, ?> outbound) {
        Map<?, ?> settings = outbound.get("settings") instanceof Map<?, ?> map ? map : Map.of();
        for (String key : List.of("vnext", "servers")) {
            if (!(settings.get(key) instanceof List<?> servers) || servers.isEmpty()) continue;
            Map<?, ?> server = (Map<?, ?>) servers.get(0);
            Object user = server.get("users") instanceof List<?> users && !users.isEmpty() ? ((Map<?, ?>) users.get(0)).get("id") : server.get("password");
            return outbound.get("protocol") + "://" + user + "@" + server.get("address") + ":" + number(server.get("port"));
        }
        return outbound.get("protocol") + "://" + outbound.get("tag");
    }

    private static InetSocketAddress singBoxInbound(Map<?, ?> config) {
        for (Object item : list(config.get("inbounds"))) {
            Map<?, ?> inbound = (Map<?, ?>) item;
            if ("mixed".equals(inbound.get("type")) || "socks".equals(inbound.get("type")))
                return address(inbound.containsKey("listen") ? inbound.get("listen") : "127.0.0.1", inbound.get("listen_port"));
        }
        throw fail("no mixed inbound");
    }

    private static String singBoxOutbound(Map<?, ?> config) {
        List<Object> outbounds = list(config.get("outbounds"));
        if (outbounds.isEmpty()) throw fail("missing outbounds");
        Map<?, ?> first = (Map<?, ?>) outbounds.get(0);
        if (first.get("type") == null) throw fail("outbounds[0]: missing type");
        return first.get("type") + "://" + first.get("server") + ":" + first.get("server_port");
    }

    private static String mihomoProxy(Map<?, ?> config) {
        if (config.get("proxies") instanceof List<?> proxies && !proxies.isEmpty()) {
            Map<?, ?> proxy = (Map<?, ?>) proxies.get(0);
            return proxy.get("type") + "://" + proxy.get("server") + ":" + proxy.get("port");
        }
        if (config.get("proxy-providers") instanceof Map<?, ?> providers && !providers.isEmpty()) return "provider " + providers.keySet();
        throw fail("no proxies");
    }

    private static String awgPeer(Map<?, ?> config) {
        String conf = config.get("config") instanceof String text ? text : "";
        if (!conf.contains("[Interface]") || !conf.contains("[Peer]") || !conf.contains("PrivateKey"))
            throw fail("invalid AmneziaWG config");
        return conf.lines().filter(line -> line.trim().startsWith("Endpoint")).findFirst().orElse("peer").trim();
    }

    private static InetSocketAddress address(Object host, Object port) {
        String text = host == null ? "127.0.0.1" : String.valueOf(host);
        if (!text.matches("[0-9.]+|[0-9A-Fa-f:]*:[0-9A-Fa-f:.]*")) throw fail("unable to listen on domain address: " + text);
        int value = number(port);
        if (value <= 0 || value > 65535) throw fail("invalid port " + port);
        try {
            return new InetSocketAddress(InetAddress.getByName(text), value);
        } catch (java.net.UnknownHostException error) {
            throw fail(error.getMessage());
        }
    }

    private static int number(Object value) {
        if (value instanceof Number number) return number.intValue();
        throw fail("invalid port " + value);
    }

    private static List<Object> list(Object value) {
        if (value instanceof List<?> list) return new ArrayList<>(list);
        throw fail("expected an array, got " + value);
    }

    private static String after(List<String> args, String flag) {
        int index = args.indexOf(flag);
        if (index < 0 || index + 1 >= args.size()) throw fail("missing " + flag);
        return args.get(index + 1);
    }

    private static IllegalArgumentException fail(String message) {
        return new IllegalArgumentException(message);
    }

    /** SOCKS5 without authentication, CONNECT only; the stream is relayed to the target itself. */
    private static void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            if (in.read() != 5) return;
            in.readNBytes(in.read());
            out.write(new byte[] {5, 0});
            byte[] head = in.readNBytes(4);
            String host = switch (head[3]) {
                case 1 -> InetAddress.getByAddress(in.readNBytes(4)).getHostAddress();
                case 4 -> InetAddress.getByAddress(in.readNBytes(16)).getHostAddress();
                default -> new String(in.readNBytes(in.read()), StandardCharsets.UTF_8);
            };
            byte[] portBytes = in.readNBytes(2);
            int port = ((portBytes[0] & 0xff) << 8) | (portBytes[1] & 0xff);
            if (head[1] != 1) {
                out.write(new byte[] {5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            System.out.println("[Info] accepted tcp:" + host + ":" + port + " [socks-in -> proxy]");
            try (Socket target = new Socket(host, port)) {
                out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                Thread upstream = new Thread(() -> relay(in, target));
                upstream.start();
                target.getInputStream().transferTo(out);
            } catch (java.io.IOException error) {
                out.write(new byte[] {5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
            }
        } catch (java.io.IOException ignored) {
        }
    }

    private static void relay(InputStream in, Socket target) {
        try {
            in.transferTo(target.getOutputStream());
            target.shutdownOutput();
        } catch (java.io.IOException ignored) {
        }
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) { this.text = text; }

        Object value() {
            Object value = read();
            skip();
            if (at != text.length()) throw fail("invalid character at " + at);
            return value;
        }

        private Object read() {
            skip();
            if (at >= text.length()) throw fail("unexpected end of JSON input");
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                skip();
                if (peek('}')) return map;
                do {
                    skip();
                    String key = (String) read();
                    skip();
                    expect(':');
                    map.put(key, read());
                    skip();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                skip();
                if (peek(']')) return list;
                do { list.add(read()); skip(); } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                at++;
                while (text.charAt(at) != '"') {
                    char ch = text.charAt(at++);
                    if (ch == '\\') {
                        char esc = text.charAt(at++);
                        switch (esc) {
                            case 'n' -> out.append('\n');
                            case 't' -> out.append('\t');
                            case 'r' -> out.append('\r');
                            case 'b' -> out.append('\b');
                            case 'f' -> out.append('\f');
                            case 'u' -> { out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; }
                            default -> out.append(esc);
                        }
                    } else out.append(ch);
                }
                at++;
                return out.toString();
            }
            for (String word : List.of("true", "false", "null")) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
            if (start == at) throw fail("invalid character '" + c + "' at " + at);
            return Double.valueOf(text.substring(start, at));
        }

        private void skip() { while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++; }

        private boolean peek(char c) {
            if (at < text.length() && text.charAt(at) == c) { at++; return true; }
            return false;
        }

        private void expect(char c) { if (!peek(c)) throw fail("expected '" + c + "' at " + at); }
    }
}
