// Stand-in for the programs around the app on a watch: starts the maker's cloud (CloudServer), fills
// the watch's account app (AccountProvider), the contacts app (contactapi's store) and the watch's
// location service from a seed file, and hands messages to the app as the IM core does
// (ImCoreStandIn.deliver, the com.brirevan.im.core.sync_response broadcast).
//
// Seed file (JSON object; every part optional):
//   "watch":       {"watchId", "name", "realName", "imAccountId", "openId", "bindNumber", "birthday" (ms),
//                   "integral", "gender", "signature", "likes", "encSwitch", "grey", "rsaPublicKey", "version",
//                   "innerModel" (the watch's model, ro.product.innermodel; absent: the system's),
//                   "camera" (the watch has one, PackageManager.FEATURE_CAMERA_ANY; default true)}
//   "family":      {"imDialogId", "audioType", "recordTime" (the longest voice message, s; default 15),
//                   "members": [{"accountId", "imAccountId", "name", "role", "accountType"}]}  the family chat
//   "friends":     [{"watchId", "name", "realName", "imAccountId", "imDialogId", "dialogId", "number", "icon",
//                    "model", "birthday", "likes", "signature", "state": {"socialStatus", "desc", "endTime", "url"},
//                    "recordTime" (default: the family's)}]
//   "classmates":  [same as friends]        watches that are not friends (class members, recommendations)
//   "groups":      [{"dialogId", "imDialogId", "name", "manager", "members": [watch ids]}]
//   "familyGroups":[{"groupName", "imDialogId", "dialogId", "manager", "members": [account ids]}]
//   "classes":     [{"classInfoId", "groupName", "imDialogId", "schoolName", "grade", "classes", "manager",
//                    "latitude", "longitude", "members": [watch ids]}]
//   "locationStates": [{"id", "targetId", "state", "roomId"}]  who shares its location with whom (1), in which room
//   "elections":   [{"electionId", "imDialogId", "applyId"}]   open class-owner elections of a class
//   "classInfo":   {"schoolName", "grade", "classes", "latitude", "longitude"}  the class the watch's account
//                  names (filled in by the parents; default: the class the watch is in)
//   "schools":     [{"name", "province", "city", "lat", "lng"}]   answered by the location service
//   "position":    {"lat", "lng", "radius" (its accuracy, m; default 0)}   the watch's fix, as the location service
//                  and the Baidu location client find it (absent: no fix); the location service answers a request
//                  for the watch's place (source 113, am I at school) with it (IM push 547)
//   "places":      [{"name", "address", "city", "lat", "lng"}]   the location service answers a request for
//                  the nearby places (source 116) with those within 1 km of the fix, nearest first (IM push 548)
//   "city":        {"province", "city"}
//   "messages":    [{"from": watch id or family account id, "group": "family" or a group/class imDialogId
//                    (absent: a single chat), "text", "time" (ms, default now)}]  deliverSeedMessages
//   "switches":    [{"id", "state", "extra"}]                      module switches of the account app
//   "privacyAgreed": false   the user has not agreed to the app's privacy statement yet (CtaPermissionProvider;
//                   default: agreed)
//   "emoji":       {"emoji": {"uuid", "url"}, "emoticons": {"uuid", "url"}, "texts": [{"code", "content", ...}]}
//   "emojiLib":    {"prePath", "pageSize" (items on the home page, default 10), "items": [{"pid", "ecode", "watchPath", ...}],
//                   "sources": [...]}
//   "emojiStore":  [EmojiStoreBean fields + "items": [{"name", "code", "preEmojiUrl"}]], "emojiEntrances": [...]
//   "announcements": [{"title", "iconUrl"}], "nearbyActivities": [{"id", "title", "content" (text, or [{"keyText", "valueText"}]), "url", ...}]
//   "community":   [[{"title"}]]   the community page's chapters of news
//   "pages":       {"<type or name>": {"title", "body"}}   H5 pages, served at h5/<type or name>
//   "noticeThemes", "visualAnimations", "virtualSelfImages": lists in the beans' own fields
//   "sensitiveWords": [words], "birthday": {"title", "content"}, "ipLocation": {ip-api fields}
//   "shareApps":   [{"packageName", "appKey", "maxTimes"}]   apps the cloud lets share into the chat
//   "config":      {"intercom", "redEnvelope", "videoRecord", "virtualSelf", "locationPicture", "audioFile", "classElectionRule": objects in
//                   the beans' fields; "likeLimit", "maxCreateGroup", "completeInfoTimes", "completeInfoDays", "maxContactNum", "locationFrequency",
//                   "reportMessageNumber", "reportMessageDays" (the most messages one report selects, default 3, and how many days back, default 7)}
//   "files":       {"<key>": "<path relative to the seed file>"}   stored files, served at files/<key>
//   "virtualSelfResources": {"<file name>": "<key in files>"}   the character's Spine files (VirtualSelfApp)
// URLs in the seed without a scheme are taken relative to the cloud's address.
package com.brirevan.hosts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemProperties;

import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.system.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Hosts {

    public static final String ACTION_LOCATION_SUCCESS = "xtc.watch.location.action.LOCATION_SUCCESS";

    /** Source id of a request for the nearby places, and the push type that answers it. */
    private static final int SOURCE_NEAR_POIS = 116;
    private static final int PUSH_NEAR_POIS = 548;
    private static final double NEAR_METRES = 1000;

    /** Source id of a request for the watch's place (is it at school), and the push type that answers it. */
    private static final int SOURCE_IN_SCHOOL = 113;
    private static final int PUSH_IN_SCHOOL = 547;

    private static final AtomicLong SYNC_KEY = new AtomicLong(System.currentTimeMillis());

    private static JsonObject seed = new JsonObject();
    private static BroadcastReceiver locationService;
    private static Context locationContext;

    /**
     * Starts the cloud stand-in and loads the seed into every stand-in. Returns the cloud's address.
     */
    public static synchronized String start(Context context, File seedFile) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, byte[]> files = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : obj(seed, "files").entrySet()) {
            files.put(e.getKey(), Files.readAllBytes(new File(seedFile.getParentFile(), e.getValue().getAsString()).toPath()));
        }
        CloudServer cloud = CloudServer.getInstance();
        cloud.load(seed, files);
        VirtualSelfApp.install(seed, files);
        String url = cloud.start();
        AccountProvider.load(obj(seed, "watch"), arr(seed, "switches"));
        if (obj(seed, "watch").has("innerModel")) {
            SystemProperties.set("ro.product.innermodel", str(obj(seed, "watch"), "innerModel"));
        }
        CtaPermissionProvider.load(!seed.has("privacyAgreed") || seed.get("privacyAgreed").getAsBoolean());
        seedContacts(context);
        startLocationService(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return url;
    }

    /** Delivers the seed's messages, as the IM core does once the app is up. */
    public static synchronized void deliverSeedMessages(Context context) {
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject m = e.getAsJsonObject();
            receive(context, str(m, "from"), str(m, "group"), str(m, "text"), m.has("time") ? m.get("time").getAsLong() : System.currentTimeMillis());
        }
    }

    /** The seed's first friend's watch id (null without friends). */
    public static synchronized String firstFriend() {
        JsonArray friends = arr(seed, "friends");
        return friends.size() == 0 ? null : str(friends.get(0).getAsJsonObject(), "watchId");
    }

    /** A text message from a friend (by watch id) in the single chat with the watch. */
    public static void receive(Context context, String from, String text) {
        receive(context, from, null, text, System.currentTimeMillis());
    }

    /**
     * A text message from a seeded watch or family account. group is null for a single chat,
     * "family" for the family chat, or the imDialogId of a group or class.
     */
    public static synchronized void receive(Context context, String from, String group, String text, long time) {
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        content.addProperty("content", text);
        content.addProperty("textMsgType", 0);
        receive(context, from, group, content, time);
    }

    /**
     * A message of another kind, as ReceiveMsgServe parses it: content is the message's JSON, its kind
     * named by "textMsgType" or "msgNewType" (e.g. 48, an audio file: "key", "fileName", "fileFormat",
     * "time", "audioSize", "remoteUrl").
     */
    public static synchronized void receive(Context context, String from, String group, JsonObject content, long time) {
        JsonObject sender = sender(from);
        if (sender == null) {
            throw new IllegalArgumentException("no seeded sender " + from);
        }
        PushMessage message = new PushMessage();
        message.setMsgId(UUID.randomUUID().toString());
        message.setMsgType(1);
        message.setImAccountId(sender.get("imAccountId").getAsLong());
        if (group == null) {
            message.setContentType(3);
            message.setDialogId(sender.has("imDialogId") ? sender.get("imDialogId").getAsLong() : 0);
        } else {
            message.setContentType(4);
            message.setDialogId("family".equals(group) ? obj(seed, "family").get("imDialogId").getAsLong() : Long.parseLong(group));
        }
        message.setSyncKey(SYNC_KEY.incrementAndGet());
        message.setCreateTime(time);
        message.setMsg(content.toString().getBytes(StandardCharsets.UTF_8));
        ImCoreStandIn.getInstance().deliver(context.getApplicationContext() != null ? context.getApplicationContext() : context, message);
    }

    private static JsonObject sender(String id) {
        for (String list : new String[]{"friends", "classmates"}) {
            for (JsonElement e : arr(seed, list)) {
                if (id != null && id.equals(str(e.getAsJsonObject(), "watchId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        for (JsonElement e : arr(obj(seed, "family"), "members")) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "accountId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Friends (by watch id) and family phones (by mobile id) into the contacts app's store. */
    private static void seedContacts(Context context) {
        JsonArray contacts = new JsonArray();
        // a contact without a picture of its own shows the contacts app's default head
        String defaultHead = ContactManager.getInstance(context).getDefaultHead(context);
        for (JsonElement e : arr(seed, "friends")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("friendWatchId", f.get("watchId"));
            c.add("name", f.get("name"));
            c.add("realName", f.get("realName"));
            c.add("friendOriginalName", f.get("name"));
            c.add("numberId", f.get("number"));
            c.add("dialogId", f.get("imDialogId"));
            c.addProperty("photoPath", defaultHead);
            c.addProperty("lastUpdatedTimestamp", System.currentTimeMillis());
            contacts.add(c);
        }
        for (JsonElement e : arr(obj(seed, "family"), "members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("mobileId", m.get("accountId"));
            c.add("name", m.get("name"));
            c.add("numberId", m.get("number"));
            c.addProperty("photoPath", defaultHead);
            c.addProperty("lastUpdatedTimestamp", System.currentTimeMillis());
            contacts.add(c);
        }
        SharedPreferences store = context.getSharedPreferences(ContactManager.STORE_NAME, Context.MODE_PRIVATE);
        store.edit().putString(ContactManager.KEY_CONTACTS, contacts.toString()).commit();
        ContactManager.getInstance(context).init();
    }

    /** The seed's position as a fix ("lat", "lon", "radius"), or null when the seed gives none. */
    public static synchronized JsonObject fix() {
        JsonObject position = obj(seed, "position");
        if (!position.has("lat") || !position.has("lng")) {
            return null;
        }
        JsonObject fix = new JsonObject();
        fix.add("lat", position.get("lat"));
        fix.add("lon", position.get("lng"));
        fix.addProperty("radius", position.has("radius") ? position.get("radius").getAsFloat() : 0f);
        return fix;
    }

    /**
     * The watch's location service: answers a request for the nearby places (sending a location) with an
     * IM push of the seed's places near the fix, a request for the watch's place (is it at school) with an
     * IM push of the fix, any other request with the seed's nearby schools.
     */
    private static void startLocationService(final Context context) {
        if (context == locationContext) {
            return;
        }
        locationContext = context;
        locationService = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getIntExtra(LocationClient.EXTRA_SOURCE, 0) == SOURCE_NEAR_POIS) {
                    ImCoreStandIn.getInstance().push(PUSH_NEAR_POIS, nearPois().toString());
                    return;
                }
                if (intent.getIntExtra(LocationClient.EXTRA_SOURCE, 0) == SOURCE_IN_SCHOOL) {
                    JsonObject fix = fix();
                    if (fix != null) {
                        ImCoreStandIn.getInstance().push(PUSH_IN_SCHOOL, fix.toString());
                    }
                    return;
                }
                JsonArray schools = new JsonArray();
                for (JsonElement e : arr(seed, "schools")) {
                    JsonObject s = e.getAsJsonObject();
                    JsonObject location = new JsonObject();
                    location.add("lat", s.get("lat"));
                    location.add("lng", s.get("lng"));
                    JsonObject school = new JsonObject();
                    school.add("name", s.get("name"));
                    school.add("location", location);
                    schools.add(school);
                }
                context.sendBroadcast(new Intent(ACTION_LOCATION_SUCCESS).putExtra("schools", schools.toString()));
            }
        };
        IntentFilter filter = new IntentFilter(LocationClient.ACTION_REQUEST_LOCATION);
        filter.addAction(LocationClient.ACTION_START_LOCATION);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(locationService, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(locationService, filter);
        }
    }

    /** The seed's places within NEAR_METRES of the seed's position, nearest first; none without a position. */
    private static JsonObject nearPois() {
        final JsonObject position = obj(seed, "position");
        List<JsonObject> places = new ArrayList<>();
        if (position.has("lat") && position.has("lng")) {
            for (JsonElement e : arr(seed, "places")) {
                if (metres(position, e.getAsJsonObject()) <= NEAR_METRES) {
                    places.add(e.getAsJsonObject());
                }
            }
        }
        Collections.sort(places, (a, b) -> Double.compare(metres(position, a), metres(position, b)));
        JsonArray pois = new JsonArray();
        for (JsonObject p : places) {
            JsonObject location = new JsonObject();
            location.addProperty("goalLatitude", p.get("lat").getAsString());
            location.addProperty("goalLongitude", p.get("lng").getAsString());
            JsonObject poi = new JsonObject();
            poi.add("poiName", p.get("name"));
            poi.add("address", p.get("address"));
            poi.add("city", p.get("city"));
            poi.add("location", location);
            pois.add(poi);
        }
        JsonObject answer = new JsonObject();
        answer.add("nearPois", pois);
        return answer;
    }

    /** Great-circle distance between two points ("lat", "lng"), in metres. */
    private static double metres(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(from.get("lat").getAsDouble());
        double lat2 = Math.toRadians(to.get("lat").getAsDouble());
        double dLng = Math.toRadians(to.get("lng").getAsDouble() - from.get("lng").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
