/*
 * The back-end stand-in's store: the seed data of stubs/server/data.json (users with passwords,
 * departments, groups, to-dos, check-in points, circle posts, settings) held in memory, plus what
 * the calls add (tokens, uploads, check-ins, posts, IM messages). Also the login RSA key pair.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** A user of the data file. */
    public static class User {
        public final JsonObject data;

        User(JsonObject data) {
            this.data = data;
        }

        public String id() {
            return get("id");
        }

        public String loginId() {
            return get("loginid");
        }

        public String name() {
            return get("name");
        }

        public String get(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** An uploaded file. */
    public static class Media {
        public final String id;
        public final String name;
        public final String type;
        public final byte[] bytes;
        public final String owner;

        Media(String id, String name, String type, byte[] bytes, String owner) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
            this.owner = owner;
        }
    }

    public final JsonObject data;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private volatile User lastSession;
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final KeyPair loginKeys;

    public Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.add(new User(e.getAsJsonObject()));
        }
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            loginKeys = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the data file: the given one, else the system property server.data, else
     * stubs/server/data.json found from the working directory upwards, else server/data.json on
     * the class path.
     */
    public static Store load(File file) throws IOException {
        if (file == null && System.getProperty("server.data") != null) {
            file = new File(System.getProperty("server.data"));
        }
        if (file == null) {
            File dir = new File("").getAbsoluteFile();
            while (dir != null && file == null) {
                File f = new File(dir, "stubs/server/data.json");
                if (f.isFile()) {
                    file = f;
                }
                dir = dir.getParentFile();
            }
        }
        if (file != null) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        }
        InputStream in = Store.class.getClassLoader().getResourceAsStream("server/data.json");
        if (in == null) {
            throw new IOException("no data file: give its path, or set -Dserver.data");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    // ------------------------------------------------------------------ users and tokens

    public List<User> users() {
        return users;
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id().equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User userByLoginId(String loginId) {
        for (User u : users) {
            if (u.loginId().equalsIgnoreCase(loginId)) {
                return u;
            }
        }
        return null;
    }

    /** the user when the password is his, else null */
    public User checkPassword(String loginId, String password) {
        User u = userByLoginId(loginId == null ? "" : loginId);
        return u != null && u.get("password").equals(password) ? u : null;
    }

    public String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        lastSession = u;
        return token;
    }

    /** the user of the latest login while it lasts: the device's session, which its web views carry no token of */
    public User lastSession() {
        return lastSession;
    }

    public User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** the session of the token goes on as another user (an account switch) */
    public void bindToken(String token, User u) {
        tokens.put(token, u);
    }

    public void revokeToken(String token) {
        if (token != null && tokens.remove(token) == lastSession) {
            lastSession = null;
        }
    }

    /** a new user (a registration), kept with the data file's users */
    public synchronized User addUser(JsonObject data) {
        list("users").add(data);
        User u = new User(data);
        users.add(u);
        return u;
    }

    public void setPassword(User u, String password) {
        u.data.addProperty("password", password);
    }

    // ------------------------------------------------------------------ login key

    /** the public key as base64 X.509, the form ActivityUtil.encryptByPublicKey reads */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(loginKeys.getPublic().getEncoded());
    }

    /** decrypts a value the app encrypted with the public key (RSA/ECB/PKCS1Padding, base64) */
    public String decrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, loginKeys.getPrivate());
        byte[] raw = Base64.getMimeDecoder().decode(value);
        return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
    }

    /** a login field: decrypted when encrypted with the login key, else as sent */
    public String loginField(String value) {
        if (value == null) {
            return "";
        }
        try {
            return decrypt(value);
        } catch (Exception notEncrypted) {
            return value;
        }
    }

    // ------------------------------------------------------------------ media

    public Media putMedia(String name, String type, byte[] bytes, String owner) {
        String id = nextId();
        Media m = new Media(id, name, type, bytes, owner);
        media.put(id, m);
        return m;
    }

    /** keeps a file under the id the data file names it by */
    public Media putMedia(String id, String name, String type, byte[] bytes) {
        Media m = new Media(id, name, type, bytes, "");
        media.put(id, m);
        return m;
    }

    public Media media(String id) {
        return id == null ? null : media.get(id);
    }

    // ------------------------------------------------------------------ data lists

    public JsonArray list(String name) {
        JsonArray a = data.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            data.add(name, a);
        }
        return a;
    }

    public JsonObject object(String name) {
        JsonObject o = data.getAsJsonObject(name);
        return o == null ? new JsonObject() : o;
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
