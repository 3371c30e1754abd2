/*
 * Back-end stand-in: a group's share link and QR code (/emp/api/msg/group/shareurl/get?groupid=). Members only.
 * The first call draws the link as a QR code PNG (zxing), keeps it as media and notes its id in the group
 * ("qrcode_file_id"); later calls return the same file. share_info: JSON text with the group's content and url.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static server.BackendServer.Call;
import static server.BackendServer.Reply;
import static server.BackendServer.error;
import static server.BackendServer.ok;

class GroupShare {

    private final Store store;

    GroupShare(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.on("/emp/api/msg/group/shareurl/get", this::shareUrl);
    }

    private Reply shareUrl(Call c) throws Exception {
        if (c.user == null) {
            return Reply.json(error("401", "未登录"));
        }
        String groupId = c.param("groupid", "");
        synchronized (store) {
            JsonObject g = store.find("groups", "id", groupId);
            boolean member = false;
            if (g != null && g.has("members")) {
                for (JsonElement e : g.getAsJsonArray("members")) {
                    member |= e.getAsString().equals(c.user.id());
                }
            }
            if (!member) {
                return Reply.json(error("101", "您不是该群成员"));
            }
            String url = "http://" + c.header("host") + "/emp/api/msg/group/join?groupid=" + groupId;
            if (!g.has("qrcode_file_id") || store.media(g.get("qrcode_file_id").getAsString()) == null) {
                BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 256, 256);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                g.addProperty("qrcode_file_id", store.putMedia("group" + groupId + ".png", "image/png",
                        png.toByteArray(), c.user.id()).id);
            }
            JsonObject info = new JsonObject();
            info.addProperty("content", g.has("name") ? g.get("name").getAsString() : groupId);
            info.addProperty("url", url);
            JsonObject o = ok();
            o.addProperty("qrcode_file_id", g.get("qrcode_file_id").getAsString());
            o.addProperty("share_info", info.toString());
            return Reply.json(o);
        }
    }
}
