/*
 * Back-end stand-in: the face check. /api/face/formation?avatar_mediaid= records the user's face (an image the
 * user uploaded through /api/media/upload) in the store's list "faces" (userId, mediaId); /api/face/verify (the
 * liveness screens' multipart post: image_best, image_env, delta) answers from that record: errcode 0 when the
 * best image is the recorded face, else a refusal; a user without a recorded face is refused too. /api/face/library
 * tells the security screen whether the user has a recorded face (face_hasset "1" or "0").
 */
package server;

import com.google.gson.JsonObject;

import java.util.Arrays;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class Face {

    private final Store store;

    Face(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/face/formation", this::formation);
        s.on("/emp/api/face/verify", this::verify);
        s.on("/emp/api/face/library", this::library);
    }

    private Reply library(Call c) {
        JsonObject o = ok();
        o.addProperty("face_hasset", store.find("faces", "userId", c.user.id()) == null ? "0" : "1");
        return Reply.json(o);
    }

    private Reply formation(Call c) {
        Store.Media m = store.media(c.param("avatar_mediaid", ""));
        if (m == null || !c.user.id().equals(m.owner)) {
            return Reply.json(error("404", "图片不存在"));
        }
        synchronized (store) {
            JsonObject face = store.find("faces", "userId", c.user.id());
            if (face == null) {
                face = new JsonObject();
                face.addProperty("userId", c.user.id());
                store.list("faces").add(face);
            }
            face.addProperty("mediaId", m.id);
        }
        return Reply.json(ok());
    }

    private Reply verify(Call c) {
        JsonObject face = store.find("faces", "userId", c.user.id());
        if (face == null) {
            return Reply.json(error("10010", "尚未录入人脸"));
        }
        Store.Media recorded = store.media(face.get("mediaId").getAsString());
        for (Multipart.Part p : Multipart.parse(c.contentType, c.body)) {
            if ("image_best".equals(p.name)) {
                return Reply.json(recorded != null && Arrays.equals(recorded.bytes, p.data)
                        ? ok() : error("10011", "人脸不匹配"));
            }
        }
        return Reply.json(error("400", "缺少人脸图片"));
    }
}
