/*
 * Holds process-wide values: a banner id, a mutable song playlist with a play position and a
 * first-play flag, and a set of action name strings. Every field is static, so any class reading
 * one sees whatever another class last wrote during the same process.
 */
package com.pelnotra.volumebooster.bassbooster.utils;

import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;

import java.util.ArrayList;

public class Constant {

    public static final String banner_1 = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Shared mutable list that callers fill and read directly; it lives only as long as the
     * process and is not saved across restarts.
     */
    public static ArrayList<SongsMusicStruct> mListSongPlaylist = new ArrayList<SongsMusicStruct>();
    public static int positionSongToPlay = 1;
    public static boolean isPlayingFirst = false;

    /**
     * Action names are kept here so senders and receivers compare the same literal; the first six
     * use the "volum_booster" prefix while the last four use "volume_booster".
     */
    public static final String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";
    public static final String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public static final String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public static final String ACTION_UPDATE_TIME = "volum_booster_update_currentime";
    public static final String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static final String ACTION_CLOSE_NOTIFICATION = "volum_booster_close_noti";
    public static final String ACTION_NEXT = "volume_booster_next";
    public static final String ACTION_PRE = "volume_booster_pre";
    public static final String ACTION_PLAY = "volume_booster_play";
    public static final String ACTION_PAUSE = "volume_booster_pause";

}
