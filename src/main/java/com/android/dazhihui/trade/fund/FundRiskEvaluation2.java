/*
 * Runs a second fund risk questionnaire with evaluation type 2. It fetches up to 30 questions,
 * shows them one at a time with up to ten options, logs each chosen answer code, and then submits
 * the log with the total score. Ack code 0 marks the question reply, which fills questions and
 * shows the first one. Ack code 1 marks the submit reply, whose score, type and level go into
 * FundMenu. nextQuestion moves through the questions and sends the submission after the last one.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class FundRiskEvaluation2 extends WindowsManager {
  private int startIndex = 0;
  private ArrayList questions = new ArrayList();
  private ArrayList optionButtons = new ArrayList();
  private int questionCount;
  private int currentIndex;
  /**
   * Static and only read in this class; it is sent unchanged with both requests.
   */
  public static int totalScore;
  public static int evalType;//此处将评测类型定为2
  /**
   * Holds each answer code followed by ';': codes '1,', '3,' and '2,' give '1,;3,;2,;'.
   */
  private StringBuffer answerLog = new StringBuffer();
  private TextView questionText;
  private RadioGroup optionGroup;
  private Button submitButton;
  private Button cancelButton;

  /**
   * Code of the chosen option for the current question; it starts as '1,' for the first option.
   */
  String currentAnswerCode = "1,";

  private RadioGroup.OnCheckedChangeListener optionListener = new FundRiskEvaluation2CheckedListener(this);

  /**
   * Shows question 0 after the list arrives: hides all ten buttons, then reveals and labels one
   * button per answer. It leaves the checked button and currentAnswerCode as they are.
   */
  private void initPopup() {
    this.hideOptions();
    currentIndex = 0;

    Question question = (Question) questions.get(currentIndex);

    // The display text joins id and content with a full-width comma.
    String questionContent = question.questionId + "，" + question.content;
    questionText.setText(questionContent);

    for (int i = 0; i < question.answerNum; i++) {
      RadioButton rb = ((RadioButton) optionButtons.get(i));
      rb.setVisibility(View.VISIBLE);
      rb.setText(question.answers[i]);
    }
  }

  private void hideOptions() {
    int num = optionButtons.size();
    for (int i = 0; i < num; i++) {
      RadioButton rb = (RadioButton) optionButtons.get(i);
      rb.setVisibility(View.GONE);
    }
  }

  /**
   * Logs the current answer and shows the next question, relabelling the button on the last one.
   * When the index reaches the count, the last answer is logged and the log submitted; later calls
   * submit again without logging.
   */
  final void nextQuestion() {
    currentIndex++;
    if (currentIndex >= questionCount) {
      if (currentIndex == questionCount) {
        String result = currentAnswerCode;
        answerLog.append(result + ";");//记录用户做答结果
      }
      submitAnswers();//提交成绩
    } else {
      if (currentIndex == questionCount - 1) {
        submitButton.setText("提交");
      }
      if (currentIndex > questionCount - 1) {
        //nothing to do
      } else {
        this.hideOptions();
        // Logged before the new question replaces the buttons, so it records the answer to the
        // previous question.
        String result = currentAnswerCode;
        answerLog.append(result + ";");//记录用户做答结果
        Question question = (Question) questions.get(currentIndex);
        String questionContent = question.questionId + "，" + question.content;
        questionText.setText(questionContent);

        for (int i = 0; i < question.answerNum; i++) {
          RadioButton rb = ((RadioButton) optionButtons.get(i));
          rb.setVisibility(View.VISIBLE);
          rb.setText(question.answers[i]);
          if (i == 0) {
            rb.setChecked(true);
            // Set after setChecked, so each new question starts with code '1,' whatever the
            // check-change listener writes.
            currentAnswerCode = "1,";
          }
        }
      }
    }
  }

  /**
   * Requests the question list (function 12184) with paging 0 and 30, the total score and type 2;
   * the reply has ack code 0.
   */
  private void submitScore() {
    this.evalType = 2;
    int rows = 30;//用于设定输出结果的行数
    TradeResponse params = TradeHelper.createParams("12184")
        .put("1352", startIndex)
        .put("1353", rows)
        .put("1350", totalScore)
        .put("1671",evalType);
    TradePacket[] packet = {new TradePacket(params.toBytes())};
    sendRequestWithProgress(new RequestPacket(packet, 21000, pageId), 0);
  }

  /**
   * Sends the answer log with the total and type 2 (function 12186) and writes the log at error
   * level; the reply has ack code 1.
   */
  private void submitAnswers() {
    Log.e("FundRiskEvaluation2", "评测结果为：" + answerLog.toString());
    this.evalType = 2;
    TradeResponse params = TradeHelper.createParams("12186")
                      .put("1350", totalScore)
                      .put("1671",evalType)
                      .put("1333",answerLog.toString());
    TradePacket[] packet = {new TradePacket(params.toBytes())};
    sendRequestWithProgress(new RequestPacket(packet, 21000, pageId), 1);
  }

  @Override
  public void setupViews() {
    pageId = 3201;
    setContentView(ResourceIds.LayoutIds.fund_risk_evaluation2);

    questionText = (TextView) findViewById(ResourceIds.ViewIds.question_text);
    optionGroup = (RadioGroup) findViewById(ResourceIds.ViewIds.option_group);
    optionGroup.setOnCheckedChangeListener(optionListener);

    // This order ties option n to the n-th button.
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer1Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer2Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer3Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer4Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer5Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer6Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer7Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer8Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer9Radio));
    optionButtons.add((RadioButton) findViewById(ResourceIds.StringIds.answer10Radio));

    Button nextButton = (Button) findViewById(ResourceIds.ViewIds.next_button);
    this.submitButton = nextButton;
    nextButton.setOnClickListener(new EvalSubmitClickListener(this));
    Button cancelButton = (Button) findViewById(ResourceIds.ViewIds.cancel_button);
    this.cancelButton = cancelButton;
    cancelButton.setOnClickListener(new RiskTestClickListener(this));

    // The question request goes out as soon as the views exist.
    this.submitScore();
  }

  @Override
  public void handleMenuItem(int itemId) {

  }

  @Override
  public void buildMenu(Menu menu) {

  }

  @Override
  public void onResponse(Response response) {
    TradePacket[] paks = response.getItems();
    // Ack -1369 is ignored; a null packet array shows a network message only when the ack is 4.
    if (-1369 == response.getAckCode()) {
    } else if (paks == null) {
      if (response.getAckCode() == 4) {
        this.showInfoDialog("　　网络连接异常。");
      }
    } else {
      TradeResponse result = TradeResponse.parse(paks[0].getData());
      if (response.getAckCode() == 0) {
        if (!result.isSuccess()) {
          this.showInfoDialog(result.getMessage());
        } else {
          // An empty question list returns early and leaves the screen blank.
          if (result.getRowCount() == 0) {
            return;
          }

          questionCount = result.getRowCount();
          for (int j = 0; j < questionCount; j++) {
            Question question = new Question();

            question.questionId = result.getInt(j, "1673");
            question.content = result.getString(j, "1360");
            // answerNum sizes the answers array and indexes answerKeys, so it may be at most ten.
            question.answerNum = result.getInt(j, "1381");
            question.answers = new String[question.answerNum];
            int answerNum = question.answerNum;
            for (int i = 0; i < answerNum; i++) {
              question.answers[i] = result.getString(j, question.answerKeys[i]);
            }

            questions.add(question);
          }

          Log.e("FundRiskEvaluation2", questions.toString());
          initPopup();
        }
      } else if (response.getAckCode() == 1) {//提交成绩并返回结果
        if (!result.isSuccess()) {
          // A failed submission offers a retry.
          showRetryDialog(result.getMessage(), true);//显示重试对话框
        } else {
          //在此返回用户评级结果
          String score = result.getString(0, "1393");//取得得分
          String riskType = result.getString(0, "1336");//取得风险类别
          String level = result.getString(0, "1322");//取得风险等级
          FundMenu.score = score;
          FundMenu.riskType = riskType;
          FundMenu.riskLevel = level;
          showRetryDialog("答题成功！你当前的风险等级为：" + FundMenu.riskType + ", 得分：" + FundMenu.score, true);
        }
      }
    }
  }

  @Override
  public void onError(Exception error) {

  }

  @Override
  public void initData() {

  }

  @Override
  public void releaseResources() {

  }

  /**
   * One question: id, text, answer count and answer texts; answerKeys lists, in order, the ten
   * field keys read for answers.
   */
  public class Question {
    int questionId;
    String content;
    int answerNum;
    String[] answers;
    public final String[] answerKeys = {"1361", "1362", "1363", "1364", "1365", "1366", "1367", "1368", "1369", "1370"};

    @Override
    public String toString() {
      return "id=" + questionId + ", content" + content + ", answerNum=" + answerNum + "anwsers={" + Arrays.toString(answers) + "}";
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // Back asks whether to stop the test; false is returned for every key.
      case KeyEvent.KEYCODE_BACK:
        showConfirm("是否中断基金风险评测测试？",
            "确定", "取消", true);
        break;
    }
    return false;
  }
}
