/*
 * Stand-in data: loads the one data file (dalian-data.json) that the bus server stand-in and the
 * Baidu search, location and Umeng stand-ins share. The file lies at the root of the class path;
 * the system property stub.data may name another file.
 */
package stubdata;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StubData {

    private static JsonObject data;

    private StubData() {
    }

    public static synchronized JsonObject get() {
        if (data == null) {
            String path = System.getProperty("stub.data");
            try (InputStream in = path != null ? new FileInputStream(path)
                    : StubData.class.getResourceAsStream("/dalian-data.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the stand-in data file", e);
            }
        }
        return data;
    }
}
