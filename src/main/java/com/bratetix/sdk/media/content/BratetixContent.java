/*
 * Mutable record that a caller fills one setter at a time and then reads back. No setter checks,
 * converts or clamps its argument, so each field holds exactly the last value given. Fields that
 * are never set keep the Java defaults: null for strings, 0 for numbers and false for flags. The
 * structured parts are the two subtitle lists and the chatting block. The lists grow only through
 * the add methods. The chatting block is built with makeChattingInfo, filled by the caller, then
 * attached with setChattingInfo.
 */
package com.bratetix.sdk.media.content;

import java.util.ArrayList;

/**
 * What the media server tells of one content: its titles, paths, play limits, watermark and
 * subtitle lists. Times are in milliseconds.
 */
public class BratetixContent {
    /**
     * Plain entry of a subtitle list. Whoever holds an entry can change its public fields at any
     * time, including through the lists that getSubtitleInfo and getSubtitleSubInfo return.
     */
    public static class SubtitleInfo {
        public String name;
        public String url;
        public String languageCode;
    }

    /**
     * Public, unvalidated chat settings of a content. A new instance has null strings and false
     * flags until the caller fills it.
     */
    public static class ChattingInfo {
        public String kind;
        public String position;
        public boolean isVisible;
        public boolean isAdmin;
        public boolean isAnonymous;
        public boolean bDisableDefaultProfilePhoto;
        public String roomId;
        public String chatServer;
        public String helloMessage;
        public String userName;
        public String userId;
        public String photoUrl;
        public String mainUrl;
    }

    /**
     * Descriptive texts of the content; each stays null until its setter runs.
     */
    private String company;
    private String course;
    private String subCourse;
    private String teacher;
    private String thumbnailPath;
    private String screenShotPath;
    private String aiScriptPath;
    /**
     * mediaContentKeyMD5 and mediaContentKey are stored independently; setting one never computes
     * or updates the other.
     */
    private String mediaContentKeyMD5;
    private String mediaContentKey;
    private String uploadFileKey;
    private String synopsis;
    /**
     * Integer timing and progress values stay 0 when never set, so a reader cannot tell an unset
     * value from a real 0.
     */
    private int playtime;
    private int duration;
    /**
     * Stored without clamping: a value such as 150 or -1 is kept exactly as given.
     */
    private int downloadPercent;
    private boolean vmCheck;
    private String mediaUrl;
    /**
     * Section bounds are kept as given; nothing here checks that a start lies below its end or
     * inside the duration.
     */
    private int playSectionStart;
    private int playSectionEnd;
    private int repeatPlaySectionStart;
    private int repeatPlaySectionEnd;
    /**
     * Each restriction flag defaults to false until its setter is called.
     */
    private boolean disablePlayRate;
    private int seekableEnd;
    private String captionStyle;
    private boolean forceNScreen;
    /**
     * Held as an int, so a fractional rate cannot be stored in this field.
     */
    private int maxPlaybackRate;
    private boolean blockEmulator;
    private boolean mute;
    private boolean disableTvOut;
    private boolean audioFile;
    private boolean intro;
    /**
     * seekable and seekableEnd are set separately; neither setter changes the other.
     */
    private boolean seekable;
    private int skipSec;
    private boolean live;
    private boolean vr;
    /**
     * Watermark texts stay null when the server data gave none.
     */
    private String audioWaterMark;
    private String forensicWaterMark;
    private boolean thumbnailEnable;
    private boolean thumbnailDownloadSync;
    /**
     * The video watermark settings are raw numbers; this class attaches no unit or range to them.
     */
    private String videoWaterMarkCode;
    private int videoWaterMarkAlpha;
    private int videoWaterMarkFontSize;
    private int videoWaterMarkFontColor;
    private int videoWaterMarkShowTime;
    private int videoWaterMarkHideTime;
    private int videoWaterMarkSpace;
    private boolean videoWaterMarkRandom;
    private String skinString;
    private String contentType;
    /**
     * The license values are stored and returned unchanged; this class uses none of them itself.
     */
    private String licenseUrl;
    private String licenseKey;
    private String licenseToken;
    /**
     * Defaults to 0 when never set.
     */
    private int uriIndex;
    /**
     * Final lists, so the references never change: the getters always return the same live
     * objects, and a caller's add or clear changes this content.
     */
    private final ArrayList<SubtitleInfo> mSubtitleInfo = new ArrayList<>();
    private final ArrayList<SubtitleInfo> mSubtitleSubInfo = new ArrayList<>();
    /**
     * Null until setChattingInfo is called; makeChattingInfo alone does not set it.
     */
    private ChattingInfo mChattingInfo;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSubCourse() {
        return subCourse;
    }

    public void setSubCourse(String subCourse) {
        this.subCourse = subCourse;
    }

    /**
     * The getter paired with setTeacher is named getTeachar; it returns the teacher field.
     */
    public String getTeachar() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getScreenShotPath() {
        return screenShotPath;
    }

    public void setScreenShotPath(String screenShotPath) {
        this.screenShotPath = screenShotPath;
    }

    public String getAiScriptPath() {
        return aiScriptPath;
    }

    public void setAiScriptPath(String aiScriptPath) {
        this.aiScriptPath = aiScriptPath;
    }

    public String getMediaContentKeyMD5() {
        return mediaContentKeyMD5;
    }

    public void setMediaContentKeyMD5(String mediaContentKeyMD5) {
        this.mediaContentKeyMD5 = mediaContentKeyMD5;
    }

    public String getMediaContentKey() {
        return mediaContentKey;
    }

    public void setMediaContentKey(String mediaContentKey) {
        this.mediaContentKey = mediaContentKey;
    }

    public String getUploadFileKey() {
        return uploadFileKey;
    }

    public void setUploadFileKey(String uploadFileKey) {
        this.uploadFileKey = uploadFileKey;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Any int is accepted; no range check against 0 to 100 is made here.
     */
    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public boolean isVmCheck() {
        return vmCheck;
    }

    public void setVmCheck(boolean vmCheck) {
        this.vmCheck = vmCheck;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getPlaySectionStart() {
        return playSectionStart;
    }

    public void setPlaySectionStart(int playSectionStart) {
        this.playSectionStart = playSectionStart;
    }

    public int getPlaySectionEnd() {
        return playSectionEnd;
    }

    public void setPlaySectionEnd(int playSectionEnd) {
        this.playSectionEnd = playSectionEnd;
    }

    public int getRepeatPlaySectionStart() {
        return repeatPlaySectionStart;
    }

    public void setRepeatPlaySectionStart(int repeatPlaySectionStart) {
        this.repeatPlaySectionStart = repeatPlaySectionStart;
    }

    public int getRepeatPlaySectionEnd() {
        return repeatPlaySectionEnd;
    }

    public void setRepeatPlaySectionEnd(int repeatPlaySectionEnd) {
        this.repeatPlaySectionEnd = repeatPlaySectionEnd;
    }

    /**
     * Boolean getters in this class use three prefixes: get, as here, is, and use, as in
     * useBlockEmulator.
     */
    public boolean getDisablePlayRate() {
        return disablePlayRate;
    }

    public void setDisablePlayRate(boolean disablePlayRate) {
        this.disablePlayRate = disablePlayRate;
    }

    public int getSeekableEnd() {
        return seekableEnd;
    }

    public void setSeekableEnd(int seekableEnd) {
        this.seekableEnd = seekableEnd;
    }

    public String getCaptionStyle() {
        return captionStyle;
    }

    public void setCaptionStyle(String captionStyle) {
        this.captionStyle = captionStyle;
    }

    public boolean getForceNScreen() {
        return forceNScreen;
    }

    public void setForceNScreen(boolean forceNScreen) {
        this.forceNScreen = forceNScreen;
    }

    public int getMaxPlaybackRate() {
        return maxPlaybackRate;
    }

    public void setMaxPlaybackRate(int maxPlaybackRate) {
        this.maxPlaybackRate = maxPlaybackRate;
    }

    /**
     * The only getter for blockEmulator, named with the use prefix.
     */
    public boolean useBlockEmulator() {
        return blockEmulator;
    }

    public void setBlockEmulator(boolean blockEmulator) {
        this.blockEmulator = blockEmulator;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getDisableTvOut() {
        return disableTvOut;
    }

    public void setDisableTvOut(boolean disableTvOut) {
        this.disableTvOut = disableTvOut;
    }

    public boolean isAudioFile() {
        return audioFile;
    }

    public void setAudioFile(boolean audioFile) {
        this.audioFile = audioFile;
    }

    public boolean isIntro() {
        return intro;
    }

    public void setIntro(boolean intro) {
        this.intro = intro;
    }

    public boolean getSeekable() {
        return seekable;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    /**
     * An int of whole seconds as named; no negative check is made.
     */
    public int getSkipSec() {
        return skipSec;
    }

    public void setSkipSec(int skipSec) {
        this.skipSec = skipSec;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isVr() {
        return vr;
    }

    public void setVr(boolean vr) {
        this.vr = vr;
    }

    public String getAudioWaterMark() {
        return audioWaterMark;
    }

    public void setAudioWaterMark(String audioWaterMark) {
        this.audioWaterMark = audioWaterMark;
    }

    public String getForensicWaterMark() {
        return forensicWaterMark;
    }

    public void setForensicWaterMark(String forensicWaterMark) {
        this.forensicWaterMark = forensicWaterMark;
    }

    public boolean isThumbnailEnable() {
        return thumbnailEnable;
    }

    public void setThumbnailEnable(boolean thumbnailEnable) {
        this.thumbnailEnable = thumbnailEnable;
    }

    public boolean isThumbnailDownloadSync() {
        return thumbnailDownloadSync;
    }

    /**
     * Stores into thumbnailDownloadSync, which is read back with isThumbnailDownloadSync.
     */
    public void setThumbnailThread(boolean thumbnailDownloadSync) {
        this.thumbnailDownloadSync = thumbnailDownloadSync;
    }

    public String getVideoWaterMarkCode() {
        return videoWaterMarkCode;
    }

    public void setVideoWaterMarkCode(String videoWaterMarkCode) {
        this.videoWaterMarkCode = videoWaterMarkCode;
    }

    public int getVideoWaterMarkAlpha() {
        return videoWaterMarkAlpha;
    }

    public void setVideoWaterMarkAlpha(int videoWaterMarkAlpha) {
        this.videoWaterMarkAlpha = videoWaterMarkAlpha;
    }

    public int getVideoWaterMarkFontSize() {
        return videoWaterMarkFontSize;
    }

    public void setVideoWaterMarkFontSize(int videoWaterMarkFontSize) {
        this.videoWaterMarkFontSize = videoWaterMarkFontSize;
    }

    public int getVideoWaterMarkFontColor() {
        return videoWaterMarkFontColor;
    }

    public void setVideoWaterMarkFontColor(int videoWaterMarkFontColor) {
        this.videoWaterMarkFontColor = videoWaterMarkFontColor;
    }

    public int getVideoWaterMarkShowTime() {
        return videoWaterMarkShowTime;
    }

    public void setVideoWaterMarkShowTime(int videoWaterMarkShowTime) {
        this.videoWaterMarkShowTime = videoWaterMarkShowTime;
    }

    public int getVideoWaterMarkHideTime() {
        return videoWaterMarkHideTime;
    }

    public void setVideoWaterMarkHideTime(int videoWaterMarkHideTime) {
        this.videoWaterMarkHideTime = videoWaterMarkHideTime;
    }

    public int getVideoWaterMarkSpace() {
        return videoWaterMarkSpace;
    }

    public void setVideoWaterMarkSpace(int videoWaterMarkSpace) {
        this.videoWaterMarkSpace = videoWaterMarkSpace;
    }

    public boolean isVideoWaterMarkRandom() {
        return videoWaterMarkRandom;
    }

    public void setVideoWaterMarkRandom(boolean videoWaterMarkRandom) {
        this.videoWaterMarkRandom = videoWaterMarkRandom;
    }

    public String getSkinString() {
        return skinString;
    }

    public void setSkinString(String skinString) {
        this.skinString = skinString;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseToken() {
        return licenseToken;
    }

    public void setLicenseToken(String licenseToken) {
        this.licenseToken = licenseToken;
    }

    public int getUriIndex() {
        return uriIndex;
    }

    public void setUriIndex(int uriIndex) {
        this.uriIndex = uriIndex;
    }

    /**
     * Returns the field itself, not a copy. The list is empty, never null, when nothing was added.
     */
    public ArrayList<SubtitleInfo> getSubtitleInfo() {
        return mSubtitleInfo;
    }

    public ArrayList<SubtitleInfo> getSubtitleSubInfo() {
        return mSubtitleSubInfo;
    }

    /**
     * Appends in call order and keeps duplicates and null arguments as given. For example, two
     * calls with the same name give a list of size 2.
     */
    public void addSubtitleInfo(String name, String url, String languageCode) {
        mSubtitleInfo.add(makeSubtitleInfo(name, url, languageCode));
    }

    /**
     * Works like addSubtitleInfo but fills the second list. The two lists never share an entry,
     * because each call builds a new SubtitleInfo.
     */
    public void addSubtitleSubInfo(String name, String url, String languageCode) {
        mSubtitleSubInfo.add(makeSubtitleInfo(name, url, languageCode));
    }

    /**
     * Shared by both add methods, so every list entry is a fresh object filled with the three
     * arguments.
     */
    private static SubtitleInfo makeSubtitleInfo(String name, String url, String languageCode) {
        SubtitleInfo info = new SubtitleInfo();
        info.name = name;
        info.url = url;
        info.languageCode = languageCode;
        return info;
    }

    /**
     * Returns a new, empty ChattingInfo on each call without storing it; pass the filled object to
     * setChattingInfo to attach it.
     */
    public ChattingInfo makeChattingInfo() {
        return new ChattingInfo();
    }

    public ChattingInfo getChattingInfo() {
        return mChattingInfo;
    }

    /**
     * Replaces any earlier block. Passing null detaches it, and getChattingInfo then returns null.
     */
    public void setChattingInfo(ChattingInfo chattingInfo) {
        mChattingInfo = chattingInfo;
    }

    // download state, read by the app's FileBrowserManager (through MultiBratetixContent)
    private boolean completed;
    /**
     * The sizes are held as long, so values beyond the int range fit.
     */
    private long fileSize;
    private long receivedSize;
    private boolean loaded;

    /**
     * completed and loaded default to false and both sizes to 0. This class declares only getters
     * for these four fields.
     */
    public boolean isCompleted() {
        return completed;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * No relation between receivedSize and fileSize is enforced here, so a reader dividing one by
     * the other must handle a fileSize of 0.
     */
    public long getReceivedSize() {
        return receivedSize;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
