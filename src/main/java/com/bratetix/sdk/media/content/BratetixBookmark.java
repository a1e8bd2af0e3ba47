package com.bratetix.sdk.media.content;

import com.bratetix.sdk.media.util.JSonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookmark of a content. The media server keeps them as a JSON array of
 * {"position": seconds, "label": text, "handmade": true for the user's own}.
 */
public class BratetixBookmark {
    private final int mPosition;
    private final String mLabel;
    private final boolean mHandmade;

    public BratetixBookmark(int position, String label, boolean handmade) {
        mPosition = position;
        mLabel = label;
        mHandmade = handmade;
    }

    /** Position in seconds. */
    public int getPosition() {
        return mPosition;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isHandmade() {
        return mHandmade;
    }

    /** The bookmarks in the text, or null when it is not a bookmark array. */
    public static List<BratetixBookmark> getBookmarkInfo(String info) {
        try {
            JSONArray array = new JSONArray(info);
            List<BratetixBookmark> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                list.add(new BratetixBookmark(JSonUtil.getInt(o, "position"), JSonUtil.getString(o, "label"),
                        JSonUtil.getBoolean(o, "handmade")));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toBookmarkInfo(List<BratetixBookmark> list) {
        JSONArray array = new JSONArray();
        try {
            for (BratetixBookmark b : list) {
                array.put(new JSONObject().put("position", b.mPosition).put("label", b.mLabel).put("handmade", b.mHandmade));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
