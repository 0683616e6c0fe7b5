/*
 * Builds a screen's market-type menu from JSON. The screen's class picks a key, and the entries
 * under that key become parallel arrays of names, types and derived codes, plus a selected index.
 * The JSON is read from a key-value store under LIST_MARKET_TYPE_CONFIG, with the bundled
 * market_type.txt asset as the fallback when nothing is stored. requestMarketInfo asks for a newer
 * copy over the network. onMarketInfoResponse merges that copy with the stored one and writes the
 * result back, so later loads read the merged data.
 */
package com.android.dazhihui.util;

import android.content.res.AssetManager;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketTypeConfig {
    /**
     * names, types and codes are parallel arrays: index i in each one describes the same entry.
     */
    private String[] names;
    private int selectedIndex;
    private int[] codes;
    private int[] types;

    public static class MarketTypeLoader {

        /**
         * Opens a store just for this load and closes it afterwards; returns null for screens that
         * marketKey does not recognize.
         */
        public static MarketTypeConfig load(WindowsManager windowsManager)
                throws IOException, JSONException {
            KeyValueStore store = new KeyValueStore(windowsManager);
            MarketTypeConfig config = loadConfig(store, windowsManager);
            store.close();
            return config;
        }

        /**
         * Expects the shape [ { data: [ { key: [entries] } ] } ] and reads the array under this
         * screen's key. A key missing from the JSON throws JSONException; an empty key skips the
         * lookup and returns null, though the JSON is still parsed first.
         */
        public static MarketTypeConfig loadConfig(KeyValueStore store,
                WindowsManager windowsManager)
                throws IOException, JSONException {
            String key = marketKey(windowsManager);
            String string = store.getString("LIST_MARKET_TYPE_CONFIG");
            if (string == null || string.length() == 0) {
                string = readAsset(windowsManager.getAssets(), "market_type.txt");
            }
            JSONObject jSONObject = new JSONArray(string).getJSONObject(0).getJSONArray("data")
                    .getJSONObject(0);
            MarketTypeConfig marketTypeConfig = null;
            if (!"".equals(key)) {
                marketTypeConfig = new MarketTypeConfig(jSONObject.getJSONArray(key));
            }
            return marketTypeConfig;
        }

        /**
         * Joins the asset's lines with nothing between them, so the returned text has no line
         * breaks.
         */
        public static String readAsset(AssetManager assetManager, String str)
                throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open(str));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String str2 = "";
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return str2;
                }
                str2 = str2 + readLine;
            }
        }

        // Entries of the downloaded config are replaced by stored entries with the same type and version.
        private static String mergeConfig(String str, KeyValueStore store,
                WindowsManager windowsManager)
                throws IOException, JSONException {
            String string = store.getString("LIST_MARKET_TYPE_CONFIG");
            if (string == null || string.length() == 0) {
                string = readAsset(windowsManager.getAssets(), "market_type.txt");
            }
            JSONArray jSONArray = new JSONArray(string);
            JSONArray jSONArray2 = new JSONArray(str);
            JSONObject storedData = jSONArray.getJSONObject(0).getJSONArray("data").getJSONObject(0);
            JSONObject jSONObject = jSONArray2.getJSONObject(0).getJSONArray("data")
                    .getJSONObject(0);
            // Walks every key of the downloaded data object. Keys found only in the stored copy
            // are dropped, because the result is built from the downloaded array.
            JSONArray names = jSONObject.names();
            for (int i = 0; i < names.length(); i++) {
                String string2 = names.getString(i);
                JSONArray jSONArray3 = jSONObject.getJSONArray(string2);
                if (storedData.has(string2)) {
                    JSONArray jSONArray4 = storedData.getJSONArray(string2);
                    for (int i2 = 0; i2 < jSONArray4.length(); i2++) {
                        JSONObject jSONObject2 = jSONArray4.getJSONObject(i2);
                        int i3 = 0;
                        // Only the first downloaded entry with a matching type counts, and the
                        // loop breaks there even if vs differs. For example, stored {type 3, vs 2,
                        // state 1} replaces downloaded {type 3, vs 2} and so keeps its stored
                        // state, but downloaded {type 3, vs 3} stays as it is.
                        while (i3 < jSONArray3.length()) {
                            JSONObject jSONObject3 = jSONArray3.getJSONObject(i3);
                            if (jSONObject2.getInt("type") == jSONObject3.getInt("type")) {
                                if (jSONObject3.getInt("vs") == jSONObject2.getInt("vs")) {
                                    jSONArray3.put(i3, jSONObject2);
                                }
                                break;
                            } else {
                                i3++;
                            }
                        }
                    }
                }
            }
            // jSONArray3 is the same array object held inside jSONArray2, so the replacements made
            // above appear in this string.
            return jSONArray2.toString();
        }

        /**
         * Tags the request with protocol id 997, which onMarketInfoResponse checks to recognize
         * the reply.
         */
        public static void requestMarketInfo(WindowsManager windowsManager, int i) {
            RequestPacket requestPacket = new RequestPacket(
                    "http://news.example/wap/data/qs/bk/bkinfo.json", (short) 997, i);
            windowsManager.sendRequestWithDialog(requestPacket, false);
        }

        /**
         * Ignores replies with another protocol id or with no data. On a JSON or IO error the
         * stack trace is printed and the stored config stays as it was; the store is closed in
         * both cases.
         */
        public static void onMarketInfoResponse(Response response, WindowsManager windowsManager) {
            if (response.getProtocolId() == 997) {
                byte[] data = response.getData();
                if (data != null) {
                    // Decodes the bytes with the platform default charset.
                    String str = new String(data);
                    KeyValueStore store = new KeyValueStore(windowsManager);
                    try {
                        store.putString("LIST_MARKET_TYPE_CONFIG",
                                mergeConfig(str, store, windowsManager));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    store.close();
                }
            }
        }

        /**
         * The checks run in order and the first matching class wins, which matters if one screen
         * class extends another. CashRankingScreen and FutruesScreen share zdph, and every other
         * screen gets the empty key.
         */
        public static String marketKey(WindowsManager windowsManager) {
            return windowsManager instanceof CashRankingScreen ? "zdph"
                    : windowsManager instanceof StockListScreen ? "dpzs"
                            : windowsManager instanceof Level2RankingScreen ? "ddejc"
                                    : windowsManager instanceof PartstaticScreen ? "jdtj"
                                            : windowsManager instanceof HKMarketScreen ? "gghq"
                                                    : windowsManager instanceof WorldMarketScreen
                                                            ? "whsc"
                                                            : windowsManager instanceof
                                                            BondScreen ? "zq"
                                                                    : windowsManager instanceof
                                                                    FutruesScreen ? "zdph" : "";
        }
    }

    /**
     * Every entry needs name, type and state, or JSONException is thrown. selectedIndex ends on
     * the last entry whose state is positive and stays 0 if there is none. Example: {A, type 5,
     * state 0} and {B, type 7, state 1} give codes [20005, 20007] and selectedIndex 1.
     */
    public MarketTypeConfig(JSONArray jSONArray) throws JSONException {
        this.names = new String[jSONArray.length()];
        this.types = new int[this.names.length];
        this.codes = new int[this.names.length];
        int i2 = 0;
        while (i2 < jSONArray.length()) {
            JSONObject jSONObject = jSONArray.getJSONObject(i2);
            this.names[i2] = jSONObject.getString("name");
            this.types[i2] = jSONObject.getInt("type");
            this.codes[i2] = this.types[i2] + 20000;
            int i3 = jSONObject.getInt("state");
            if (i3 > 0) {
                this.selectedIndex = i2;
            }
            i2++;
        }
    }

    /**
     * Leaves the three arrays null; only selectedIndex is set.
     */
    public MarketTypeConfig() {
        this.selectedIndex = 0;
    }

    public String[] getNames() {
        return this.names;
    }

    public int[] getTypes() {
        return this.types;
    }

    public int[] getCodes() {
        return this.codes;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }
}
