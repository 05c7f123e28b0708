/*
 * Holds shared constants for the test screens: two visibility values, a per-item timeout, Bundle
 * keys for the ready fragment, the test catalogue and title colours. The catalogue has four
 * groups. Each item_* array has five parallel rows (id, icon drawable, title string, status
 * drawable, result), and column i of every row describes the same item. Each group also has a
 * *_tag array of the same length in the same order. COLOR_ID_SET lists seven title colours.
 */
package com.torvonex.paddoctor;

public class Constant {

    public static final int HOME_VISIBLE = 0;

    /**
     * HOME_VISIBLE and HOME_INVISIBLE are plain ints, 0 and 8. HOME_INVISIBLE has the same value
     * as TEST_ITEM_TIMEOUT, so the two cannot be told apart by value alone.
     */
    public static final int HOME_INVISIBLE = 8;

    /** time in second for test timeout */
    public static final int TEST_ITEM_TIMEOUT = 8;

    /** Result holder for fragment */
    public static final String KEY_RESULT_HOLDER =
            "com.torvonex.paddoctor.test_result_holder";

    // below for readied fragment arguments
    /** title text resource id */
    public static final String KEY_TEST_READY_TITLEID = "test_ready_title_id";
    /** text resource id */
    public static final String KEY_TEST_READY_TEXTID = "test_ready_text_id";
    /** start text resource id */
    public static final String KEY_TEST_READY_START_TEXTID =
            "test_ready_start_text_id";
    /** icon resource id */
    public static final String KEY_TEST_READY_ICONID = "test_ready_icon";
    /** activity class name */
    public static final String KEY_TEST_READY_CLASS = "test_ready_classname";
    /** bundle for activity intent */
    public static final String KEY_TEST_READY_BUNDLE = "test_ready_bundle";
    /** extra text resource id */
    public static final String KEY_TEST_READY_EXTRA_TEXTID =
            "test_ready_extra_textid";
    /** extra text */
    public static final String KEY_TEST_READY_EXTRA_TEXT =
            "test_ready_extra_text";
    /**
     * Nine peripheral items with consecutive ids 6401 to 6409. Adding, removing or reordering an
     * item means editing all five rows and item_peripheral_tag at the same index, because nothing
     * here checks that the lengths match. Every status entry starts as content_item_pass. In the
     * result row only index 3, headsetmic, starts at 8, and the rest start at 0. final fixes only
     * the array references, so the rows themselves stay writable by any code that reaches them,
     * and a change is seen by every reader.
     */
    public static final int[][] item_peripheral = {
            // peripheral
            { // id------------------------------------------------
                6401,
                6402,
                6403,
                6404,
                6405,
                6406,
                6407,
                6408,
                6409,},
            // image------------------------------------------------
            {
                R.drawable.ic_content_touch,
                R.drawable.ic_content_speaker,
                R.drawable.ic_content_mic,
                R.drawable.ic_content_headsetmic,
                R.drawable.ic_content_speakermic,
                R.drawable.ic_content_headset,
                R.drawable.ic_content_camera,
                R.drawable.ic_content_key,
                R.drawable.ic_content_screen,},
            // text------------------------------------------------
            {
                R.string.title_content_touch,
                R.string.title_content_speaker,
                R.string.title_content_mic,
                R.string.title_content_headsetmic,
                R.string.title_content_speakermic,
                R.string.title_content_headset,
                R.string.title_content_camera,
                R.string.title_content_key,
                R.string.title_content_screen,},
            // image status
            { // -----------------------------
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
            },
            // result of every item------------------------------------------------
            {0, 0, 0, 8, 0, 0, 0, 0, 0,}};
    /**
     * Five sensor items with ids 8193 to 8197, ordered acce, gyro, light, compass, proximity to
     * match item_sensor_tag. Every status entry is content_item_pass and every result starts at 0.
     */
    public static final int[][] item_sensor = {
            // sensor
            { // id------------------------------------------------
                8193,
                8194,
                8195,
                8196,
                8197,},
            // image------------------------------------------------
            {
                R.drawable.ic_content_acce,
                R.drawable.ic_content_gyro,
                R.drawable.ic_content_light,
                R.drawable.ic_content_compass,
                R.drawable.ic_content_proximity,},
            // text------------------------------------------------
            {
                R.string.title_content_acce,
                R.string.title_content_gyro,
                R.string.title_content_light,
                R.string.title_content_compass,
                R.string.title_content_proximity,},
            // image status
            { // -----------------------------
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
            },
            // result of every item------------------------------------------------
            {0, 0, 0, 0, 0,}};
    /**
     * Four internal items with ids 8449 to 8452, in the order instorage, ram, info, soc that
     * item_internal_tag repeats. All results start at 0.
     */
    public static final int[][] item_internal = {
            // inner
            { // id------------------------------------------------
                8449,
                8450,
                8451,
                8452,},
            // image------------------------------------------------
            {
                R.drawable.ic_content_instorage,
                R.drawable.ic_content_ram,
                R.drawable.ic_content_info,
                R.drawable.ic_content_soc,},
            // text------------------------------------------------
            {
                R.string.title_content_instorage,
                R.string.title_content_ram,
                R.string.title_content_info,
                R.string.title_content_soc,},
            // image status
            { // -----------------------------
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
            },
            // result of every item------------------------------------------------
            {0, 0, 0, 0,}};
    /**
     * Three wireless items with ids 8705 to 8707, gps, wifi and then bt, matching
     * item_wireless_tag. All results start at 0.
     */
    public static final int[][] item_wireless = {
            // wireless
            { // id------------------------------------------------
                8705,
                8706,
                8707,},
            // image------------------------------------------------
            {
                R.drawable.ic_content_gps,
                R.drawable.ic_content_wifi,
                R.drawable.ic_content_bt,},
            // text------------------------------------------------
            {
                R.string.title_content_gps,
                R.string.title_content_wifi,
                R.string.title_content_bt,},
            // image status
            { // -----------------------------
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
                R.drawable.content_item_pass,
            },
            // result of every item------------------------------------------------
            {0, 0, 0,}};
    /**
     * Nine tags, one for each column of item_peripheral in the same order. Index 0 is the touch
     * item and index 3 is headsetmic, the one whose initial result is 8.
     */
    public static final String[] item_peripheral_tag = {
            // peripheral
            "nulti_touch",
            "speaker",
            "mic",
            "headsetmic",
            "speakermic",
            "headset",
            "camera",
            "key",
            "screen",};
    /**
     * Five tags aligned index by index with the item_sensor columns.
     */
    public static final String[] item_sensor_tag = {
            // sensor
            "accele",
            "gyro",
            "light",
            "compass",
            "proximity",};
    /**
     * Four tags aligned index by index with the item_internal columns.
     */
    public static final String[] item_internal_tag = {
            // inner
            "internal_storage",
            "ram",
            "device_info",
            "soc",};
    /**
     * Three tags aligned with item_wireless. The title and icon names use bt, while the tag is
     * bluetooth.
     */
    public static final String[] item_wireless_tag = {
            // wireless
            "gps",
            "wifi",
            "bluetooth",};
    /** color of main title */
    public static final int[] COLOR_ID_SET = {
            R.color.ui_base_bg_red,
            R.color.ui_base_bg_yellow,
            R.color.ui_base_bg_green,
            R.color.ui_base_bg_lightblue,
            R.color.ui_base_bg_purple,
            R.color.ui_base_bg_orange,
            R.color.ui_base_bg_darkblue,};
}
