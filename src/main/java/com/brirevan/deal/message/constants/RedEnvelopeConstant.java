/*
 * Gathers the constants of the group red-envelope feature: log tags, lookup tables, intent extra
 * keys and int or string result codes. The lookup tables are static HashMaps filled by static
 * initializers when their nested class is first used. They map a skin or content code to a string
 * resource id, to text already resolved from resources, or to a drawable name kept as a string.
 * The same code strings recur across tables, so one code such as group_code_001 picks a title id
 * in DefaultRedEnvelope and one bubble image in each of the four bubble maps. The maps are public,
 * static and not final, so every reader shares the same mutable instances.
 */
package com.brirevan.deal.message.constants;

import com.brirevan.bean.R;
import com.brirevan.bigdata.common.utils.ContextUtils;

import java.util.HashMap;

public interface RedEnvelopeConstant {

    String MODULE_WEICHAT_GROUP_RED_ENVELOPE = "com.brirevan.weichat.group_red_envelope";
    /**
     * Tags are built by concatenation, so OPEN_MSG_TAG resolves to "RedEnvelope_OPEN_MSG".
     */
    String TAG = "RedEnvelope_";
    String SEND_TAG = TAG + "SEND";
    String OPEN_TAG = TAG + "OPEN";
    String OPEN_MSG_TAG = OPEN_TAG + "_MSG";

    String IMAGE_PNG = ".png";

    /**
     * Maps content_code_001 to content_code_006 to text resolved once at class load, so the
     * strings stay in the language that was active on first use.
     */
    class EmptyRedEnvelope {

        public static HashMap<String, String> sWord;

        static {
            // Runs on first access to the class and calls ContextUtils.getContext() six times, so
            // that context must already be set up before anything reads sWord.
            sWord = new HashMap<>();
            sWord.put("content_code_001", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_001));
            sWord.put("content_code_002", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_002));
            sWord.put("content_code_003", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_003));
            sWord.put("content_code_004", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_004));
            sWord.put("content_code_005", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_005));
            sWord.put("content_code_006", ContextUtils.getContext().getString(R.string.red_envelope_hint_content_code_006));
        }
    }

    /**
     * Unlike EmptyRedEnvelope, this stores resource ids rather than text, so the strings are
     * resolved in the current language each time a caller uses them; keys use both group_ and
     * single_ prefixes.
     */
    class DefaultRedEnvelope {

        public static final int DEFAULT_RES_ID = R.string.red_envelope_title_detail;
        /**
         * get returns null for any code not listed here, for example group_code_005;
         * DEFAULT_RES_ID is a separate id and is not in this map.
         */
        public static HashMap<String, Integer> sWord = new HashMap<>();
        static {
            sWord.put("group_code_001", R.string.red_envelope_type_celebrate);
            sWord.put("group_code_002", R.string.red_envelope_type_tyrants);
            sWord.put("group_code_003", R.string.red_envelope_type_endless);
            sWord.put("group_code_004", R.string.red_envelope_type_hands_free);
            sWord.put("single_code_001", R.string.red_envelope_type_good_luck);
            sWord.put("single_code_002", R.string.red_envelope_type_years);
            sWord.put("single_code_003", R.string.red_envelope_type_birthday);
        }
    }

    /**
     * Values are drawable names as plain strings, not resource ids, so a caller has to turn each
     * name into a resource before using it.
     */
    class DrawableConstant {

        public static HashMap<String, String> sLeftDefault;
        public static HashMap<String, String> sLeftOther;
        public static HashMap<String, String> sRightDefault;
        public static HashMap<String, String> sRightOther;
        public static HashMap<String, String> sAirRedEnvelope;
        public static HashMap<String, String> sAirRedEnvelopeDialog;
        public static HashMap<String, String> sAirRedEnvelopeSmall;
        public static HashMap<Integer, String> sGrabNum;
        static {
            sLeftDefault = new HashMap<>();
            sLeftOther = new HashMap<>();
            sRightDefault = new HashMap<>();
            sRightOther = new HashMap<>();
            sAirRedEnvelope = new HashMap<>();
            sAirRedEnvelopeDialog = new HashMap<>();
            sAirRedEnvelopeSmall = new HashMap<>();

            // The four bubble maps share the same five keys: an empty-string key plus
            // group_code_001 to group_code_004.
            sLeftDefault.put("", "ic_red_envelope_msg_left_default");
            sLeftDefault.put("group_code_001", "ic_red_envelope_msg_celebrate_left_default");
            sLeftDefault.put("group_code_002", "ic_red_envelope_msg_rich_left_default");
            sLeftDefault.put("group_code_003", "ic_red_envelope_msg_nonstop_left_default");
            sLeftDefault.put("group_code_004", "ic_red_envelope_msg_slow_left_default");

            sLeftOther.put("", "ic_red_envelope_msg_left_other");
            sLeftOther.put("group_code_001", "ic_red_envelope_msg_celebrate_left_other");
            sLeftOther.put("group_code_002", "ic_red_envelope_msg_rich_left_other");
            sLeftOther.put("group_code_003", "ic_red_envelope_msg_nonstop_left_other");
            sLeftOther.put("group_code_004", "ic_red_envelope_msg_slow_left_other");

            // The keys are inserted in a different order here than in the other maps, but a
            // HashMap does not depend on insertion order, so lookups behave the same.
            sRightDefault.put("", "ic_red_envelope_msg_right_default");
            sRightDefault.put("group_code_001", "ic_red_envelope_msg_celebrate_right_default");
            sRightDefault.put("group_code_003", "ic_red_envelope_msg_nonstop_right_default");
            sRightDefault.put("group_code_002", "ic_red_envelope_msg_rich_right_default");
            sRightDefault.put("group_code_004", "ic_red_envelope_msg_slow_right_default");

            sRightOther.put("", "ic_red_envelope_msg_right_other");
            sRightOther.put("group_code_001", "ic_red_envelope_msg_celebrate_right_ohter");
            sRightOther.put("group_code_002", "ic_red_envelope_msg_rich_right_other");
            sRightOther.put("group_code_003", "ic_red_envelope_msg_nonstop_right_other");
            sRightOther.put("group_code_004", "ic_red_envelope_msg_slow_right_other");

            // The three air maps use the same six content codes as EmptyRedEnvelope.sWord, and
            // code N maps to image index N minus one, for example content_code_004 gives
            // ic_red_envelope_air_3.
            sAirRedEnvelope.put("content_code_001", "ic_red_envelope_air_0");
            sAirRedEnvelope.put("content_code_002", "ic_red_envelope_air_1");
            sAirRedEnvelope.put("content_code_003", "ic_red_envelope_air_2");
            sAirRedEnvelope.put("content_code_004", "ic_red_envelope_air_3");
            sAirRedEnvelope.put("content_code_005", "ic_red_envelope_air_4");
            sAirRedEnvelope.put("content_code_006", "ic_red_envelope_air_5");

            sAirRedEnvelopeDialog.put("content_code_001", "ic_red_envelope_air_dialog_0");
            sAirRedEnvelopeDialog.put("content_code_002", "ic_red_envelope_air_dialog_1");
            sAirRedEnvelopeDialog.put("content_code_003", "ic_red_envelope_air_dialog_2");
            sAirRedEnvelopeDialog.put("content_code_004", "ic_red_envelope_air_dialog_3");
            sAirRedEnvelopeDialog.put("content_code_005", "ic_red_envelope_air_dialog_4");
            sAirRedEnvelopeDialog.put("content_code_006", "ic_red_envelope_air_dialog_5");

            sAirRedEnvelopeSmall.put("content_code_001", "ic_red_envelope_air_0_small");
            sAirRedEnvelopeSmall.put("content_code_002", "ic_red_envelope_air_1_small");
            sAirRedEnvelopeSmall.put("content_code_003", "ic_red_envelope_air_2_small");
            sAirRedEnvelopeSmall.put("content_code_004", "ic_red_envelope_air_3_small");
            sAirRedEnvelopeSmall.put("content_code_005", "ic_red_envelope_air_4_small");
            sAirRedEnvelopeSmall.put("content_code_006", "ic_red_envelope_air_5_small");

            // Holds one image name per decimal digit from 0 to 9, and get returns null for any
            // other key, so a count such as 12 has no entry of its own.
            sGrabNum = new HashMap<>();
            sGrabNum.put(0, "ic_red_envelope_grab_num_0");
            sGrabNum.put(1, "ic_red_envelope_grab_num_1");
            sGrabNum.put(2, "ic_red_envelope_grab_num_2");
            sGrabNum.put(3, "ic_red_envelope_grab_num_3");
            sGrabNum.put(4, "ic_red_envelope_grab_num_4");
            sGrabNum.put(5, "ic_red_envelope_grab_num_5");
            sGrabNum.put(6, "ic_red_envelope_grab_num_6");
            sGrabNum.put(7, "ic_red_envelope_grab_num_7");
            sGrabNum.put(8, "ic_red_envelope_grab_num_8");
            sGrabNum.put(9, "ic_red_envelope_grab_num_9");
        }
    }

    /**
     * Three int values from 1 to 3, named like the normal, small and dialog air maps above; none
     * of them is 0.
     */
    interface AIR_IMAGE_TYPE {
        int NORMAL = 1;
        int SMALL = 2;
        int DIALOG = 3;
    }

    /**
     * Both groups use the same strings "conversation" and "watch_id", so a constant from either
     * group reads the same extra.
     */
    interface IntentKey {

        interface SendRedEnvelope {
            String CONVERSATION = "conversation";
            /**
             * The key string is "max_num", not the constant's name, so the code that puts the
             * extra and the code that reads it must both go through this constant.
             */
            String MEMBERS = "max_num";
            String RECEIVE_ID = "receive_id";
            String WATCH_ID = "watch_id";
            String TYPE = "type";
        }

        interface OpenRedEnvelope {
            String CONVERSATION = "conversation";
            String RED_ENVELOPE_MSG = "red_envelope_msg";
            String RED_ENVELOPE_DETAIL = "red_envelope_detail";
            String WATCH_ID = "watch_id";
            String GRAB_TYPE = "grab_type";
        }
    }

    interface PacketType {
        int FRIEND = 0;
        int GROUP_FRIEND = 1;
        int GROUP_CLASS = 2;
    }

    interface SendResult {
        int SUCCESS = 0;
        int MORE_PER_INTEGRAL = 1;
        int MORE_DAY_INTEGRAL = 2;
        int INTEGRAL_NOT_ENOUGH = 3;
    }

    interface Grab {
        /**
         * The int results run from 0 to 5, while RED_LIMIT is a six-digit String, so it has to be
         * compared with equals against a string code rather than against these ints.
         */
        interface Result {
            int SUCCESS = 0;
            int NOT_EXIST = 1;
            int OUT_OF_DATE = 2;
            int HAS_DISMANTL = 3;
            int GRAB_FINISHED = 4;
            int IS_SELF_SEND = 5;
            String RED_LIMIT = "000008";
        }

        interface RedEnvelopeType {
            int AIR = 0;
            int INTEGRAL = 1;
        }
    }

    /**
     * Like RED_LIMIT, these codes are six-digit strings, so they must be compared with equals and
     * not with ==.
     */
    interface InitCode {
        String SUCCESS = "000001";
        String NOT_SUPPORT_WATCH = "000044";
        String NOT_SUPPORT_VERSION = "000033";
    }

    /**
     * Every key starts with "weichat_", and the two skin-version keys differ only in "air" versus
     * "msg".
     */
    interface SP {
        String AIR_SKIN_VERSION = "weichat_red_envelope_air_skin_version";
        String MSG_SKIN_VERSION = "weichat_red_envelope_msg_skin_version";
        String WISH = "weichat_red_envelope_wish";
        String FRIEND_WISH = "weichat_friend_red_envelope_wish";
    }

    /**
     * Appending a postfix to a base name rebuilds the names stored in the bubble maps; for example
     * "ic_red_envelope_msg_celebrate" plus LeftDefault gives the sLeftDefault value for
     * group_code_001.
     */
    interface MsgSkinPostfix {
        String LeftDefault = "_left_default";
        String LeftOther = "_left_other";
        String RightDefault = "_right_default";
        String RightOther = "_right_other";
    }

}
