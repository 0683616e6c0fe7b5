/*
 * Replacement of the broker's quote server, for the tests and the start command: the market data
 * set (market.txt beside this file) and every figure the replies compute from it.
 */
package quoteserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The market as market.txt describes it, with the rules that derive what the file does not hold:
 * <ul>
 * <li>The last day's bar is built from its minute line; weeks and months from the day bars; 1, 5,
 * 15, 30 and 60 minute bars from the minute line (a bar opens at the close of the minute before).</li>
 * <li>A sector's quotes are the equal-weighted mean of its members' prices relative to each member's
 * first close, times 1000; its volumes and amounts are the members' sums.</li>
 * <li>A minute whose price rose counts as bought, one that fell as sold, an unchanged one half each;
 * money flow, DDX/DDY/DDZ, inner/outer volume, buy/sell series and big orders follow from that.</li>
 * <li>The book: ten levels a side one price step apart around the last price (buy one = last); level
 * k of a side holds the side's mean volume of the last ten minutes times (k + 1) / 2, plus one.</li>
 * </ul>
 */
final class Market {

    /** The 241 minute times of a trading day: 0930, 0931..1130, 1301..1500. */
    static final int[] TIMES = new int[241];

    static {
        int i = 0;
        TIMES[i++] = 930;
        for (int m = 9 * 60 + 31; m <= 11 * 60 + 30; m++) {
            TIMES[i++] = (m / 60) * 100 + m % 60;
        }
        for (int m = 13 * 60 + 1; m <= 15 * 60; m++) {
            TIMES[i++] = (m / 60) * 100 + m % 60;
        }
    }

    /** One instrument: a stock, index, fund share, bond, futures contract or sector. */
    static final class Instrument {
        String code;
        String name;
        String abbr;
        int type;
        int dec = 2;
        int unit = 100;
        long floatShares;
        long totalShares;
        int[] lists = new int[0];
        int sector = -1;
        int eps;
        int bvps;
        int membersList = -1;
        int futuresMarket = -1;
        int openInterest;
        /** Set for a sector instrument: its id in list 105. */
        int sectorId = -1;
        final List<Instrument> members = new ArrayList<Instrument>();
        /** Day bars {date, open, high, low, close, volume, amount, open interest}; the last is today. */
        final List<int[]> days = new ArrayList<int[]>();
        int[] minutePrice;
        int[] minuteVolume;
        /** Each minute's amount in yuan. */
        long[] minuteAmount;
        /** Trades {hhmmss, price, volume, 1 bought / 0 sold}. */
        final List<int[]> ticks = new ArrayList<int[]>();
        /** Ex-rights {date, cash in price units, bonus per share x10000}. */
        final List<int[]> rights = new ArrayList<int[]>();

        boolean inList(int list) {
            for (int i = 0; i < lists.length; i++) {
                if (lists[i] == list) {
                    return true;
                }
            }
            return false;
        }

        boolean isFutures() {
            return type == 7 || type == 8 || type == 17;
        }

        int[] today() {
            return days.get(days.size() - 1);
        }

        int preClose() {
            return days.size() > 1 ? days.get(days.size() - 2)[4] : today()[1];
        }

        int last() {
            return today()[4];
        }

        int volume() {
            return today()[5];
        }

        /** Today's amount in 10000 yuan. */
        int amount() {
            return today()[6];
        }

        int open() {
            return today()[1];
        }

        int high() {
            return today()[2];
        }

        int low() {
            return today()[3];
        }

        /** The smallest price step in price units. */
        int step() {
            return isFutures() && dec == 0 ? 10 : 1;
        }

        long cumulativeVolume(int upTo) {
            long v = 0;
            for (int i = 0; i <= upTo; i++) {
                v += minuteVolume[i];
            }
            return v;
        }

        /** Volume-weighted mean price of the day up to a minute, in price units. */
        int average(int upTo) {
            long pv = 0;
            long v = 0;
            for (int i = 0; i <= upTo; i++) {
                pv += (long) minutePrice[i] * minuteVolume[i];
                v += minuteVolume[i];
            }
            return v == 0 ? minutePrice[upTo] : (int) (pv / v);
        }

        /** +1 a minute whose price rose, -1 one that fell, 0 unchanged. */
        int direction(int minute) {
            int before = minute == 0 ? preClose() : minutePrice[minute - 1];
            return Integer.signum(minutePrice[minute] - before);
        }

        /** Bought volume of a minute: all of it when the price rose, half when unchanged. */
        int boughtVolume(int minute) {
            int d = direction(minute);
            return d > 0 ? minuteVolume[minute] : d < 0 ? 0 : minuteVolume[minute] / 2;
        }

        int soldVolume(int minute) {
            return minuteVolume[minute] - boughtVolume(minute);
        }

        long boughtAmount(int minute) {
            int d = direction(minute);
            return d > 0 ? minuteAmount[minute] : d < 0 ? 0 : minuteAmount[minute] / 2;
        }

        long soldAmount(int minute) {
            return minuteAmount[minute] - boughtAmount(minute);
        }

        /** Day's bought (inner = sold) volume. */
        int boughtVolume() {
            int v = 0;
            for (int i = 0; i < minuteVolume.length; i++) {
                v += boughtVolume(i);
            }
            return v;
        }

        /** Book levels {price, volume}: 0..9 buy one to ten, 10..19 sell one to ten. */
        int[][] book() {
            int bought = 0;
            int sold = 0;
            for (int i = minuteVolume.length - 10; i < minuteVolume.length; i++) {
                bought += boughtVolume(i);
                sold += soldVolume(i);
            }
            int[][] levels = new int[20][2];
            int last = last();
            for (int k = 0; k < 10; k++) {
                levels[k][0] = last - k * step();
                levels[k][1] = bought / 10 * (k + 1) / 2 + 1;
                levels[10 + k][0] = last + (k + 1) * step();
                levels[10 + k][1] = sold / 10 * (k + 1) / 2 + 1;
            }
            return levels;
        }

        /** Change of the last five minutes in hundredths of a percent. */
        int speed() {
            int n = minutePrice.length;
            int before = minutePrice[Math.max(0, n - 6)];
            return before == 0 ? 0 : (int) ((long) (minutePrice[n - 1] - before) * 10000 / before);
        }

        /** Bid ratio (buy minus sell volume of the ten levels over their sum) in hundredths of a percent. */
        int bidRatio() {
            int[][] b = book();
            long buy = 0;
            long sell = 0;
            for (int k = 0; k < 10; k++) {
                buy += b[k][1];
                sell += b[10 + k][1];
            }
            return buy + sell == 0 ? 0 : (int) ((buy - sell) * 10000 / (buy + sell));
        }

        /** Today's volume over the mean volume of the five days before, x100. */
        int volumeRatio() {
            int n = days.size() - 1;
            long sum = 0;
            int count = 0;
            for (int i = Math.max(0, n - 5); i < n; i++) {
                sum += days.get(i)[5];
                count++;
            }
            return sum == 0 ? 0 : (int) ((long) volume() * 100 * count / sum);
        }

        /** Turnover of the volume over the float in hundredths of a percent. */
        int turnover(long volume) {
            return floatShares == 0 ? 0 : (int) (volume * 10000 / floatShares);
        }

        /** Change over the last n days in hundredths of a percent. */
        int periodChange(int n) {
            int last = days.size() - 1;
            int base = days.get(Math.max(0, last - n))[4];
            return base == 0 ? 0 : (int) ((long) (last() - base) * 10000 / base);
        }

        long periodVolume(int n) {
            long v = 0;
            for (int i = Math.max(0, days.size() - n); i < days.size(); i++) {
                v += days.get(i)[5];
            }
            return v;
        }

        /** Money flow of the last n days in 10000 yuan: {in, out, total}; up days in, down days out. */
        long[] periodFlow(int n) {
            long in = 0;
            long out = 0;
            long all = 0;
            for (int i = Math.max(1, days.size() - n); i < days.size(); i++) {
                int[] d = days.get(i);
                int diff = d[4] - days.get(i - 1)[4];
                if (diff > 0) {
                    in += d[6];
                } else if (diff < 0) {
                    out += d[6];
                } else {
                    in += d[6] / 2;
                    out += d[6] - d[6] / 2;
                }
                all += d[6];
            }
            return new long[] { in, out, all };
        }

        /** Today's flow in 10000 yuan: {in, out}. */
        long[] dayFlow() {
            long in = 0;
            long out = 0;
            for (int i = 0; i < minuteAmount.length; i++) {
                in += boughtAmount(i);
                out += soldAmount(i);
            }
            return new long[] { in / 10000, out / 10000 };
        }

        /** DDX of a minute range: net bought volume over the float in thousandths of a percent. */
        int ddx(int from, int to) {
            long net = 0;
            for (int i = from; i <= to; i++) {
                net += boughtVolume(i) - soldVolume(i);
            }
            long base = floatShares > 0 ? floatShares : Math.max(1, volume());
            return clampShort(net * 100000 / base);
        }

        /** DDY of the day: rising minus falling minutes over all minutes, in thousandths. */
        int ddy() {
            int up = 0;
            int down = 0;
            for (int i = 0; i < minutePrice.length; i++) {
                int d = direction(i);
                up += d > 0 ? 1 : 0;
                down += d < 0 ? 1 : 0;
            }
            return (up - down) * 1000 / minutePrice.length;
        }

        /** Day DDX/DDY/DDZ of day bar i (the last is today): from the bar's direction and volume. */
        int[] dayDde(int i) {
            int[] d = days.get(i);
            int before = i > 0 ? days.get(i - 1)[4] : d[1];
            int sign = Integer.signum(d[4] - before);
            if (i == days.size() - 1) {
                int ddx = ddx(0, minutePrice.length - 1);
                int ddy = ddy();
                return new int[] { ddx, ddy, ddx * ddy / 1000 };
            }
            long base = floatShares > 0 ? floatShares : Math.max(1, d[5]);
            int range = d[2] - d[3];
            int body = d[4] - d[1];
            int ddx = clampShort(sign * (long) d[5] * 100000 / base / 4);
            int ddy = range == 0 ? 0 : body * 1000 / range;
            return new int[] { ddx, ddy, ddx * ddy / 1000 };
        }

        /** Of the last n days, how many closed above the day before. */
        int redDays(int n) {
            int count = 0;
            for (int i = Math.max(1, days.size() - n); i < days.size(); i++) {
                if (days.get(i)[4] > days.get(i - 1)[4]) {
                    count++;
                }
            }
            return count;
        }

        /** Days in a row, up to today, that closed above the day before. */
        int redStreak() {
            int count = 0;
            for (int i = days.size() - 1; i > 0 && days.get(i)[4] > days.get(i - 1)[4]; i--) {
                count++;
            }
            return count;
        }

        /** Sum of the day DDX of the last n days and the mean DDY. */
        int[] periodDde(int n) {
            long ddx = 0;
            long ddy = 0;
            int count = 0;
            for (int i = Math.max(0, days.size() - n); i < days.size(); i++) {
                int[] v = dayDde(i);
                ddx += v[0];
                ddy += v[1];
                count++;
            }
            return new int[] { (int) ddx, count == 0 ? 0 : (int) (ddy / count) };
        }

        /** Mean close of the n day bars up to bar i. */
        int movingAverage(int i, int n) {
            long sum = 0;
            int count = 0;
            for (int k = Math.max(0, i - n + 1); k <= i; k++) {
                sum += days.get(k)[4];
                count++;
            }
            return (int) (sum / Math.max(1, count));
        }

        int attention(int dayIndex) {
            long base = floatShares > 0 ? floatShares : Math.max(1, volume());
            return (int) ((long) days.get(dayIndex)[5] * 10000 / base);
        }
    }

    static final class News {
        String code;
        int kind;
        int date;
        int time;
        String title;
    }

    static final class Fund {
        String code;
        String name;
        String abbr;
        /** 0 open fund (reply 2300), 1 money fund (2301). */
        int kind;
        int dec = 4;
        int size;
        int[] fees = new int[4];
        String text = "";
        /** {date, a, b}: unit and accumulated NAV, or yield per 10000 shares and 7-day rate. */
        final List<int[]> navs = new ArrayList<int[]>();
        /** {code, shares and shares at the report before in 10000, weight in hundredths of a percent}. */
        final List<String[]> holdings = new ArrayList<String[]>();
        /** {report date, opening shares, subscribed, redeemed} in 10000 shares. */
        final List<int[]> shareChanges = new ArrayList<int[]>();
        /** {report date, holders, institutional shares, individual shares} (shares in 10000). */
        final List<int[]> holders = new ArrayList<int[]>();

        int[] latest() {
            return navs.get(navs.size() - 1);
        }

        int[] before() {
            return navs.size() > 1 ? navs.get(navs.size() - 2) : latest();
        }

        /** Change over the last n records (money fund: sum of the yields) for the tables. */
        int periodSum(int n) {
            long sum = 0;
            for (int i = Math.max(0, navs.size() - n); i < navs.size(); i++) {
                sum += navs.get(i)[1];
            }
            return (int) (sum / 100);
        }
    }

    static final class PondGroup {
        int id;
        String name;
        int type;
        final List<int[]> pools = new ArrayList<int[]>();
        final List<String> poolNames = new ArrayList<String>();
    }

    /** {pool, date, hhmmss, price} with the code beside it. */
    static final class PondItem {
        int pool;
        String code;
        int date;
        int time;
        int price;
    }

    int clockDate;
    int clockTime;
    String notice = "";
    String newVersion = "1.0";
    String downloadUrl = "";
    final TreeMap<Integer, String> prompts = new TreeMap<Integer, String>();
    final Map<Integer, String> messages = new HashMap<Integer, String>();
    final LinkedHashMap<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();
    final List<Instrument> sectors = new ArrayList<Instrument>();
    final List<News> news = new ArrayList<News>();
    final LinkedHashMap<String, Fund> funds = new LinkedHashMap<String, Fund>();
    final List<PondGroup> pondGroups = new ArrayList<PondGroup>();
    final List<PondItem> pondItems = new ArrayList<PondItem>();
    final LinkedHashMap<String, String> accounts = new LinkedHashMap<String, String>();
    /** Futures markets {id, category name, market name} of the 2937 tree. */
    final List<String[]> futuresMarkets = new ArrayList<String[]>();
    /** Market tabs {list type, name} of each screen key of the market configuration (bkinfo.json). */
    final LinkedHashMap<String, List<String[]>> marketTabs = new LinkedHashMap<String, List<String[]>>();

    /**
     * Reads the data set: the file named by the system property quoteserver.data, else
     * stubs/quoteserver/market.txt from the working directory (the repository root), else the
     * market.txt resource beside this class.
     */
    static Market load() throws IOException {
        String path = System.getProperty("quoteserver.data");
        File file = path != null ? new File(path) : new File("stubs/quoteserver/market.txt");
        InputStream in;
        if (file.isFile()) {
            in = new FileInputStream(file);
        } else {
            in = Market.class.getResourceAsStream("market.txt");
            if (in == null) {
                throw new IOException("market data not found: " + file.getAbsolutePath());
            }
        }
        Market market = new Market();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    market.parse(line);
                }
            }
        } finally {
            reader.close();
        }
        market.finish();
        return market;
    }

    private static String rest(String line, int fields) {
        int pos = 0;
        for (int i = 0; i < fields; i++) {
            pos = line.indexOf(' ', pos) + 1;
        }
        return line.substring(pos).trim();
    }

    private static int[] ints(String csv) {
        if (csv.length() == 0) {
            return new int[0];
        }
        String[] parts = csv.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    private void parse(String line) {
        String[] f = line.split("\\s+");
        String kind = f[0];
        if (kind.equals("clock")) {
            clockDate = Integer.parseInt(f[1]);
            clockTime = Integer.parseInt(f[2]);
        } else if (kind.equals("notice")) {
            notice = rest(line, 1);
        } else if (kind.equals("version")) {
            newVersion = f[1];
            downloadUrl = f[2].equals("-") ? "" : f[2];
        } else if (kind.equals("prompt")) {
            prompts.put(Integer.valueOf(f[1]), rest(line, 2));
        } else if (kind.equals("message")) {
            messages.put(Integer.valueOf(f[1]), rest(line, 2));
        } else if (kind.equals("inst") || kind.equals("sector")) {
            Instrument inst = new Instrument();
            if (kind.equals("sector")) {
                inst.sectorId = Integer.parseInt(f[1]);
                inst.code = f[2];
                inst.name = f[3];
                inst.abbr = f[4];
                inst.type = 0;
                inst.lists = new int[] { 105 };
                sectors.add(inst);
            } else {
                inst.code = f[1];
                inst.name = f[2];
                inst.abbr = f[3];
                for (int i = 4; i < f.length; i++) {
                    String key = f[i].substring(0, f[i].indexOf('='));
                    String value = f[i].substring(f[i].indexOf('=') + 1);
                    if (key.equals("type")) {
                        inst.type = Integer.parseInt(value);
                    } else if (key.equals("dec")) {
                        inst.dec = Integer.parseInt(value);
                    } else if (key.equals("unit")) {
                        inst.unit = Integer.parseInt(value);
                    } else if (key.equals("float")) {
                        inst.floatShares = Long.parseLong(value);
                    } else if (key.equals("total")) {
                        inst.totalShares = Long.parseLong(value);
                    } else if (key.equals("lists")) {
                        inst.lists = ints(value);
                    } else if (key.equals("sector")) {
                        inst.sector = Integer.parseInt(value);
                    } else if (key.equals("eps")) {
                        inst.eps = Integer.parseInt(value);
                    } else if (key.equals("bvps")) {
                        inst.bvps = Integer.parseInt(value);
                    } else if (key.equals("members")) {
                        inst.membersList = Integer.parseInt(value);
                    } else if (key.equals("market")) {
                        inst.futuresMarket = Integer.parseInt(value);
                    } else if (key.equals("oi")) {
                        inst.openInterest = Integer.parseInt(value);
                    }
                }
            }
            instruments.put(inst.code, inst);
        } else if (kind.equals("day")) {
            Instrument inst = instruments.get(f[1]);
            int[] bar = new int[8];
            for (int i = 0; i < 7; i++) {
                bar[i] = Integer.parseInt(f[2 + i]);
            }
            bar[7] = f.length > 9 ? Integer.parseInt(f[9]) : 0;
            inst.days.add(bar);
        } else if (kind.equals("min")) {
            Instrument inst = instruments.get(f[1]);
            int n = f.length - 2;
            inst.minutePrice = new int[n];
            inst.minuteVolume = new int[n];
            inst.minuteAmount = new long[n];
            long scale = 1;
            for (int i = 0; i < inst.dec; i++) {
                scale *= 10;
            }
            for (int i = 0; i < n; i++) {
                String[] pv = f[2 + i].split("/");
                inst.minutePrice[i] = Integer.parseInt(pv[0]);
                inst.minuteVolume[i] = Integer.parseInt(pv[1]);
                inst.minuteAmount[i] = pv.length > 2 ? Long.parseLong(pv[2])
                        : (long) inst.minutePrice[i] * inst.minuteVolume[i] * inst.unit / scale;
            }
        } else if (kind.equals("tab")) {
            if (!marketTabs.containsKey(f[1])) {
                marketTabs.put(f[1], new ArrayList<String[]>());
            }
            marketTabs.get(f[1]).add(new String[] { f[2], rest(line, 3) });
        } else if (kind.equals("tick")) {
            instruments.get(f[1]).ticks.add(new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    Integer.parseInt(f[4]), f[5].equals("B") ? 1 : 0 });
        } else if (kind.equals("xr")) {
            instruments.get(f[1]).rights.add(new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    Integer.parseInt(f[4]) });
        } else if (kind.equals("news")) {
            News n = new News();
            n.code = f[1].equals("-") ? "" : f[1];
            n.kind = Integer.parseInt(f[2]);
            n.date = Integer.parseInt(f[3]);
            n.time = Integer.parseInt(f[4]);
            n.title = rest(line, 5);
            news.add(n);
        } else if (kind.equals("fund")) {
            Fund fund = new Fund();
            fund.code = f[1];
            fund.name = f[2];
            fund.abbr = f[3];
            for (int i = 4; i < f.length; i++) {
                String key = f[i].substring(0, f[i].indexOf('='));
                String value = f[i].substring(f[i].indexOf('=') + 1);
                if (key.equals("kind")) {
                    fund.kind = Integer.parseInt(value);
                } else if (key.equals("dec")) {
                    fund.dec = Integer.parseInt(value);
                } else if (key.equals("size")) {
                    fund.size = Integer.parseInt(value);
                } else if (key.equals("fees")) {
                    fund.fees = ints(value);
                }
            }
            funds.put(fund.code, fund);
        } else if (kind.equals("nav")) {
            funds.get(f[1]).navs.add(new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    Integer.parseInt(f[4]) });
        } else if (kind.equals("hold")) {
            funds.get(f[1]).holdings.add(new String[] { f[2], f[3], f[4], f[5] });
        } else if (kind.equals("fundshare") || kind.equals("fundholders")) {
            int[] row = new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                    Integer.parseInt(f[5]) };
            (kind.equals("fundshare") ? funds.get(f[1]).shareChanges : funds.get(f[1]).holders).add(row);
        } else if (kind.equals("fundtext")) {
            funds.get(f[1]).text = rest(line, 2);
        } else if (kind.equals("pondgroup")) {
            PondGroup group = new PondGroup();
            group.id = Integer.parseInt(f[1]);
            group.name = f[2];
            group.type = Integer.parseInt(f[3]);
            pondGroups.add(group);
        } else if (kind.equals("pondpool")) {
            for (PondGroup group : pondGroups) {
                if (group.id == Integer.parseInt(f[1])) {
                    group.pools.add(new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[4]) });
                    group.poolNames.add(f[3]);
                }
            }
        } else if (kind.equals("ponditem")) {
            PondItem item = new PondItem();
            item.pool = Integer.parseInt(f[1]);
            item.code = f[2];
            item.date = Integer.parseInt(f[3]);
            item.time = Integer.parseInt(f[4]);
            item.price = Integer.parseInt(f[5]);
            pondItems.add(item);
        } else if (kind.equals("fmarket")) {
            futuresMarkets.add(new String[] { f[1], f[2], f[3] });
        } else if (kind.equals("account")) {
            accounts.put(f[1], f[2]);
        }
    }

    /** Builds each last day bar from its minutes and computes the sectors from their members. */
    private void finish() {
        for (Instrument inst : instruments.values()) {
            if (inst.sectorId < 0 && inst.minutePrice != null) {
                inst.days.add(dayFromMinutes(inst, clockDate));
            }
        }
        for (Instrument sector : sectors) {
            for (Instrument inst : instruments.values()) {
                if (inst.sector == sector.sectorId) {
                    sector.members.add(inst);
                }
            }
            computeSector(sector);
        }
    }

    private static int[] dayFromMinutes(Instrument inst, int date) {
        int[] bar = new int[8];
        bar[0] = date;
        bar[1] = inst.minutePrice[0];
        bar[2] = inst.minutePrice[0];
        bar[3] = inst.minutePrice[0];
        long amount = 0;
        for (int i = 0; i < inst.minutePrice.length; i++) {
            bar[2] = Math.max(bar[2], inst.minutePrice[i]);
            bar[3] = Math.min(bar[3], inst.minutePrice[i]);
            bar[5] += inst.minuteVolume[i];
            amount += inst.minuteAmount[i];
        }
        bar[4] = inst.minutePrice[inst.minutePrice.length - 1];
        bar[6] = (int) (amount / 10000);
        bar[7] = inst.openInterest;
        return bar;
    }

    private static void computeSector(Instrument sector) {
        List<Instrument> members = sector.members;
        sector.dec = 2;
        sector.unit = 100;
        if (members.isEmpty()) {
            return;
        }
        Instrument first = members.get(0);
        int dayCount = Integer.MAX_VALUE;
        for (Instrument m : members) {
            dayCount = Math.min(dayCount, m.days.size());
            sector.floatShares += m.floatShares;
            sector.totalShares += m.totalShares;
        }
        for (int k = 0; k < dayCount; k++) {
            int[] bar = new int[8];
            bar[0] = first.days.get(first.days.size() - dayCount + k)[0];
            for (int col = 1; col <= 4; col++) {
                double sum = 0;
                for (Instrument m : members) {
                    int[] md = m.days.get(m.days.size() - dayCount + k);
                    sum += (double) md[col] / m.days.get(m.days.size() - dayCount)[4];
                }
                bar[col] = (int) Math.round(100000 * sum / members.size());
            }
            for (Instrument m : members) {
                int[] md = m.days.get(m.days.size() - dayCount + k);
                bar[5] += md[5];
                bar[6] += md[6];
            }
            sector.days.add(bar);
        }
        int n = first.minutePrice.length;
        sector.minutePrice = new int[n];
        sector.minuteVolume = new int[n];
        sector.minuteAmount = new long[n];
        for (int i = 0; i < n; i++) {
            double sum = 0;
            for (Instrument m : members) {
                sum += (double) m.minutePrice[i] / m.days.get(m.days.size() - dayCount)[4];
                sector.minuteVolume[i] += m.minuteVolume[i];
                sector.minuteAmount[i] += m.minuteAmount[i];
            }
            sector.minutePrice[i] = (int) Math.round(100000 * sum / members.size());
        }
    }

    /** The instrument of a code, also when the code comes without its market prefix. */
    Instrument find(String code) {
        if (code == null || code.length() == 0) {
            return null;
        }
        Instrument inst = instruments.get(code);
        if (inst != null) {
            return inst;
        }
        Instrument match = null;
        for (Instrument i : instruments.values()) {
            if (i.code.endsWith(code) && i.code.length() - code.length() == 2) {
                if (match != null) {
                    return null;
                }
                match = i;
            }
        }
        return match;
    }

    Instrument sector(int id) {
        for (Instrument s : sectors) {
            if (s.sectorId == id) {
                return s;
            }
        }
        return null;
    }

    /** Members of a list id: 105 the sectors, a sector id its members, else the instruments in it. */
    List<Instrument> list(int id) {
        if (id == 105) {
            return new ArrayList<Instrument>(sectors);
        }
        Instrument sector = sector(id);
        if (sector != null) {
            return new ArrayList<Instrument>(sector.members);
        }
        List<Instrument> result = new ArrayList<Instrument>();
        for (Instrument inst : instruments.values()) {
            if (inst.sectorId < 0 && inst.inList(id)) {
                result.add(inst);
            }
        }
        return result;
    }

    /** Members of an index (its members list), used for up/down counts and index statistics. */
    List<Instrument> indexMembers(Instrument index) {
        return index.membersList >= 0 ? list(index.membersList) : index.members;
    }

    /** A date yyyymmdd and time hhmm(ss) as seconds since 1970 in the default time zone. */
    static int seconds(int date, int time) {
        if (time < 10000) {
            time *= 100;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
        return (int) (c.getTimeInMillis() / 1000);
    }

    static int clampShort(long v) {
        return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }
}
