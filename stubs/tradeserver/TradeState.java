/*
 * Replacement of the broker's trade server, for the tests and the start command: the state the
 * server keeps (accounts, money, securities, orders and the rest) and the reader of its data file
 * (trade-data.txt beside this file). Plain JDK.
 */
package tradeserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Everything the trade server knows, as read from the data file and changed by the requests.
 * Money and prices are doubles rounded to the cent (or to the instrument's decimals) at each
 * step. Dates are yyyyMMdd of the machine's clock, as the app sends them; a data line may write a
 * date as T-n, kept so and read as n days before the day served, so that the data's days follow the
 * clock past midnight.
 * <p>
 * The records that lists show (orders, deals, money flow, transfers...) are {@link Rec}s: ordered
 * maps from the protocol's field keys to values, whose keys starting with '_' stay inside the
 * server. The lists' columns (1326) are named in the data file and use the same keys.
 */
public final class TradeState {

    /** One record of a list: protocol field key to value; keys starting with '_' stay internal. */
    public static final class Rec extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        Rec set(String key, Object value) {
            put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        /** A value; a data-file date T-n reads as n days before the day it is read. */
        @Override
        public String get(Object key) {
            String value = super.get(key);
            return value == null ? null : date(value);
        }

        String s(String key) {
            String value = get(key);
            return value == null ? "" : value;
        }

        double d(String key) {
            return num(get(key));
        }

        int i(String key) {
            return (int) Math.round(num(get(key)));
        }

        /** The fields the app sees, in order. */
        Map<String, String> visible() {
            Map<String, String> copy = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> e : entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    copy.put(e.getKey(), date(e.getValue()));
                }
            }
            return copy;
        }
    }

    /** A security the exchange trades. */
    public static final class Instrument {
        String code;
        /** "SH" or "SZ". */
        String exchange;
        String name;
        /** stock, etf, lof, fund (a structured share), warrant, bond, ipo, vote, repo, three, money. */
        String kind;
        double last;
        double preClose;
        int decimals = 2;
        double nav;
        final Map<String, String> extra = new HashMap<String, String>();

        /** Shareholder account type (1021) of the market: 3 上海A股, 2 深圳A股, 9 A股特别转让. */
        String marketType() {
            if (kind.equals("three")) {
                return "9";
            }
            return exchange.equals("SH") ? "3" : "2";
        }

        String exchangeName() {
            if (kind.equals("three")) {
                return "特A";
            }
            return exchange.equals("SH") ? "上海A股" : "深圳A股";
        }

        double tick() {
            return Math.pow(10, -decimals);
        }

        double limitUp() {
            // Always ten percent above the previous close, whatever the kind. The Shanghai and
            // Shenzhen exchanges set other price bands for some boards, for special-treatment
            // shares and for bonds.
            return round(preClose * 1.1, decimals);
        }

        double limitDown() {
            // Likewise always ten percent below the previous close, with no other band for any
            // board or kind.
            return round(preClose * 0.9, decimals);
        }

        String price(double value) {
            return fixed(value, decimals);
        }
    }

    /** An open-end fund, wealth product (kind product) or cash product (kind cash). */
    public static final class Fund {
        String code;
        String name;
        String company;
        String kind;
        double nav;
        /** 0 open, 1 offering (认购期), 4 purchase paused, 5 redemption paused, 9 closed. */
        String status;
        int risk;
        double minimum;
        double totalShares;

        String statusText() {
            if (status.equals("1")) {
                return "认购期";
            } else if (status.equals("4")) {
                return "暂停申购";
            } else if (status.equals("5")) {
                return "暂停赎回";
            } else if (status.equals("9")) {
                return "停止交易";
            }
            return "正常开放";
        }
    }

    /** A question of the risk tolerance test with its options and their scores. */
    static final class Question {
        String text;
        final List<String> options = new ArrayList<String>();
        final List<Integer> scores = new ArrayList<Integer>();
    }

    /** A risk level and the score range that gives it. */
    static final class Grade {
        int level;
        String name;
        int min;
        int max;
        String note;
    }

    /** Margin terms of a security. */
    static final class MarginStock {
        String code;
        boolean financing;
        boolean shortSelling;
        double finRatio;
        double shortRatio;
        double collateralRatio;
        /** Shares the broker can lend (融券). */
        int lendable;
    }

    /** A shareholder account of one market. */
    static final class Holder {
        String type;
        String account;
        String main;
    }

    /** A capital (fund) account in one currency; the main ones carry the trading cash. */
    static final class Capital {
        String account;
        String name;
        String currency;
        double balance;
        double frozen;
        boolean main;

        double available() {
            return round(balance - frozen, 2);
        }
    }

    /** A bank account bound for bank-securities transfers. */
    static final class Bank {
        String code;
        String name;
        String currency;
        double balance;
        String password;
    }

    /** Shares of one security under one shareholder account. */
    static final class Position {
        String holder;
        String code;
        int shares;
        int frozen;
        double cost;

        int available() {
            return shares - frozen;
        }
    }

    /** A financing (融资) or short (融券) contract of a credit account. */
    static final class Contract {
        String number;
        String date;
        String code;
        String holder;
        /** Financing: shares bought; short: shares owed. */
        int quantity;
        /** Financing: debt still owed; short: the proceeds of the short sale held back. */
        double amount;
        /** Short contracts: shares returned so far; financing: money repaid so far. */
        double repaid;
        boolean closed;
        String closeDate = "";
    }

    /** A trading account (normal or credit) with everything it holds. */
    public static final class Account {
        String id;
        boolean credit;
        String customer;
        String name;
        String branch;
        String tradePassword;
        String fundPassword;
        String commPassword = "";
        String token = "";
        String ordinary = "";
        double finLimit;
        double shortLimit;
        String riskLevel = "";
        String riskName = "";
        String riskScore = "";
        String riskDate = "";
        String riskAnswers = "";
        String riskTest = "1";
        String reserved = "";
        boolean riskConfirmed;
        final Map<String, String> info = new LinkedHashMap<String, String>();
        final List<Holder> holders = new ArrayList<Holder>();
        final List<Capital> capitals = new ArrayList<Capital>();
        final List<Bank> banks = new ArrayList<Bank>();
        final List<Position> positions = new ArrayList<Position>();
        final Map<String, Integer> quotas = new LinkedHashMap<String, Integer>();
        final List<Rec> orders = new ArrayList<Rec>();
        final List<Rec> deals = new ArrayList<Rec>();
        final List<Rec> flows = new ArrayList<Rec>();
        final List<Rec> transfers = new ArrayList<Rec>();
        final List<Rec> moves = new ArrayList<Rec>();
        final List<Rec> allotments = new ArrayList<Rec>();
        final List<Rec> lotteries = new ArrayList<Rec>();
        final List<Rec> fundAccounts = new ArrayList<Rec>();
        final Map<String, double[]> fundHoldings = new LinkedHashMap<String, double[]>();
        final Map<String, String> dividends = new HashMap<String, String>();
        final List<Rec> fundOrders = new ArrayList<Rec>();
        final List<Rec> aipPlans = new ArrayList<Rec>();
        final List<Contract> finContracts = new ArrayList<Contract>();
        final List<Contract> shortContracts = new ArrayList<Contract>();
        final List<Rec> debtFlows = new ArrayList<Rec>();
        final List<Rec> collateralMoves = new ArrayList<Rec>();
        final List<Rec> repoContracts = new ArrayList<Rec>();
        final List<Rec> agreedContracts = new ArrayList<Rec>();
        final List<Rec> cashPlans = new ArrayList<Rec>();
        final List<Rec> reservations = new ArrayList<Rec>();
        final List<Rec> signings = new ArrayList<Rec>();
        final List<Rec> signingFlows = new ArrayList<Rec>();
        final Set<String> protocols = new LinkedHashSet<String>();
        final List<Rec> votes = new ArrayList<Rec>();

        Capital mainCapital(String currency) {
            for (Capital c : capitals) {
                if (c.main && c.currency.equals(currency)) {
                    return c;
                }
            }
            return null;
        }

        Holder holder(String type) {
            Holder found = null;
            for (Holder h : holders) {
                if (h.type.equals(type) && (found == null || "1".equals(h.main))) {
                    found = h;
                }
            }
            return found;
        }

        Holder holderByAccount(String account) {
            for (Holder h : holders) {
                if (h.account.equals(account)) {
                    return h;
                }
            }
            return null;
        }

        Position position(String holder, String code) {
            for (Position p : positions) {
                if (p.code.equals(code) && (holder == null || holder.length() == 0 || p.holder.equals(holder))) {
                    return p;
                }
            }
            return null;
        }

        Bank bank(String code, String currency) {
            for (Bank b : banks) {
                if (b.code.equals(code) && (currency == null || b.currency.equals(currency))) {
                    return b;
                }
            }
            return null;
        }

        // ---------------------------------------------------------------- read back, for tests

        public String id() {
            return id;
        }

        public boolean isCredit() {
            return credit;
        }

        /** The branch (1005) the account belongs to. */
        public String branch() {
            return branch;
        }

        /** The cash balance of the main capital account in the currency (0 RMB, 1 USD, 2 HKD). */
        public double cash(String currency) {
            Capital c = mainCapital(currency);
            return c == null ? 0 : c.balance;
        }

        /** The cash that orders and transfers can still use: balance less the reserves. */
        public double availableCash(String currency) {
            Capital c = mainCapital(currency);
            return c == null ? 0 : c.available();
        }

        /** The balance of a capital account (main or sub) in the currency. */
        public double capital(String account, String currency) {
            for (Capital c : capitals) {
                if (c.account.equals(account) && c.currency.equals(currency)) {
                    return c.balance;
                }
            }
            return 0;
        }

        public double bankBalance(String bankCode) {
            Bank b = bank(bankCode, null);
            return b == null ? 0 : b.balance;
        }

        /** All shares of the security, over the shareholder accounts. */
        public int shares(String code) {
            int total = 0;
            for (Position p : positions) {
                if (p.code.equals(code)) {
                    total += p.shares;
                }
            }
            return total;
        }

        /** The shares of the security not reserved by a resting sell. */
        public int availableShares(String code) {
            int total = 0;
            for (Position p : positions) {
                if (p.code.equals(code)) {
                    total += p.available();
                }
            }
            return total;
        }

        public double fundShares(String code) {
            double[] h = fundHoldings.get(code);
            return h == null ? 0 : h[0];
        }

        public String tradePassword() {
            return tradePassword;
        }

        public String fundPassword() {
            return fundPassword;
        }

        public String commPassword() {
            return commPassword;
        }

        public String reservedInfo() {
            return reserved;
        }

        public String info(String key) {
            return info.get(key);
        }

        public String riskLevel() {
            return riskLevel;
        }

        public String riskScore() {
            return riskScore;
        }

        /** The financing debt still owed over the open contracts. */
        public double financingDebt() {
            double total = 0;
            for (Contract c : finContracts) {
                if (!c.closed) {
                    total += c.amount;
                }
            }
            return round(total, 2);
        }

        /** The shares still owed on open short contracts of the security. */
        public int shortOwed(String code) {
            int total = 0;
            for (Contract c : shortContracts) {
                if (!c.closed && c.code.equals(code)) {
                    total += c.quantity - (int) c.repaid;
                }
            }
            return total;
        }

        public boolean protocolSigned(String type, String holder) {
            return protocols.contains(type + ":" + holder);
        }

        public List<Map<String, String>> orders() {
            return copy(orders);
        }

        public List<Map<String, String>> deals() {
            return copy(deals);
        }

        public List<Map<String, String>> transfers() {
            return copy(transfers);
        }

        public List<Map<String, String>> capitalMoves() {
            return copy(moves);
        }

        public List<Map<String, String>> fundOrders() {
            return copy(fundOrders);
        }

        public List<Map<String, String>> aipPlans() {
            return copy(aipPlans);
        }

        public List<Map<String, String>> repoContracts() {
            return copy(repoContracts);
        }

        public List<Map<String, String>> cashPlans() {
            return copy(cashPlans);
        }

        public List<Map<String, String>> reservations() {
            return copy(reservations);
        }

        public List<Map<String, String>> signings() {
            return copy(signings);
        }

        public List<Map<String, String>> votes() {
            return copy(votes);
        }

        public List<Map<String, String>> collateralMoves() {
            return copy(collateralMoves);
        }

        private static List<Map<String, String>> copy(List<Rec> recs) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Rec r : recs) {
                list.add(new LinkedHashMap<String, String>(r));
            }
            return list;
        }
    }

    /** A phone known to the server: its registration secret and the SMS code last sent. */
    static final class Phone {
        String number;
        String secret;
        String smsCode;
        final Set<String> bound = new LinkedHashSet<String>();
    }

    // -------------------------------------------------------------------- reference data

    String brokerName = "示例金融";
    boolean fixedBranch;
    /** 1570 of the login: the passwords a bank transfer asks, 1 fund, 2 bank, 3 both, 0 none. */
    String transferType = "1";
    final List<String> accountTypes = new ArrayList<String>();
    final List<String[]> regions = new ArrayList<String[]>();
    /** {id, region, name}. */
    final List<String[]> branches = new ArrayList<String[]>();
    final Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();
    final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
    /** {code, name}. */
    final List<String[]> companies = new ArrayList<String[]>();
    /** Reply id -> "KEY=Label,KEY=Label,..." (the 1326 lists). */
    final Map<String, String> columns = new LinkedHashMap<String, String>();
    final List<Question> questions = new ArrayList<Question>();
    final List<Grade> grades = new ArrayList<Grade>();
    final Map<String, MarginStock> marginStocks = new LinkedHashMap<String, MarginStock>();
    /** Agreed-repurchase terms {code, name, days, rate}. */
    final List<String[]> agreedTerms = new ArrayList<String[]>();
    /** Quote-transfer intentions of other members {code, direction 64/65, price, quantity, agreement, seat}. */
    final List<Rec> threeQuotes = new ArrayList<Rec>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Phone> phones = new LinkedHashMap<String, Phone>();

    final Random random = new Random();
    private int nextContract = 1001;
    private int nextDeal = 5001;
    private int nextNumber = 10000001;
    private final Map<String, Integer> allotmentCounters = new HashMap<String, Integer>();

    String newContract() {
        return String.valueOf(nextContract++);
    }

    String newDeal() {
        return String.valueOf(nextDeal++);
    }

    /** The first of count allotment numbers of a new share. */
    int newAllotment(String code, int count) {
        Integer next = allotmentCounters.get(code);
        int first = next == null ? nextNumber : next.intValue();
        allotmentCounters.put(code, Integer.valueOf(first + count));
        return first;
    }

    Account accountById(String id) {
        return accounts.get(id);
    }

    Phone phone(String number) {
        Phone p = phones.get(number);
        if (p == null) {
            p = new Phone();
            p.number = number;
            phones.put(number, p);
        }
        return p;
    }

    Instrument instrument(String code) {
        return code == null ? null : instruments.get(code);
    }

    String companyName(String code) {
        for (String[] c : companies) {
            if (c[0].equals(code)) {
                return c[1];
            }
        }
        return "";
    }

    // -------------------------------------------------------------------- dates and numbers

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    /** "T-n" as the date n days before today; anything else unchanged. */
    static String date(String text) {
        if (text.matches("T[-+]\\d+")) {
            int days = Integer.parseInt(text.substring(2));
            return plusDays(today(), text.charAt(1) == '-' ? -days : days);
        }
        return text;
    }

    static String plusDays(String day, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return format.format(c.getTime());
        } catch (Exception e) {
            return day;
        }
    }

    /** Days from the first date to the second (negative when the second is earlier). */
    static int daysBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            long a = format.parse(from).getTime();
            long b = format.parse(to).getTime();
            return (int) Math.round((b - a) / 86400000.0);
        } catch (Exception e) {
            return 0;
        }
    }

    static double num(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale + (value >= 0 ? 1e-7 : -1e-7)) / scale;
    }

    static String fixed(double value, int decimals) {
        return String.format(java.util.Locale.US, "%." + decimals + "f", round(value, decimals));
    }

    static String money(double value) {
        return fixed(value, 2);
    }

    static String currencyName(String code) {
        if ("1".equals(code)) {
            return "美元";
        } else if ("2".equals(code)) {
            return "港币";
        }
        return "人民币";
    }

    // -------------------------------------------------------------------- the data file

    /**
     * Reads the data set: the file named by the system property tradeserver.data, else
     * stubs/tradeserver/trade-data.txt from the working directory (the repository root), else the
     * trade-data.txt resource beside this class.
     */
    static TradeState load(String path) throws IOException {
        if (path == null) {
            path = System.getProperty("tradeserver.data");
        }
        File file = path != null ? new File(path) : new File("stubs/tradeserver/trade-data.txt");
        InputStream in;
        if (file.isFile()) {
            in = new FileInputStream(file);
        } else {
            in = TradeState.class.getResourceAsStream("trade-data.txt");
            if (in == null) {
                throw new IOException("trade data not found: " + file.getAbsolutePath());
            }
        }
        TradeState state = new TradeState();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                try {
                    state.read(line.split("\\s+"));
                } catch (RuntimeException e) {
                    throw new IOException("trade-data.txt line " + number + ": " + line, e);
                }
            }
        } finally {
            reader.close();
        }
        return state;
    }

    private static Map<String, String> options(String[] f, int from) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = from; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            if (eq > 0) {
                map.put(f[i].substring(0, eq), f[i].substring(eq + 1));
            }
        }
        return map;
    }

    private static String option(Map<String, String> map, String key, String fallback) {
        String value = map.get(key);
        return value == null ? fallback : value;
    }

    private Account need(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            throw new IllegalArgumentException("no account " + id);
        }
        return a;
    }

    private void read(String[] f) {
        String kind = f[0];
        if (kind.equals("broker")) {
            brokerName = f[1];
        } else if (kind.equals("loginflag")) {
            fixedBranch = f[1].equals("1");
        } else if (kind.equals("transfertype")) {
            transferType = f[1];
        } else if (kind.equals("accounttypes")) {
            for (int i = 1; i < f.length; i++) {
                accountTypes.add(f[i]);
            }
        } else if (kind.equals("region")) {
            regions.add(new String[] { f[1], f[2] });
        } else if (kind.equals("branch")) {
            branches.add(new String[] { f[1], f[2], f[3] });
        } else if (kind.equals("company")) {
            companies.add(new String[] { f[1], f[2] });
        } else if (kind.equals("columns")) {
            columns.put(f[1], f[2]);
        } else if (kind.equals("stock")) {
            Instrument s = new Instrument();
            s.code = f[1];
            s.exchange = f[2];
            s.name = f[3];
            s.kind = f[4];
            s.last = num(f[5]);
            s.preClose = num(f[6]);
            Map<String, String> o = options(f, 7);
            s.decimals = Integer.parseInt(option(o, "dec", "2"));
            s.nav = num(option(o, "nav", "0"));
            s.extra.putAll(o);
            instruments.put(s.code, s);
        } else if (kind.equals("fund")) {
            Fund fund = new Fund();
            fund.code = f[1];
            fund.name = f[2];
            fund.company = f[3];
            fund.kind = f[4];
            fund.nav = num(f[5]);
            fund.status = f[6];
            fund.risk = Integer.parseInt(f[7]);
            fund.minimum = num(f[8]);
            fund.totalShares = num(option(options(f, 9), "total", "0"));
            funds.put(fund.code, fund);
        } else if (kind.equals("question")) {
            String[] parts = joined(f, 1).split("\\|");
            Question q = new Question();
            q.text = parts[0];
            for (int i = 1; i < parts.length; i++) {
                int colon = parts[i].lastIndexOf(':');
                q.options.add(parts[i].substring(0, colon));
                q.scores.add(Integer.valueOf(parts[i].substring(colon + 1)));
            }
            questions.add(q);
        } else if (kind.equals("grade")) {
            Grade g = new Grade();
            g.level = Integer.parseInt(f[1]);
            g.name = f[2];
            g.min = Integer.parseInt(f[3]);
            g.max = Integer.parseInt(f[4]);
            g.note = joined(f, 5);
            grades.add(g);
        } else if (kind.equals("marginstock")) {
            MarginStock m = new MarginStock();
            m.code = f[1];
            Map<String, String> o = options(f, 2);
            m.financing = option(o, "fin", "1").equals("1");
            m.shortSelling = option(o, "short", "1").equals("1");
            m.finRatio = num(option(o, "finratio", "1"));
            m.shortRatio = num(option(o, "shortratio", "1"));
            m.collateralRatio = num(option(o, "collateral", "0.5"));
            m.lendable = Integer.parseInt(option(o, "lend", "0"));
            marginStocks.put(m.code, m);
        } else if (kind.equals("agreedterm")) {
            agreedTerms.add(new String[] { f[1], f[2], f[3], f[4] });
        } else if (kind.equals("threequote")) {
            threeQuotes.add(new Rec().set("1036", f[1]).set("1026", f[2]).set("1041", f[3]).set("1040", f[4])
                    .set("1059", f[5]).set("1347", f[6]).set("1038", "T-0"));
        } else if (kind.equals("phone")) {
            phone(f[1]).secret = f[2];
        } else if (kind.equals("account")) {
            Account a = new Account();
            a.id = f[1];
            a.credit = f[2].equals("credit");
            Map<String, String> o = options(f, 3);
            a.customer = option(o, "customer", a.id);
            a.name = option(o, "name", "");
            a.branch = option(o, "branch", "");
            a.tradePassword = option(o, "trade", "");
            a.fundPassword = option(o, "fund", a.tradePassword);
            a.commPassword = option(o, "comm", "");
            a.token = option(o, "token", "");
            a.ordinary = option(o, "ordinary", "");
            a.finLimit = num(option(o, "finlimit", "0"));
            a.shortLimit = num(option(o, "shortlimit", "0"));
            a.reserved = option(o, "reserved", "");
            a.riskTest = option(o, "risktest", "1");
            accounts.put(a.id, a);
        } else if (kind.equals("info")) {
            Account a = need(f[1]);
            for (Map.Entry<String, String> e : options(f, 2).entrySet()) {
                a.info.put(e.getKey(), e.getValue());
            }
        } else if (kind.equals("risk")) {
            Account a = need(f[1]);
            a.riskLevel = f[2];
            a.riskName = f[3];
            a.riskScore = f[4];
            a.riskDate = f[5];
        } else if (kind.equals("holder")) {
            Holder h = new Holder();
            h.type = f[2];
            h.account = f[3];
            h.main = f[4];
            need(f[1]).holders.add(h);
        } else if (kind.equals("capital")) {
            Capital c = new Capital();
            c.account = f[2];
            c.currency = f[3];
            c.balance = num(f[4]);
            c.main = f[5].equals("1");
            c.name = f.length > 6 ? f[6] : (c.main ? "主资金账户" : "辅资金账户");
            need(f[1]).capitals.add(c);
        } else if (kind.equals("bank")) {
            Bank b = new Bank();
            b.code = f[2];
            b.name = f[3];
            b.currency = f[4];
            b.balance = num(f[5]);
            b.password = f[6];
            need(f[1]).banks.add(b);
        } else if (kind.equals("transfer")) {
            Account a = need(f[1]);
            Bank b = a.bank(f[3], null);
            a.transfers.add(new Rec().set("1045", f[2]).set("1046", "093000").set("1042", f[6])
                    .set("1186", b.code).set("1187", b.name).set("1028", b.currency).set("1311", currencyName(b.currency))
                    .set("1083", f[4].equals("0") ? "银行转证券" : "证券转银行").set("1192", money(num(f[5])))
                    .set("1043", "成功").set("1017", a.mainCapital(b.currency).account));
        } else if (kind.equals("move")) {
            need(f[1]).moves.add(new Rec().set("1045", f[2]).set("1046", "093000").set("1042", f[7])
                    .set("1405", f[3]).set("1406", f[4]).set("1028", f[5]).set("1311", currencyName(f[5]))
                    .set("1192", money(num(f[6]))).set("1083", "资金内转").set("1043", "成功"));
        } else if (kind.equals("position")) {
            Position p = new Position();
            p.holder = f[2];
            p.code = f[3];
            p.shares = Integer.parseInt(f[4]);
            p.cost = num(f[5]);
            need(f[1]).positions.add(p);
        } else if (kind.equals("quota")) {
            need(f[1]).quotas.put(f[2], Integer.valueOf(f[3]));
        } else if (kind.equals("ta")) {
            need(f[1]).fundAccounts.add(new Rec().set("1115", f[2]).set("1089", companyName(f[2])).set("1101", f[3])
                    .set("1038", f[4]).set("1043", "正常"));
        } else if (kind.equals("fundpos")) {
            Account a = need(f[1]);
            a.fundHoldings.put(f[2], new double[] { num(f[3]), 0 });
            a.dividends.put(f[2], f.length > 4 ? f[4] : "0");
        } else if (kind.equals("fincontract") || kind.equals("shortcontract")) {
            Account a = need(f[1]);
            Contract c = new Contract();
            c.number = newContract();
            c.date = f[2];
            c.code = f[3];
            c.quantity = Integer.parseInt(f[4]);
            c.amount = round(c.quantity * num(f[5]), 2);
            Instrument s = instrument(c.code);
            Holder h = s == null ? null : a.holder(s.marketType());
            c.holder = h == null ? "" : h.account;
            (kind.equals("fincontract") ? a.finContracts : a.shortContracts).add(c);
        } else if (kind.equals("agreed")) {
            need(f[1]).agreedContracts.add(new Rec().set("1042", f[2]).set("1036", f[3]).set("1037", nameOf(f[3]))
                    .set("1040", f[4]).set("1049", f[5]).set("1022", f[6]).set("1023", f[7])
                    .set("_status", f[8]).set("1043", agreedStatus(f[8])));
        } else if (kind.equals("history")) {
            history.add(f);
        } else {
            throw new IllegalArgumentException("unknown line kind " + kind);
        }
    }

    /** History deal lines, replayed by the functions once the accounts are read. */
    final List<String[]> history = new ArrayList<String[]>();

    String nameOf(String code) {
        Instrument s = instruments.get(code);
        return s == null ? code : s.name;
    }

    static String agreedStatus(String status) {
        if (status.equals("1")) {
            return "已购回";
        } else if (status.equals("2")) {
            return "已延期";
        } else if (status.equals("3")) {
            return "场外结算";
        }
        return "待购回";
    }

    private static String joined(String[] f, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < f.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(f[i]);
        }
        return sb.toString();
    }
}
