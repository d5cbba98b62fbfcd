// Stands in for the app server's settings calls: the update check (upgradeVersion.ashx) and the package it offers
// (daliantourism.apk), both from the newest record of `versions`; the users' feedback (feedbackWebService.asmx
// saveFeedback) kept in `feedback`; the search's attraction names (attractionWebService.ashx getAttractionsName), paged.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SettingCalls {
    static void register() {
        LocalServer.on("upgradeVersion.ashx", p -> {
            Map<String, Object> version = new LinkedHashMap<>(newest());
            version.put("filesize", String.format("%.1fKB", pack(version).length / 1024.0));
            return version;
        });
        LocalServer.on("daliantourism.apk", p -> pack(newest()));
        LocalServer.on("attractionWebService.ashx?action=getAttractionsName",
                p -> Map.of("attractionsNameInfo", ProductCalls.page(MySpaceCalls.attractionNames(), p)));
        LocalServer.on("feedbackWebService.asmx#saveFeedback", p -> {
            String tel = LocalServer.need(p, "tel"), content = LocalServer.need(p, "content");
            if (!tel.matches("[0-9+-]{7,20}") || content.trim().isEmpty()) return MySpaceCalls.result(false, "请填写正确的手机号和意见");
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("tel", tel);
            feedback.put("content", content);
            feedback.put("insertDate", LocalDate.now().toString());
            Store.add("feedback", feedback);
            return MySpaceCalls.result(true, "提交成功");
        });
    }

    /** The version with the highest versioncode. */
    static Map<String, Object> newest() {
        return Store.all("versions").stream().max(Comparator.comparingInt(v -> Integer.parseInt(v.get("versioncode").toString())))
                .orElseThrow(() -> new IllegalArgumentException("no version"));
    }

    /** The package of a version: a zip archive that names it. */
    static byte[] pack(Map<String, Object> version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(LocalServer.json(Map.of("versioncode", version.get("versioncode"), "versionname", version.get("versionname")))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
