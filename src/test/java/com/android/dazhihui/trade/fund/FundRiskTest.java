/*
 * Takes two accounts through the fund risk test of the open-fund menu and checks the level stored
 * and shown afterwards. The first account gets the scored test, whose grade screen hands a result
 * back to the test screen; the second gets the answer-code test, which answers in a single dialog.
 * Both tests check the exact answer string sent to the server, then query the level again to see
 * the new score.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.TradeMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/**
 * The risk tolerance test of 开放基金 (基金风险承受能力测评): the login's test type 1 gives the scored
 * test (FundRiskEvaluation), type 2 the answer-code test (FundRiskEvaluation2); the level shows
 * afterwards in 风险级别查询. Each test answers so that the account keeps its level.
 */
@RunWith(RobolectricTestRunner.class)
public class FundRiskTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /**
     * Settles after the menu opens, so its startup replies are not paired with the next request.
     */
    private static FundMenu fundMenu(String account, String password) throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(account, password);
        TradeLogins.choose(menu, "其他业务", "开放基金");
        FundMenu fundMenu = Screens.next(menu, FundMenu.class, 5000);
        FundScreens.settle();
        return fundMenu;
    }

    /** Picks an option (0 = first) of the question shown and goes on. */
    private static void answer(Activity test, int[] radios, int option) {
        ((RadioButton) test.findViewById(radios[option])).performClick();
        // Moves on to the next question, or submits after the last one, then waits for any reply.
        FundScreens.click(test, R.id.btnNext);
        FundScreens.settle();
    }

    @Test
    public void scoredTestSetsTheLevelShownAfterwards() throws Exception {
        FundMenu menu = fundMenu(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        WarnActivity warn = FundScreens.open(menu, "基金风险承受能力测评", WarnActivity.class);
        // Accepting the warning dialog opens the test screen.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        FundRiskEvaluation test = Screens.next(warn, FundRiskEvaluation.class, 5000);
        FundScreens.settle();
        assertEquals("您的年龄处于哪个阶段？", FundScreens.text(test, R.id.risk_question_text));
        int[] radios = { R.id.riskAnswerA, R.id.riskAnswerB, R.id.riskAnswerC };
        // The answers A, B, B, A are sent as A(5);B(3);B(3);A(1), which add up to the score of 12
        // asserted below: 5+3+3+1.
        answer(test, radios, 0);
        answer(test, radios, 1);
        answer(test, radios, 1);
        answer(test, radios, 0);
        WarnActivity grade = Screens.next(test, WarnActivity.class, 5000);
        assertTrue(FundScreens.message(), FundScreens.message().startsWith("您的风险测评得分为：12\n基金风险承受能力类型为：(3)平衡型"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The grade screen's result code and intent are passed back to the test screen by hand;
        // the test screen then opens the result screen.
        shadowOf(test).receiveResult(new Intent(test, WarnActivity.class), shadowOf(grade).getResultCode(),
                shadowOf(grade).getResultIntent());
        WarnActivity result = Screens.next(test, WarnActivity.class, 5000);
        assertTrue(FundScreens.message(), FundScreens.message().contains("平衡型"));
        // Only the second comma-separated part of the request value is compared.
        assertEquals("A(5);B(3);B(3);A(1);", Servers.trade.lastRequest("12068").get("1333").split(",")[1]);
        assertEquals("12", Servers.trade.account(TradeLogins.ACCOUNT).riskScore());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        result.finish();

        FundScreens.tap(menu, "风险级别查询");
        assertEquals("您的基金风险承受能力调查结果如下：\n\t\t得分：12, 风险级别：3,平衡型", FundScreens.message());
    }

    @Test
    public void answerCodeTestSetsTheLevelShownAfterwards() throws Exception {
        // This account gets the answer-code test and starts at score 4, level 1.
        FundMenu menu = fundMenu("30020001", "112233");
        FundScreens.tap(menu, "风险级别查询");
        assertEquals("您的基金风险承受能力调查结果如下：\n\t\t得分：4, 风险级别：1,保守型", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        WarnActivity warn = FundScreens.open(menu, "基金风险承受能力测评", WarnActivity.class);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        FundRiskEvaluation2 test = Screens.next(warn, FundRiskEvaluation2.class, 5000);
        FundScreens.settle();
        assertEquals("1，您的年龄处于哪个阶段？", FundScreens.text(test, R.id.risk_question_text));
        int[] radios = { R.id.answer1Radio, R.id.answer2Radio, R.id.answer3Radio };
        // Options 2, 0, 0 and 1 are sent one-based as 3, 1, 1 and 2, as the request string
        // asserted below shows.
        answer(test, radios, 2);
        answer(test, radios, 0);
        answer(test, radios, 0);
        answer(test, radios, 1);
        assertEquals("答题成功！你当前的风险等级为：保守型, 得分：6", FundScreens.message());
        assertEquals("3,;1,;1,;2,;", Servers.trade.lastRequest("12186").get("1333"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // This test shows its result in a dialog and opens no result screen, so the test screen is
        // finished before the menu is tapped.
        test.finish();

        FundScreens.tap(menu, "风险级别查询");
        assertEquals("您的基金风险承受能力调查结果如下：\n\t\t得分：6, 风险级别：1,保守型", FundScreens.message());
    }
}
