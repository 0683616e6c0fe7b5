/*
 * Replacement of the broker's trade server, for the tests and the start command: the answer to
 * each function id the app sends (registration, login, stock orders and queries, transfers,
 * account settings), computed from TradeState. Funds, products and repurchase are in
 * FundFunctions, margin trading in MarginFunctions. Plain JDK plus the app's TradeResponse.
 */
package tradeserver;

import com.android.dazhihui.trade.checksum.TradeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tradeserver.TradeState.Account;
import tradeserver.TradeState.Bank;
import tradeserver.TradeState.Capital;
import tradeserver.TradeState.Holder;
import tradeserver.TradeState.Instrument;
import tradeserver.TradeState.Position;
import tradeserver.TradeState.Rec;

/**
 * Answers a request with the function id plus one, "1" or "0" and a message, header fields and
 * rows. Every list pages by 1206 (first row) and 1277 (rows wanted; none or 0 = all) and gives the
 * total in 1289; a list with a date range filters its rows by 1022..1023 on the row's date.
 * Requests after the login carry the session 21010 of the 11100 reply; an unknown session is
 * refused. The trade password (1030) that every request repeats is not checked again.
 * <p>
 * Matching rule of the simulated exchange: a limit buy at or above the last price, a limit sell
 * at or below it, and every market order (1213 other than "0", or no price) are filled at once
 * at the last price; any other order rests, holding its cash (buy) or shares (sell), until it is
 * cancelled or {@link TradeServer#setPrice} moves the last price across its limit (it is then
 * filled at the new last price). Orders fill whole; there are no fees and no T+1 rule. Prices
 * must lie within 10% of the previous close; buys go in lots of 100 (bonds 10).
 * New shares (12508/12512): one allotment number per 500 shares (SZ) or 1000 shares (SH); a
 * number ending in 8 wins 500/1000 shares at the offer price; the rest of the money goes back at
 * once.
 */
final class TradeFunctions {

    /** A logged-in session (21010). */
    static final class Session {
        String id;
        Account account;
        boolean credit;
        String phone;
    }

    final TradeState state;
    final FundFunctions funds;
    final MarginFunctions margin;
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();

    TradeFunctions(TradeState state) {
        this.state = state;
        this.funds = new FundFunctions(this);
        this.margin = new MarginFunctions(this);
        for (String[] f : state.history) {
            replay(f);
        }
    }

    // ------------------------------------------------------------------ replies

    static String replyId(TradeResponse request) {
        try {
            return String.valueOf(Integer.parseInt(request.getFunctionId().trim()) + 1);
        } catch (NumberFormatException e) {
            return request.getFunctionId();
        }
    }

    static TradeResponse ok(TradeResponse request) {
        return new TradeResponse(replyId(request)).setResult(true, "");
    }

    static TradeResponse fail(TradeResponse request, String message) {
        return new TradeResponse(replyId(request)).setResult(false, message);
    }

    /** Success of an action: the message in the reply and in row 0 (1208), with the contract (1042). */
    static TradeResponse done(TradeResponse request, String message, String contract) {
        TradeResponse reply = new TradeResponse(replyId(request)).setResult(true, message);
        if (contract == null) {
            reply.addRow(new String[] { "1208" }, new String[] { message });
        } else {
            reply.addRow(new String[] { "1208", "1042" }, new String[] { message, contract });
        }
        return reply;
    }

    static void addRow(TradeResponse reply, Map<String, String> fields) {
        Map<String, String> visible = fields instanceof Rec ? ((Rec) fields).visible() : fields;
        String[] keys = visible.keySet().toArray(new String[0]);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = clean(visible.get(keys[i]));
        }
        reply.addRow(keys, values);
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace('\u0001', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    static String field(TradeResponse request, String key) {
        String value = request.getValue(key);
        return value == null ? "" : value.trim();
    }

    static int intField(TradeResponse request, String key) {
        return (int) Math.floor(TradeState.num(field(request, key)) + 1e-9);
    }

    /**
     * A page of the rows: those whose dateKey lies in 1022..1023 (when the request has both and
     * dateKey is given), from 1206 on, at most 1277 of them; 1289 is the count before paging.
     */
    static TradeResponse page(TradeResponse request, List<? extends Map<String, String>> rows, String dateKey) {
        String from = field(request, "1022");
        String to = field(request, "1023");
        List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows) {
            if (dateKey != null && from.length() == 8 && to.length() == 8) {
                String day = row.get(dateKey);
                if (day == null || day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                    continue;
                }
            }
            kept.add(row);
        }
        int start = Math.max(0, intField(request, "1206"));
        int count = intField(request, "1277");
        if (count <= 0) {
            count = kept.size();
        }
        TradeResponse reply = ok(request).put("1289", kept.size());
        reply.addTable();
        for (int i = start; i < kept.size() && i < start + count; i++) {
            addRow(reply, kept.get(i));
        }
        return reply;
    }

    /** A list of rows in their given order, newest last in the state, shown newest first. */
    static <T> List<T> newestFirst(List<T> rows) {
        List<T> list = new ArrayList<T>(rows);
        java.util.Collections.reverse(list);
        return list;
    }

    // ------------------------------------------------------------------ API helpers

    Map<String, String> lastRequest(String functionId) {
        return lastRequests.get(functionId);
    }

    boolean loggedIn(String accountId) {
        for (Session s : sessions.values()) {
            if (s.account.id.equals(accountId)) {
                return true;
            }
        }
        return false;
    }

    /** The phone's secret, made (8 random digits) when the phone is new. */
    String register(String phone) {
        TradeState.Phone p = state.phone(phone);
        if (p.secret == null) {
            StringBuilder secret = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                secret.append(state.random.nextInt(10));
            }
            p.secret = secret.toString();
        }
        return p.secret;
    }

    // ------------------------------------------------------------------ plain packets (type 15)

    TradeResponse answerPlain(TradeResponse request) {
        remember(request);
        String fn = request.getFunctionId();
        String phone = field(request, "2002");
        if (fn.equals("13028")) {
            if (!phone.matches("1\\d{10}")) {
                return fail(request, "手机号码格式不正确");
            }
            TradeState.Phone p = state.phone(phone);
            p.smsCode = String.valueOf(100000 + state.random.nextInt(900000));
            return done(request, "短信验证码已发送至" + phone + "，请查收短信验证码。", null);
        }
        if (fn.equals("13096")) {
            if (!phone.matches("\\d{11}")) {
                return fail(request, "手机号码格式不正确");
            }
            String code = field(request, "1324");
            if (request.getValue("1324") != null) {
                TradeState.Phone p = state.phones.get(phone);
                if (p == null || p.smsCode == null || !p.smsCode.equals(code)) {
                    return fail(request, "短信验证码错误");
                }
            }
            String secret = register(phone);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < secret.length(); i++) {
                int value = (secret.charAt(i) - '0') ^ (phone.charAt(i % phone.length()) - '0');
                hex.append(Character.forDigit(value >> 4, 16)).append(Character.forDigit(value & 15, 16));
            }
            TradeResponse reply = ok(request).put("2007", hex.toString().toUpperCase());
            reply.addRow(new String[] { "1208" }, new String[] { "手机注册成功" });
            return reply;
        }
        return fail(request, "不支持的功能号" + fn);
    }

    private void remember(TradeResponse request) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String key : new String[] { "1016", "1019", "1021", "1026", "1030", "1031", "1032", "1033", "1036",
                "1040", "1041", "1042", "1090", "1092", "1093", "1097", "1099", "1115", "1128", "1186", "1192", "1206", "1208",
                "1277", "1324", "1325", "1333", "1515", "1552", "2002", "9007" }) {
            String value = request.getValue(key);
            if (value != null) {
                fields.put(key, value);
            }
        }
        lastRequests.put(request.getFunctionId(), fields);
    }

    // ------------------------------------------------------------------ session packets (type 12)

    TradeResponse answer(TradeResponse request, String phone) {
        remember(request);
        String fn = request.getFunctionId().trim();
        if (fn.equals("13008")) {
            return phoneCheck(request, phone);
        } else if (fn.equals("12010")) {
            TradeResponse reply = ok(request);
            reply.addTable();
            for (String type : state.accountTypes) {
                reply.addRow(new String[] { "1021" }, new String[] { type });
            }
            return reply;
        } else if (fn.equals("12054")) {
            List<Rec> rows = new ArrayList<Rec>();
            for (String[] r : state.regions) {
                rows.add(new Rec().set("1295", r[0]).set("1296", r[1]));
            }
            return page(request, rows, null);
        } else if (fn.equals("12056")) {
            String region = field(request, "1295");
            List<Rec> rows = new ArrayList<Rec>();
            for (String[] b : state.branches) {
                if (region.length() == 0 || b[1].equals(region)) {
                    rows.add(new Rec().set("1005", b[0]).set("1006", b[2]));
                }
            }
            return page(request, rows, null);
        } else if (fn.equals("11100")) {
            return login(request, phone);
        } else if (fn.equals("13006")) {
            return bindPhone(request, phone);
        }
        Session session = sessions.get(field(request, "21010"));
        if (session == null) {
            return fail(request, "会话已失效，请重新登录。");
        }
        TradeResponse reply = answerSession(fn, request, session);
        if (reply == null) {
            reply = funds.answer(fn, request, session);
        }
        if (reply == null) {
            reply = margin.answer(fn, request, session);
        }
        return reply != null ? reply : fail(request, "暂不支持该业务（功能号" + fn + "）。");
    }

    private TradeResponse answerSession(String fn, TradeResponse request, Session session) {
        Account a = session.account;
        int id;
        try {
            id = Integer.parseInt(fn);
        } catch (NumberFormatException e) {
            return null;
        }
        switch (id) {
        case 12064:
            return columnLists(ok(request), field(request, "1325"));
        case 13068:
            return setAuthCode(request, a);
        case 13070:
            return changeAuthCode(request, a);
        case 13036:
            a.reserved = field(request, "9007");
            return done(request, "预留信息修改成功，下次登录时显示。", null);
        case 11108:
            return changePassword(request, a);
        case 12362:
            return confirmRisk(request, a);
        case 12364:
            return customerInfo(request, a);
        case 12366:
            return updateCustomerInfo(request, a);
        case 12282:
            return riskInfo(request, a);
        case 12076:
        case 12184:
            return questions(request);
        case 12078:
            return grades(request);
        case 12068:
            return submitRiskTest(request, a);
        case 12186:
            return submitRiskTest2(request, a);
        case 11102:
            return lookup(request, a);
        case 11104:
            return funds(request, a);
        case 11146:
            return holdings(request, a);
        case 11110:
            return maxQuantity(request, a);
        case 12246:
            return vote(request, a);
        case 12452:
        case 12450:
            return page(request, newestFirst(a.votes), "1038");
        case 11130:
            return bankList(request, a);
        case 11118:
            return request.getValue("1186") != null || request.getValue("1192") != null ? bankTransfer(request, a) : null;
        case 11120:
            return bankBalance(request, a);
        case 11124:
            return transferHistory(request, a);
        default:
            break;
        }
        if (session.credit) {
            return null;
        }
        switch (id) {
        case 11116:
            return order(request, a);
        case 11114:
            return cancel(request, a);
        case 11132:
            return page(request, today(newestFirst(a.orders), "1038"), null);
        case 11134:
            return page(request, cancelable(a.orders), null);
        case 11136:
            return page(request, newestFirst(a.orders), "1038");
        case 11140:
            return todayDeals(request, a);
        case 11142:
            return page(request, newestFirst(a.deals), "1045");
        case 11148:
            return page(request, newestFirst(a.allotments), "1045");
        case 12024:
            return page(request, newestFirst(a.lotteries), "1045");
        case 11150:
            return page(request, currency(newestFirst(a.flows), field(request, "1028")), "1045");
        case 11152:
            return page(request, delivery(newestFirst(a.flows)), "1045");
        case 11164:
            return page(request, currency(newestFirst(a.flows), field(request, "1028")), "1045");
        case 12020:
            return exercise(request, a);
        case 12124:
            return newShareMax(request, a);
        case 12508:
            return newShare(request, a);
        case 12556:
            return quotaList(request, a);
        case 12092:
            return capitalList(request, a);
        case 12094:
            return capitalTransfer(request, a);
        case 12100:
            return capitalSweep(request, a);
        case 12096:
            return page(request, currency(newestFirst(a.moves), field(request, "1028")), "1045");
        case 12098:
            return page(request, today(currency(newestFirst(a.moves), field(request, "1028")), "1045"), null);
        case 12332:
            return protocolQuery(request, a);
        case 12334:
            return protocolSign(request, a);
        case 12072:
            return quoteTransfer(request, a);
        case 12074:
            return quoteTransferMarket(request, a);
        default:
            return null;
        }
    }

    // ------------------------------------------------------------------ registration and login

    private TradeResponse phoneCheck(TradeResponse request, String phone) {
        TradeState.Phone p = state.phones.get(field(request, "2002"));
        if (p == null || p.secret == null || !p.secret.equals(field(request, "2007")) || !p.number.equals(phone)) {
            return fail(request, "手机验证失败，请重新注册。");
        }
        TradeResponse reply = ok(request).put("32003", state.fixedBranch ? "1" : "0").put("32002", p.number);
        if (state.fixedBranch) {
            String branch = state.branches.isEmpty() ? "" : state.branches.get(0)[0];
            for (String id : p.bound) {
                Account a = state.accountById(id);
                if (a != null) {
                    branch = a.branch;
                    break;
                }
            }
            reply.addRow(new String[] { "1005", "1021" }, new String[] { branch, "0" });
        }
        return reply;
    }

    /** The account a login names: by fund account (type 0), customer (1) or shareholder account. */
    private Account findAccount(String type, String number, boolean credit) {
        if (type.equals("0") || type.length() == 0) {
            Account a = state.accountById(number);
            if (a != null) {
                return a;
            }
        }
        Account match = null;
        for (Account a : state.accounts.values()) {
            boolean hit;
            if (type.equals("1")) {
                hit = a.customer.equals(number);
            } else {
                Holder h = a.holderByAccount(number);
                hit = h != null && (type.equals("0") || h.type.equals(type));
            }
            if (hit && (match == null || a.credit == credit)) {
                match = a;
            }
        }
        return match;
    }

    private TradeResponse login(TradeResponse request, String phone) {
        boolean credit = field(request, "1552").equals("1");
        String number = field(request, "1016");
        Account a = findAccount(field(request, "1021"), number, credit);
        if (a == null || number.length() == 0) {
            return fail(request, "账号不存在，请核对后重新输入。");
        }
        if (credit && !a.credit) {
            return fail(request, "该账号不是信用账号，请选择普通交易登录。");
        }
        if (!credit && a.credit) {
            return fail(request, "该账号为信用账号，请选择融资融券登录。");
        }
        String branch = field(request, "1005");
        if (branch.length() == 0) {
            return fail(request, "请选择营业部。");
        }
        if (!branch.equals(a.branch)) {
            return fail(request, "营业部选择错误，该账号不属于所选营业部。");
        }
        if (!a.tradePassword.equals(field(request, "1030"))) {
            return fail(request, "交易密码错误，请重新输入。");
        }
        String verifyType = field(request, "1332");
        String code = field(request, "1324");
        if (verifyType.equals("0")) {
            if (a.commPassword.length() == 0) {
                return fail(request, "您尚未设置通讯密码，请选择验证码方式登录。");
            }
            if (!a.commPassword.equals(code)) {
                return fail(request, "通讯密码错误。");
            }
        } else if (verifyType.equals("5") && (a.token.length() == 0 || !a.token.equals(code))) {
            return fail(request, "动态口令错误。");
        }
        Session session = new Session();
        do {
            session.id = String.valueOf(10000000 + state.random.nextInt(90000000));
        } while (sessions.containsKey(session.id));
        session.account = a;
        session.credit = credit;
        session.phone = phone;
        sessions.put(session.id, session);
        if (phone != null) {
            state.phone(phone).bound.add(a.id);
        }
        TradeResponse reply = ok(request);
        reply.addTable();
        Rec row = new Rec().set("21010", session.id).set("1207", a.customer).set("1005", a.branch).set("1016", a.id)
                .set("1018", a.name).set("1215", TradeState.today()).set("1216", clock())
                .set("1331", "11").set("1329", "1").set("1460", a.commPassword.length() > 0 ? "1" : "0")
                .set("1563", "1").set("1562", "1").set("1570", state.transferType).set("1402", "1").set("1403", "1")
                .set("1350", a.riskScore).set("1671", a.riskTest).set("1336", a.riskName).set("1322", a.riskLevel)
                .set("1393", a.riskScore).set("1580", a.riskDate).set("1337", a.riskLevel.length() > 0 ? "0" : "1")
                .set("9007", a.reserved).set("9028", mask(a.tradePassword)).set("9027", mask(a.fundPassword))
                .set("9029", a.commPassword.length() > 0 ? mask(a.commPassword) : "未设置")
                .set("1204", maskId(a.info.get("1183"))).set("1203", phone == null ? "" : phone)
                .set("1677", String.valueOf(passwordLevel(a.tradePassword)));
        List<String[]> notices = notices(a);
        row.set("1249", notices.size());
        if (a.credit) {
            row.set("1755", "1").set("1756", "融资融券交易风险较大，请合理控制负债，维持担保比例低于130%将被强制平仓。")
                    .set("1831", "1").set("1832", "担保品划转需验证您的普通资金账号和交易密码。");
        }
        addRow(reply, row);
        reply.addTable();
        for (Holder h : a.holders) {
            reply.addRow(new String[] { "1021", "1019", "1394" }, new String[] { h.type, h.account, h.main });
        }
        columnLists(reply, field(request, "1325"));
        reply.addTable();
        for (String[] notice : notices) {
            reply.addRow(new String[] { "1208", "1026" }, notice);
        }
        return reply;
    }

    /**
     * The login notices (TradeLoginInfo), the last table of the 11100 reply, their count in 1249:
     * text and type, 1 a trade password of one digit or a run of digits (修改密码), 2 no risk test
     * yet (风险评测), 3 a risk test over a year old and not confirmed since (自行评测, or 维持不变
     * with 12362).
     */
    private static List<String[]> notices(Account a) {
        List<String[]> notices = new ArrayList<String[]>();
        if (a.tradePassword.matches("(\\d)\\1+") || "01234567890".contains(a.tradePassword)
                || "09876543210".contains(a.tradePassword)) {
            notices.add(new String[] { "您的交易密码过于简单，请及时修改。", "1" });
        }
        if (a.riskLevel.length() == 0) {
            notices.add(new String[] { "您尚未进行风险承受能力测评，请先测评。", "2" });
        } else if (!a.riskConfirmed && TradeState.date(a.riskDate).compareTo(TradeState.plusDays(TradeState.today(), -365)) < 0) {
            notices.add(new String[] { "您的风险承受能力测评已超过一年，当前等级为" + a.riskLevel + "级（" + a.riskName
                    + "），请重新测评或维持不变。", "3" });
        }
        return notices;
    }

    /** Adds a table with a 1326 row for each reply id of the list "count,id,id,..." that has columns. */
    private TradeResponse columnLists(TradeResponse reply, String list) {
        reply.addTable();
        String[] ids = list.split(",");
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = 1; i < ids.length; i++) {
            String id = ids[i].trim();
            String columns = state.columns.get(id);
            if (id.length() == 0 || columns == null || !seen.add(id)) {
                continue;
            }
            String[] items = columns.split(",");
            StringBuilder text = new StringBuilder(id).append(',').append(items.length);
            for (String item : items) {
                text.append(',').append(item).append(":0");
            }
            reply.addRow(new String[] { "1326" }, new String[] { text.toString() });
        }
        return reply;
    }

    private static String clock() {
        String t = TradeState.now();
        return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
    }

    private static String mask(String password) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    private static String maskId(String id) {
        if (id == null || id.length() < 8) {
            return id == null ? "" : id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 4));
        for (int i = 4; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    /** 1 digits (or letters) only, 2 letters and digits, 3 letters and digits of 8 characters or more. */
    private static int passwordLevel(String password) {
        boolean digit = password.matches(".*\\d.*");
        boolean letter = password.matches(".*[A-Za-z].*");
        if (digit && letter) {
            return password.length() >= 8 ? 3 : 2;
        }
        return 1;
    }

    private TradeResponse bindPhone(TradeResponse request, String phone) {
        TradeState.Phone p = state.phones.get(field(request, "2002"));
        if (p == null || p.secret == null || !p.secret.equals(field(request, "2007"))) {
            return fail(request, "手机验证失败，请重新注册。");
        }
        Account a = findAccount(field(request, "1021"), field(request, "1016"), false);
        if (a == null) {
            return fail(request, "账号不存在。");
        }
        String branch = field(request, "1005");
        if (branch.length() > 0 && !branch.equals(a.branch)) {
            return fail(request, "营业部选择错误。");
        }
        p.bound.add(a.id);
        return done(request, "手机号码" + p.number + "已与账号" + a.id + "绑定。", null);
    }

    // ------------------------------------------------------------------ account settings

    private TradeResponse setAuthCode(TradeResponse request, Account a) {
        String code = field(request, "1324");
        if (code.length() < 6 || code.length() > 10) {
            return fail(request, "认证口令长度须为6至10位。");
        }
        a.commPassword = code;
        return done(request, "认证口令设置成功。", null);
    }

    private TradeResponse changeAuthCode(TradeResponse request, Account a) {
        if (!a.commPassword.equals(field(request, "1324"))) {
            return fail(request, "原通讯密码错误。");
        }
        String code = field(request, "1208");
        if (code.length() == 0) {
            return fail(request, "新通讯密码不能为空。");
        }
        a.commPassword = code;
        return done(request, "通讯密码修改成功。", null);
    }

    private TradeResponse changePassword(TradeResponse request, Account a) {
        boolean trade = field(request, "1349").equals("1");
        String old = field(request, "1033");
        String next = field(request, "1031");
        if (!(trade ? a.tradePassword : a.fundPassword).equals(old)) {
            return fail(request, trade ? "原交易密码错误。" : "原资金密码错误。");
        }
        if (next.length() < 6) {
            return fail(request, "新密码至少6位。");
        }
        if (trade) {
            a.tradePassword = next;
        } else {
            a.fundPassword = next;
        }
        return done(request, trade ? "交易密码修改成功，请牢记新密码。" : "资金密码修改成功，请牢记新密码。", null);
    }

    private TradeResponse confirmRisk(TradeResponse request, Account a) {
        if (a.riskLevel.length() == 0) {
            return fail(request, "您尚未进行风险承受能力测评，请先测评。");
        }
        a.riskConfirmed = true;
        return done(request, "您的风险承受能力等级为" + a.riskLevel + "级（" + a.riskName + "），已确认。", null);
    }

    private static final String[] INFO_KEYS = { "1185", "1182", "1853", "1024", "3147", "2002", "1025", "2210" };

    private TradeResponse customerInfo(TradeResponse request, Account a) {
        Rec row = new Rec().set("1016", a.id).set("1018", a.name);
        for (String key : new String[] { "1183", "1024", "3147", "2002", "1025", "1185", "1182", "1853", "2210" }) {
            row.set(key, a.info.containsKey(key) ? a.info.get(key) : "");
        }
        TradeResponse reply = ok(request);
        addRow(reply, row);
        return reply;
    }

    private TradeResponse updateCustomerInfo(TradeResponse request, Account a) {
        String email = field(request, "1025");
        if (email.length() > 0 && email.indexOf('@') < 0) {
            return fail(request, "电子邮箱格式不正确。");
        }
        for (String key : INFO_KEYS) {
            if (request.getValue(key) != null) {
                a.info.put(key, field(request, key));
            }
        }
        return done(request, "客户资料修改成功。", null);
    }

    private TradeResponse riskInfo(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        if (a.riskLevel.length() > 0) {
            rows.add(new Rec().set("1322", a.riskLevel).set("1336", a.riskName).set("1393", a.riskScore)
                    .set("1580", a.riskDate).set("1337", "0").set("1043", a.riskConfirmed ? "已确认" : "未确认"));
        }
        return page(request, rows, null);
    }

    private TradeResponse questions(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (int q = 0; q < state.questions.size(); q++) {
            TradeState.Question question = state.questions.get(q);
            Rec row = new Rec().set("1673", q + 1).set("1360", question.text).set("1381", question.options.size());
            for (int i = 0; i < question.options.size(); i++) {
                row.set(String.valueOf(1361 + i), question.options.get(i));
            }
            for (int i = 0; i < question.options.size(); i++) {
                row.set(String.valueOf(1371 + i), question.scores.get(i));
            }
            rows.add(row);
        }
        TradeResponse paging = new TradeResponse(request.getFunctionId()).put("1206", field(request, "1352"))
                .put("1277", field(request, "1353"));
        return page(paging, rows, null);
    }

    private TradeResponse grades(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (TradeState.Grade g : state.grades) {
            rows.add(new Rec().set("1322", g.level).set("1336", g.name).set("1354", g.min).set("1355", g.max).set("1273", g.note));
        }
        return page(request, rows, null);
    }

    private TradeState.Grade gradeOf(int score) {
        TradeState.Grade found = null;
        for (TradeState.Grade g : state.grades) {
            if (score >= g.min && score <= g.max) {
                return g;
            }
            if (found == null || g.level < found.level) {
                found = g;
            }
        }
        return found;
    }

    private TradeResponse riskResult(TradeResponse request, Account a, TradeState.Grade grade, int score, String answers) {
        a.riskLevel = String.valueOf(grade.level);
        a.riskName = grade.name;
        a.riskScore = String.valueOf(score);
        a.riskDate = TradeState.today();
        a.riskAnswers = answers;
        a.riskConfirmed = false;
        String message = "测评完成，您的得分为" + score + "分，风险承受能力为" + grade.name + "。";
        TradeResponse reply = new TradeResponse(replyId(request)).setResult(true, message);
        reply.addRow(new String[] { "1208", "1322", "1336", "1393" },
                new String[] { message, a.riskLevel, grade.name, a.riskScore });
        return reply;
    }

    /** 12068: 1333 = "count,A(1);B(2);...,score,A," (answers by letter) or the default "0,,0,, ". */
    private TradeResponse submitRiskTest(TradeResponse request, Account a) {
        String[] parts = field(request, "1333").split(",", -1);
        String answers = parts.length > 1 ? parts[1] : "";
        if (answers.trim().length() == 0) {
            TradeState.Grade lowest = gradeOf(Integer.MIN_VALUE);
            int level = intField(request, "1322");
            for (TradeState.Grade g : state.grades) {
                if (g.level == level) {
                    lowest = g;
                }
            }
            return riskResult(request, a, lowest, 0, "");
        }
        int score = 0;
        String[] picks = answers.split(";");
        for (int q = 0; q < picks.length && q < state.questions.size(); q++) {
            String pick = picks[q].trim();
            if (pick.length() == 0) {
                continue;
            }
            int option = Character.toUpperCase(pick.charAt(0)) - 'A';
            List<Integer> scores = state.questions.get(q).scores;
            if (option < 0 || option >= scores.size()) {
                return fail(request, "第" + (q + 1) + "题答案无效。");
            }
            score += scores.get(option).intValue();
        }
        return riskResult(request, a, gradeOf(score), score, answers);
    }

    /** 12186: 1333 = "1,;2,;..." (the 1-based option of each question in order). */
    private TradeResponse submitRiskTest2(TradeResponse request, Account a) {
        String[] picks = field(request, "1333").split(";");
        int score = 0;
        int answered = 0;
        for (int q = 0; q < picks.length && q < state.questions.size(); q++) {
            String pick = picks[q].replace(",", "").trim();
            if (pick.length() == 0) {
                continue;
            }
            int option = Integer.parseInt(pick) - 1;
            List<Integer> scores = state.questions.get(q).scores;
            if (option < 0 || option >= scores.size()) {
                return fail(request, "第" + (q + 1) + "题答案无效。");
            }
            score += scores.get(option).intValue();
            answered++;
        }
        if (answered < state.questions.size()) {
            return fail(request, "请回答全部" + state.questions.size() + "道题目。");
        }
        return riskResult(request, a, gradeOf(score), score, field(request, "1333"));
    }

    // ------------------------------------------------------------------ securities

    /** The 11103 quote of a security: name, market, prices, limits, a 5-level book, 3801 decimals. */
    private TradeResponse lookup(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return fail(request, "无此证券代码。");
        }
        TradeResponse reply = ok(request).put("3801", s.decimals);
        addRow(reply, quote(s));
        return reply;
    }

    Rec quote(Instrument s) {
        Rec row = new Rec().set("1036", s.code).set("1037", s.name).set("1021", s.marketType()).set("1003", "0")
                .set("1004", s.exchangeName()).set("1181", s.price(s.last)).set("1178", s.price(s.preClose))
                .set("1172", s.price(s.limitUp())).set("1173", s.price(s.limitDown()))
                .set("2284", s.kind.equals("ipo") ? "1" : "0");
        if (s.nav > 0) {
            row.set("1094", TradeState.fixed(s.nav, 4));
        }
        String[] buyPrices = { "1156", "1157", "1158", "1160", "1161" };
        String[] buyVolumes = { "1151", "1152", "1153", "1154", "1155" };
        String[] sellPrices = { "1167", "1168", "1169", "1170", "1171" };
        String[] sellVolumes = { "1162", "1163", "1164", "1165", "1166" };
        int base = (Math.abs(s.code.hashCode()) % 40) + 5;
        boolean book = s.last > 0 && !s.kind.equals("ipo") && !s.kind.equals("vote");
        for (int i = 0; i < 5; i++) {
            row.set(buyPrices[i], book ? s.price(s.last - i * s.tick()) : "0");
            row.set(buyVolumes[i], book ? String.valueOf((base + 7 * i) * 100) : "0");
            row.set(sellPrices[i], book ? s.price(s.last + (i + 1) * s.tick()) : "0");
            row.set(sellVolumes[i], book ? String.valueOf((base + 5 * i + 3) * 100) : "0");
        }
        return row;
    }

    static int lot(Instrument s) {
        return s.kind.equals("bond") ? 10 : 100;
    }

    double marketValue(Account a) {
        double total = 0;
        for (Position p : a.positions) {
            Instrument s = state.instrument(p.code);
            if (s != null) {
                total += p.shares * s.last;
            }
        }
        return TradeState.round(total, 2);
    }

    double profit(Account a) {
        double total = 0;
        for (Position p : a.positions) {
            Instrument s = state.instrument(p.code);
            if (s != null) {
                total += p.shares * (s.last - p.cost);
            }
        }
        return TradeState.round(total, 2);
    }

    /** Funds rows (11105 columns) of the currency asked (9 = all). */
    List<Rec> fundRows(Account a, String currency) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Capital c : a.capitals) {
            if (!c.main || (!currency.equals("9") && !c.currency.equals(currency.length() == 0 ? "0" : currency))) {
                continue;
            }
            double value = c.currency.equals("0") ? marketValue(a) : 0;
            rows.add(new Rec().set("1028", c.currency).set("1311", TradeState.currencyName(c.currency)).set("1017", c.account)
                    .set("1077", TradeState.money(c.balance)).set("1078", TradeState.money(c.available()))
                    .set("1079", TradeState.money(c.available())).set("1065", TradeState.money(value))
                    .set("1087", TradeState.money(c.balance + value))
                    .set("1064", TradeState.money(c.currency.equals("0") ? profit(a) : 0)));
        }
        return rows;
    }

    private TradeResponse funds(TradeResponse request, Account a) {
        return page(request, fundRows(a, field(request, "1028")), null);
    }

    List<Rec> positionRows(Account a, String holder, String code) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Position p : a.positions) {
            if ((holder.length() > 0 && !p.holder.equals(holder)) || (code.length() > 0 && !p.code.equals(code)) || p.shares == 0) {
                continue;
            }
            Instrument s = state.instrument(p.code);
            if (s == null) {
                continue;
            }
            Holder h = a.holderByAccount(p.holder);
            rows.add(new Rec().set("1019", p.holder).set("1021", h == null ? s.marketType() : h.type).set("1004", s.exchangeName())
                    .set("1036", p.code).set("1037", s.name).set("1060", p.shares).set("1132", p.shares).set("1061", p.available())
                    .set("1062", TradeState.fixed(p.cost, 3)).set("1181", s.price(s.last))
                    .set("1065", TradeState.money(p.shares * s.last)).set("1064", TradeState.money(p.shares * (s.last - p.cost)))
                    .set("1028", "0"));
        }
        return rows;
    }

    TradeResponse holdings(TradeResponse request, Account a) {
        String currency = field(request, "1028");
        if (currency.length() > 0 && !currency.equals("0") && !currency.equals("9")) {
            return page(request, new ArrayList<Rec>(), null);
        }
        return page(request, positionRows(a, field(request, "1019"), field(request, "1036")), null);
    }

    /** The shareholder account of the request (1019, with 1021) if it is the account's. */
    static Holder holderOf(Account a, TradeResponse request) {
        Holder h = a.holderByAccount(field(request, "1019"));
        String type = field(request, "1021");
        if (h == null || (type.length() > 0 && !type.equals(h.type))) {
            return null;
        }
        return h;
    }

    private double priceOf(Instrument s, TradeResponse request) {
        double price = TradeState.num(field(request, "1041"));
        return price > 0 ? price : s.last;
    }

    private TradeResponse maxQuantity(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return fail(request, "无此证券代码。");
        }
        // The margin order screens ask the most a collateral buy can take without a business (1026).
        String business = field(request, "1026").length() == 0 ? "0" : field(request, "1026");
        return quantityReply(request, maxFor(a, s, business, priceOf(s, request), field(request, "1019")));
    }

    static TradeResponse quantityReply(TradeResponse request, long quantity) {
        TradeResponse reply = ok(request);
        reply.addRow(new String[] { "1061" }, new String[] { String.valueOf(Math.max(0, quantity)) });
        return reply;
    }

    /** The largest quantity of a business on a security for the account. */
    long maxFor(Account a, Instrument s, String business, double price, String holder) {
        Capital cash = a.mainCapital("0");
        double available = cash == null ? 0 : cash.available();
        if (business.equals("0") || business.equals("64") || business.equals("66") || business.equals("68")) {
            int lot = lot(s);
            return price <= 0 ? 0 : (long) Math.floor(available / price / lot + 1e-9) * lot;
        } else if (business.equals("10") || business.equals("5")) {
            if (s.kind.equals("etf")) {
                return s.nav <= 0 ? 0 : (long) Math.floor(available / s.nav / 100 + 1e-9) * 100;
            }
            return (long) Math.floor(available);
        } else if (business.equals("71")) {
            String[] parts = s.extra.containsKey("split") ? s.extra.get("split").split(",") : null;
            if (parts == null) {
                return 0;
            }
            return 2L * Math.min(availableShares(a, parts[0]), availableShares(a, parts[1]));
        } else if (business.equals("70")) {
            return availableShares(a, s.code) / 2 * 2;
        }
        Position p = a.position(holder, s.code);
        return p == null ? 0 : p.available();
    }

    static int availableShares(Account a, String code) {
        int total = 0;
        for (Position p : a.positions) {
            if (p.code.equals(code)) {
                total += p.available();
            }
        }
        return total;
    }

    static String businessName(String code) {
        String[][] names = { { "0", "买入" }, { "1", "卖出" }, { "5", "认购" }, { "10", "申购" }, { "11", "赎回" },
                { "12", "行权" }, { "23", "新股申购" }, { "64", "意向买入" }, { "65", "意向卖出" }, { "66", "定价买入" },
                { "67", "定价卖出" }, { "68", "成交确认买入" }, { "69", "成交确认卖出" }, { "70", "基金拆分" },
                { "71", "基金合并" }, { "77", "担保转入" }, { "78", "担保转出" } };
        for (String[] n : names) {
            if (n[0].equals(code)) {
                return n[1];
            }
        }
        return code;
    }

    /** A new order record (status 已报, cancelable) added to the account. */
    Rec newOrder(Account a, Instrument s, Holder h, String business, String businessName, double price, int quantity) {
        Capital cash = a.mainCapital("0");
        Rec o = new Rec().set("1042", state.newContract()).set("1038", TradeState.today()).set("1039", TradeState.now())
                .set("1036", s.code).set("1037", s.name).set("1021", h.type).set("1019", h.account).set("1003", "0")
                .set("1004", s.exchangeName()).set("1026", business).set("1027", businessName).set("1041", s.price(price))
                .set("1040", quantity).set("1044", TradeState.money(price * quantity)).set("1047", 0).set("1048", s.price(0))
                .set("1049", "0.00").set("1054", 0).set("1043", "已报").set("1214", "1")
                .set("1017", cash == null ? a.id : cash.account).set("1028", "0");
        a.orders.add(o);
        return o;
    }

    /** Adds the cash change to the main capital and writes the money flow row. */
    void moveCash(Account a, String currency, double amount, String business, Rec about) {
        Capital c = a.mainCapital(currency);
        if (c == null) {
            return;
        }
        c.balance = TradeState.round(c.balance + amount, 2);
        Rec flow = new Rec().set("1045", TradeState.today()).set("1046", TradeState.now()).set("1083", business)
                .set("1028", currency).set("1311", TradeState.currencyName(currency)).set("1080", TradeState.money(amount))
                .set("1077", TradeState.money(c.balance)).set("1017", c.account);
        if (about != null) {
            flow.set("1036", about.s("1036")).set("1037", about.s("1037")).set("1019", about.s("1019"))
                    .set("1047", about.s("1047")).set("1048", about.s("1048")).set("1049", about.s("1049"))
                    .set("1042", about.s("1042"));
        }
        flow.set("1076", "0.00").set("1070", "0.00").set("1067", "0.00");
        a.flows.add(flow);
    }

    void freeze(Account a, double amount) {
        Capital c = a.mainCapital("0");
        c.frozen = TradeState.round(c.frozen + amount, 2);
    }

    void addShares(Account a, String holder, String code, int quantity, double price) {
        Position p = a.position(holder, code);
        if (p == null) {
            p = new Position();
            p.holder = holder;
            p.code = code;
            a.positions.add(p);
        }
        if (quantity > 0 && p.shares + quantity > 0) {
            p.cost = TradeState.round((p.cost * p.shares + price * quantity) / (p.shares + quantity), 3);
        }
        p.shares += quantity;
    }

    /** Fills the whole order at the price and applies it to cash and positions. */
    void fill(Account a, Rec o, double price) {
        Instrument s = state.instrument(o.s("1036"));
        int quantity = o.i("1040");
        double amount = TradeState.round(price * quantity, 2);
        o.set("1047", quantity).set("1048", s.price(price)).set("1049", TradeState.money(amount)).set("1043", "已成")
                .set("1214", "0").set("1046", TradeState.now());
        Rec deal = new Rec().set("1045", TradeState.today()).set("1046", TradeState.now()).set("1050", state.newDeal())
                .set("1042", o.s("1042")).set("1036", o.s("1036")).set("1037", o.s("1037")).set("1026", o.s("1026"))
                .set("1027", o.s("1027")).set("1048", s.price(price)).set("1047", quantity)
                .set("1049", TradeState.money(amount)).set("1019", o.s("1019")).set("1021", o.s("1021"))
                .set("1003", "0").set("1004", o.s("1004")).set("1017", o.s("1017")).set("1028", "0").set("1294", "普通成交");
        a.deals.add(deal);
        String effect = o.s("_effect");
        if (effect.equals("buy") || effect.equals("buyreturn")) {
            freeze(a, -o.d("_frozen"));
            moveCash(a, "0", -amount, "证券买入", o);
            addShares(a, o.s("1019"), o.s("1036"), quantity, price);
            if (effect.equals("buyreturn")) {
                margin.afterFill(a, o);
            }
        } else if (effect.equals("sell")) {
            Position p = a.position(o.s("1019"), o.s("1036"));
            p.frozen -= quantity;
            p.shares -= quantity;
            moveCash(a, "0", amount, "证券卖出", o);
        } else {
            margin.applyFill(a, o, price, amount);
        }
    }

    /** Fills the order now when the matching rule says so. */
    void match(Account a, Rec o) {
        Instrument s = state.instrument(o.s("1036"));
        if (s == null || !o.s("1043").equals("已报") || !o.containsKey("_side")) {
            return;
        }
        boolean buy = o.s("_side").equals("buy");
        double limit = o.d("1041");
        if (o.s("_market").equals("1") || (buy ? limit >= s.last : limit <= s.last)) {
            fill(a, o, s.last);
        }
    }

    void setPrice(String code, double price) {
        Instrument s = state.instrument(code);
        if (s == null) {
            throw new IllegalArgumentException("no security " + code);
        }
        s.last = TradeState.round(price, s.decimals);
        for (Account a : state.accounts.values()) {
            for (Rec o : new ArrayList<Rec>(a.orders)) {
                if (o.s("1036").equals(code)) {
                    match(a, o);
                }
            }
        }
    }

    void setNav(String code, double nav) {
        TradeState.Fund f = state.funds.get(code);
        if (f != null) {
            f.nav = nav;
        }
        Instrument s = state.instrument(code);
        if (s != null) {
            s.nav = nav;
        }
        if (f == null && s == null) {
            throw new IllegalArgumentException("no fund " + code);
        }
    }

    void settleFunds() {
        for (Account a : state.accounts.values()) {
            funds.settle(a);
        }
    }

    /**
     * Checks and places a buy or sell (business 0/1) with the given effects, or returns the
     * refusal text. kind "" is a normal order; margin passes its own effects.
     */
    String placeTrade(Account a, Instrument s, Holder h, boolean buy, String business, String name, double price,
            int quantity, boolean market, String effect, Rec[] placed) {
        if (quantity <= 0) {
            return "委托数量必须大于0。";
        }
        if (buy && quantity % lot(s) != 0) {
            return "买入数量必须为" + lot(s) + "的整数倍。";
        }
        if (market) {
            price = s.last;
        }
        if (price <= 0) {
            return "委托价格无效。";
        }
        if (price > s.limitUp() + 1e-9 || price < s.limitDown() - 1e-9) {
            return "委托价格超出涨跌停限制（" + s.price(s.limitDown()) + "-" + s.price(s.limitUp()) + "）。";
        }
        double amount = TradeState.round(price * quantity, 2);
        boolean cashBuy = buy && (effect.equals("buy") || effect.equals("buyreturn"));
        if (cashBuy) {
            Capital c = a.mainCapital("0");
            if (c == null || c.available() + 1e-9 < amount) {
                return "可用资金不足。";
            }
        }
        if (!buy) {
            Position p = a.position(h.account, s.code);
            if (p == null || p.available() < quantity) {
                return "可卖股份不足。";
            }
        }
        Rec o = newOrder(a, s, h, business, name, price, quantity);
        o.set("_side", buy ? "buy" : "sell").set("_effect", effect).set("_market", market ? "1" : "0");
        if (cashBuy) {
            o.set("_frozen", TradeState.money(amount));
            freeze(a, amount);
        }
        if (!buy) {
            a.position(h.account, s.code).frozen += quantity;
        }
        placed[0] = o;
        match(a, o);
        return null;
    }

    private TradeResponse order(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return fail(request, "无此证券代码。");
        }
        Holder h = holderOf(a, request);
        if (h == null) {
            return fail(request, "股东账号不存在。");
        }
        if (!h.type.equals(s.marketType())) {
            return fail(request, "股东账号与证券市场不符。");
        }
        String business = field(request, "1026");
        int quantity = intField(request, "1040");
        if (business.equals("0") || business.equals("1")) {
            if (!s.kind.equals("stock") && !s.kind.equals("etf") && !s.kind.equals("lof") && !s.kind.equals("fund")
                    && !s.kind.equals("bond") && !s.kind.equals("warrant")) {
                return fail(request, "该证券不能买卖。");
            }
            String type = field(request, "1213");
            boolean market = (type.length() > 0 && !type.equals("0")) || field(request, "1041").length() == 0;
            Rec[] placed = new Rec[1];
            String error = placeTrade(a, s, h, business.equals("0"), business, businessName(business),
                    TradeState.num(field(request, "1041")), quantity, market, business.equals("0") ? "buy" : "sell", placed);
            if (error != null) {
                return fail(request, error);
            }
            placed[0].set("1213", type);
            return done(request, "委托已提交，合同号：" + placed[0].s("1042"), placed[0].s("1042"));
        }
        if (business.equals("5") || business.equals("10") || business.equals("11")) {
            return funds.listedFund(request, a, s, h, business, quantity);
        }
        if (business.equals("70") || business.equals("71")) {
            return funds.splitMerge(request, a, s, h, business, quantity);
        }
        return fail(request, "不支持的委托类别" + business + "。");
    }

    /** Takes back the reserve of a resting order and marks it cancelled. */
    void cancelOrder(Account a, Rec o) {
        if (o.containsKey("_frozen")) {
            freeze(a, -o.d("_frozen"));
        }
        if (o.containsKey("_frozenShares")) {
            Position p = a.position(o.s("1019"), o.s("_frozenCode").length() > 0 ? o.s("_frozenCode") : o.s("1036"));
            if (p != null) {
                p.frozen -= o.i("_frozenShares");
            }
        } else if (o.s("_side").equals("sell")) {
            Position p = a.position(o.s("1019"), o.s("1036"));
            if (p != null) {
                p.frozen -= o.i("1040");
            }
        }
        o.set("1043", "已撤").set("1214", "0").set("1054", o.i("1040") - o.i("1047"));
    }

    Rec findOrder(List<Rec> orders, String contract) {
        for (Rec o : orders) {
            if (o.s("1042").equals(contract)) {
                return o;
            }
        }
        return null;
    }

    private TradeResponse cancel(TradeResponse request, Account a) {
        Rec o = findOrder(a.orders, field(request, "1042"));
        if (o == null || !o.s("1214").equals("1")) {
            return fail(request, "该委托不存在或已不能撤单。");
        }
        cancelOrder(a, o);
        return done(request, "撤单成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    static List<Rec> today(List<Rec> rows, String dateKey) {
        List<Rec> list = new ArrayList<Rec>();
        String day = TradeState.today();
        for (Rec r : rows) {
            if (r.s(dateKey).equals(day)) {
                list.add(r);
            }
        }
        return list;
    }

    static List<Rec> cancelable(List<Rec> orders) {
        List<Rec> list = new ArrayList<Rec>();
        for (Rec o : newestFirst(orders)) {
            if (o.s("1214").equals("1")) {
                list.add(o);
            }
        }
        return list;
    }

    static List<Rec> currency(List<Rec> rows, String currency) {
        if (currency.length() == 0 || currency.equals("9")) {
            return rows;
        }
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : rows) {
            if (r.s("1028").equals(currency)) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<Rec> delivery(List<Rec> flows) {
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : flows) {
            if (r.s("1036").length() > 0) {
                list.add(r);
            }
        }
        return list;
    }

    private TradeResponse todayDeals(TradeResponse request, Account a) {
        String code = field(request, "1036");
        String business = field(request, "1026");
        List<Rec> list = new ArrayList<Rec>();
        for (Rec d : today(newestFirst(a.deals), "1045")) {
            if ((code.length() == 0 || d.s("1036").equals(code)) && (business.length() == 0 || d.s("1026").equals(business))) {
                list.add(d);
            }
        }
        return page(request, list, null);
    }

    /** History lines: a filled order of a past day, its deal and its money flow (the holdings already hold it). */
    private void replay(String[] f) {
        Account a = state.accountById(f[1]);
        Instrument s = state.instrument(f[3]);
        if (a == null || s == null) {
            throw new IllegalArgumentException("history line names an unknown account or security");
        }
        String day = f[2];
        Holder h = a.holder(s.marketType());
        int quantity = Integer.parseInt(f[5]);
        double price = TradeState.num(f[6]);
        double amount = TradeState.round(price * quantity, 2);
        Capital c = a.mainCapital("0");
        Rec o = newOrder(a, s, h, f[4], businessName(f[4]), price, quantity);
        o.set("1038", day).set("1039", "100000").set("1047", quantity).set("1048", s.price(price))
                .set("1049", TradeState.money(amount)).set("1043", "已成").set("1214", "0");
        a.deals.add(new Rec().set("1045", day).set("1046", "100001").set("1050", state.newDeal()).set("1042", o.s("1042"))
                .set("1036", s.code).set("1037", s.name).set("1026", f[4]).set("1027", businessName(f[4]))
                .set("1048", s.price(price)).set("1047", quantity).set("1049", TradeState.money(amount))
                .set("1019", h.account).set("1021", h.type).set("1003", "0").set("1004", s.exchangeName())
                .set("1017", c.account).set("1028", "0").set("1294", "普通成交"));
        a.flows.add(new Rec().set("1045", day).set("1046", "100001").set("1083", f[4].equals("0") ? "证券买入" : "证券卖出")
                .set("1028", "0").set("1311", "人民币").set("1080", TradeState.money(f[4].equals("0") ? -amount : amount))
                .set("1077", TradeState.money(c.balance)).set("1017", c.account).set("1036", s.code).set("1037", s.name)
                .set("1019", h.account).set("1047", quantity).set("1048", s.price(price)).set("1049", TradeState.money(amount))
                .set("1042", o.s("1042")).set("1076", "0.00").set("1070", "0.00").set("1067", "0.00"));
    }

    // ------------------------------------------------------------------ warrants, new shares

    private TradeResponse exercise(TradeResponse request, Account a) {
        Instrument w = state.instrument(field(request, "1036"));
        if (w == null || !w.kind.equals("warrant")) {
            return fail(request, "该证券不是权证。");
        }
        Holder h = holderOf(a, request);
        if (h == null) {
            return fail(request, "股东账号不存在。");
        }
        int quantity = intField(request, "1040");
        Position p = a.position(h.account, w.code);
        if (quantity <= 0 || p == null || p.available() < quantity) {
            return fail(request, "可行权数量不足。");
        }
        double strike = TradeState.num(w.extra.get("strike"));
        double ratio = TradeState.num(w.extra.get("ratio"));
        Instrument under = state.instrument(w.extra.get("underlying"));
        int shares = (int) Math.floor(quantity * ratio + 1e-9);
        double cost = TradeState.round(strike * shares, 2);
        Capital c = a.mainCapital("0");
        if (c.available() + 1e-9 < cost) {
            return fail(request, "可用资金不足，行权需" + TradeState.money(cost) + "元。");
        }
        Rec o = newOrder(a, w, h, "12", "行权", strike, quantity);
        o.set("1047", quantity).set("1048", w.price(strike)).set("1049", TradeState.money(cost)).set("1043", "已成").set("1214", "0");
        p.shares -= quantity;
        moveCash(a, "0", -cost, "权证行权", o);
        Holder uh = a.holder(under.marketType());
        addShares(a, uh == null ? h.account : uh.account, under.code, shares, strike);
        return done(request, "行权成功，获得" + under.name + shares + "股，合同号：" + o.s("1042"), o.s("1042"));
    }

    int quota(Account a, Instrument s) {
        Integer q = a.quotas.get(s.marketType());
        int used = 0;
        for (Rec o : a.orders) {
            if (o.s("1026").equals("23") && o.s("1036").equals(s.code) && !o.s("1043").equals("已撤")) {
                used += o.i("1040");
            }
        }
        return Math.max(0, (q == null ? 0 : q.intValue()) - used);
    }

    /** 12124 on a normal account: 43 new-share maximum, 34/35 real-time money fund amounts. */
    private TradeResponse newShareMax(TradeResponse request, Account a) {
        String business = field(request, "1026");
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return fail(request, "无此证券代码。");
        }
        if (business.equals("34") || business.equals("35")) {
            return funds.moneyFundMax(request, a, s);
        }
        if (!s.kind.equals("ipo")) {
            return fail(request, "该证券不是新股申购代码。");
        }
        int quota = quota(a, s);
        Capital c = a.mainCapital("0");
        int unit = unit(s);
        long byCash = (long) Math.floor(c.available() / s.last / unit + 1e-9) * unit;
        long max = Math.min(quota / unit * unit, byCash);
        TradeResponse reply = ok(request);
        reply.addRow(new String[] { "1462", "1568" }, new String[] { String.valueOf(max),
                "您在" + s.exchangeName() + "的申购额度为" + quota + "股，最多可申购" + max + "股。" });
        return reply;
    }

    static int unit(Instrument s) {
        return s.exchange.equals("SH") ? 1000 : 500;
    }

    /** 12508 (12512 for the credit account): subscribes, allots and draws at once. */
    TradeResponse newShare(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null || !s.kind.equals("ipo")) {
            return fail(request, "该证券不是新股申购代码。");
        }
        Holder h = holderOf(a, request);
        if (h == null || !h.type.equals(s.marketType())) {
            return fail(request, "股东账号不存在或与市场不符。");
        }
        int quantity = intField(request, "1040");
        int unit = unit(s);
        if (quantity <= 0 || quantity % unit != 0) {
            return fail(request, "申购数量必须为" + unit + "的整数倍。");
        }
        if (quantity > quota(a, s)) {
            return fail(request, "申购数量超过您的申购额度（" + quota(a, s) + "股）。");
        }
        double price = s.last;
        double amount = TradeState.round(price * quantity, 2);
        Capital c = a.mainCapital("0");
        if (c.available() + 1e-9 < amount) {
            return fail(request, "可用资金不足。");
        }
        Rec o = newOrder(a, s, h, "23", "新股申购", price, quantity);
        int count = quantity / unit;
        int first = state.newAllotment(s.code, count);
        String day = TradeState.today();
        a.allotments.add(new Rec().set("1045", day).set("1036", s.code).set("1037", s.name).set("1019", h.account)
                .set("1051", first).set("1052", count).set("1042", o.s("1042")));
        int won = 0;
        for (int n = first; n < first + count; n++) {
            if (n % 10 == 8) {
                won++;
                a.lotteries.add(new Rec().set("1045", day).set("1036", s.code).set("1037", s.name).set("1019", h.account)
                        .set("1051", n).set("1053", unit).set("1048", s.price(price)).set("1049", TradeState.money(price * unit)));
            }
        }
        int shares = won * unit;
        double cost = TradeState.round(price * shares, 2);
        o.set("1047", shares).set("1048", s.price(price)).set("1049", TradeState.money(cost)).set("1043", won > 0 ? "已中签" : "未中签")
                .set("1214", "0");
        if (shares > 0) {
            moveCash(a, "0", -cost, "新股中签缴款", o);
            String listed = s.extra.containsKey("listed") ? s.extra.get("listed") : s.code;
            addShares(a, h.account, listed, shares, price);
        }
        return done(request, "申购已提交，配号" + count + "个（起始号" + first + "），中签" + won + "个，合同号：" + o.s("1042"), o.s("1042"));
    }

    private TradeResponse quotaList(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Map.Entry<String, Integer> q : a.quotas.entrySet()) {
            Holder h = a.holder(q.getKey());
            rows.add(new Rec().set("1021", q.getKey()).set("1004", q.getKey().equals("3") ? "上海A股" : "深圳A股")
                    .set("1019", h == null ? "" : h.account).set("1055", q.getValue()).set("1045", TradeState.today()));
        }
        return page(request, rows, null);
    }

    // ------------------------------------------------------------------ bank transfers and capital accounts

    private List<Rec> bankRows(Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Bank b : a.banks) {
            Capital c = a.mainCapital(b.currency);
            rows.add(new Rec().set("1017", c == null ? a.id : c.account).set("1186", b.code).set("1187", b.name)
                    .set("1028", b.currency).set("1311", TradeState.currencyName(b.currency))
                    .set("1077", TradeState.money(c == null ? 0 : c.balance)).set("1078", TradeState.money(c == null ? 0 : c.available()))
                    .set("1079", TradeState.money(c == null ? 0 : c.available())).set("1415", "1").set("1303", "")
                    .set("1413", "").set("1339", needsBankPassword() ? "1" : "0").set("1340", needsFundPassword() ? "1" : "0"));
        }
        return rows;
    }

    private boolean needsFundPassword() {
        return state.transferType.equals("1") || state.transferType.equals("3");
    }

    private boolean needsBankPassword() {
        return state.transferType.equals("2") || state.transferType.equals("3");
    }

    private TradeResponse bankList(TradeResponse request, Account a) {
        return page(request, bankRows(a), null);
    }

    /** The passwords the broker's transfer setting (1570) asks, or the refusal. */
    private String checkTransferPasswords(TradeResponse request, Account a, Bank b) {
        String bankPassword = field(request, "1032");
        String fundPassword = field(request, "1031");
        if ((needsBankPassword() || bankPassword.length() > 0) && !b.password.equals(bankPassword)) {
            return "银行密码错误。";
        }
        if ((needsFundPassword() || fundPassword.length() > 0) && !a.fundPassword.equals(fundPassword)) {
            return "资金密码错误。";
        }
        return null;
    }

    private TradeResponse bankTransfer(TradeResponse request, Account a) {
        Bank b = a.bank(field(request, "1186"), field(request, "1028").length() == 0 ? null : field(request, "1028"));
        if (b == null) {
            return fail(request, "未找到该银行账户。");
        }
        String error = checkTransferPasswords(request, a, b);
        if (error != null) {
            return fail(request, error);
        }
        double amount = TradeState.round(TradeState.num(field(request, "1192")), 2);
        if (amount <= 0) {
            return fail(request, "转账金额必须大于0。");
        }
        boolean toSecurities = field(request, "1026").equals("0");
        Capital c = a.mainCapital(b.currency);
        if (c == null) {
            return fail(request, "没有该币种的资金账户。");
        }
        if (toSecurities && b.balance + 1e-9 < amount) {
            return fail(request, "银行余额不足。");
        }
        if (!toSecurities && c.available() + 1e-9 < amount) {
            return fail(request, "可取资金不足。");
        }
        String business = toSecurities ? "银行转证券" : "证券转银行";
        b.balance = TradeState.round(b.balance + (toSecurities ? -amount : amount), 2);
        moveCash(a, b.currency, toSecurities ? amount : -amount, business, null);
        String number = state.newContract();
        a.transfers.add(new Rec().set("1045", TradeState.today()).set("1046", TradeState.now()).set("1042", number)
                .set("1186", b.code).set("1187", b.name).set("1028", b.currency).set("1311", TradeState.currencyName(b.currency))
                .set("1083", business).set("1192", TradeState.money(amount)).set("1043", "成功").set("1017", c.account));
        return done(request, business + TradeState.money(amount) + "元成功，流水号：" + number, number);
    }

    private TradeResponse bankBalance(TradeResponse request, Account a) {
        Bank b = a.bank(field(request, "1186"), field(request, "1028").length() == 0 ? null : field(request, "1028"));
        if (b == null) {
            return fail(request, "未找到该银行账户。");
        }
        String error = checkTransferPasswords(request, a, b);
        if (error != null) {
            return fail(request, error);
        }
        String message = b.name + "余额：" + TradeState.money(b.balance) + "元";
        TradeResponse reply = new TradeResponse(replyId(request)).setResult(true, message);
        reply.addRow(new String[] { "1079", "1208", "1186", "1187", "1028" },
                new String[] { TradeState.money(b.balance), message, b.code, b.name, b.currency });
        return reply;
    }

    private TradeResponse transferHistory(TradeResponse request, Account a) {
        String bank = field(request, "1186");
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : currency(newestFirst(a.transfers), field(request, "1028"))) {
            if (bank.length() == 0 || r.s("1186").equals(bank)) {
                list.add(r);
            }
        }
        return page(request, list, "1045");
    }

    private TradeResponse capitalList(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Capital c : a.capitals) {
            rows.add(new Rec().set("1017", c.account).set("1187", c.name).set("1186", "").set("1028", c.currency)
                    .set("1311", TradeState.currencyName(c.currency)).set("1077", TradeState.money(c.balance))
                    .set("1078", TradeState.money(c.available())).set("1079", TradeState.money(c.available()))
                    .set("1415", c.main ? "1" : "0").set("1303", "").set("1413", "").set("1339", "0").set("1340", "1"));
        }
        return page(request, rows, null);
    }

    private Capital capital(Account a, String account, String currency) {
        for (Capital c : a.capitals) {
            if (c.account.equals(account) && c.currency.equals(currency)) {
                return c;
            }
        }
        return null;
    }

    private void recordMove(Account a, Capital from, Capital to, double amount, String business) {
        a.moves.add(new Rec().set("1045", TradeState.today()).set("1046", TradeState.now()).set("1042", state.newContract())
                .set("1405", from.account).set("1406", to.account).set("1028", from.currency)
                .set("1311", TradeState.currencyName(from.currency)).set("1192", TradeState.money(amount))
                .set("1083", business).set("1043", "成功"));
    }

    private TradeResponse capitalTransfer(TradeResponse request, Account a) {
        if (!a.fundPassword.equals(field(request, "1031"))) {
            return fail(request, "资金密码错误。");
        }
        String currency = field(request, "1028");
        Capital from = capital(a, field(request, "1405"), currency);
        Capital to = capital(a, field(request, "1406"), currency);
        if (from == null || to == null) {
            return fail(request, "资金账号不存在。");
        }
        if (from == to) {
            return fail(request, "转出账号与转入账号相同。");
        }
        double amount = TradeState.round(TradeState.num(field(request, "1192")), 2);
        if (amount <= 0) {
            return fail(request, "转账金额必须大于0。");
        }
        if (from.available() + 1e-9 < amount) {
            return fail(request, "转出账号可用资金不足。");
        }
        from.balance = TradeState.round(from.balance - amount, 2);
        to.balance = TradeState.round(to.balance + amount, 2);
        recordMove(a, from, to, amount, "资金内转");
        return done(request, "资金内转成功：" + from.account + "转入" + to.account + " " + TradeState.money(amount) + "元。", null);
    }

    /** 12100: the app's sweep form hides its password field, so a password is checked only when one is sent. */
    private TradeResponse capitalSweep(TradeResponse request, Account a) {
        if (field(request, "1031").length() > 0 && !a.fundPassword.equals(field(request, "1031"))) {
            return fail(request, "资金密码错误。");
        }
        String currency = field(request, "1028");
        Capital to = capital(a, field(request, "1406"), currency);
        if (to == null || !to.main) {
            return fail(request, "主资金账号不存在。");
        }
        double total = 0;
        for (Capital c : a.capitals) {
            if (!c.main && c.currency.equals(currency) && c.available() > 0) {
                double amount = c.available();
                c.balance = TradeState.round(c.balance - amount, 2);
                to.balance = TradeState.round(to.balance + amount, 2);
                total += amount;
                recordMove(a, c, to, amount, "资金归集");
            }
        }
        if (total <= 0) {
            return fail(request, "没有可归集的资金。");
        }
        return done(request, "资金归集成功，共归集" + TradeState.money(total) + "元。", null);
    }

    // ------------------------------------------------------------------ board agreements, voting, quote transfer

    /** 12332: 1820 agreement (0 delisting board, 1 risk warning board), 1021 the market types asked. */
    private TradeResponse protocolQuery(TradeResponse request, Account a) {
        String type = field(request, "1820");
        List<String> asked = new ArrayList<String>();
        for (String t : field(request, "1021").split(",")) {
            if (t.trim().length() > 0) {
                asked.add(t.trim());
            }
        }
        Set<String> open = new LinkedHashSet<String>();
        for (Holder h : a.holders) {
            if ((asked.isEmpty() || asked.contains(h.type)) && !a.protocols.contains(type + ":" + h.account)
                    && (h.type.equals("2") || h.type.equals("3"))) {
                open.add(h.type);
            }
        }
        if (open.isEmpty()) {
            return fail(request, "您的股东账号均已开通" + (type.equals("1") ? "风险警示板" : "退市整理板") + "交易权限。");
        }
        String text = (type.equals("1") ? "风险警示股票风险揭示书" : "退市整理期股票风险揭示书")
                + "：本人已阅读并理解相关业务规则，自愿承担相应风险。";
        TradeResponse reply = ok(request);
        reply.addRow(new String[] { "1208", "1819", "1021" }, new String[] { text, "1", join(new ArrayList<String>(open)) });
        return reply;
    }

    /** 12334: signs the agreement 1820 for the listed shareholder accounts (1019 "a,b,", 1021 "t,t,"). */
    private TradeResponse protocolSign(TradeResponse request, Account a) {
        String type = field(request, "1820");
        List<String> signed = new ArrayList<String>();
        String[] holders = field(request, "1019").split(",");
        for (String account : holders) {
            Holder h = a.holderByAccount(account.trim());
            if (h != null && a.protocols.add(type + ":" + h.account)) {
                signed.add(h.account);
            }
        }
        if (signed.isEmpty()) {
            return fail(request, "没有需要签署的股东账号。");
        }
        return done(request, "签署成功，已开通股东账号：" + join(signed) + "。", null);
    }

    static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    /** 12246: a vote on a meeting code: 1041 the motion number, 1040 the choice (1 agree, 2 against, 3 abstain). */
    private TradeResponse vote(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null || !s.kind.equals("vote")) {
            return fail(request, "该代码不是投票代码。");
        }
        Holder h = holderOf(a, request);
        if (h == null) {
            return fail(request, "股东账号不存在。");
        }
        int motions = Integer.parseInt(s.extra.containsKey("motions") ? s.extra.get("motions") : "1");
        double motion = TradeState.num(field(request, "1041"));
        int choice = intField(request, "1040");
        if (motion < 1 || motion > motions + 0.99) {
            return fail(request, "议案编号无效，本次会议共" + motions + "项议案。");
        }
        if (choice < 1 || choice > 3) {
            return fail(request, "表决意见无效（1同意，2反对，3弃权）。");
        }
        String number = state.newContract();
        a.votes.add(new Rec().set("1038", TradeState.today()).set("1039", TradeState.now()).set("1042", number)
                .set("1036", s.code).set("1037", s.name).set("1019", h.account).set("1021", h.type)
                .set("1041", TradeState.fixed(motion, 2)).set("1040", choice)
                .set("1027", choice == 1 ? "同意" : choice == 2 ? "反对" : "弃权").set("1959", field(request, "1959"))
                .set("1043", "已申报"));
        return done(request, "投票已申报，合同号：" + number, number);
    }

    /** 12072: quote-transfer orders 64..69; a deal confirmation (68/69) takes the intention of agreement 1059. */
    private TradeResponse quoteTransfer(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null || !s.kind.equals("three")) {
            return fail(request, "该证券不是股份报价转让证券。");
        }
        Holder h = holderOf(a, request);
        if (h == null || !h.type.equals(s.marketType())) {
            return fail(request, "股东账号不存在或与市场不符。");
        }
        String business = field(request, "1026");
        int code = (int) TradeState.num(business);
        if (code < 64 || code > 69) {
            return fail(request, "委托类别无效。");
        }
        boolean buy = code % 2 == 0;
        double price = TradeState.num(field(request, "1041"));
        int quantity = intField(request, "1040");
        Rec intention = null;
        if (code >= 68) {
            for (Rec q : state.threeQuotes) {
                if (q.s("1059").equals(field(request, "1059")) && q.s("1036").equals(s.code)) {
                    intention = q;
                }
            }
            if (intention == null || !intention.s("1347").equals(field(request, "1347"))) {
                return fail(request, "约定号或对方席位不符，无法确认成交。");
            }
            if (intention.s("1026").equals(buy ? "64" : "65")) {
                return fail(request, "成交确认方向须与对方意向相反。");
            }
            price = intention.d("1041");
            quantity = Math.min(quantity, intention.i("1040"));
        }
        if (code < 66) {
            if (quantity <= 0 || price <= 0) {
                return fail(request, "价格与数量必须大于0。");
            }
            Rec o = newOrder(a, s, h, business, businessName(business), price, quantity);
            String number = o.s("1042");
            o.set("1043", "已报").set("1214", "0").set("1059", number);
            state.threeQuotes.add(new Rec().set("1036", s.code).set("1037", s.name).set("1026", business)
                    .set("1027", businessName(business)).set("1041", s.price(price)).set("1040", quantity)
                    .set("1059", number).set("1347", a.branch).set("1038", TradeState.today()).set("_account", a.id));
            return done(request, "意向申报成功，约定号：" + number, number);
        }
        Rec[] placed = new Rec[1];
        String error = placeTrade(a, s, h, buy, business, businessName(business), price, quantity, false,
                buy ? "buy" : "sell", placed);
        if (error != null) {
            return fail(request, error);
        }
        Rec o = placed[0];
        o.set("1059", field(request, "1059")).set("1347", field(request, "1347"));
        if (intention != null && o.s("1043").equals("已报")) {
            fill(a, o, price);
            state.threeQuotes.remove(intention);
        }
        return done(request, "委托已提交，合同号：" + o.s("1042"), o.s("1042"));
    }

    private TradeResponse quoteTransferMarket(TradeResponse request, Account a) {
        String code = field(request, "1036");
        String business = field(request, "1026");
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec q : newestFirst(state.threeQuotes)) {
            if ((code.length() == 0 || q.s("1036").equals(code)) && (business.length() == 0 || q.s("1026").equals(business))) {
                Rec row = new Rec();
                row.putAll(q);
                row.set("1037", state.nameOf(q.s("1036"))).set("1027", businessName(q.s("1026")));
                rows.add(row);
            }
        }
        return page(request, rows, null);
    }
}
