/*
 * Stores and loads ScheduleTimeUtils values as UTF-8 JSON files through the shared Gson, one file
 * per key under a cache subfolder. A key is mapped to its file name by its MD5 digest, so any key
 * text gives a valid file name and the same key always reaches the same file.
 */
package app.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import json.HttpJsonClient;
import schedule.ScheduleTimeUtils;
import tr.Md5Utils;

/**
 * Keeps each value as a JSON file in the cache folder of the app.
 */
public class FileCache implements Cache {

    public final File dir;

    public FileCache(Context context) {
        dir = new File(context.getCacheDir(), "cache");
        // The mkdirs result is not checked; when the folder already exists it simply returns
        // false.
        dir.mkdirs();
    }

    @Override
    public void put(String key, ScheduleTimeUtils value) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file(key)), StandardCharsets.UTF_8)) {
            HttpJsonClient.GSON.toJson(value, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduleTimeUtils get(String key) {
        try (Reader in = new InputStreamReader(new FileInputStream(file(key)), StandardCharsets.UTF_8)) {
            return HttpJsonClient.GSON.fromJson(in, ScheduleTimeUtils.class);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void release() {
    }

    private File file(String key) {
        return new File(dir, Md5Utils.md5(key));
    }
}
