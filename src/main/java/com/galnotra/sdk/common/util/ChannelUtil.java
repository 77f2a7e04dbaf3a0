/*
 * Distribution (DAP) channel facts of this build, from the asset dap_channel.json, e.g.
 * {"aos_channel":"google","aos_adid":"...","game_id":"..."}. No asset: "" / empty map.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelUtil {

    /**
     * Read again from assets on every call; nothing is cached.
     */
    private static final String ASSET = "dap_channel.json";

    /**
     * The raw channel JSON, or "".
     */
    public static String getDAPChannelInfo(Context context) {
        if (context == null) {
            return "";
        }
        // Try-with-resources closes the stream; a missing asset throws here and, like any other
        // failure, yields "".
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Trimmed, so a file of only whitespace counts as no asset.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel JSON's string values by key (aos_channel, aos_adid, game_id ...); never null.
     */
    public static Map<String, String> getDapInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        String raw = getDAPChannelInfo(context);
        if (raw.isEmpty()) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON nulls are skipped; other values become text through optString, e.g. 5 gives
                // "5" and a nested object gives its JSON text.
                if (!json.isNull(key)) {
                    info.put(key, json.optString(key));
                }
            }
        } catch (Exception e) {
            // Malformed text fails in the JSONObject constructor, before any put, so an empty map
            // is returned.
            LLog.w("ChannelUtil", "bad " + ASSET + ": " + e);
        }
        return info;
    }
}
