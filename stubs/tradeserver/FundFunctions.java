/*
 * Replacement of the broker's trade server, for the tests and the start command: the answers for
 * open-end funds, wealth products, the cash product, listed and real-time money funds, fund AIP,
 * electronic signing and contracts, quote repurchase and agreed repurchase, computed from
 * TradeState. Plain JDK plus the app's TradeResponse.
 */
package tradeserver;

import com.android.dazhihui.trade.checksum.TradeResponse;

import java.util.ArrayList;
import java.util.List;

import tradeserver.TradeFunctions.Session;
import tradeserver.TradeState.Account;
import tradeserver.TradeState.Capital;
import tradeserver.TradeState.Fund;
import tradeserver.TradeState.Holder;
import tradeserver.TradeState.Instrument;
import tradeserver.TradeState.Position;
import tradeserver.TradeState.Rec;

/**
 * Fund orders (11900: 5 subscribe, 10 purchase, 11 redeem, 17 conversion) need a fund account
 * (TA) at the fund's company and, for a fund riskier than the customer's level, the confirmation
 * 1515 = 1; they hold the money or shares and wait, cancelable, until
 * {@link TradeServer#settleFunds} confirms them at the net value of that moment (a purchase buys
 * amount / NAV shares, a redemption pays shares x NAV, a conversion redeems and buys the target).
 * A dividend choice (16) takes effect at once. Listed funds (11116 10/11 on LOF/ETF codes) and
 * real-time money-fund purchases (12342) wait for the same settlement; real-time redemptions pay
 * at once. Each AIP plan running on the settlement day buys its amount. Quote repurchase
 * contracts (12190) pay amount x days x rate / 365 at their end (rolled over unless stopped);
 * an early termination pays 0.72% a year.
 */
final class FundFunctions {

    private final TradeFunctions core;
    private final TradeState state;

    FundFunctions(TradeFunctions core) {
        this.core = core;
        this.state = core.state;
    }

    private static String field(TradeResponse request, String key) {
        return TradeFunctions.field(request, key);
    }

    TradeResponse answer(String fn, TradeResponse request, Session session) {
        Account a = session.account;
        int id;
        try {
            id = Integer.parseInt(fn);
        } catch (NumberFormatException e) {
            return null;
        }
        mature(a);
        switch (id) {
        case 11916:
            return fundInfo(request, field(request, "1321").equals("1") ? "product" : "fund");
        case 12484:
            return fundInfo(request, "product");
        case 12294:
            return fundInfo(request, "cash");
        case 11900:
            return fundOrder(request, a);
        case 11902:
            return cancelFundOrder(request, a);
        case 11906:
            return holdings(request, a, "fund");
        case 12486:
            return holdings(request, a, "product");
        case 12310:
            return holdings(request, a, "cash");
        case 11908:
            return orders(request, a, "fund");
        case 12488:
            return orders(request, a, "product");
        case 12454:
            return orders(request, a, "cash");
        case 11912:
            return TradeFunctions.page(request, kind(deals(a), "fund"), "1038");
        case 12490:
            return TradeFunctions.page(request, kind(deals(a), "product"), "1038");
        case 12456:
            return TradeFunctions.page(request, kind(deals(a), "cash"), "1038");
        case 11922:
            return openFundAccount(request, a);
        case 11924:
            return companies(request);
        case 11926:
            return TradeFunctions.page(request, a.fundAccounts, null);
        case 12082:
            return openPlan(request, a);
        case 12086:
            return plans(request, a);
        case 12084:
            return stopPlan(request, a);
        case 11118:
            return TradeFunctions.page(request, planOrders(a), "1038");
        case 12342:
            return moneyFundOrder(request, a);
        case 12344:
            return moneyFundOrders(request, a, true);
        case 12346:
            return moneyFundOrders(request, a, false);
        case 12348:
            return cancelExchangeOrder(request, a);
        case 12376:
        case 12382:
            return signables(request, a, id);
        case 12378:
        case 12384:
            return sign(request, a, id);
        case 12436:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.signings), null);
        case 12438:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.signingFlows), "1038");
        case 12440:
            return TradeFunctions.page(request, active(a.signings), null);
        case 12442:
            return unsign(request, a);
        case 12300:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.cashPlans), null);
        case 12306:
            return stopCashPlan(request, a);
        case 12308:
            return cashQuota(request, a);
        case 12304:
            return cashStatus(request, a);
        case 12318:
            return reservable(request, a);
        case 12312:
            return reserve(request, a);
        case 12314:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.reservations), null);
        case 12316:
            return cancelReservation(request, a);
        case 12190:
            return repurchase(request, a);
        case 12198:
        case 12194:
        case 12248:
        case 12410:
        case 12176:
            return TradeFunctions.page(request, repoContracts(a, true), null);
        case 12202:
            return TradeFunctions.page(request, repoContracts(a, true), null);
        case 12200:
        case 12204:
        case 12196:
        case 12250:
            return repoAction(request, a, id);
        case 12284:
            return TradeFunctions.page(request, TradeFunctions.today(repoOrders(a), "1038"), null);
        case 12340:
            return TradeFunctions.page(request, repoOrders(a), "1038");
        case 12290:
            return TradeFunctions.page(request, repoOrders(a), "1045");
        case 12388:
            return agreedSecurities(request);
        case 12390:
            return agreedTerms(request);
        case 12394:
            return TradeFunctions.page(request, agreed(a, "0"), null);
        case 12396:
            return TradeFunctions.page(request, agreed(a, "1"), null);
        case 12398:
            return TradeFunctions.page(request, agreed(a, "2"), null);
        case 12400:
            return TradeFunctions.page(request, agreed(a, "3"), null);
        default:
            return null;
        }
    }

    // ------------------------------------------------------------------ funds and products

    private Rec fundRow(Fund f) {
        return new Rec().set("1090", f.code).set("1091", f.name).set("1094", TradeState.fixed(f.nav, 4))
                .set("1123", f.statusText()).set("1323", f.risk).set("1096", TradeState.money(f.minimum))
                .set("1089", state.companyName(f.company)).set("1115", f.company).set("1286", "金额认购")
                .set("1259", TradeState.money(f.totalShares)).set("1800", f.name);
    }

    private TradeResponse fundInfo(TradeResponse request, String kind) {
        String code = field(request, "1090");
        Fund one = state.funds.get(code);
        List<Rec> rows = new ArrayList<Rec>();
        if (one != null) {
            rows.add(fundRow(one));
        } else if (code.length() == 0 || !code.matches("\\w{6}")) {
            for (Fund f : state.funds.values()) {
                if (f.kind.equals(kind)) {
                    rows.add(fundRow(f));
                }
            }
        }
        return TradeFunctions.page(request, rows, null);
    }

    private Rec taAccount(Account a, String company) {
        for (Rec r : a.fundAccounts) {
            if (r.s("1115").equals(company)) {
                return r;
            }
        }
        return null;
    }

    private Rec newFundOrder(Account a, Fund f, String business, String name) {
        Rec o = new Rec().set("1042", state.newContract()).set("1038", TradeState.today()).set("1039", TradeState.now())
                .set("1090", f.code).set("1091", f.name).set("1115", f.company).set("1089", state.companyName(f.company))
                .set("1026", business).set("1027", name).set("1093", "0.00").set("1092", "0.00")
                .set("1043", "已报").set("1123", "已报").set("1214", "1").set("1800", f.name).set("_kind", f.kind);
        a.fundOrders.add(o);
        return o;
    }

    /** The refusal of a fund riskier than the customer, unless confirmed; null when it may go. */
    private String riskCheck(Account a, Fund f, TradeResponse request) {
        if (a.riskLevel.length() == 0) {
            return "您尚未进行风险承受能力测评，请先完成测评。";
        }
        if (f.risk > (int) TradeState.num(a.riskLevel) && !field(request, "1515").equals("1")) {
            return "该产品风险等级（" + f.risk + "级）高于您的风险承受能力（" + a.riskLevel + "级），请确认后再提交。";
        }
        return null;
    }

    private double[] holding(Account a, String code) {
        double[] h = a.fundHoldings.get(code);
        if (h == null) {
            h = new double[] { 0, 0 };
            a.fundHoldings.put(code, h);
        }
        return h;
    }

    private TradeResponse fundOrder(TradeResponse request, Account a) {
        Fund f = state.funds.get(field(request, "1090"));
        if (f == null) {
            return TradeFunctions.fail(request, "无此基金代码。");
        }
        String business = field(request, "1026");
        if (taAccount(a, f.company) == null) {
            return TradeFunctions.fail(request, "您尚未开立" + state.companyName(f.company) + "的基金账户，请先开户。");
        }
        if (business.equals("16")) {
            String method = field(request, "1097");
            if (holding(a, f.code)[0] <= 0) {
                return TradeFunctions.fail(request, "您未持有该基金。");
            }
            a.dividends.put(f.code, method);
            Rec o = newFundOrder(a, f, "16", "分红方式修改");
            o.set("1097", dividendName(method)).set("1043", "已确认").set("1123", "已确认").set("1214", "0");
            return TradeFunctions.done(request, "分红方式已修改为" + dividendName(method) + "，合同号：" + o.s("1042"), o.s("1042"));
        }
        if (business.equals("5") || business.equals("10")) {
            boolean subscribe = business.equals("5");
            if (subscribe ? !f.status.equals("1") : !(f.status.equals("0") || f.status.equals("5"))) {
                return TradeFunctions.fail(request, "该基金当前" + f.statusText() + "，不能" + (subscribe ? "认购" : "申购") + "。");
            }
            double amount = TradeState.round(TradeState.num(field(request, "1093")), 2);
            if (amount < f.minimum || amount <= 0) {
                return TradeFunctions.fail(request, "委托金额不能低于最低金额" + TradeState.money(f.minimum) + "元。");
            }
            String risk = riskCheck(a, f, request);
            if (risk != null) {
                return TradeFunctions.fail(request, risk);
            }
            Capital c = a.mainCapital("0");
            if (c.available() + 1e-9 < amount) {
                return TradeFunctions.fail(request, "可用资金不足。");
            }
            core.freeze(a, amount);
            Rec o = newFundOrder(a, f, business, subscribe ? "认购" : "申购");
            o.set("1093", TradeState.money(amount)).set("_frozen", TradeState.money(amount));
            return TradeFunctions.done(request, "委托已提交，合同号：" + o.s("1042"), o.s("1042"));
        }
        if (business.equals("11") || business.equals("17")) {
            boolean convert = business.equals("17");
            Fund target = null;
            if (convert) {
                target = state.funds.get(field(request, "1099"));
                if (target == null || target == f) {
                    return TradeFunctions.fail(request, "转入基金代码无效。");
                }
                if (!target.company.equals(f.company)) {
                    return TradeFunctions.fail(request, "只能在同一基金公司的基金之间转换。");
                }
                if (!target.status.equals("0") && !target.status.equals("5")) {
                    return TradeFunctions.fail(request, "转入基金当前" + target.statusText() + "，不能转换。");
                }
                String risk = riskCheck(a, target, request);
                if (risk != null) {
                    return TradeFunctions.fail(request, risk);
                }
            }
            if (f.status.equals("5") || f.status.equals("9")) {
                return TradeFunctions.fail(request, "该基金当前" + f.statusText() + "，不能赎回。");
            }
            double shares = TradeState.round(TradeState.num(field(request, "1092")), 2);
            double[] h = holding(a, f.code);
            if (shares <= 0 || h[0] - h[1] + 1e-9 < shares) {
                return TradeFunctions.fail(request, "可用份额不足。");
            }
            h[1] = TradeState.round(h[1] + shares, 2);
            Rec o = newFundOrder(a, f, business, convert ? "基金转换" : "赎回");
            o.set("1092", TradeState.money(shares)).set("_frozenShares", TradeState.money(shares))
                    .set("1128", field(request, "1128"));
            if (convert) {
                o.set("1099", target.code).set("1100", target.name);
            }
            return TradeFunctions.done(request, "委托已提交，合同号：" + o.s("1042"), o.s("1042"));
        }
        return TradeFunctions.fail(request, "不支持的业务类别" + business + "。");
    }

    static String dividendName(String method) {
        return method.equals("1") ? "现金分红" : "红利再投资";
    }

    private void release(Account a, Rec o) {
        if (o.containsKey("_frozen")) {
            core.freeze(a, -o.d("_frozen"));
        }
        if (o.containsKey("_frozenShares")) {
            double[] h = holding(a, o.s("1090"));
            h[1] = TradeState.round(h[1] - o.d("_frozenShares"), 2);
        }
    }

    private TradeResponse cancelFundOrder(TradeResponse request, Account a) {
        Rec o = core.findOrder(a.fundOrders, field(request, "1042"));
        if (o == null || !o.s("1214").equals("1")) {
            return TradeFunctions.fail(request, "该委托不存在或已不能撤单。");
        }
        release(a, o);
        o.set("1043", "已撤").set("1123", "已撤").set("1214", "0");
        return TradeFunctions.done(request, "撤单成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    private TradeResponse holdings(TradeResponse request, Account a, String kind) {
        String code = field(request, "1090");
        List<Rec> rows = new ArrayList<Rec>();
        for (java.util.Map.Entry<String, double[]> e : a.fundHoldings.entrySet()) {
            Fund f = state.funds.get(e.getKey());
            double[] h = e.getValue();
            if (f == null || !f.kind.equals(kind) && !code.equals(f.code) || h[0] <= 0 || (code.length() == 6 && state.funds.containsKey(code) && !code.equals(f.code))) {
                continue;
            }
            Rec ta = taAccount(a, f.company);
            String method = a.dividends.containsKey(f.code) ? a.dividends.get(f.code) : "0";
            rows.add(new Rec().set("1090", f.code).set("1091", f.name).set("1092", TradeState.money(h[0]))
                    .set("1098", TradeState.money(h[0] - h[1])).set("1094", TradeState.fixed(f.nav, 4))
                    .set("1065", TradeState.money(h[0] * f.nav)).set("1123", f.statusText()).set("1097", dividendName(method))
                    .set("1089", state.companyName(f.company)).set("1115", f.company).set("1101", ta == null ? "" : ta.s("1101"))
                    .set("1078", TradeState.money(h[0] * f.nav - h[1] * f.nav)).set("1800", f.name));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private static List<Rec> kind(List<Rec> rows, String kind) {
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : rows) {
            if (r.s("_kind").equals(kind)) {
                list.add(r);
            }
        }
        return list;
    }

    private TradeResponse orders(TradeResponse request, Account a, String kind) {
        List<Rec> rows = kind(TradeFunctions.newestFirst(a.fundOrders), kind);
        if (field(request, "1214").equals("1")) {
            List<Rec> open = new ArrayList<Rec>();
            for (Rec r : rows) {
                if (r.s("1214").equals("1")) {
                    open.add(r);
                }
            }
            rows = open;
        }
        return TradeFunctions.page(request, rows, "1038");
    }

    /** Confirmed fund orders as deals (dated on their confirmation). */
    private List<Rec> deals(Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec o : TradeFunctions.newestFirst(a.fundOrders)) {
            if (o.s("1043").equals("已确认") && o.containsKey("_confirmed")) {
                Rec d = new Rec();
                d.putAll(o);
                d.set("1038", o.s("_confirmed")).set("1045", o.s("_confirmed"));
                rows.add(d);
            }
        }
        return rows;
    }

    private TradeResponse openFundAccount(TradeResponse request, Account a) {
        String company = field(request, "1115");
        String name = state.companyName(company);
        if (name.length() == 0) {
            return TradeFunctions.fail(request, "基金公司代码无效。");
        }
        if (taAccount(a, company) != null) {
            return TradeFunctions.fail(request, "您已开立" + name + "的基金账户。");
        }
        String number = field(request, "1101");
        boolean register = field(request, "1026").equals("1");
        if (register && number.length() == 0) {
            return TradeFunctions.fail(request, "请输入已有的基金账号。");
        }
        if (!register) {
            number = company + String.valueOf(100000 + state.random.nextInt(900000));
        }
        a.fundAccounts.add(new Rec().set("1115", company).set("1089", name).set("1101", number)
                .set("1038", TradeState.today()).set("1043", "正常"));
        return TradeFunctions.done(request, (register ? "基金账户登记成功，" : "基金开户成功，") + "基金账号：" + number, number);
    }

    private TradeResponse companies(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (String[] c : state.companies) {
            rows.add(new Rec().set("1115", c[0]).set("1089", c[1]));
        }
        return TradeFunctions.page(request, rows, null);
    }

    /** Confirms the waiting fund, listed-fund and money-fund orders and runs the AIP plans. */
    void settle(Account a) {
        String day = TradeState.today();
        for (Rec plan : a.aipPlans) {
            Fund f = state.funds.get(plan.s("1090"));
            if (f != null && plan.s("1043").equals("正常") && plan.s("1022").compareTo(day) <= 0 && plan.s("1023").compareTo(day) >= 0
                    && !day.equals(plan.s("_lastRun"))) {
                double amount = plan.d("1093");
                Capital c = a.mainCapital("0");
                if (c.available() + 1e-9 >= amount) {
                    core.freeze(a, amount);
                    Rec o = newFundOrder(a, f, "10", "定投申购");
                    o.set("1093", TradeState.money(amount)).set("_frozen", TradeState.money(amount)).set("_plan", plan.s("1042"));
                    plan.set("_lastRun", day);
                }
            }
        }
        for (Rec o : new ArrayList<Rec>(a.fundOrders)) {
            if (!o.s("1214").equals("1")) {
                continue;
            }
            Fund f = state.funds.get(o.s("1090"));
            release(a, o);
            String business = o.s("1026");
            double[] h = holding(a, f.code);
            if (business.equals("5") || business.equals("10")) {
                double amount = o.d("1093");
                double shares = TradeState.round(amount / f.nav, 2);
                core.moveCash(a, "0", -amount, "基金" + o.s("1027"), fundFlow(o));
                h[0] = TradeState.round(h[0] + shares, 2);
                o.set("1092", TradeState.money(shares));
            } else if (business.equals("11") || business.equals("17")) {
                double shares = o.d("1092");
                double amount = TradeState.round(shares * f.nav, 2);
                h[0] = TradeState.round(h[0] - shares, 2);
                if (business.equals("11")) {
                    core.moveCash(a, "0", amount, "基金赎回", fundFlow(o));
                } else {
                    Fund target = state.funds.get(o.s("1099"));
                    double[] t = holding(a, target.code);
                    t[0] = TradeState.round(t[0] + amount / target.nav, 2);
                }
                o.set("1093", TradeState.money(amount));
            }
            o.set("1094", TradeState.fixed(f.nav, 4)).set("1043", "已确认").set("1123", "已确认").set("1214", "0")
                    .set("_confirmed", day);
        }
        for (Rec o : new ArrayList<Rec>(a.orders)) {
            if (o.s("_effect").startsWith("fund") && o.s("1214").equals("1")) {
                settleExchange(a, o);
            }
        }
    }

    private static Rec fundFlow(Rec o) {
        return new Rec().set("1036", o.s("1090")).set("1037", o.s("1091")).set("1042", o.s("1042"));
    }

    // ------------------------------------------------------------------ listed funds and real-time money funds

    /** 11116 5/10/11 on a listed fund: the order waits for the settlement at the NAV. */
    TradeResponse listedFund(TradeResponse request, Account a, Instrument s, Holder h, String business, int quantity) {
        if (!s.kind.equals("lof") && !s.kind.equals("etf") && !s.kind.equals("money")) {
            return TradeFunctions.fail(request, "该证券不能申购赎回。");
        }
        if (quantity <= 0) {
            return TradeFunctions.fail(request, "委托数量必须大于0。");
        }
        Rec o;
        if (business.equals("11")) {
            Position p = a.position(h.account, s.code);
            if (p == null || p.available() < quantity) {
                return TradeFunctions.fail(request, "可赎回份额不足。");
            }
            p.frozen += quantity;
            o = core.newOrder(a, s, h, business, TradeFunctions.businessName(business), s.nav, quantity);
            o.set("_effect", "fundsell").set("_frozenShares", quantity);
        } else {
            boolean shares = s.kind.equals("etf") || s.kind.equals("money");
            double amount = shares ? TradeState.round(quantity * s.nav, 2) : quantity;
            Capital c = a.mainCapital("0");
            if (c.available() + 1e-9 < amount) {
                return TradeFunctions.fail(request, "可用资金不足。");
            }
            core.freeze(a, amount);
            o = core.newOrder(a, s, h, business, TradeFunctions.businessName(business), s.nav, quantity);
            o.set("_effect", shares ? "fundbuyshares" : "fundbuy").set("_frozen", TradeState.money(amount))
                    .set("1044", TradeState.money(amount));
        }
        o.set("1041", TradeState.fixed(s.nav, 4));
        return TradeFunctions.done(request, "委托已提交，合同号：" + o.s("1042"), o.s("1042"));
    }

    private void settleExchange(Account a, Rec o) {
        Instrument s = state.instrument(o.s("1036"));
        String effect = o.s("_effect");
        core.cancelOrder(a, o);
        int quantity = o.i("1040");
        if (effect.equals("fundsell")) {
            double amount = TradeState.round(quantity * s.nav, 2);
            Position p = a.position(o.s("1019"), s.code);
            p.shares -= quantity;
            core.moveCash(a, "0", amount, "基金赎回", o);
            o.set("1047", quantity).set("1049", TradeState.money(amount));
        } else {
            double amount = effect.equals("fundbuyshares") ? TradeState.round(quantity * s.nav, 2) : quantity;
            int shares = effect.equals("fundbuyshares") ? quantity : (int) Math.floor(amount / s.nav);
            double cost = effect.equals("fundbuyshares") ? amount : TradeState.round(shares * s.nav, 2);
            core.moveCash(a, "0", -cost, "基金申购", o);
            core.addShares(a, o.s("1019"), s.code, shares, s.nav);
            o.set("1047", shares).set("1049", TradeState.money(cost));
        }
        o.set("1048", TradeState.fixed(s.nav, 4)).set("1043", "已成").set("1054", 0).set("1045", TradeState.today());
    }

    /** 11116 70/71: a parent fund split into its two shares (2 parent = 1 + 1) or merged back, at once. */
    TradeResponse splitMerge(TradeResponse request, Account a, Instrument s, Holder h, String business, int quantity) {
        String split = s.extra.get("split");
        if (split == null) {
            return TradeFunctions.fail(request, "该基金不能分拆合并。");
        }
        String[] parts = split.split(",");
        if (quantity <= 0 || quantity % 2 != 0) {
            return TradeFunctions.fail(request, "数量须为2的整数倍。");
        }
        Rec o;
        if (business.equals("70")) {
            Position p = a.position(h.account, s.code);
            if (p == null || p.available() < quantity) {
                return TradeFunctions.fail(request, "可分拆份额不足。");
            }
            p.shares -= quantity;
            core.addShares(a, h.account, parts[0], quantity / 2, s.nav);
            core.addShares(a, h.account, parts[1], quantity / 2, s.nav);
        } else {
            Position pa = a.position(h.account, parts[0]);
            Position pb = a.position(h.account, parts[1]);
            if (pa == null || pb == null || pa.available() < quantity / 2 || pb.available() < quantity / 2) {
                return TradeFunctions.fail(request, "可合并份额不足。");
            }
            pa.shares -= quantity / 2;
            pb.shares -= quantity / 2;
            core.addShares(a, h.account, s.code, quantity, s.nav);
        }
        o = core.newOrder(a, s, h, business, TradeFunctions.businessName(business), s.nav, quantity);
        o.set("1047", quantity).set("1043", "已成").set("1214", "0");
        return TradeFunctions.done(request, TradeFunctions.businessName(business) + "成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    /** 12124 34 (purchase: the usable money) / 35 (redemption: the shares) of a real-time money fund. */
    TradeResponse moneyFundMax(TradeResponse request, Account a, Instrument s) {
        Capital c = a.mainCapital("0");
        int shares = TradeFunctions.availableShares(a, s.code);
        TradeResponse reply = TradeFunctions.ok(request);
        reply.addRow(new String[] { "1078", "1462", "1178" }, new String[] { TradeState.money(c.available()),
                String.valueOf(shares), s.price(s.preClose) });
        return reply;
    }

    private TradeResponse moneyFundOrder(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null || !s.kind.equals("money")) {
            return TradeFunctions.fail(request, "该代码不是实时申赎货币基金。");
        }
        Holder h = TradeFunctions.holderOf(a, request);
        if (h == null) {
            return TradeFunctions.fail(request, "股东账号不存在。");
        }
        int quantity = TradeFunctions.intField(request, "1040");
        if (quantity <= 0) {
            return TradeFunctions.fail(request, "委托数量必须大于0。");
        }
        if (field(request, "1026").equals("1")) {
            Position p = a.position(h.account, s.code);
            if (p == null || p.available() < quantity) {
                return TradeFunctions.fail(request, "可赎回份额不足。");
            }
            double amount = TradeState.round(quantity * s.nav, 2);
            Rec o = core.newOrder(a, s, h, "11", "实时赎回", s.nav, quantity);
            p.shares -= quantity;
            o.set("1047", quantity).set("1049", TradeState.money(amount)).set("1043", "已成").set("1214", "0")
                    .set("_money", "1");
            core.moveCash(a, "0", amount, "货币基金实时赎回", o);
            return TradeFunctions.done(request, "赎回成功，资金" + TradeState.money(amount) + "元已到账，合同号：" + o.s("1042"), o.s("1042"));
        }
        TradeResponse reply = listedFund(request, a, s, h, "10", quantity);
        if (reply.isSuccess()) {
            a.orders.get(a.orders.size() - 1).set("_money", "1").set("1027", "实时申购");
        }
        return reply;
    }

    private TradeResponse moneyFundOrders(TradeResponse request, Account a, boolean today) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec o : TradeFunctions.newestFirst(a.orders)) {
            if (o.s("_money").equals("1") && (!today || o.s("1038").equals(TradeState.today()))
                    && (!field(request, "1214").equals("1") || o.s("1214").equals("1"))) {
                rows.add(o);
            }
        }
        return TradeFunctions.page(request, rows, "1038");
    }

    private TradeResponse cancelExchangeOrder(TradeResponse request, Account a) {
        Rec o = core.findOrder(a.orders, field(request, "1042"));
        if (o == null || !o.s("1214").equals("1")) {
            return TradeFunctions.fail(request, "该委托不存在或已不能撤单。");
        }
        core.cancelOrder(a, o);
        return TradeFunctions.done(request, "撤单成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    // ------------------------------------------------------------------ AIP

    private TradeResponse openPlan(TradeResponse request, Account a) {
        if (!field(request, "1516").equals("1")) {
            return TradeFunctions.fail(request, "请先阅读并同意定投协议。");
        }
        Fund f = state.funds.get(field(request, "1090"));
        if (f == null) {
            return TradeFunctions.fail(request, "无此基金代码。");
        }
        if (!f.status.equals("0")) {
            return TradeFunctions.fail(request, "该基金当前" + f.statusText() + "，不能定投。");
        }
        if (taAccount(a, f.company) == null) {
            return TradeFunctions.fail(request, "您尚未开立" + state.companyName(f.company) + "的基金账户，请先开户。");
        }
        String risk = riskCheck(a, f, request);
        if (risk != null) {
            return TradeFunctions.fail(request, risk);
        }
        double amount = TradeState.round(TradeState.num(field(request, "1093")), 2);
        if (amount < 100) {
            return TradeFunctions.fail(request, "每期定投金额不能低于100元。");
        }
        String start = field(request, "1022");
        String end = field(request, "1023");
        if (start.length() != 8) {
            start = TradeState.today();
        }
        if (end.length() != 8) {
            end = TradeState.plusDays(start, 365);
        }
        if (end.compareTo(start) < 0) {
            return TradeFunctions.fail(request, "结束日期不能早于开始日期。");
        }
        Rec plan = new Rec().set("1042", state.newContract()).set("1038", TradeState.today()).set("1090", f.code)
                .set("1091", f.name).set("1115", f.company).set("1089", state.companyName(f.company))
                .set("1093", TradeState.money(amount)).set("1022", start).set("1023", end).set("1043", "正常")
                .set("1800", f.name);
        a.aipPlans.add(plan);
        return TradeFunctions.done(request, "定投开通成功，协议号：" + plan.s("1042"), plan.s("1042"));
    }

    /** Plans whose period meets the 1022..1023 range of the request. */
    private TradeResponse plans(TradeResponse request, Account a) {
        String from = field(request, "1022");
        String to = field(request, "1023");
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec p : TradeFunctions.newestFirst(a.aipPlans)) {
            if (from.length() == 8 && to.length() == 8 && (p.s("1023").compareTo(from) < 0 || p.s("1022").compareTo(to) > 0)) {
                continue;
            }
            rows.add(p);
        }
        return TradeFunctions.page(new TradeResponse(request.getFunctionId()).put("1206", field(request, "1206"))
                .put("1277", field(request, "1277")), rows, null);
    }

    private TradeResponse stopPlan(TradeResponse request, Account a) {
        Rec plan = core.findOrder(a.aipPlans, field(request, "1042"));
        if (plan == null || !plan.s("1043").equals("正常")) {
            return TradeFunctions.fail(request, "该定投协议不存在或已撤销。");
        }
        plan.set("1043", "已撤销").set("1214", "0");
        return TradeFunctions.done(request, "定投协议" + plan.s("1042") + "已撤销。", plan.s("1042"));
    }

    private List<Rec> planOrders(Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec o : TradeFunctions.newestFirst(a.fundOrders)) {
            if (o.containsKey("_plan")) {
                rows.add(o);
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ electronic signing, cash product

    private Rec signing(Account a, String code, String agreement) {
        for (Rec s : a.signings) {
            if (s.s("1090").equals(code) && s.s("1867").equals(agreement) && s.s("1043").equals("已签署")) {
                return s;
            }
        }
        return null;
    }

    /** 12376 (cash-product agreement) / 12382 (product contracts): the products to sign, 1863 = 1 when signed. */
    private TradeResponse signables(TradeResponse request, Account a, int id) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Fund f : state.funds.values()) {
            if (id == 12376 ? !f.kind.equals("cash") : f.kind.equals("fund")) {
                continue;
            }
            String agreement = (id == 12376 ? "XJ" : "HT") + f.code;
            boolean signed = signing(a, f.code, agreement) != null;
            rows.add(new Rec().set("1090", f.code).set("1091", f.name).set("1115", f.company)
                    .set("1089", state.companyName(f.company)).set("1800", f.name).set("1021", "0")
                    .set("1819", id == 12376 ? "1" : "2").set("1862", f.name + (id == 12376 ? "电子签名约定书" : "电子合同"))
                    .set("1863", signed ? "1" : "0").set("1864", "本人已阅读《" + f.name + "产品合同》及风险揭示书，同意签署。")
                    .set("1865", "签署后即可办理该产品业务。").set("1866", "").set("1867", agreement)
                    .set("1871", "1").set("1043", signed ? "已签署" : "未签署"));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private TradeResponse sign(TradeResponse request, Account a, int id) {
        Fund f = state.funds.get(field(request, "1090"));
        String agreement = field(request, "1867");
        if (f == null || agreement.length() == 0) {
            return TradeFunctions.fail(request, "产品或协议编号无效。");
        }
        if (signing(a, f.code, agreement) != null) {
            return TradeFunctions.fail(request, "该协议已签署。");
        }
        String number = state.newContract();
        Rec s = new Rec().set("1042", number).set("1038", TradeState.today()).set("1090", f.code).set("1091", f.name)
                .set("1115", f.company).set("1867", agreement).set("1819", field(request, "1819"))
                .set("1019", field(request, "1019")).set("1043", "已签署").set("1800", f.name);
        a.signings.add(s);
        a.signingFlows.add(new Rec().set("1038", TradeState.today()).set("1039", TradeState.now()).set("1042", number)
                .set("1090", f.code).set("1091", f.name).set("1867", agreement).set("1083", "签署"));
        if (id == 12378 && f.kind.equals("cash")) {
            a.cashPlans.add(new Rec().set("1042", number).set("1038", TradeState.today()).set("1090", f.code)
                    .set("1091", f.name).set("1115", f.company).set("1800", f.name).set("1026", "0").set("1043", "正常")
                    .set("1737", "0.00").set("1598", "").set("1023", "").set("1186", ""));
        }
        return TradeFunctions.done(request, "签署成功，协议编号：" + agreement, number);
    }

    private static List<Rec> active(List<Rec> rows) {
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : TradeFunctions.newestFirst(rows)) {
            if (r.s("1043").equals("已签署") || r.s("1043").equals("正常")) {
                list.add(r);
            }
        }
        return list;
    }

    private TradeResponse unsign(TradeResponse request, Account a) {
        Rec s = core.findOrder(a.signings, field(request, "1042"));
        if (s == null || !s.s("1043").equals("已签署")) {
            return TradeFunctions.fail(request, "该合同不存在或已解约。");
        }
        s.set("1043", "已解约");
        a.signingFlows.add(new Rec().set("1038", TradeState.today()).set("1039", TradeState.now()).set("1042", s.s("1042"))
                .set("1090", s.s("1090")).set("1091", s.s("1091")).set("1867", s.s("1867")).set("1083", "解约"));
        return TradeFunctions.done(request, "合同" + s.s("1042") + "已解约。", s.s("1042"));
    }

    private Rec cashPlan(Account a, TradeResponse request) {
        Rec plan = core.findOrder(a.cashPlans, field(request, "1042"));
        if (plan == null) {
            for (Rec p : a.cashPlans) {
                if (p.s("1090").equals(field(request, "1090")) && !p.s("1043").equals("已解约")) {
                    plan = p;
                }
            }
        }
        return plan == null || plan.s("1043").equals("已解约") ? null : plan;
    }

    private TradeResponse stopCashPlan(TradeResponse request, Account a) {
        Rec plan = cashPlan(a, request);
        if (plan == null) {
            return TradeFunctions.fail(request, "没有可解约的增值计划。");
        }
        plan.set("1043", "已解约").set("1026", "9");
        Rec s = core.findOrder(a.signings, plan.s("1042"));
        if (s != null) {
            s.set("1043", "已解约");
        }
        return TradeFunctions.done(request, "增值计划" + plan.s("1042") + "已解约。", plan.s("1042"));
    }

    private TradeResponse cashQuota(TradeResponse request, Account a) {
        Rec plan = cashPlan(a, request);
        if (plan == null) {
            return TradeFunctions.fail(request, "请先签署现金产品协议。");
        }
        double amount = TradeState.num(field(request, "1737"));
        if (amount < 0) {
            return TradeFunctions.fail(request, "保留额度不能为负。");
        }
        plan.set("1737", TradeState.money(amount)).set("1598", field(request, "1598"));
        return TradeFunctions.done(request, "保留额度已设置为" + TradeState.money(amount) + "元。", plan.s("1042"));
    }

    private TradeResponse cashStatus(TradeResponse request, Account a) {
        Rec plan = cashPlan(a, request);
        if (plan == null) {
            return TradeFunctions.fail(request, "请先签署现金产品协议。");
        }
        String status = field(request, "1026");
        plan.set("1026", status).set("1043", status.equals("1") ? "暂停" : "正常").set("1023", field(request, "1023"));
        return TradeFunctions.done(request, "状态已修改为" + plan.s("1043") + "。", plan.s("1042"));
    }

    private TradeResponse reservable(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec plan : a.cashPlans) {
            Fund f = state.funds.get(plan.s("1090"));
            if (f == null || plan.s("1043").equals("已解约")) {
                continue;
            }
            double[] h = holding(a, f.code);
            rows.add(new Rec().set("1090", f.code).set("1091", f.name).set("1800", f.name).set("1042", plan.s("1042"))
                    .set("1078", TradeState.money((h[0] - h[1]) * f.nav)).set("1092", TradeState.money(h[0] - h[1])).set("1186", "").set("1026", plan.s("1026")));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private static boolean isDate(String text) {
        return text.matches("(19|20)\\d{6}");
    }

    /** 12312: books a withdrawal of the cash product (1026 2 changes the booking of that product). */
    private TradeResponse reserve(TradeResponse request, Account a) {
        Fund f = state.funds.get(field(request, "1090"));
        if (f == null || !f.kind.equals("cash")) {
            return TradeFunctions.fail(request, "产品代码无效。");
        }
        String x = field(request, "1192");
        String y = field(request, "1287");
        String date = isDate(y) ? y : isDate(x) ? x : "";
        double amount = TradeState.round(TradeState.num(isDate(y) ? x : y), 2);
        if (date.length() == 0 || date.compareTo(TradeState.today()) < 0) {
            return TradeFunctions.fail(request, "预约日期无效。");
        }
        double[] h = holding(a, f.code);
        if (amount <= 0 || amount > TradeState.round((h[0] - h[1]) * f.nav, 2) + 1e-9) {
            return TradeFunctions.fail(request, "预约金额无效或超过可用份额。");
        }
        Rec booking = null;
        if (field(request, "1026").equals("2") || field(request, "1026").equals("1")) {
            for (Rec r : a.reservations) {
                if (r.s("1090").equals(f.code) && r.s("1043").equals("已预约")) {
                    booking = r;
                }
            }
        }
        if (booking == null) {
            booking = new Rec().set("1042", state.newContract()).set("1038", TradeState.today()).set("1090", f.code)
                    .set("1091", f.name).set("1115", f.company).set("1800", f.name).set("1186", field(request, "1186"))
                    .set("1043", "已预约");
            a.reservations.add(booking);
        }
        booking.set("1287", date).set("1192", TradeState.money(amount));
        return TradeFunctions.done(request, "预约取款成功：" + date + "取" + TradeState.money(amount) + "元。", booking.s("1042"));
    }

    private TradeResponse cancelReservation(TradeResponse request, Account a) {
        int count = 0;
        for (Rec r : a.reservations) {
            if (r.s("1090").equals(field(request, "1090")) && r.s("1043").equals("已预约")) {
                r.set("1043", "已撤销");
                count++;
            }
        }
        if (count == 0) {
            return TradeFunctions.fail(request, "没有可撤销的预约。");
        }
        return TradeFunctions.done(request, "预约取款已撤销。", null);
    }

    // ------------------------------------------------------------------ quote repurchase

    /** Pays or rolls over the contracts whose end has come. */
    private void mature(Account a) {
        String day = TradeState.today();
        for (Rec c : a.repoContracts) {
            while (c.s("_open").equals("1") && c.s("1023").compareTo(day) <= 0) {
                Instrument s = state.instrument(c.s("1036"));
                int days = Math.max(1, TradeState.daysBetween(c.s("1022"), c.s("1023")));
                double interest = TradeState.round(c.d("1049") * days * c.d("1255") / 100 / 365, 2);
                if (c.s("_renew").equals("1")) {
                    core.moveCash(a, "0", interest, "报价回购利息", c);
                    int term = Integer.parseInt(s.extra.containsKey("term") ? s.extra.get("term") : "7");
                    c.set("1022", c.s("1023")).set("1023", TradeState.plusDays(c.s("1023"), term));
                } else {
                    core.moveCash(a, "0", c.d("1049") + interest, "报价回购到期", c);
                    c.set("_open", "0").set("1043", "已到期");
                }
            }
            if (c.s("_open").equals("1") && c.s("1287").length() == 8 && c.s("1287").compareTo(day) <= 0) {
                terminate(a, c);
            }
        }
    }

    private void terminate(Account a, Rec c) {
        int days = Math.max(0, TradeState.daysBetween(c.s("1022"), TradeState.today()));
        double interest = TradeState.round(c.d("1049") * days * 0.72 / 100 / 365, 2);
        core.moveCash(a, "0", c.d("1049") + interest, "报价回购提前终止", c);
        c.set("_open", "0").set("1043", "提前终止");
    }

    private TradeResponse repurchase(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null || !s.kind.equals("repo")) {
            return TradeFunctions.fail(request, "该代码不是报价回购产品。");
        }
        Holder h = TradeFunctions.holderOf(a, request);
        if (h == null || !h.type.equals(s.marketType())) {
            return TradeFunctions.fail(request, "股东账号不存在或与市场不符。");
        }
        int quantity = TradeFunctions.intField(request, "1040");
        if (quantity <= 0 || quantity % 10 != 0) {
            return TradeFunctions.fail(request, "申报数量须为10的整数倍。");
        }
        int term = Integer.parseInt(s.extra.containsKey("term") ? s.extra.get("term") : "7");
        String end = field(request, "1023");
        if (end.length() != 8) {
            end = TradeState.plusDays(TradeState.today(), term);
        } else if (end.compareTo(TradeState.today()) <= 0) {
            return TradeFunctions.fail(request, "到期日期须晚于今天。");
        }
        double amount = TradeState.round(quantity * s.last, 2);
        Capital c = a.mainCapital("0");
        if (c.available() + 1e-9 < amount) {
            return TradeFunctions.fail(request, "可用资金不足。");
        }
        Rec contract = new Rec().set("1042", state.newContract()).set("1038", TradeState.today()).set("1039", TradeState.now())
                .set("1045", TradeState.today()).set("1036", s.code).set("1037", s.name).set("1021", h.type)
                .set("1019", h.account).set("1040", quantity).set("1049", TradeState.money(amount))
                .set("1255", s.extra.containsKey("rate") ? s.extra.get("rate") : "3.00").set("1022", TradeState.today())
                .set("1023", end).set("1287", "").set("1043", "未到期").set("1027", "回购申报").set("_open", "1").set("_renew", "1");
        a.repoContracts.add(contract);
        core.moveCash(a, "0", -amount, "报价回购申报", contract);
        return TradeFunctions.done(request, "回购申报成功，合同号：" + contract.s("1042"), contract.s("1042"));
    }

    private List<Rec> repoContracts(Account a, boolean open) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec c : TradeFunctions.newestFirst(a.repoContracts)) {
            if (!open || c.s("_open").equals("1")) {
                rows.add(c);
            }
        }
        return rows;
    }

    private List<Rec> repoOrders(Account a) {
        return TradeFunctions.newestFirst(a.repoContracts);
    }

    /** 12200 terminate now, 12204 terminate on 1023, 12196 stop rolling over, 12250 stop rolling over (booked). */
    private TradeResponse repoAction(TradeResponse request, Account a, int id) {
        Rec c = core.findOrder(a.repoContracts, field(request, "1042"));
        if (c == null || !c.s("_open").equals("1")) {
            return TradeFunctions.fail(request, "该合约不存在或已终止。");
        }
        if (id == 12200) {
            terminate(a, c);
            return TradeFunctions.done(request, "合约" + c.s("1042") + "已提前终止，资金已返还。", c.s("1042"));
        }
        if (id == 12204) {
            String day = field(request, "1023");
            if (day.length() != 8 || day.compareTo(TradeState.today()) <= 0 || day.compareTo(c.s("1023")) >= 0) {
                return TradeFunctions.fail(request, "预约日期须在今天之后、到期日之前。");
            }
            c.set("1287", day).set("1043", "预约提前终止");
            return TradeFunctions.done(request, "已预约于" + day + "提前终止合约" + c.s("1042") + "。", c.s("1042"));
        }
        c.set("_renew", "0").set("1043", id == 12196 ? "不再续作" : "预约不再续作");
        return TradeFunctions.done(request, "合约" + c.s("1042") + "到期后不再续作。", c.s("1042"));
    }

    // ------------------------------------------------------------------ agreed repurchase (queries)

    private TradeResponse agreedSecurities(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Instrument s : state.instruments.values()) {
            if (s.extra.containsKey("agreed")) {
                rows.add(new Rec().set("1036", s.code).set("1037", s.name).set("1004", s.exchangeName())
                        .set("1567", s.extra.get("agreed")).set("1181", s.price(s.last)));
            }
        }
        return TradeFunctions.page(request, rows, null);
    }

    private TradeResponse agreedTerms(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (String[] t : state.agreedTerms) {
            rows.add(new Rec().set("1036", t[0]).set("1037", t[1]).set("1056", t[2]).set("1255", t[3]));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private static List<Rec> agreed(Account a, String status) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Rec r : a.agreedContracts) {
            if (r.s("_status").equals(status)) {
                rows.add(r);
            }
        }
        return rows;
    }
}
