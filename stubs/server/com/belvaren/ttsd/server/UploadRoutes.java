package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server: the files under /uploads/, each answered with its bytes and
 * content type on any host. They are what the app uploaded (the uploads table of AccountRoutes),
 * the QR cards, and the seed data's pictures: plain placeholder images beside the seed file
 * (stubs/server/uploads/...). Each user's card and invite card (mp_qrcode and qrcode) is
 * /uploads/qrcode/user/ID.png, each group's card (qrcode) /uploads/qrcode/group/ID.png; a card
 * encodes what FindFragment's scan handler reads: {type':'doctor','phone':'13800000001'} or
 * type 'user' for a patient (is_doctor 0), and type 'group' with the group's chat id.
 */
class UploadRoutes {

    private static final String CARDS = "/uploads/qrcode/";
    private static final int CARD_SIZE = 240;

    /** Gives each user and group of the seed data its QR card. */
    static void register(ApiServer server) {
        for (Object user : server.state().table("users")) {
            card((JSONObject) user, "user");
        }
        for (Object group : server.state().table("groups")) {
            card((JSONObject) group, "group");
        }
    }

    /** Puts the path of the record's QR card ("user" or "group") in the fields the app reads. */
    static void card(JSONObject record, String kind) {
        String path = CARDS + kind + "/" + record.getString("id") + ".png";
        record.put("qrcode", path);
        if (kind.equals("user")) {
            record.put("mp_qrcode", path);
        }
    }

    /** Answers a request for a path under /uploads/ (404 when there is no such file); false for other paths. */
    static boolean serve(HttpExchange exchange, ApiServer server) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/uploads/")) {
            return false;
        }
        byte[] bytes;
        synchronized (server.state()) {
            bytes = file(server.state(), path);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
        return true;
    }

    private static byte[] file(ServerState state, String path) throws IOException {
        for (Object upload : state.table("uploads")) {
            if (((JSONObject) upload).getString("url").endsWith(path)) {
                return Base64.getDecoder().decode(((JSONObject) upload).getString("bytes"));
            }
        }
        if (path.startsWith(CARDS)) {
            // kind, id, "png"
            String[] card = path.substring(CARDS.length()).split("[/.]");
            boolean group = card[0].equals("group");
            JSONObject record = state.find(group ? "groups" : "users", "id", card[1]);
            if (record == null) {
                return null;
            }
            String type = group ? "group" : "0".equals(record.getString("is_doctor")) ? "user" : "doctor";
            return qr("{type':'" + type + "','phone':'" + record.getString(group ? "huanxin_id" : "phone") + "'}");
        }
        Path seed = Paths.get(System.getProperty("ttsd.server.data", "stubs/server/data.json")).resolveSibling(path.substring(1));
        return Files.isRegularFile(seed) ? Files.readAllBytes(seed) : null;
    }

    /** A PNG of the text's QR code. */
    private static byte[] qr(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, CARD_SIZE, CARD_SIZE);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(CARD_SIZE, CARD_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < CARD_SIZE; x++) {
            for (int y = 0; y < CARD_SIZE; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
