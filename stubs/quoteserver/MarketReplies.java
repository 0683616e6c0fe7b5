/*
 * Replacement of the broker's quote server, for the tests and the start command: the market
 * boxes (lists, rankings, quotes, charts, K-lines, search, news, funds, futures, stock pool),
 * each reply computed from the data set in Market.
 */
package quoteserver;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import quoteserver.Market.Fund;
import quoteserver.Market.Instrument;
import quoteserver.Market.News;
import quoteserver.Market.PondGroup;
import quoteserver.Market.PondItem;

/**
 * Request and reply layouts are those the app's screens write and read (see QuoteServer for the
 * frame). Volumes are in hands, amounts in 10000 yuan, both packed as PriceFormat.decodeLong reads
 * them (low 30 bits times 100 to the top two bits) where the readers decode them.
 * <p>
 * List 2955: short list, short field mask, then byte sort column, byte order (0 falling, 1 rising),
 * short start, short count (0: all); lists 106 and 107 give a code vector instead of the four.
 * Lists: 0 A shares, 1 SME board, 11/21 Shanghai/Shenzhen A, 12/22 B, 13/23 bonds, 14/24 funds,
 * 17 key indices, 18 CSI 300, 25 ChiNext, 26 index futures, 30-35 Hong Kong, 101 indices, 102 world indices,
 * 104 forex, 105 sectors (each row then carries the sector id), a sector id its members.
 * Sort columns: 1 change, 2 volume, 3 amount, 4 price, 5/6 7-day change/turnover, 7/8 30-day,
 * 10-16 DDX, DDY, DDZ, 60-day DDX, 60-day DDY, red days of 10, red days in a row, 17-19 net flow
 * of the day/week/month, 20 volume ratio, 21 turnover, 22 amplitude, 23 P/E, 24 P/B, 25 speed,
 * 26 bid ratio; 0 keeps the data set's order.
 * Field mask bits: 0 short last minute volume + int volume; 3 volume ratio; 4 turnover; 5 speed;
 * 6 bid ratio; 7 byte suspended; 8 int P/E, int P/B; 10 7-day change, 7-day turnover, 30-day
 * change, 30-day turnover; 11 short DDX, short DDY, int DDZ, int 60-day DDX, int 60-day DDY,
 * byte red days of 10, byte red days in a row; 12 eight flows (day in/out, week in/out/total,
 * month in/out/total).
 */
final class MarketReplies {

    private final Market market;

    MarketReplies(Market market) {
        this.market = market;
    }

    /** Volumes and amounts as PriceFormat.decodeLong reads them. */
    static int pack(long value) {
        if (value < 0) {
            return 0;
        }
        int exponent = 0;
        while (value >= (1L << 30) && exponent < 3) {
            value /= 100;
            exponent++;
        }
        return (int) (exponent << 30 | Math.min(value, (1L << 30) - 1));
    }

    void answer(int id, PacketReader r, QuoteServer.Reply reply, QuoteServer.User user) {
        switch (id) {
        case 2955:
            reply.add(2955, list(r));
            break;
        case 2964:
            reply.add(2964, indexStatistics(r.readShort(), r.readShort()));
            break;
        case 2943:
            reply.add(2943, search(r.readString(), r.readShort(), r.readShort()));
            break;
        case 2602:
            reply.add(2602, news(r.readString(), r.readShort(), r.readShort(), r.readShort()));
            break;
        case 2937:
            reply.add(2937, futuresTree());
            break;
        case 2938:
            reply.add(2938, futuresList(r.readUnsignedShort(), r.readByte(), r.readByte(), r.readShort(), r.readShort()));
            break;
        case 2300:
        case 2301:
            r.readByte();
            r.readByte();
            reply.add(id, fundList(id == 2300 ? 0 : 1, r.readShort(), r.readShort()));
            break;
        case 2929: {
            String prefix = new String(new char[] { (char) r.readByte(), (char) r.readByte() });
            r.readByte();
            reply.add(2929, contribution(prefix, r.readShort(), r.readShort()));
            break;
        }
        case 2932:
            reply.add(2932, marketBigOrders(r.readString(), r.readShort(), r.readShort()));
            break;
        case 2949:
            reply.add(2949, pondMenus());
            break;
        case 2950:
        case 2951:
            reply.add(id, pond(id, r));
            break;
        default:
            answerCode(id, r, reply);
        }
    }

    /** Boxes that begin with a code. */
    private void answerCode(int id, PacketReader r, QuoteServer.Reply reply) {
        String code = r.readString();
        if (id >= 2310 && id <= 2315) {
            Fund fund = market.funds.get(code);
            if (fund != null) {
                reply.add(id, fund(id, fund));
            }
            return;
        }
        Instrument inst = market.find(code);
        if (inst == null || inst.minutePrice == null) {
            if (id == 2939) {
                // an empty header: MinuteScreen's "no such stock"
                reply.add(2939, new byte[0]);
            }
            return;
        }
        PacketWriter w = new PacketWriter();
        switch (id) {
        case 2939:
            header(w, inst);
            break;
        case 2940:
            quote(w, inst);
            break;
        case 2942:
            minutes(w, inst, r.readUnsignedShort());
            break;
        case 2204:
            if (inst.type == 0) {
                return;
            }
            book(w, inst);
            break;
        case 2206:
            statistics(w, inst);
            break;
        case 2941:
            ticks(w, inst, r.readInt(), r.readShort());
            break;
        case 2957:
            w.writeInt(newsTime(inst));
            break;
        case 2965: {
            int from = r.readUnsignedShort();
            int n = Math.max(0, inst.minutePrice.length - from);
            w.writeShort(n);
            for (int i = from; i < inst.minutePrice.length; i++) {
                w.writeByte(inst.direction(i) > 0 ? 1 : 0);
            }
            break;
        }
        case 2915:
            deepBook(w, inst);
            break;
        case 2917:
            queues(w, inst);
            break;
        case 2922:
        case 2923:
        case 2924:
            minuteSeries(w, id, inst, r.readInt());
            break;
        case 2930:
            orderStatistics(w, inst);
            break;
        case 2931:
            bigOrders(w, inst, r.readShort(), r.readShort());
            break;
        case 2944:
            kline(w, inst, r.readByte(), r.readInt(), r.readShort());
            break;
        case 2958:
            rights(w, inst, r.readByte());
            break;
        case 2918:
        case 2919:
        case 2920:
        case 2928:
        case 2933:
            daySeries(w, id, inst, r.readInt(), r.readShort());
            break;
        case 2960:
            attention(w, inst, r.readShort());
            break;
        case 2962:
            regionAttention(w, inst, r.readShort());
            break;
        default:
            return;
        }
        reply.add(id, w);
    }

    // ------------------------------------------------------------------ lists

    private PacketWriter list(PacketReader r) {
        int listId = r.readUnsignedShort();
        int mask = r.readUnsignedShort();
        List<Instrument> rows;
        int start = 0;
        int count = 0;
        if (listId == 106 || listId == 107) {
            rows = new ArrayList<Instrument>();
            Vector codes = r.readStringVector();
            for (int i = 0; i < codes.size(); i++) {
                Instrument inst = market.find((String) codes.elementAt(i));
                if (inst != null && inst.minutePrice != null) {
                    rows.add(inst);
                }
            }
        } else {
            int sort = r.readByte() & 0xff;
            int order = r.readByte();
            start = r.readUnsignedShort();
            count = r.readUnsignedShort();
            rows = sorted(market.list(listId), sort, order);
        }
        int total = rows.size();
        start = Math.min(start, total);
        int end = count == 0 ? total : Math.min(total, start + count);
        PacketWriter w = new PacketWriter();
        w.writeShort(listId);
        w.writeShort(mask);
        w.writeShort(total);
        w.writeShort(end - start);
        for (int i = start; i < end; i++) {
            listRow(w, rows.get(i), mask, listId == 105);
        }
        return w;
    }

    private static boolean bit(int mask, int bit) {
        return (mask >>> bit & 1) != 0;
    }

    private void listRow(PacketWriter w, Instrument inst, int mask, boolean sectorRow) {
        boolean suspended = inst.volume() == 0 && inst.unit > 1;
        w.writeString(inst.code);
        w.writeString(inst.name);
        w.writeByte(inst.dec);
        w.writeByte(suspended ? 1 : 0);
        w.writeInt(inst.preClose());
        w.writeInt(inst.open());
        w.writeInt(inst.last());
        w.writeInt(inst.high());
        w.writeInt(inst.low());
        w.writeInt(pack(inst.amount()));
        if (sectorRow) {
            w.writeShort(inst.sectorId);
        }
        if (bit(mask, 0)) {
            w.writeShort(Math.min(0xffff, inst.minuteVolume[inst.minuteVolume.length - 1]));
            w.writeInt(pack(inst.volume()));
        }
        if (bit(mask, 3)) {
            w.writeShort(inst.volumeRatio());
        }
        if (bit(mask, 4)) {
            w.writeShort(inst.turnover(inst.volume()));
        }
        if (bit(mask, 5)) {
            w.writeShort(inst.speed());
        }
        if (bit(mask, 6)) {
            w.writeShort(inst.type == 0 ? 0 : inst.bidRatio());
        }
        if (bit(mask, 7)) {
            w.writeByte(suspended ? 1 : 0);
        }
        if (bit(mask, 8)) {
            w.writeInt(inst.eps == 0 ? 0 : (int) ((long) inst.last() * 100 / inst.eps));
            w.writeInt(inst.bvps == 0 ? 0 : (int) ((long) inst.last() * 100 / inst.bvps));
        }
        if (bit(mask, 10)) {
            w.writeInt(inst.periodChange(7));
            w.writeInt(inst.turnover(inst.periodVolume(7)));
            w.writeInt(inst.periodChange(30));
            w.writeInt(inst.turnover(inst.periodVolume(30)));
        }
        if (bit(mask, 11)) {
            int[] day = inst.dayDde(inst.days.size() - 1);
            int[] sixty = inst.periodDde(60);
            w.writeShort(day[0]);
            w.writeShort(day[1]);
            w.writeInt(day[2]);
            w.writeInt(sixty[0]);
            w.writeInt(sixty[1]);
            w.writeByte(inst.redDays(10));
            w.writeByte(inst.redStreak());
        }
        if (bit(mask, 12)) {
            long[] day = inst.dayFlow();
            long[] week = inst.periodFlow(5);
            long[] month = inst.periodFlow(20);
            w.writeInt(pack(day[0]));
            w.writeInt(pack(day[1]));
            w.writeInt(pack(week[0]));
            w.writeInt(pack(week[1]));
            w.writeInt(pack(week[2]));
            w.writeInt(pack(month[0]));
            w.writeInt(pack(month[1]));
            w.writeInt(pack(month[2]));
        }
    }

    /** The value a sort column orders by. */
    static long sortValue(Instrument inst, int column) {
        int pre = Math.max(1, inst.preClose());
        switch (column) {
        case 1:
            return (long) (inst.last() - inst.preClose()) * 1000000 / pre;
        case 2:
            return inst.volume();
        case 3:
            return inst.amount();
        case 4:
            return inst.last();
        case 5:
            return inst.periodChange(7);
        case 6:
            return inst.turnover(inst.periodVolume(7));
        case 7:
            return inst.periodChange(30);
        case 8:
            return inst.turnover(inst.periodVolume(30));
        case 10:
        case 11:
        case 12:
            return inst.dayDde(inst.days.size() - 1)[column - 10];
        case 13:
        case 14:
            return inst.periodDde(60)[column - 13];
        case 15:
            return inst.redDays(10);
        case 16:
            return inst.redStreak();
        case 17: {
            long[] f = inst.dayFlow();
            return f[0] - f[1];
        }
        case 18:
        case 19: {
            long[] f = inst.periodFlow(column == 18 ? 5 : 20);
            return f[0] - f[1];
        }
        case 20:
            return inst.volumeRatio();
        case 21:
            return inst.turnover(inst.volume());
        case 22:
            return (long) (inst.high() - inst.low()) * 1000000 / pre;
        case 23:
            return inst.eps == 0 ? 0 : (long) inst.last() * 100 / inst.eps;
        case 24:
            return inst.bvps == 0 ? 0 : (long) inst.last() * 100 / inst.bvps;
        case 25:
            return inst.speed();
        case 26:
            return inst.bidRatio();
        default:
            return 0;
        }
    }

    static List<Instrument> sorted(List<Instrument> rows, final int column, final int order) {
        if (column == 0) {
            return rows;
        }
        List<Instrument> result = new ArrayList<Instrument>(rows);
        Collections.sort(result, new Comparator<Instrument>() {
            @Override
            public int compare(Instrument a, Instrument b) {
                int c = Long.compare(sortValue(a, column), sortValue(b, column));
                return order == 0 ? -c : c;
            }
        });
        return result;
    }

    /**
     * 2964 index statistics of the key indices (list 17, in its order): int total, int count, rows
     * of code, date, previous close, close, volume, mean total shares (10000 shares), market value
     * (100 million yuan, 2 decimals), share of the A-share market value (hundredths of a percent),
     * mean price, member count.
     */
    private PacketWriter indexStatistics(int start, int count) {
        List<Instrument> rows = market.list(17);
        double allValue = 0;
        for (Instrument s : market.list(0)) {
            allValue += value(s);
        }
        int end = Math.min(rows.size(), start + count);
        PacketWriter w = new PacketWriter();
        w.writeInt(rows.size());
        w.writeInt(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            Instrument index = rows.get(i);
            List<Instrument> members = market.indexMembers(index);
            double shares = 0;
            double value = 0;
            double price = 0;
            for (Instrument m : members) {
                shares += (double) m.totalShares * m.unit / 10000;
                value += value(m);
                price += m.last() / Math.pow(10, m.dec);
            }
            int n = Math.max(1, members.size());
            w.writeString(index.code);
            w.writeInt(market.clockDate);
            w.writeInt(index.preClose());
            w.writeInt(index.last());
            w.writeInt(pack(index.volume()));
            w.writeInt((int) (shares / n));
            w.writeInt((int) (value / 1e8 * 100));
            w.writeInt(allValue == 0 ? 0 : (int) (value * 10000 / allValue));
            w.writeInt((int) (price * 100 / n));
            w.writeInt(members.size());
        }
        return w;
    }

    /** Market value in yuan. */
    private static double value(Instrument s) {
        return (double) s.totalShares * s.unit * s.last() / Math.pow(10, s.dec);
    }

    /**
     * The market configuration (GET bkinfo.json) as MarketTypeConfig reads it:
     * [{"data":[{KEY:[{"name","type","state","vs"}...]...}]}], the tabs of each screen key in the
     * data set's order, the first one selected (state 1), all of version 1.
     */
    String marketConfig() {
        StringBuilder json = new StringBuilder("[{\"data\":[{");
        String keySep = "";
        for (Map.Entry<String, List<String[]>> key : market.marketTabs.entrySet()) {
            json.append(keySep).append('"').append(key.getKey()).append("\":[");
            for (int i = 0; i < key.getValue().size(); i++) {
                String[] tab = key.getValue().get(i);
                json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(tab[1]).append("\",\"type\":")
                        .append(tab[0]).append(",\"state\":").append(i == 0 ? 1 : 0).append(",\"vs\":1}");
            }
            json.append(']');
            keySep = ",";
        }
        return json.append("}]}]").toString();
    }

    /** 2207 ticker: the key indices (list 17): name, decimals, last, previous close, amount. */
    byte[] ticker() {
        List<Instrument> rows = market.list(17);
        PacketWriter w = new PacketWriter();
        w.writeShort(rows.size());
        for (Instrument inst : rows) {
            w.writeString(inst.name);
            w.writeByte(inst.dec);
            w.writeInt(inst.last());
            w.writeInt(inst.preClose());
            w.writeInt(inst.amount());
        }
        return w.toBytes();
    }

    /**
     * 2943: instruments whose code holds the text, whose initials begin with it or whose name holds
     * it: ushort count, count x (code, name).
     */
    private PacketWriter search(String text, int start, int count) {
        String key = text.trim().toUpperCase();
        List<Instrument> found = new ArrayList<Instrument>();
        for (Instrument inst : market.instruments.values()) {
            if (key.length() > 0 && (inst.code.toUpperCase().indexOf(key) >= 0
                    || inst.abbr.toUpperCase().startsWith(key) || inst.name.indexOf(text.trim()) >= 0)) {
                found.add(inst);
            }
        }
        int end = Math.min(found.size(), start + (count <= 0 ? found.size() : count));
        PacketWriter w = new PacketWriter();
        w.writeShort(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            w.writeString(found.get(i).code);
            w.writeString(found.get(i).name);
        }
        return w;
    }

    /**
     * 2602: news of a code ("" the market news) of one kind, oldest first. The request's third
     * short is the index of the last title wanted (-1 the newest) and the fourth minus the number
     * wanted. Reply: ushort total, ushort index of the first title sent, string[] titles.
     */
    private PacketWriter news(String code, int kind, int last, int step) {
        List<News> items = new ArrayList<News>();
        Instrument inst = market.find(code);
        for (News n : market.news) {
            if (n.kind == kind && (code.length() == 0 ? n.code.length() == 0 : inst != null && n.code.equals(inst.code))) {
                items.add(n);
            }
        }
        Collections.sort(items, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                long ka = (long) a.date * 10000 + a.time;
                long kb = (long) b.date * 10000 + b.time;
                return Long.compare(ka, kb);
            }
        });
        int total = items.size();
        if (last < 0 || last >= total) {
            last = total - 1;
        }
        int first;
        int end;
        if (step < 0) {
            first = Math.max(0, last + step + 1);
            end = last + 1;
        } else {
            first = Math.max(0, last);
            end = Math.min(total, first + step);
        }
        PacketWriter w = new PacketWriter();
        w.writeShort(total);
        w.writeShort(first);
        w.writeShort(Math.max(0, end - first));
        for (int i = first; i < end; i++) {
            w.writeString(items.get(i).title);
        }
        return w;
    }

    /** The time (hhmm) of the code's newest news of the market day, 0 when there is none. */
    private int newsTime(Instrument inst) {
        int time = 0;
        for (News n : market.news) {
            if (n.code.equals(inst.code) && n.date == market.clockDate) {
                time = Math.max(time, n.time);
            }
        }
        return time;
    }

    // ------------------------------------------------------------------ one instrument

    /**
     * 2939: code, name, type (0 index, 1 stock, 7/8 futures), decimals, unit (shares a hand),
     * previous close, limit up, limit down (10% for A shares and futures, else 0), then float
     * shares and total shares in hands (futures: previous open interest and previous settlement).
     */
    private void header(PacketWriter w, Instrument inst) {
        w.writeString(inst.code);
        w.writeString(inst.name);
        w.writeByte(inst.type);
        w.writeByte(inst.dec);
        w.writeShort(inst.unit);
        int pre = inst.preClose();
        boolean limited = inst.type != 0 && (inst.code.startsWith("SH") || inst.code.startsWith("SZ") || inst.isFutures());
        w.writeInt(pre);
        w.writeInt(limited ? pre + (pre + 5) / 10 : 0);
        w.writeInt(limited ? pre - (pre + 5) / 10 : 0);
        if (inst.isFutures()) {
            w.writeInt(inst.days.get(inst.days.size() - 2)[7]);
            w.writeInt(pre);
        } else {
            w.writeInt((int) Math.min(Integer.MAX_VALUE, inst.floatShares));
            w.writeInt((int) Math.min(Integer.MAX_VALUE, inst.totalShares));
        }
    }

    /**
     * 2940: byte 0, last, day mean price, high, low, volume, amount, inner (sold) volume, last
     * minute volume, open interest (futures), short volume ratio, then n x (price, volume) book
     * levels: futures buy one to five and sell one to five, others none.
     */
    private void quote(PacketWriter w, Instrument inst) {
        int n = inst.minutePrice.length;
        w.writeByte(0);
        w.writeInt(inst.last());
        w.writeInt(inst.average(n - 1));
        w.writeInt(inst.high());
        w.writeInt(inst.low());
        w.writeInt(pack(inst.volume()));
        w.writeInt(pack(inst.amount()));
        w.writeInt(inst.volume() - inst.boughtVolume());
        w.writeInt(inst.minuteVolume[n - 1]);
        w.writeInt(inst.isFutures() ? inst.openInterest : 0);
        w.writeShort(inst.volumeRatio());
        if (inst.isFutures()) {
            int[][] book = inst.book();
            w.writeShort(10);
            for (int k = 0; k < 5; k++) {
                w.writeInt(book[k][0]);
                w.writeInt(book[k][1]);
            }
            for (int k = 0; k < 5; k++) {
                w.writeInt(book[10 + k][0]);
                w.writeInt(book[10 + k][1]);
            }
        } else {
            w.writeShort(0);
        }
    }

    /**
     * 2942 from a point on: byte 1 with an open interest column (futures) else 0, two 0 bytes,
     * ushort position, ushort count, count x (time hhmm, price, volume so far, mean price so far
     * [, open interest: from the day before to the day's, in even steps]).
     */
    private void minutes(PacketWriter w, Instrument inst, int from) {
        int n = inst.minutePrice.length;
        from = Math.min(from, n);
        boolean futures = inst.isFutures();
        w.writeByte(futures ? 1 : 0);
        w.writeByte(0);
        w.writeByte(0);
        w.writeShort(from);
        w.writeShort(n - from);
        int preOi = futures ? inst.days.get(inst.days.size() - 2)[7] : 0;
        for (int i = from; i < n; i++) {
            w.writeInt(Market.TIMES[i]);
            w.writeInt(inst.minutePrice[i]);
            w.writeInt((int) inst.cumulativeVolume(i));
            w.writeInt(inst.average(i));
            if (futures) {
                w.writeInt(preOi + (int) ((long) (inst.openInterest - preOi) * (i + 1) / n));
            }
        }
    }

    /** 2204: previous close, ten levels: buy one to five, sell one to five. */
    private void book(PacketWriter w, Instrument inst) {
        int[][] book = inst.book();
        w.writeInt(inst.preClose());
        w.writeShort(10);
        for (int k = 0; k < 5; k++) {
            w.writeInt(book[k][0]);
            w.writeInt(book[k][1]);
        }
        for (int k = 0; k < 5; k++) {
            w.writeInt(book[10 + k][0]);
            w.writeInt(book[10 + k][1]);
        }
    }

    /**
     * 2206: rising, unchanged and falling members (indices; 0 for others), open, previous close,
     * last minute volume (others: float market value in 10000 yuan), volume.
     */
    private void statistics(PacketWriter w, Instrument inst) {
        int up = 0;
        int flat = 0;
        int down = 0;
        if (inst.type == 0) {
            for (Instrument m : market.indexMembers(inst)) {
                int d = Integer.signum(m.last() - m.preClose());
                up += d > 0 ? 1 : 0;
                flat += d == 0 ? 1 : 0;
                down += d < 0 ? 1 : 0;
            }
        }
        w.writeShort(up);
        w.writeShort(flat);
        w.writeShort(down);
        w.writeInt(inst.open());
        w.writeInt(inst.preClose());
        if (inst.type == 0) {
            w.writeInt(inst.minuteVolume[inst.minuteVolume.length - 1]);
        } else {
            w.writeInt((int) (inst.floatShares * inst.unit * (long) inst.last() / (long) Math.pow(10, inst.dec) / 10000));
        }
        w.writeInt(pack(inst.volume()));
    }

    /**
     * 2941 (code, int position, short count): count < 0 the trades before the position (0 or less:
     * the end), else from the position (0 or less: the last count trades). Reply: byte 1 with an
     * open interest column (futures: the day's) else 0, int number of trades of the day, short n,
     * n x (hhmmss, price with the top bit set when bought, volume [, open interest]).
     */
    private void ticks(PacketWriter w, Instrument inst, int pos, int count) {
        List<int[]> all = inst.ticks;
        int size = all.size();
        int start;
        int end;
        if (count < 0) {
            end = pos <= 0 ? size : Math.min(pos, size);
            start = Math.max(0, end + count);
        } else if (pos <= 0) {
            end = size;
            start = Math.max(0, size - count);
        } else {
            start = Math.min(pos, size);
            end = Math.min(size, start + count);
        }
        w.writeByte(inst.isFutures() ? 1 : 0);
        w.writeInt(size);
        w.writeShort(end - start);
        for (int i = start; i < end; i++) {
            int[] t = all.get(i);
            w.writeInt(t[0]);
            w.writeInt(t[3] == 1 ? t[1] | 0x80000000 : t[1]);
            w.writeInt(t[2]);
            if (inst.isFutures()) {
                w.writeInt(inst.openInterest);
            }
        }
    }

    /** 2915: buy and sell volume and mean price of the ten levels, then buy six to ten, sell six to ten. */
    private void deepBook(PacketWriter w, Instrument inst) {
        int[][] book = inst.book();
        for (int side = 0; side < 2; side++) {
            long v = 0;
            long pv = 0;
            for (int k = 0; k < 10; k++) {
                v += book[side * 10 + k][1];
                pv += (long) book[side * 10 + k][0] * book[side * 10 + k][1];
            }
            w.writeInt((int) v);
            w.writeInt(v == 0 ? 0 : (int) (pv / v));
        }
        w.writeShort(10);
        for (int k = 5; k < 10; k++) {
            w.writeInt(book[k][0]);
            w.writeInt(book[k][1]);
        }
        for (int k = 5; k < 10; k++) {
            w.writeInt(book[10 + k][0]);
            w.writeInt(book[10 + k][1]);
        }
    }

    /**
     * 2917: the order queues of buy one and sell one: time, 2, then per side byte (0 buy, 1 sell),
     * price, orders, ushort n, n order volumes in shares (the level's volume cut into orders of 1,
     * 2, 3, 4, 5, 1, ... hands, at most 20 shown).
     */
    private void queues(PacketWriter w, Instrument inst) {
        int[][] book = inst.book();
        w.writeInt(market.clockTime);
        w.writeByte(2);
        for (int side = 0; side < 2; side++) {
            int[] level = book[side * 10];
            List<Integer> orders = new ArrayList<Integer>();
            int left = level[1];
            for (int k = 0; left > 0; k++) {
                int size = Math.min(left, k % 5 + 1);
                orders.add(Integer.valueOf(size * inst.unit));
                left -= size;
            }
            w.writeByte(side);
            w.writeInt(level[0]);
            w.writeInt(orders.size());
            int shown = Math.min(20, orders.size());
            w.writeShort(shown);
            for (int k = 0; k < shown; k++) {
                w.writeInt(orders.get(k).intValue());
            }
        }
    }

    /** 2922 DDX so far (short), 2923 volume (3 bytes), 2924 bought and sold volume, per minute from a point. */
    private void minuteSeries(PacketWriter w, int id, Instrument inst, int from) {
        int n = inst.minutePrice.length;
        from = Math.max(0, Math.min(from, n));
        w.writeShort(n - from);
        for (int i = from; i < n; i++) {
            if (id == 2922) {
                w.writeShort(inst.ddx(0, i));
            } else if (id == 2923) {
                int v = Math.min(0x7fffff, inst.minuteVolume[i]);
                w.writeByte(v & 0xff);
                w.writeByte(v >>> 8 & 0xff);
                w.writeByte(v >>> 16 & 0xff);
            } else {
                w.writeInt(inst.boughtVolume(i));
                w.writeInt(inst.soldVolume(i));
            }
        }
    }

    /**
     * 2930: buy volume, buy mean price, sell volume, sell mean price of the ten levels, short bid
     * ratio (thousandths), then cancelled buys and sells (none in the data set), rising and falling
     * minutes, big rising and falling minutes (volume over twice the day's mean), minutes traded.
     */
    private void orderStatistics(PacketWriter w, Instrument inst) {
        int[][] book = inst.book();
        for (int side = 0; side < 2; side++) {
            long v = 0;
            long pv = 0;
            for (int k = 0; k < 10; k++) {
                v += book[side * 10 + k][1];
                pv += (long) book[side * 10 + k][0] * book[side * 10 + k][1];
            }
            w.writeInt((int) v);
            w.writeInt(v == 0 ? 0 : (int) (pv / v));
        }
        w.writeShort(inst.bidRatio() / 10);
        int n = inst.minutePrice.length;
        int mean = Math.max(1, inst.volume() / n);
        int up = 0;
        int down = 0;
        int bigUp = 0;
        int bigDown = 0;
        int traded = 0;
        for (int i = 0; i < n; i++) {
            int d = inst.direction(i);
            boolean big = inst.minuteVolume[i] > 2 * mean;
            up += d > 0 ? 1 : 0;
            down += d < 0 ? 1 : 0;
            bigUp += d > 0 && big ? 1 : 0;
            bigDown += d < 0 && big ? 1 : 0;
            traded += inst.minuteVolume[i] > 0 ? 1 : 0;
        }
        w.writeInt(0);
        w.writeInt(0);
        w.writeInt(up);
        w.writeInt(down);
        w.writeInt(bigUp);
        w.writeInt(bigDown);
        w.writeInt(traded);
    }

    /** Minutes whose volume is over twice the day's mean: {minute, 1 bought / 2 sold, size class 0-2}. */
    private static List<int[]> bigMinutes(Instrument inst) {
        int n = inst.minutePrice.length;
        int mean = Math.max(1, inst.volume() / n);
        List<int[]> result = new ArrayList<int[]>();
        for (int i = 0; i < n; i++) {
            int v = inst.minuteVolume[i];
            if (v * 2 > mean * 3) {
                int size = v > 3 * mean ? 2 : v > 2 * mean ? 1 : 0;
                result.add(new int[] { i, inst.direction(i) < 0 ? 2 : 1, size });
            }
        }
        return result;
    }

    /**
     * 2931 (code, start, count): ten shorts (medium, big, huge bought minutes; medium, big, huge
     * sold; all bought, all sold; huge bought, huge sold: minutes over 1.5, 2 and 3 times the mean
     * volume), short total, short n, n x (byte 1 bought / 2 sold, short hhmm, int volume), the
     * newest n from start, oldest first.
     */
    private void bigOrders(PacketWriter w, Instrument inst, int start, int count) {
        List<int[]> big = bigMinutes(inst);
        int[] counts = new int[10];
        for (int[] b : big) {
            counts[(b[1] == 1 ? 0 : 3) + b[2]]++;
            counts[b[1] == 1 ? 6 : 7]++;
            if (b[2] == 2) {
                counts[b[1] == 1 ? 8 : 9]++;
            }
        }
        for (int i = 0; i < 10; i++) {
            w.writeShort(counts[i]);
        }
        int end = Math.max(0, big.size() - start);
        int first = Math.max(0, end - count);
        w.writeShort(big.size());
        w.writeShort(end - first);
        for (int i = first; i < end; i++) {
            int[] b = big.get(i);
            w.writeByte(b[1]);
            w.writeShort(Market.TIMES[b[0]]);
            w.writeInt(inst.minuteVolume[b[0]]);
        }
    }

    /** 2932 (market prefix, start, count): the big minutes of the market's stocks, as 2931's rows with code and name. */
    private PacketWriter marketBigOrders(String prefix, int start, int count) {
        List<Object[]> all = new ArrayList<Object[]>();
        for (Instrument inst : market.list(0)) {
            if (inst.code.startsWith(prefix)) {
                for (int[] b : bigMinutes(inst)) {
                    all.add(new Object[] { inst, b });
                }
            }
        }
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((int[]) a[1])[0] - ((int[]) b[1])[0];
            }
        });
        int end = Math.max(0, all.size() - start);
        int first = Math.max(0, end - count);
        PacketWriter w = new PacketWriter();
        w.writeShort(all.size());
        w.writeShort(end - first);
        for (int i = first; i < end; i++) {
            Instrument inst = (Instrument) all.get(i)[0];
            int[] b = (int[]) all.get(i)[1];
            w.writeString(inst.code);
            w.writeString(inst.name);
            w.writeByte(b[1]);
            w.writeShort(Market.TIMES[b[0]]);
            w.writeInt(inst.minuteVolume[b[0]]);
        }
        return w;
    }

    /**
     * 2929 (two market letters, 1, start, count): the market's A shares by their contribution to
     * the market (change times market value), largest first: short n, n x (code, name, last, short
     * change in hundredths of a percent).
     */
    private PacketWriter contribution(String prefix, int start, int count) {
        List<Instrument> rows = new ArrayList<Instrument>();
        for (Instrument inst : market.list(0)) {
            if (inst.code.startsWith(prefix)) {
                rows.add(inst);
            }
        }
        Collections.sort(rows, new Comparator<Instrument>() {
            @Override
            public int compare(Instrument a, Instrument b) {
                return Double.compare(contribution(b), contribution(a));
            }
        });
        int end = Math.min(rows.size(), start + count);
        PacketWriter w = new PacketWriter();
        w.writeShort(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            Instrument inst = rows.get(i);
            w.writeString(inst.code);
            w.writeString(inst.name);
            w.writeInt(inst.last());
            w.writeShort((int) sortValue(inst, 1) / 100);
        }
        return w;
    }

    private static double contribution(Instrument inst) {
        return (double) (inst.last() - inst.preClose()) * inst.totalShares * inst.unit / Math.pow(10, inst.dec);
    }

    // ------------------------------------------------------------------ K-line

    /** Bars {date, open, high, low, close, volume, amount, open interest} of a K-line kind. */
    List<int[]> bars(Instrument inst, int kind) {
        if (kind == 7) {
            return inst.days;
        }
        if (kind == 8 || kind == 9) {
            List<int[]> result = new ArrayList<int[]>();
            int[] bar = null;
            int group = -1;
            Calendar c = Calendar.getInstance();
            for (int[] d : inst.days) {
                int g;
                if (kind == 9) {
                    g = d[0] / 100;
                } else {
                    // the date of the week's Monday
                    c.clear();
                    c.set(d[0] / 10000, d[0] / 100 % 100 - 1, d[0] % 100);
                    c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                    g = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
                }
                if (g != group) {
                    group = g;
                    bar = d.clone();
                    result.add(bar);
                } else {
                    bar[0] = d[0];
                    bar[2] = Math.max(bar[2], d[2]);
                    bar[3] = Math.min(bar[3], d[3]);
                    bar[4] = d[4];
                    bar[5] += d[5];
                    bar[6] += d[6];
                    bar[7] = d[7];
                }
            }
            return result;
        }
        int size = kind == 1 ? 1 : kind == 2 ? 5 : kind == 3 ? 15 : kind == 4 ? 30 : 60;
        List<int[]> result = new ArrayList<int[]>();
        int n = inst.minutePrice.length;
        for (int from = 1; from < n; from += size) {
            int to = Math.min(n - 1, from + size - 1);
            int[] bar = new int[8];
            bar[0] = Market.seconds(market.clockDate, Market.TIMES[to]);
            bar[1] = inst.minutePrice[from - 1];
            bar[2] = bar[1];
            bar[3] = bar[1];
            long amount = 0;
            for (int i = from == 1 ? 0 : from; i <= to; i++) {
                bar[2] = Math.max(bar[2], inst.minutePrice[i]);
                bar[3] = Math.min(bar[3], inst.minutePrice[i]);
                bar[5] += inst.minuteVolume[i];
                amount += inst.minuteAmount[i];
            }
            bar[4] = inst.minutePrice[to];
            bar[6] = (int) (amount / 10000);
            result.add(bar);
        }
        return result;
    }

    /** The bars of a request: start 0 the newest count, else the newest count dated before start. */
    private static List<int[]> window(List<int[]> bars, int start, int count) {
        int end = bars.size();
        if (start != 0) {
            end = 0;
            while (end < bars.size() && bars.get(end)[0] < start) {
                end++;
            }
        }
        return bars.subList(Math.max(0, end - Math.max(0, count)), end);
    }

    /**
     * 2944 (code, byte kind 1/2/3/4/5 = 1/5/15/30/60 minutes, 7 day, 8 week, 9 month, int start,
     * short count): byte 1 with an open interest column (futures) else 0, short n, n x (date yyyymmdd
     * or, for minute bars, seconds since 1970; open, high, low, close, packed volume, packed amount
     * [, open interest]).
     */
    private void kline(PacketWriter w, Instrument inst, int kind, int start, int count) {
        List<int[]> bars = window(bars(inst, kind), start, count);
        boolean futures = inst.isFutures() && kind >= 7;
        w.writeByte(futures ? 1 : 0);
        w.writeShort(bars.size());
        for (int[] b : bars) {
            for (int i = 0; i < 5; i++) {
                w.writeInt(b[i]);
            }
            w.writeInt(pack(b[5]));
            w.writeInt(pack(b[6]));
            if (futures) {
                w.writeInt(b[7]);
            }
        }
    }

    /**
     * 2958 (code, byte 0 forward / 1 backward): ushort n, n x (ex-rights date, multiplier in
     * 1/10000, addend in hundredths of a price unit) such that KlineView's (price * multiplier +
     * addend * 100) / 10000 adjusts a price of the interval it applies the rule to: forward, the
     * days before a date get all the adjustments from that date on; backward, the days from a date
     * on get all the adjustments up to it.
     */
    private void rights(PacketWriter w, Instrument inst, int type) {
        List<int[]> events = new ArrayList<int[]>(inst.rights);
        Collections.sort(events, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] - b[0];
            }
        });
        w.writeShort(events.size());
        for (int r = 0; r < events.size(); r++) {
            double m = 1;
            double a = 0;
            if (type == 0) {
                for (int k = r; k < events.size(); k++) {
                    double f = 1 + events.get(k)[2] / 10000.0;
                    // p' = (p * m + a - cash) / f
                    m = m / f;
                    a = (a - events.get(k)[1]) / f;
                }
            } else {
                for (int k = r; k >= 0; k--) {
                    double f = 1 + events.get(k)[2] / 10000.0;
                    // p' = (p * m + a) * f + cash
                    m = m * f;
                    a = a * f + events.get(k)[1];
                }
            }
            w.writeInt(events.get(r)[0]);
            w.writeInt((int) Math.round(m * 10000));
            w.writeInt((int) Math.round(a * 100));
        }
    }

    /**
     * Day series of the day bars 2944 sends for the same start and count: 2918 DDX, 2919 DDY
     * (date, short), 2920 DDZ (date, short, byte 1 when positive), 2928 main force (date, short net
     * flow over amount in thousandths), 2933 BS points without dates (byte: 1 close above its 5-day
     * mean, 2 that changed this day, 4 close above the 20-day mean; the 5-day mean as the S and B
     * thresholds, the 10- and 20-day means, short volume over the 5-day mean volume x100).
     */
    private void daySeries(PacketWriter w, int id, Instrument inst, int start, int count) {
        List<int[]> bars = window(inst.days, start, count);
        int offset = inst.days.indexOf(bars.isEmpty() ? null : bars.get(0));
        w.writeShort(bars.size());
        for (int k = 0; k < bars.size(); k++) {
            int i = offset + k;
            int[] d = inst.days.get(i);
            if (id != 2933) {
                w.writeInt(d[0]);
            }
            int[] dde = inst.dayDde(i);
            if (id == 2918 || id == 2919) {
                w.writeShort(dde[id - 2918]);
            } else if (id == 2920) {
                w.writeShort(dde[2]);
                w.writeByte(dde[2] > 0 ? 1 : 0);
            } else if (id == 2928) {
                int before = i > 0 ? inst.days.get(i - 1)[4] : d[1];
                int sign = Integer.signum(d[4] - before);
                int body = d[2] == d[3] ? 0 : (d[4] - d[1]) * 1000 / (d[2] - d[3]);
                w.writeShort(sign == 0 ? body / 2 : Market.clampShort(sign * Math.abs(body)));
            } else {
                int ma5 = inst.movingAverage(i, 5);
                boolean above = d[4] > ma5;
                boolean before = i > 0 && inst.days.get(i - 1)[4] > inst.movingAverage(i - 1, 5);
                int bits = (above ? 1 : 0) | (above != before ? 2 : 0) | (d[4] > inst.movingAverage(i, 20) ? 4 : 0);
                long meanVolume = 0;
                for (int j = Math.max(0, i - 4); j <= i; j++) {
                    meanVolume += inst.days.get(j)[5];
                }
                meanVolume /= Math.min(5, i + 1);
                w.writeByte(bits);
                w.writeInt(ma5);
                w.writeInt(ma5);
                w.writeInt(inst.movingAverage(i, 10));
                w.writeInt(inst.movingAverage(i, 20));
                w.writeShort(meanVolume == 0 ? 0 : Market.clampShort(d[5] * 100L / meanVolume));
            }
        }
    }

    // ------------------------------------------------------------------ attention

    /**
     * 2960 (code, days): decimals, the stock's rank by the day's attention among the A shares,
     * ushort n, n x (date, attention = volume over float in hundredths of a percent, close).
     */
    private void attention(PacketWriter w, Instrument inst, int days) {
        int rank = 1;
        int own = inst.attention(inst.days.size() - 1);
        for (Instrument other : market.list(0)) {
            if (other != inst && other.attention(other.days.size() - 1) > own) {
                rank++;
            }
        }
        int first = Math.max(0, inst.days.size() - days);
        w.writeByte(inst.dec);
        w.writeShort(rank);
        w.writeShort(inst.days.size() - first);
        for (int i = first; i < inst.days.size(); i++) {
            w.writeInt(inst.days.get(i)[0]);
            w.writeInt(inst.attention(i));
            w.writeInt(inst.days.get(i)[4]);
        }
    }

    /**
     * 2962 (code, days): the stock's sector (else its exchange's first index): code, name, 0, ushort
     * n, n x (date, mean attention of the members, sector close).
     */
    private void regionAttention(PacketWriter w, Instrument inst, int days) {
        Instrument region = inst.sector >= 0 ? market.sector(inst.sector) : null;
        List<Instrument> members = region != null ? region.members : null;
        if (region == null) {
            for (Instrument index : market.list(101)) {
                if (index.code.startsWith(inst.code.substring(0, 2))) {
                    region = index;
                    members = market.indexMembers(index);
                    break;
                }
            }
        }
        if (region == null) {
            region = inst;
            members = new ArrayList<Instrument>();
            members.add(inst);
        }
        int first = Math.max(0, region.days.size() - days);
        w.writeString(region.code);
        w.writeString(region.name);
        w.writeByte(0);
        w.writeShort(region.days.size() - first);
        for (int i = first; i < region.days.size(); i++) {
            long sum = 0;
            int n = 0;
            for (Instrument m : members) {
                int k = m.days.size() - (region.days.size() - i);
                if (k >= 0) {
                    sum += m.attention(k);
                    n++;
                }
            }
            w.writeInt(region.days.get(i)[0]);
            w.writeInt(n == 0 ? 0 : (int) (sum / n));
            w.writeInt(region.days.get(i)[4]);
        }
    }

    // ------------------------------------------------------------------ futures

    /**
     * 2937: ushort 1, title, 0, 0, 0, ushort categories, then per category (name, 0, 0, flag 1,
     * short number of markets) followed by its markets (name, kind 1, type: 8 financial / 7
     * commodity futures, flag 0, short market id).
     */
    private PacketWriter futuresTree() {
        List<String> categories = new ArrayList<String>();
        for (String[] m : market.futuresMarkets) {
            if (!categories.contains(m[1])) {
                categories.add(m[1]);
            }
        }
        PacketWriter w = new PacketWriter();
        w.writeShort(1);
        w.writeString("商品市场");
        w.writeByte(0);
        w.writeByte(0);
        w.writeByte(0);
        w.writeShort(categories.size());
        for (String category : categories) {
            List<String[]> markets = new ArrayList<String[]>();
            for (String[] m : market.futuresMarkets) {
                if (m[1].equals(category)) {
                    markets.add(m);
                }
            }
            w.writeString(category);
            w.writeByte(0);
            w.writeByte(0);
            w.writeByte(1);
            w.writeShort(markets.size());
            for (String[] m : markets) {
                int id = Integer.parseInt(m[0]);
                int type = 7;
                for (Instrument inst : market.instruments.values()) {
                    if (inst.futuresMarket == id) {
                        type = inst.type;
                    }
                }
                w.writeString(m[2]);
                w.writeByte(1);
                w.writeByte(type);
                w.writeByte(0);
                w.writeShort(id);
            }
        }
        return w;
    }

    /**
     * 2938 (market, byte order, byte sort: 1 change, 2 price, 3 volume, 4 open interest, 5 its
     * change; start, count): ushort total, ushort n, n x (code, name, decimals, 0, last, previous
     * close, packed amount, high, low, open, volume, settlement (the day's mean price), previous
     * settlement, open interest, previous open interest).
     */
    private PacketWriter futuresList(int marketId, int order, int sort, int start, int count) {
        List<Instrument> rows = new ArrayList<Instrument>();
        for (Instrument inst : market.instruments.values()) {
            if (inst.futuresMarket == marketId) {
                rows.add(inst);
            }
        }
        final int column = sort;
        final int direction = order;
        Collections.sort(rows, new Comparator<Instrument>() {
            @Override
            public int compare(Instrument a, Instrument b) {
                int c = Long.compare(futuresValue(a, column), futuresValue(b, column));
                return direction == 0 ? -c : c;
            }
        });
        int total = rows.size();
        start = Math.min(start, total);
        int end = count <= 0 ? total : Math.min(total, start + count);
        PacketWriter w = new PacketWriter();
        w.writeShort(total);
        w.writeShort(end - start);
        for (int i = start; i < end; i++) {
            Instrument inst = rows.get(i);
            w.writeString(inst.code);
            w.writeString(inst.name);
            w.writeByte(inst.dec);
            w.writeShort(0);
            w.writeInt(inst.last());
            w.writeInt(inst.preClose());
            w.writeInt(pack(inst.amount()));
            w.writeInt(inst.high());
            w.writeInt(inst.low());
            w.writeInt(inst.open());
            w.writeInt(inst.volume());
            w.writeInt(inst.average(inst.minutePrice.length - 1));
            w.writeInt(inst.preClose());
            w.writeInt(inst.openInterest);
            w.writeInt(inst.days.get(inst.days.size() - 2)[7]);
        }
        return w;
    }

    private static long futuresValue(Instrument inst, int column) {
        switch (column) {
        case 1:
            return sortValue(inst, 1);
        case 2:
            return inst.last();
        case 3:
            return inst.volume();
        case 4:
            return inst.openInterest;
        case 5:
            return inst.openInterest - inst.days.get(inst.days.size() - 2)[7];
        default:
            return 0;
        }
    }

    // ------------------------------------------------------------------ funds

    private List<Fund> funds(int kind) {
        List<Fund> result = new ArrayList<Fund>();
        for (Fund f : market.funds.values()) {
            if (f.kind == kind) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * 2300 open funds: ushort n, n x (code, name, decimals, unit NAV, the one before, accumulated
     * NAV, NAV date), ushort total. 2301 money funds: n x (code, name, decimals, yield per 10000
     * shares, 7-day rate, return of the last 20 and of all records in 1/10000 %, date), ushort total.
     */
    private PacketWriter fundList(int kind, int start, int count) {
        List<Fund> rows = funds(kind);
        int end = count <= 0 ? rows.size() : Math.min(rows.size(), start + count);
        start = Math.min(start, end);
        PacketWriter w = new PacketWriter();
        w.writeShort(end - start);
        for (int i = start; i < end; i++) {
            Fund f = rows.get(i);
            int[] latest = f.latest();
            w.writeString(f.code);
            w.writeString(f.name);
            w.writeByte(f.dec);
            if (kind == 0) {
                w.writeInt(latest[1]);
                w.writeInt(f.before()[1]);
                w.writeInt(latest[2]);
            } else {
                w.writeInt(latest[1]);
                w.writeInt(latest[2]);
                w.writeInt(f.periodSum(20));
                w.writeInt(f.periodSum(f.navs.size()));
            }
            w.writeInt(latest[0]);
        }
        w.writeShort(rows.size());
        return w;
    }

    /**
     * The fund tabs (FundTrend, FundTextScreen, FundHold, FundShare, FundStruct). 2310: code, name,
     * decimals, kind. 2311: ushort n, n x (date, unit NAV or 7-day rate in 1/10000). 2315: the
     * fund's text. 2312 holdings: short n, n x (code, name, shares at the report before, shares
     * (10000), the shares' part of the stock's float and of the fund's NAV in hundredths of a
     * percent). 2313 shares: short n, n x (report date, opening shares, subscribed, redeemed).
     * 2314 holders: short n, n x (report date, holders, mean holding in shares, institutional and
     * individual shares).
     */
    private PacketWriter fund(int id, Fund f) {
        PacketWriter w = new PacketWriter();
        if (id == 2310) {
            w.writeString(f.code);
            w.writeString(f.name);
            w.writeByte(f.dec);
            w.writeByte(f.kind);
        } else if (id == 2311) {
            w.writeShort(f.navs.size());
            for (int[] nav : f.navs) {
                w.writeInt(nav[0]);
                w.writeInt(f.kind == 0 ? nav[1] : nav[2]);
            }
        } else if (id == 2315) {
            w.writeString(f.text);
        } else if (id == 2312) {
            List<Instrument> held = new ArrayList<Instrument>();
            List<String[]> holdings = new ArrayList<String[]>();
            for (String[] h : f.holdings) {
                Instrument inst = market.find(h[0]);
                if (inst != null) {
                    held.add(inst);
                    holdings.add(h);
                }
            }
            w.writeShort(held.size());
            for (int i = 0; i < held.size(); i++) {
                Instrument inst = held.get(i);
                long shares = Long.parseLong(holdings.get(i)[1]);
                long floatShares = inst.floatShares * inst.unit;
                w.writeString(inst.code);
                w.writeString(inst.name);
                w.writeInt(Integer.parseInt(holdings.get(i)[2]));
                w.writeInt((int) shares);
                w.writeInt(floatShares == 0 ? 0 : (int) (shares * 10000 * 10000 / floatShares));
                w.writeInt(Integer.parseInt(holdings.get(i)[3]));
            }
        } else if (id == 2313) {
            w.writeShort(f.shareChanges.size());
            for (int[] row : f.shareChanges) {
                for (int k = 0; k < 4; k++) {
                    w.writeInt(row[k]);
                }
            }
        } else {
            w.writeShort(f.holders.size());
            for (int[] row : f.holders) {
                w.writeInt(row[0]);
                w.writeInt(row[1]);
                w.writeInt(row[1] == 0 ? 0 : (int) ((long) (row[2] + row[3]) * 10000 / row[1]));
                w.writeInt(row[2]);
                w.writeInt(row[3]);
            }
        }
        return w;
    }

    // ------------------------------------------------------------------ stock pool

    /**
     * 2949: ushort groups, per group (id, name, ushort type, ushort pools, per pool (pool id, name,
     * ushort pool id, byte 1 table / 0 chart, int number of stocks in the pool)).
     */
    private PacketWriter pondMenus() {
        PacketWriter w = new PacketWriter();
        w.writeShort(market.pondGroups.size());
        for (PondGroup g : market.pondGroups) {
            w.writeString(String.valueOf(g.id));
            w.writeString(g.name);
            w.writeShort(g.type);
            w.writeShort(g.pools.size());
            for (int i = 0; i < g.pools.size(); i++) {
                int pool = g.pools.get(i)[0];
                w.writeString(String.valueOf(pool));
                w.writeString(g.poolNames.get(i));
                w.writeShort(pool);
                w.writeByte(g.pools.get(i)[1]);
                w.writeInt(poolItems(pool).size());
            }
        }
        return w;
    }

    private List<PondItem> poolItems(int pool) {
        List<PondItem> items = new ArrayList<PondItem>();
        for (PondItem item : market.pondItems) {
            if (item.pool == pool && market.find(item.code) != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 2950 (pool, start, count): ushort pool, ushort total, int market date (seconds since 1970),
     * ushort n, n x (code, name, type, decimals, unit, previous close, high, low, packed amount, open,
     * last, entry time in seconds, entry price). 2951 (the same, byte kind 1 minutes / else day bars,
     * byte bars): ushort pool, ushort total, ushort n, int market date, 0, n x (code, name, type,
     * decimals, unit, previous close, high, low, amount, open, last, last again, ushort marks, marks
     * of (pool, entry time, entry price), byte kind, ushort length, the day's (hhmm, price) pairs or
     * the last bars' (date, open, high, low, close)).
     */
    private PacketWriter pond(int id, PacketReader r) {
        int pool = r.readShort();
        int start = r.readShort();
        int count = r.readShort();
        int kind = 1;
        int barCount = 8;
        if (id == 2951) {
            kind = r.readByte();
            barCount = r.readByte();
        }
        List<PondItem> items = poolItems(pool);
        int end = count <= 0 ? items.size() : Math.min(items.size(), start + count);
        start = Math.min(start, end);
        int date = Market.seconds(market.clockDate, market.clockTime);
        PacketWriter w = new PacketWriter();
        w.writeShort(pool);
        w.writeShort(items.size());
        if (id == 2950) {
            w.writeInt(date);
            w.writeShort(end - start);
        } else {
            w.writeShort(end - start);
            w.writeInt(date);
            w.writeByte(0);
        }
        for (int i = start; i < end; i++) {
            PondItem item = items.get(i);
            Instrument inst = market.find(item.code);
            w.writeString(inst.code);
            w.writeString(inst.name);
            w.writeByte(inst.type);
            w.writeByte(inst.dec);
            w.writeShort(inst.unit);
            w.writeInt(inst.preClose());
            w.writeInt(inst.high());
            w.writeInt(inst.low());
            w.writeInt(pack(inst.amount()));
            w.writeInt(inst.open());
            w.writeInt(inst.last());
            if (id == 2950) {
                w.writeInt(Market.seconds(item.date, item.time));
                w.writeInt(item.price);
                continue;
            }
            w.writeInt(inst.last());
            List<PondItem> marks = new ArrayList<PondItem>();
            for (PondItem other : market.pondItems) {
                if (other.code.equals(item.code)) {
                    marks.add(other);
                }
            }
            w.writeShort(marks.size());
            for (PondItem m : marks) {
                w.writeShort(m.pool);
                w.writeInt(Market.seconds(m.date, m.time));
                w.writeInt(m.price);
            }
            PacketWriter chart = new PacketWriter();
            if (kind == 1) {
                for (int k = 0; k < inst.minutePrice.length; k++) {
                    chart.writeInt(Market.TIMES[k]);
                    chart.writeInt(inst.minutePrice[k]);
                }
            } else {
                List<int[]> bars = window(inst.days, 0, barCount);
                for (int[] b : bars) {
                    for (int k = 0; k < 5; k++) {
                        chart.writeInt(b[k]);
                    }
                }
            }
            byte[] data = chart.toBytes();
            w.writeByte(kind == 1 ? 1 : 2);
            w.writeShort(data.length);
            for (int k = 0; k < data.length; k++) {
                w.writeByte(data[k]);
            }
        }
        return w;
    }

    /**
     * 2952 (the id of the last alert the app has): the newest stock pool entry when its number (1
     * for the first entry of the data set) is higher: int number, its code, ushort (group index + 1)
     * * 100 + pool number (pool index + 1; in the first group 4, 1, 2, 3, 5...), the message.
     */
    byte[] pondAlert(int seen) {
        PondItem newest = null;
        int number = 0;
        for (int i = 0; i < market.pondItems.size(); i++) {
            PondItem item = market.pondItems.get(i);
            if (newest == null || (long) item.date * 1000000 + item.time > (long) newest.date * 1000000 + newest.time) {
                newest = item;
                number = i + 1;
            }
        }
        if (newest == null || number <= seen) {
            return null;
        }
        Instrument inst = market.find(newest.code);
        int code = 0;
        String poolName = "";
        for (int g = 0; g < market.pondGroups.size(); g++) {
            PondGroup group = market.pondGroups.get(g);
            for (int p = 0; p < group.pools.size(); p++) {
                if (group.pools.get(p)[0] == newest.pool) {
                    // the first group's pools go by 4, 1, 2, 3, 5, 6... (WindowsManager reads them so)
                    code = (g + 1) * 100 + (g > 0 ? p + 1 : p == 0 ? 4 : p < 4 ? p : p + 1);
                    poolName = group.poolNames.get(p);
                }
            }
        }
        StringBuilder price = new StringBuilder(String.valueOf(newest.price));
        if (inst != null && inst.dec > 0) {
            while (price.length() <= inst.dec) {
                price.insert(0, '0');
            }
            price.insert(price.length() - inst.dec, '.');
        }
        PacketWriter w = new PacketWriter();
        w.writeInt(number);
        w.writeString(newest.code);
        w.writeShort(code);
        w.writeString((inst != null ? inst.name : newest.code) + " " + String.format("%02d:%02d", newest.time / 10000,
                newest.time / 100 % 100) + " 进入" + poolName + "，进入价 " + price);
        return w.toBytes();
    }
}
