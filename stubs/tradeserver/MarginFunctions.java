/*
 * Replacement of the broker's trade server, for the tests and the start command: the answers of
 * the credit (margin) account, computed from TradeState. Plain JDK plus the app's TradeResponse.
 */
package tradeserver;

import com.android.dazhihui.trade.checksum.TradeResponse;

import java.util.ArrayList;
import java.util.List;

import tradeserver.TradeFunctions.Session;
import tradeserver.TradeState.Account;
import tradeserver.TradeState.Capital;
import tradeserver.TradeState.Contract;
import tradeserver.TradeState.Holder;
import tradeserver.TradeState.Instrument;
import tradeserver.TradeState.MarginStock;
import tradeserver.TradeState.Position;
import tradeserver.TradeState.Rec;

/**
 * Credit business (12026, 1026): 1 financing buy (the shares are bought with the broker's money,
 * a financing contract owes the amount), 2 short sale (borrowed shares sold, a short contract owes
 * the shares and holds back the proceeds), 3 sell to repay (the proceeds repay the financing debt
 * of the oldest contracts first, the rest is cash), 4 buy to return (cash buys the shares back for
 * the short contracts, which then release their held proceeds to the cash), 5 cash repayment
 * (1041 yuan, at once), 6 stock return (1040 shares of the position, at once). Collateral buys and
 * sells (12134, 1026 0/1) are ordinary orders of the credit account. Orders 1-4 follow the
 * matching rule of TradeFunctions. Financing needs the security on the financing list and room
 * under the financing limit; short sales the security on the short list, lendable shares and room
 * under the short limit. Collateral transfers (12150) move shares between the ordinary account
 * (1715, its shareholder account 1661) and the credit account at once.
 */
final class MarginFunctions {

    private final TradeFunctions core;
    private final TradeState state;

    MarginFunctions(TradeFunctions core) {
        this.core = core;
        this.state = core.state;
    }

    private static String field(TradeResponse request, String key) {
        return TradeFunctions.field(request, key);
    }

    TradeResponse answer(String fn, TradeResponse request, Session session) {
        Account a = session.account;
        if (!a.credit) {
            return null;
        }
        int id;
        try {
            id = Integer.parseInt(fn);
        } catch (NumberFormatException e) {
            return null;
        }
        switch (id) {
        case 12132:
            return funds(request, a);
        case 12130:
            return core.holdings(request, a);
        case 12138:
            return TradeFunctions.page(request, code(TradeFunctions.today(TradeFunctions.newestFirst(a.orders), "1038"), request), null);
        case 12140:
            return TradeFunctions.page(request, TradeFunctions.cancelable(a.orders), null);
        case 12136:
            return cancel(request, a);
        case 12142:
            return TradeFunctions.page(request, code(TradeFunctions.today(TradeFunctions.newestFirst(a.deals), "1045"), request), null);
        case 12144:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.orders), "1038");
        case 12146:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.deals), "1045");
        case 12148:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.flows), "1045");
        case 12412:
            return TradeFunctions.page(request, withCode(TradeFunctions.newestFirst(a.flows)), "1045");
        case 12320:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.debtFlows), "1045");
        case 12122:
            return assets(request, a);
        case 12126:
            return TradeFunctions.page(request, contracts(a.finContracts, false, true), null);
        case 12028:
            return TradeFunctions.page(request, contracts(a.shortContracts, false, false), null);
        case 12322:
            return TradeFunctions.page(request, contracts(a.finContracts, true, true), "1218");
        case 12324:
            return TradeFunctions.page(request, contracts(a.shortContracts, true, false), "1218");
        case 12242:
            return allContracts(request, a);
        case 12154:
            return lendable(request);
        case 12252:
        case 12254:
            return targets(request, id == 12252);
        case 12152:
            return collateral(request);
        case 12180:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.collateralMoves), "1038");
        case 12182:
            return TradeFunctions.fail(request, "担保品划转已即时完成，不能撤单。");
        case 12350:
            return transferRecords(request, a);
        case 12124:
            return maximum(request, a);
        case 12134:
        case 12230:
            return collateralOrder(request, a);
        case 12026:
        case 12232:
            return creditOrder(request, a);
        case 12150:
            return collateralTransfer(request, a);
        case 12512:
            return core.newShare(request, a);
        case 12510:
            return TradeFunctions.page(request, TradeFunctions.newestFirst(a.allotments), "1045");
        case 12558:
            return quotaList(request, a);
        default:
            return null;
        }
    }

    private static List<Rec> code(List<Rec> rows, TradeResponse request) {
        String code = field(request, "1036");
        if (code.length() == 0) {
            return rows;
        }
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : rows) {
            if (r.s("1036").equals(code)) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<Rec> withCode(List<Rec> rows) {
        List<Rec> list = new ArrayList<Rec>();
        for (Rec r : rows) {
            if (r.s("1036").length() > 0) {
                list.add(r);
            }
        }
        return list;
    }

    private TradeResponse quotaList(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (java.util.Map.Entry<String, Integer> q : a.quotas.entrySet()) {
            Holder h = a.holder(q.getKey());
            rows.add(new Rec().set("1021", q.getKey()).set("1004", q.getKey().equals("3") ? "上海A股" : "深圳A股")
                    .set("1019", h == null ? "" : h.account).set("1055", q.getValue()));
        }
        return TradeFunctions.page(request, rows, null);
    }

    // ------------------------------------------------------------------ figures

    double finDebt(Account a) {
        double total = 0;
        for (Contract c : a.finContracts) {
            if (!c.closed) {
                total += c.amount;
            }
        }
        return TradeState.round(total, 2);
    }

    /** The market value of the shares still owed on short contracts. */
    double shortValue(Account a) {
        double total = 0;
        for (Contract c : a.shortContracts) {
            Instrument s = state.instrument(c.code);
            if (!c.closed && s != null) {
                total += (c.quantity - c.repaid) * s.last;
            }
        }
        return TradeState.round(total, 2);
    }

    double shortProceeds(Account a) {
        double total = 0;
        for (Contract c : a.shortContracts) {
            if (!c.closed) {
                total += c.amount;
            }
        }
        return TradeState.round(total, 2);
    }

    private double reserved(Account a, String effect) {
        double total = 0;
        for (Rec o : a.orders) {
            if (o.s("_effect").equals(effect) && o.s("1214").equals("1")) {
                total += o.d("1044");
            }
        }
        return total;
    }

    double finAvailable(Account a) {
        return TradeState.round(Math.max(0, a.finLimit - finDebt(a) - reserved(a, "finbuy")), 2);
    }

    double shortAvailable(Account a) {
        double used = 0;
        for (Contract c : a.shortContracts) {
            if (!c.closed) {
                used += c.amount;
            }
        }
        return TradeState.round(Math.max(0, a.shortLimit - used - reserved(a, "short")), 2);
    }

    private TradeResponse funds(TradeResponse request, Account a) {
        List<Rec> rows = core.fundRows(a, field(request, "1028").length() == 0 ? "0" : field(request, "1028"));
        for (Rec r : rows) {
            r.set("1471", TradeState.money(shortProceeds(a))).set("1490", TradeState.money(shortProceeds(a)));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private TradeResponse assets(TradeResponse request, Account a) {
        Capital c = a.mainCapital("0");
        double value = core.marketValue(a);
        double proceeds = shortProceeds(a);
        double assets = TradeState.round(c.balance + value + proceeds, 2);
        double fin = finDebt(a);
        double shortValue = shortValue(a);
        double debt = TradeState.round(fin + shortValue, 2);
        String ratio = debt <= 0 ? "-" : TradeState.fixed(assets / debt * 100, 2) + "%";
        Rec row = new Rec().set("1028", "0").set("1017", c.account).set("1496", ratio).set("1087", TradeState.money(assets))
                .set("1497", TradeState.money(debt)).set("1077", TradeState.money(c.balance)).set("1078", TradeState.money(c.available()))
                .set("1479", TradeState.money(c.frozen)).set("1492", TradeState.money(proceeds)).set("1491", TradeState.money(proceeds))
                .set("1480", "0.00").set("1498", TradeState.money(value)).set("1499", TradeState.money(fin)).set("1500", "0.00")
                .set("1501", TradeState.money(fin)).set("1502", TradeState.money(shortValue)).set("1503", "0.00")
                .set("1079", TradeState.money(c.available())).set("1504", TradeState.money(shortValue))
                .set("1505", TradeState.money(a.finLimit + a.shortLimit))
                .set("1506", TradeState.money(finAvailable(a) + shortAvailable(a))).set("1475", TradeState.money(a.finLimit))
                .set("1476", TradeState.money(finAvailable(a))).set("1485", TradeState.money(a.shortLimit))
                .set("1486", TradeState.money(shortAvailable(a))).set("1467", TradeState.money(core.profit(a)))
                .set("1064", TradeState.money(core.profit(a))).set("1065", TradeState.money(value));
        TradeResponse reply = TradeFunctions.ok(request);
        TradeFunctions.addRow(reply, row);
        return reply;
    }

    private Rec contractRow(Contract c, boolean financing) {
        Instrument s = state.instrument(c.code);
        double price = s == null ? 0 : s.last;
        Rec row = new Rec().set("1042", c.number).set("1218", c.closed ? c.closeDate : c.date).set("1038", c.date)
                .set("1036", c.code).set("1037", s == null ? c.code : s.name).set("1019", c.holder).set("1017", "")
                .set("1028", "0").set("1004", s == null ? "" : s.exchangeName()).set("1181", s == null ? "" : s.price(price))
                .set("1043", c.closed ? "已了结" : "未了结").set("1083", financing ? "融资" : "融券")
                .set("1045", c.date).set("1027", financing ? "融资" : "融券").set("1047", c.quantity)
                .set("1048", TradeState.fixed(c.quantity == 0 ? 0 : (financing ? c.amount + c.repaid : c.amount) / c.quantity, 3));
        if (financing) {
            row.set("1509", c.quantity).set("1510", c.quantity).set("1511", TradeState.money(c.amount))
                    .set("1512", TradeState.money(c.amount)).set("1513", "0.00").set("1514", 0).set("1478", "0.00")
                    .set("1064", TradeState.money(c.quantity * price - c.amount - c.repaid)).set("1040", c.quantity)
                    .set("1049", TradeState.money(c.amount));
        } else {
            int owed = c.quantity - (int) c.repaid;
            row.set("1065", TradeState.money(owed * price)).set("1466", TradeState.money(c.amount))
                    .set("1064", TradeState.money(c.amount - owed * price)).set("1467", TradeState.money(c.amount - owed * price))
                    .set("1468", c.quantity).set("1469", owed).set("1470", 0).set("1471", TradeState.money(c.amount))
                    .set("1472", "0.00").set("1040", owed).set("1049", TradeState.money(c.amount));
        }
        return row;
    }

    private List<Rec> contracts(List<Contract> list, boolean closed, boolean financing) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Contract c : TradeFunctions.newestFirst(list)) {
            if (c.closed == closed) {
                rows.add(contractRow(c, financing));
            }
        }
        return rows;
    }

    private TradeResponse allContracts(TradeResponse request, Account a) {
        List<Rec> rows = new ArrayList<Rec>();
        for (Contract c : TradeFunctions.newestFirst(a.finContracts)) {
            rows.add(contractRow(c, true));
        }
        for (Contract c : TradeFunctions.newestFirst(a.shortContracts)) {
            rows.add(contractRow(c, false));
        }
        return TradeFunctions.page(request, rows, null);
    }

    /** The security lists (12154, 12252/12254, 12152) look one security up when the request names it (1036). */
    private static boolean codeMatches(TradeResponse request, String code) {
        return field(request, "1036").length() == 0 || field(request, "1036").equals(code);
    }

    private TradeResponse lendable(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (MarginStock m : state.marginStocks.values()) {
            Instrument s = state.instrument(m.code);
            if (m.lendable > 0 && s != null && codeMatches(request, m.code)) {
                rows.add(new Rec().set("1036", m.code).set("1037", s.name).set("1464", m.lendable).set("1004", s.exchangeName()));
            }
        }
        return TradeFunctions.page(request, rows, null);
    }

    private TradeResponse targets(TradeResponse request, boolean financing) {
        List<Rec> rows = new ArrayList<Rec>();
        for (MarginStock m : state.marginStocks.values()) {
            Instrument s = state.instrument(m.code);
            if (s == null || (financing ? !m.financing : !m.shortSelling) || !codeMatches(request, m.code)) {
                continue;
            }
            rows.add(new Rec().set("1036", m.code).set("1037", s.name).set("1004", s.exchangeName()).set("1021", s.marketType())
                    .set("1567", TradeState.fixed(m.collateralRatio, 2))
                    .set("1664", "-").set("1665", "-").set("1662", "-").set("1663", "-")
                    .set("1666", m.shortSelling ? "允许" : "禁止").set("1667", m.financing ? "允许" : "禁止")
                    .set("1487", TradeState.fixed(m.shortRatio, 2)).set("1477", TradeState.fixed(m.finRatio, 2))
                    .set("1668", m.shortSelling ? "正常" : "暂停").set("1669", m.financing ? "正常" : "暂停")
                    .set("1464", m.lendable).set("1494", m.financing ? "是" : "否").set("1495", m.shortSelling ? "是" : "否")
                    .set("1273", "").set("1181", s.price(s.last)));
        }
        return TradeFunctions.page(request, rows, null);
    }

    private TradeResponse collateral(TradeResponse request) {
        List<Rec> rows = new ArrayList<Rec>();
        for (MarginStock m : state.marginStocks.values()) {
            Instrument s = state.instrument(m.code);
            if (s != null && m.collateralRatio > 0 && codeMatches(request, m.code)) {
                rows.add(new Rec().set("1036", m.code).set("1037", s.name).set("1567", TradeState.fixed(m.collateralRatio, 2))
                        .set("1477", TradeState.fixed(m.finRatio, 2)).set("1487", TradeState.fixed(m.shortRatio, 2))
                        .set("1273", "").set("1004", s.exchangeName()));
            }
        }
        return TradeFunctions.page(request, rows, null);
    }

    // ------------------------------------------------------------------ orders

    private double price(Instrument s, TradeResponse request) {
        double price = TradeState.num(field(request, "1041"));
        return price > 0 ? price : s.last;
    }

    private TradeResponse maximum(TradeResponse request, Account a) {
        String business = field(request, "1026");
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null && !business.equals("5")) {
            return TradeFunctions.fail(request, "无此证券代码。");
        }
        Holder h = a.holderByAccount(field(request, "1019"));
        String holder = h == null ? "" : h.account;
        double price = s == null ? 0 : price(s, request);
        long max;
        String extra = "";
        if (business.equals("43")) {
            int quota = core.quota(a, s);
            max = quota / TradeFunctions.unit(s) * TradeFunctions.unit(s);
            extra = "申购额度" + quota + "股";
        } else if (business.equals("1")) {
            max = (long) Math.floor(finAvailable(a) / price / 100 + 1e-9) * 100;
            extra = TradeState.money(finAvailable(a));
        } else if (business.equals("2")) {
            MarginStock m = state.marginStocks.get(s.code);
            max = m == null ? 0 : Math.min(m.lendable, (long) Math.floor(shortAvailable(a) / price / 100 + 1e-9) * 100);
            extra = TradeState.money(shortAvailable(a));
        } else if (business.equals("3") || business.equals("8")) {
            Position p = a.position(holder, s.code);
            max = p == null ? 0 : p.available();
            extra = TradeState.money(finDebt(a));
        } else if (business.equals("4")) {
            max = a.shortOwed(s.code);
            extra = String.valueOf(a.shortOwed(s.code));
        } else if (business.equals("5")) {
            Capital c = a.mainCapital("0");
            max = (long) Math.floor(Math.min(c.available(), finDebt(a)));
            extra = TradeState.money(finDebt(a));
        } else if (business.equals("6")) {
            Position p = a.position(holder, s.code);
            max = Math.min(p == null ? 0 : p.available(), a.shortOwed(s.code));
            extra = String.valueOf(a.shortOwed(s.code));
        } else if (business.equals("7")) {
            Account ordinary = state.accountById(a.ordinary);
            max = ordinary == null ? 0 : TradeFunctions.availableShares(ordinary, s.code);
        } else {
            max = core.maxFor(a, s, business, price, holder);
        }
        TradeResponse reply = TradeFunctions.ok(request);
        reply.addRow(new String[] { "1462", "1463", "1568", "1061" },
                new String[] { String.valueOf(Math.max(0, max)), extra, extra, String.valueOf(Math.max(0, max)) });
        return reply;
    }

    private boolean market(TradeResponse request) {
        String type = field(request, "1213");
        return (type.length() > 0 && !type.equals("0")) || field(request, "1041").length() == 0;
    }

    private TradeResponse collateralOrder(TradeResponse request, Account a) {
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return TradeFunctions.fail(request, "无此证券代码。");
        }
        Holder h = TradeFunctions.holderOf(a, request);
        if (h == null || !h.type.equals(s.marketType())) {
            return TradeFunctions.fail(request, "股东账号不存在或与市场不符。");
        }
        boolean buy = field(request, "1026").equals("0");
        Rec[] placed = new Rec[1];
        String error = core.placeTrade(a, s, h, buy, buy ? "0" : "1", buy ? "担保品买入" : "担保品卖出",
                TradeState.num(field(request, "1041")), TradeFunctions.intField(request, "1040"), market(request),
                buy ? "buy" : "sell", placed);
        if (error != null) {
            return TradeFunctions.fail(request, error);
        }
        return TradeFunctions.done(request, "委托已提交，合同号：" + placed[0].s("1042"), placed[0].s("1042"));
    }

    private static final String[] CREDIT_NAMES = { "", "融资买入", "融券卖出", "卖券还款", "买券还券", "直接还款", "直接还券" };

    private TradeResponse creditOrder(TradeResponse request, Account a) {
        int business = TradeFunctions.intField(request, "1026");
        Instrument s = state.instrument(field(request, "1036"));
        if (business < 1 || business > 6) {
            return TradeFunctions.fail(request, "信用交易类别无效。");
        }
        if (business == 5) {
            return cashRepay(request, a);
        }
        if (s == null) {
            return TradeFunctions.fail(request, "无此证券代码。");
        }
        Holder h = TradeFunctions.holderOf(a, request);
        if (h == null || !h.type.equals(s.marketType())) {
            return TradeFunctions.fail(request, "股东账号不存在或与市场不符。");
        }
        int quantity = TradeFunctions.intField(request, "1040");
        if (business == 6) {
            return stockReturn(request, a, s, h, quantity);
        }
        MarginStock m = state.marginStocks.get(s.code);
        double price = TradeState.num(field(request, "1041"));
        boolean market = market(request);
        double checkPrice = market || price <= 0 ? s.last : price;
        if (business == 1) {
            if (m == null || !m.financing) {
                return TradeFunctions.fail(request, "该证券不是融资标的。");
            }
            if (quantity * checkPrice > finAvailable(a) + 1e-9) {
                return TradeFunctions.fail(request, "融资可用额度不足（可用" + TradeState.money(finAvailable(a)) + "元）。");
            }
        } else if (business == 2) {
            if (m == null || !m.shortSelling) {
                return TradeFunctions.fail(request, "该证券不是融券标的。");
            }
            if (quantity > m.lendable) {
                return TradeFunctions.fail(request, "可融券数量不足（" + m.lendable + "股）。");
            }
            if (quantity * checkPrice > shortAvailable(a) + 1e-9) {
                return TradeFunctions.fail(request, "融券可用额度不足。");
            }
            if (quantity % 100 != 0) {
                return TradeFunctions.fail(request, "融券数量必须为100的整数倍。");
            }
        } else if (business == 3) {
            if (finDebt(a) <= 0) {
                return TradeFunctions.fail(request, "没有需要偿还的融资负债。");
            }
        } else if (business == 4) {
            if (quantity > a.shortOwed(s.code)) {
                return TradeFunctions.fail(request, "买券还券数量超过应还数量（" + a.shortOwed(s.code) + "股）。");
            }
        }
        boolean buy = business == 1 || business == 4;
        String effect = business == 1 ? "finbuy" : business == 2 ? "short" : business == 3 ? "repaysell" : "buyreturn";
        Rec[] placed = new Rec[1];
        if (business == 2) {
            String error = shortSale(a, s, h, price, quantity, market, placed);
            if (error != null) {
                return TradeFunctions.fail(request, error);
            }
        } else {
            String error = core.placeTrade(a, s, h, buy, String.valueOf(business), CREDIT_NAMES[business], price, quantity,
                    market, effect, placed);
            if (error != null) {
                return TradeFunctions.fail(request, error);
            }
        }
        return TradeFunctions.done(request, "委托已提交，合同号：" + placed[0].s("1042"), placed[0].s("1042"));
    }

    /** A short sale: a sell of borrowed shares, resting or filled by the matching rule. */
    private String shortSale(Account a, Instrument s, Holder h, double price, int quantity, boolean market, Rec[] placed) {
        if (market) {
            price = s.last;
        }
        if (price <= 0 || price > s.limitUp() + 1e-9 || price < s.limitDown() - 1e-9) {
            return "委托价格无效或超出涨跌停限制。";
        }
        Rec o = core.newOrder(a, s, h, "2", CREDIT_NAMES[2], price, quantity);
        o.set("_side", "sell").set("_effect", "short").set("_market", market ? "1" : "0").set("_frozenShares", 0);
        state.marginStocks.get(s.code).lendable -= quantity;
        placed[0] = o;
        core.match(a, o);
        return null;
    }

    /** The part of a fill that margin effects add (called by TradeFunctions.fill). */
    void applyFill(Account a, Rec o, double price, double amount) {
        String effect = o.s("_effect");
        int quantity = o.i("1040");
        String code = o.s("1036");
        if (effect.equals("finbuy")) {
            core.addShares(a, o.s("1019"), code, quantity, price);
            Contract c = new Contract();
            c.number = o.s("1042");
            c.date = TradeState.today();
            c.code = code;
            c.holder = o.s("1019");
            c.quantity = quantity;
            c.amount = amount;
            a.finContracts.add(c);
            debtFlow(a, "融资买入", code, amount, quantity);
        } else if (effect.equals("short")) {
            Contract c = new Contract();
            c.number = o.s("1042");
            c.date = TradeState.today();
            c.code = code;
            c.holder = o.s("1019");
            c.quantity = quantity;
            c.amount = amount;
            a.shortContracts.add(c);
            debtFlow(a, "融券卖出", code, amount, quantity);
        } else if (effect.equals("repaysell")) {
            Position p = a.position(o.s("1019"), code);
            p.frozen -= quantity;
            p.shares -= quantity;
            double rest = repay(a, amount, code);
            if (rest > 0) {
                core.moveCash(a, "0", rest, "卖券还款余额", o);
            }
        }
    }

    /** Repays financing contracts (those of the code first, oldest first); returns what is left. */
    private double repay(Account a, double amount, String code) {
        List<Contract> order = new ArrayList<Contract>();
        for (Contract c : a.finContracts) {
            if (!c.closed && c.code.equals(code)) {
                order.add(c);
            }
        }
        for (Contract c : a.finContracts) {
            if (!c.closed && !c.code.equals(code)) {
                order.add(c);
            }
        }
        for (Contract c : order) {
            if (amount <= 0) {
                break;
            }
            double part = Math.min(amount, c.amount);
            c.amount = TradeState.round(c.amount - part, 2);
            c.repaid = TradeState.round(c.repaid + part, 2);
            amount = TradeState.round(amount - part, 2);
            debtFlow(a, "偿还融资", c.code, -part, 0);
            if (c.amount <= 0.001) {
                c.closed = true;
                c.closeDate = TradeState.today();
            }
        }
        return amount;
    }

    /** Returns shares to the short contracts of the code; their held proceeds go to the cash. */
    private void returnShares(Account a, String code, int quantity) {
        for (Contract c : a.shortContracts) {
            if (quantity <= 0) {
                break;
            }
            int owed = c.quantity - (int) c.repaid;
            if (c.closed || !c.code.equals(code) || owed <= 0) {
                continue;
            }
            int part = Math.min(quantity, owed);
            double released = TradeState.round(c.amount * part / owed, 2);
            c.amount = TradeState.round(c.amount - released, 2);
            c.repaid += part;
            quantity -= part;
            core.moveCash(a, "0", released, "融券卖出资金释放", null);
            debtFlow(a, "偿还融券", code, -released, part);
            MarginStock m = state.marginStocks.get(code);
            if (m != null) {
                m.lendable += part;
            }
            if (c.repaid >= c.quantity) {
                c.closed = true;
                c.closeDate = TradeState.today();
            }
        }
    }

    /** A filled buy-to-return order hands its shares to the short contracts. */
    void afterFill(Account a, Rec o) {
        Position p = a.position(o.s("1019"), o.s("1036"));
        int quantity = o.i("1040");
        if (p != null) {
            p.shares -= quantity;
        }
        returnShares(a, o.s("1036"), quantity);
    }

    private void debtFlow(Account a, String business, String code, double amount, int quantity) {
        a.debtFlows.add(new Rec().set("1045", TradeState.today()).set("1046", TradeState.now()).set("1083", business)
                .set("1036", code).set("1037", state.nameOf(code)).set("1080", TradeState.money(amount)).set("1047", quantity)
                .set("1497", TradeState.money(finDebt(a) + shortProceeds(a))));
    }

    private TradeResponse cashRepay(TradeResponse request, Account a) {
        double amount = TradeState.round(TradeState.num(field(request, "1041")), 2);
        Capital c = a.mainCapital("0");
        if (amount <= 0) {
            return TradeFunctions.fail(request, "还款金额必须大于0。");
        }
        if (finDebt(a) <= 0) {
            return TradeFunctions.fail(request, "没有需要偿还的融资负债。");
        }
        if (c.available() + 1e-9 < amount) {
            return TradeFunctions.fail(request, "可用资金不足。");
        }
        amount = Math.min(amount, finDebt(a));
        String code = field(request, "1036");
        repay(a, amount, code);
        String number = state.newContract();
        core.moveCash(a, "0", -amount, "直接还款", new Rec().set("1042", number));
        return TradeFunctions.done(request, "还款" + TradeState.money(amount) + "元成功，合同号：" + number, number);
    }

    private TradeResponse stockReturn(TradeResponse request, Account a, Instrument s, Holder h, int quantity) {
        Position p = a.position(h.account, s.code);
        if (quantity <= 0 || p == null || p.available() < quantity) {
            return TradeFunctions.fail(request, "可用股份不足。");
        }
        if (quantity > a.shortOwed(s.code)) {
            return TradeFunctions.fail(request, "还券数量超过应还数量（" + a.shortOwed(s.code) + "股）。");
        }
        p.shares -= quantity;
        returnShares(a, s.code, quantity);
        Rec o = core.newOrder(a, s, h, "6", CREDIT_NAMES[6], 0, quantity);
        o.set("1047", quantity).set("1043", "已成").set("1214", "0");
        return TradeFunctions.done(request, "还券" + quantity + "股成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    private TradeResponse cancel(TradeResponse request, Account a) {
        Rec o = core.findOrder(a.orders, field(request, "1042"));
        if (o == null || !o.s("1214").equals("1")) {
            return TradeFunctions.fail(request, "该委托不存在或已不能撤单。");
        }
        core.cancelOrder(a, o);
        if (o.s("_effect").equals("short")) {
            MarginStock m = state.marginStocks.get(o.s("1036"));
            if (m != null) {
                m.lendable += o.i("1040");
            }
        }
        return TradeFunctions.done(request, "撤单成功，合同号：" + o.s("1042"), o.s("1042"));
    }

    // ------------------------------------------------------------------ collateral transfer

    /** 12350: 1552 0 checks the ordinary account (1016, 1030) and lists its shares, 1 lists the credit account's. */
    private TradeResponse transferRecords(TradeResponse request, Account a) {
        if (field(request, "1552").equals("1")) {
            return TradeFunctions.page(request, core.positionRows(a, "", ""), null);
        }
        Account ordinary = state.accountById(field(request, "1016"));
        if (ordinary == null || ordinary.credit || !ordinary.customer.equals(a.customer)) {
            return TradeFunctions.fail(request, "普通资金账号不存在或不属于本客户。");
        }
        if (!ordinary.tradePassword.equals(field(request, "1030"))) {
            return TradeFunctions.fail(request, "普通账户交易密码错误。");
        }
        return TradeFunctions.page(request, core.positionRows(ordinary, "", ""), null);
    }

    private TradeResponse collateralTransfer(TradeResponse request, Account a) {
        boolean in = field(request, "1026").equals("1");
        Instrument s = state.instrument(field(request, "1036"));
        if (s == null) {
            return TradeFunctions.fail(request, "无此证券代码。");
        }
        MarginStock m = state.marginStocks.get(s.code);
        if (in && (m == null || m.collateralRatio <= 0)) {
            return TradeFunctions.fail(request, "该证券不是可充抵保证金证券。");
        }
        Holder h = TradeFunctions.holderOf(a, request);
        if (h == null) {
            h = a.holder(s.marketType());
        }
        if (h == null || !h.type.equals(s.marketType())) {
            return TradeFunctions.fail(request, "信用股东账号不存在或与市场不符。");
        }
        String ordinaryId = field(request, "1715").length() > 0 ? field(request, "1715") : a.ordinary;
        Account ordinary = state.accountById(ordinaryId);
        if (ordinary == null || ordinary.credit || !ordinary.customer.equals(a.customer)) {
            return TradeFunctions.fail(request, "普通资金账号不存在或不属于本客户。");
        }
        Holder oh = ordinary.holderByAccount(field(request, "1661"));
        if (oh == null || !oh.type.equals(s.marketType())) {
            oh = ordinary.holder(s.marketType());
        }
        if (oh == null) {
            return TradeFunctions.fail(request, "普通账户没有该市场的股东账号。");
        }
        int quantity = TradeFunctions.intField(request, "1040");
        Account from = in ? ordinary : a;
        Holder fromHolder = in ? oh : h;
        Position p = from.position(fromHolder.account, s.code);
        if (quantity <= 0 || p == null || p.available() < quantity) {
            return TradeFunctions.fail(request, "可划转数量不足。");
        }
        p.shares -= quantity;
        core.addShares(in ? a : ordinary, in ? h.account : oh.account, s.code, quantity, p.cost);
        String number = state.newContract();
        a.collateralMoves.add(new Rec().set("1042", number).set("1038", TradeState.today()).set("1039", TradeState.now())
                .set("1036", s.code).set("1037", s.name).set("1083", in ? "担保品转入" : "担保品转出").set("1040", quantity)
                .set("1047", quantity).set("1043", "已成").set("1021", h.type).set("1004", s.exchangeName()).set("1019", h.account)
                .set("1405", in ? ordinary.id : a.id).set("1406", in ? a.id : ordinary.id).set("1214", "0"));
        return TradeFunctions.done(request, (in ? "担保品转入" : "担保品转出") + quantity + "股成功，合同号：" + number, number);
    }
}
