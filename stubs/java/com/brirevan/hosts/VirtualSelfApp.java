// Stand-in for the watch's virtual-self app (com.brirevan.virtualself): it keeps the Spine resources of the
// user's character on the watch's storage, in the folder of its character type where the virtual-self library
// (virtualselfapi FileUtils) finds them. Here they come from the seed: "virtualSelfResources" names each file
// of the folder and the seed file it holds ({"<file name>": "<key in files>"}); the folder is that of the
// character the cloud's config.virtualSelf gives the user (talentCustomDress.customType).
package com.brirevan.hosts;

import com.brirevan.virtualselfapi.utils.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class VirtualSelfApp {

    static void install(JsonObject seed, Map<String, byte[]> files) throws IOException {
        JsonElement resources = seed.get("virtualSelfResources");
        JsonElement config = seed.has("config") ? seed.getAsJsonObject("config").get("virtualSelf") : null;
        if (resources == null || config == null || !config.getAsJsonObject().has("talentCustomDress")) {
            return;
        }
        String customType = config.getAsJsonObject().getAsJsonObject("talentCustomDress").get("customType").getAsString();
        File folder = new File(FileUtils.getCharacterDynamicResourcePath(customType));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        for (Map.Entry<String, JsonElement> e : resources.getAsJsonObject().entrySet()) {
            byte[] data = files.get(e.getValue().getAsString());
            if (data == null) {
                throw new IOException("no seed file " + e.getValue());
            }
            Files.write(new File(folder, e.getKey()).toPath(), data);
        }
    }
}
