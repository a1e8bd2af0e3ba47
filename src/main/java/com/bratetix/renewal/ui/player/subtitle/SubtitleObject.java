package com.bratetix.renewal.ui.player.subtitle;

/**
 * One subtitle language of the playing content, as listed in the player's options.
 */
public class SubtitleObject {
    private final String mName;
    private final String mLanguageCode;

    public SubtitleObject(String name, String languageCode) {
        mName = name;
        mLanguageCode = languageCode;
    }

    public String getName() {
        return mName;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }
}
