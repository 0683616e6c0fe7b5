/*
 * Runs a paged fund risk questionnaire. It fetches question groups, shows each one with up to ten
 * radio options, and adds the score of each chosen option into a running total and an answer log.
 * It then fetches risk grade bands and picks the band whose midpoint is nearest the total.
 * Requests carry ack codes 2 (questions), 1 (grades) and 9 (submit), and onResponse branches on
 * them. The grade request waits until initData runs after questions have arrived. The result
 * screen answers through onActivityResult, which picks a normal or final-phase submit.
 */
package com.android.dazhihui.trade.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;

import java.util.Vector;

public class FundRiskEvaluation extends WindowsManager {
  /**
   * Holds the most recently sent packet; each of the three request methods overwrites it.
   */
  RequestPacket request;
  /**
   * RiskGrade bands from the ack-1 reply, in server row order; both nearest-midpoint searches keep
   * the earlier band on a tie, so this order matters.
   */
  private Vector riskGrades = new Vector();
  /**
   * QuestionGroup entries from the ack-2 reply, indexed by currentPage.
   */
  private Vector questionGroups = new Vector();
  /**
   * Entries take the form letter(score); for example 'B(3);'.
   */
  private StringBuilder answerLog = new StringBuilder();//用于保存答题日志
  private String resultCode;
  private String riskTypeName;//用于保存风险类型
  /**
   * The first key is also the base the option keys are counted from: option n (from 0) reads its
   * text at 1361+n and its score at 1371+n.
   */
  String[] questionKeys = {"1360","1381"};//用于底层返回的每一题
  /**
   * Read in order as capability, name, lowest score and highest score of each band.
   */
  String[] optionKeys = {"1322","1336","1354","1355"};//用于解析返回的风险等级标准
  /**
   * Paging sent with the question request: rows start at 0, with at most 30 rows.
   */
  private int startIndex = 0;
  private int pageSize = 30;
  /**
   * Index of the question to show next. This class reads it but never assigns it, and
   * showNextQuestion scores the previous answer only when the index lies between 1 and the group
   * count.
   */
  int currentPage = 0;
  /**
   * Set to the nearest band's capability when the quiz ends. In the final phase it is lowered to
   * the minimum over all bands before being sent under key 1322.
   */
  private int riskCapability = 0;
  private int totalScore = 0;//定义总分
  /**
   * Score and index of the option picked now; showNextQuestion seeds currentScore with option A's
   * score, and currentOption becomes a letter by adding 65.
   */
  int currentScore = 0;
  int currentOption = 0;
  /**
   * Ten slots match the ten option buttons, so a question may carry at most ten options.
   */
  int[] optionScores = new int[10];//用于保存当前题目各选项的分值
  private TextView questionText;
  private Button submitButton;
  private Button cancelButton;
  Vector optionButtons = new Vector();
  private RadioGroup optionGroup;
  /**
   * Set once questions arrive and cleared by initData after it asks for the grades, so the grades
   * are requested once.
   */
  private Boolean hasQuestions = false;
  Boolean hasOptions = false;
  /**
   * Switched on only by confirmSubmit; it changes the submit payload and the screen shown after
   * the ack-9 reply.
   */
  private Boolean isFinalPhase = false;

  /**
   * Asks for the question list (function 12076) with the paging values; the reply comes back with
   * ack code 2.
   */
  private void initPopup() {
    int page = startIndex;
    int rows = pageSize;
    TradeResponse params = TradeHelper.createParams("12076")
        .put("1352", page).put("1353", rows);
    TradePacket[] packet = {new TradePacket(params.toBytes())};
    request = new RequestPacket(packet, 21000, pageId);
    sendRequestWithProgress(request, 2);
  }

  /**
   * Builds the comma-separated answer string sent under key 1333. The normal phase gives group
   * count, log, total, then 'A': 3 groups, log 'A(2);C(5);' and total 7 give '3,A(2);C(5);,7,A,'.
   * The final phase puts currentPage first and a blank field last, and sets riskCapability to the
   * smallest capability of all bands.
   */
  private String buildSubmitParams() {
    StringBuilder result = new StringBuilder();
    if(isFinalPhase){
      if (totalScore == 0) {
        resultCode = "0,,0,, ";
        result.append(resultCode);
      } else {
        result.append(currentPage + ",");
        result.append(answerLog.toString() + ",");
        result.append(totalScore + ",");
        result.append(" ,");
      }
      // With no bands the loop is skipped and riskCapability keeps its earlier value.
      int count = riskGrades.size();
      for (int i = 0; i < count; i++) {
        if (i == 0) {
          riskCapability = ((RiskGrade) riskGrades.get(i)).riskCapability;
        } else {
          riskCapability = Math.min(((RiskGrade) riskGrades.get(i)).riskCapability, riskCapability);
        }
      }
    }else{
      result.append(questionGroups.size()+",");
      result.append(answerLog.toString() + ",");
      result.append(totalScore + ",");
      result.append("A,");
    }
    return result.toString();
  }

  /**
   * Refuses to send when the total is zero. The argument for 1333 is evaluated before the one for
   * 1322, so the final-phase minimum set by buildSubmitParams is the value sent; the reply arrives
   * with ack code 9.
   */
  private void submitAnswers() {
    if (totalScore == 0) {
      showInfoDialog("未做任何题目，无法提交");
    } else {
      TradeResponse params = TradeHelper.createParams("12068")
          .put("1334", 0).put("1333",buildSubmitParams())
          .put("1322",riskCapability) ;//在此记录用户的风险评测等级
      TradePacket[] packet = {new TradePacket(params.toBytes())};
      request = new RequestPacket(packet, 21000, pageId);
      sendRequestWithProgress(request, 9);
    }
  }

  /**
   * Marks the final phase before submitting, so both the payload and the follow-up screen take
   * their final-phase forms.
   */
  final void confirmSubmit() {
    isFinalPhase = true;
    submitAnswers();
  }

  /**
   * Requests the risk grade bands (function 12078); the reply carries ack code 1.
   */
  private void requestRiskGrades() {
    TradeResponse params = TradeHelper.createParams("12078");
    TradePacket[] packet = {new TradePacket(params.toBytes())};
    request = new RequestPacket(packet, 21000, pageId);
    sendRequestWithProgress(request, 1);
  }

  /**
   * Scores the previous answer, then shows question currentPage or, when none is left, picks the
   * result band and opens the result screen. Pages 1 to the group count fold currentOption and
   * currentScore into answerLog and totalScore; page 0 only displays the first question.
   */
  final void showNextQuestion() {
    if (currentPage <= 0 || currentPage > questionGroups.size()) {
      //第一次进来 do nothing
    } else {
      totalScore += currentScore;
      // 0 maps to 'A' and 2 to 'C', so picking C worth 5 appends 'C(5);'.
      answerLog.append((char)(currentOption+65));
      answerLog.append("(");
      answerLog.append(currentScore);
      answerLog.append(");");
    }
    if (questionGroups.size() > currentPage) {
      QuestionGroup questionGroup = (QuestionGroup) (questionGroups.get(currentPage));
      if (questionGroup != null) {
        questionText.setText(questionGroup.questionText);
        int i = 0, j = 0;
        while (i < questionGroup.optionTexts.size()) {
          if (!hasOptions) {
            hasOptions = true;
          }
          String optionText = (String) questionGroup.optionTexts.get(i);
          String optionCode = (String) questionGroup.optionCodes.get(i);
          // Scores arrive as text and are parsed here; a non-numeric score throws
          // NumberFormatException.
          optionScores[j] = Integer.parseInt(optionCode);
          ((RadioButton) optionButtons.get(j)).setVisibility(View.VISIBLE);
          ((RadioButton) optionButtons.get(j)).setText(optionText);
          i++;
          j++;
        }
        // Hides buttons left visible by an earlier question that had more options.
        while (j < optionButtons.size()) {
          RadioButton rb = (RadioButton) optionButtons.get(j);
          if (rb != null) {
            rb.setVisibility(View.GONE);
          }
          j++;
        }
        ((RadioButton) optionButtons.get(0)).setChecked(true);
        currentScore = optionScores[0];
      }
    } else {
      //所有题目答完，按总分找最接近的风险等级并展示结果
      int result = 0;
      String riskName = "";
      for(int i = 0;i<riskGrades.size();i++){
        RiskGrade riskGrade = (RiskGrade)riskGrades.get(i);
        if(riskGrade!=null){
          if(i==0){
            result = Math.abs(totalScore - ((riskGrade.maxGrade+riskGrade.minGrade)/2));//与该等级平均分的差距
            riskCapability=riskGrade.riskCapability;
            riskName= riskGrade.riskName;
          }else{
            if(result > Math.abs(totalScore - ((riskGrade.maxGrade+riskGrade.minGrade)/2))){
              result = Math.abs(totalScore - ((riskGrade.maxGrade+riskGrade.minGrade)/2));//与该等级平均分的差距
              riskCapability=riskGrade.riskCapability;
              riskName= riskGrade.riskName;
            }
          }
        }
      }
      riskTypeName = riskName;

      Bundle bundle = new Bundle();
      Intent intent = new Intent();
      bundle.putInt("type", WarnActivity.TYPE_GRADE_RESULT);
      bundle.putInt("evaluation_grade", totalScore);
      bundle.putString("risk_type", "("+riskCapability+")" + riskTypeName);
      intent.putExtras(bundle);
      intent.setClass(this, WarnActivity.class);
      // Request code 110 routes the result screen's answer to onActivityResult.
      this.startActivityForResult(intent, 110);
      if (GlobalState.isReady()) {
        Toast toast = Toast.makeText(FundRiskEvaluation.this, "您的风险测评得分为："
            + totalScore + "\n基金风险承受能力类型为： ("+riskCapability+")" + riskTypeName, Toast.LENGTH_SHORT);
        toast.show();
      }
    }
  }

  /**
   * Steps a numeric key string: +1 moves to the next option-text key and +10 to the matching score
   * key, so '1361' with shifted true gives '1371'.
   */
  private String incrementCode(String code, Boolean shifted) {
    int result = Integer.parseInt(code);
    if(shifted){
      result +=10;
    }else{
    result++;
    }
    return String.valueOf(result);
  }

  /**
   * Same nearest-midpoint search as the end of showNextQuestion, but it returns only the band name
   * and leaves riskCapability untouched; an empty band list gives an empty name.
   */
  private String findRiskName(int score){
    int result = 0;
    String riskName = "";
    for(int i = 0;i<riskGrades.size();i++){
        RiskGrade riskGrade = (RiskGrade)riskGrades.get(i);
        if(riskGrade!=null){
          if(i==0){
            result = Math.abs(score - ((riskGrade.maxGrade+riskGrade.minGrade)/2));//与该等级平均分的差距
            riskName= riskGrade.riskName;
          }else{
            if(result > Math.abs(score - ((riskGrade.maxGrade+riskGrade.minGrade)/2))){
              result = Math.abs(score - ((riskGrade.maxGrade+riskGrade.minGrade)/2));//与该等级平均分的差距
              riskName= riskGrade.riskName;
            }
          }
        }
      }
    return riskName;
  }

  @Override
  public void setupViews() {
    // Page id passed with every request this class sends.
    pageId = 3201;
    setContentView(ResourceIds.LayoutIds.fund_risk_evaluation);

    questionText = (TextView) findViewById(ResourceIds.ViewIds.risk_question_text);
    questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionText.getTextSize() + 2);//对题目的文字大小做了少量的调整
    optionGroup = (RadioGroup) findViewById(ResourceIds.ViewIds.option_group);

    // Buttons are added in letter order A to J, so list position equals option index and
    // optionScores slot.
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerA));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerB));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerC));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerD));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerE));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerF));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerG));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerH));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerI));
    optionButtons.add((RadioButton) FundRiskEvaluation.this.findViewById(ResourceIds.ViewIds.riskAnswerJ));
    optionGroup.setOnCheckedChangeListener(new FundRiskEvaluationCheckListener(this));

    submitButton = (Button) findViewById(ResourceIds.ViewIds.next_button);
    submitButton.setOnClickListener(new RiskEvaluationNextClickListener(this));
    cancelButton = (Button) findViewById(ResourceIds.ViewIds.cancel_button);
    cancelButton.setOnClickListener(new FundRiskEvaluationClickListener(this));

    // The question request goes out as soon as the views exist.
    initPopup();
  }

  @Override
  public void handleMenuItem(int itemId) {

  }

  @Override
  public void buildMenu(Menu menu) {

  }

  @Override
  public void onResponse(Response response) {
    // A null packet array is ignored; otherwise only the first packet is parsed, and an
    // unsuccessful reply only shows its message.
    TradePacket[] paks = response.getItems();
    if (paks == null) {
    } else {
      TradeResponse result = TradeResponse.parse(paks[0].getData());
      if (!result.isSuccess()) {
        Toast toast = Toast.makeText(FundRiskEvaluation.this, result.getMessage(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        if (response.getAckCode() == 2) {
          int num = result.getRowCount();//返回题组数量
          for (int i = 0; i < num; i++) {
            QuestionGroup questionGroup = new QuestionGroup();//创建新题目
            questionGroup.questionText = result.getString(i, questionKeys[0]);//题目
            // The option count must be numeric; a missing or non-numeric value throws.
            questionGroup.optionCount = Integer.parseInt(result.getString(i, questionKeys[1]));//获得该题的选项数量
            int leftOption = questionGroup.optionCount;
            // Counting restarts from the question-text key for each row.
            String originalCode = questionKeys[0];
            while(0<leftOption){
              originalCode = this.incrementCode(originalCode, false);
              String originalText = originalCode;
              String tempCode = this.incrementCode(originalCode,true);
              questionGroup.optionTexts.add(result.getString(i,originalText));
              questionGroup.optionCodes.add(result.getString(i,tempCode));
              leftOption--;
            }
            questionGroups.add(questionGroup);//将该题目加入题组
          }
          if (num > 0) {
            this.showNextQuestion();//展示查询到的第一题
          }
          hasQuestions = true;//记录已拿到题目，之后据此请求风险等级标准
        } else if (response.getAckCode() == 1) {
          //取得风险等级标准，待用户完成测评之后进行计算
          int num = result.getRowCount();//返回风险等级数量
          //没有风险等级标准时，提示退出评测
          if(num == 0){
          // With no bands the dialog offers only to leave the evaluation, through its listener.
          AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("未取到风险等级标准")
                        .setPositiveButton(
                            "退出评测", new FundRiskEvaluationFinishListener(this))
                        .show();
          }
          for (int i = 0; i < num; i++) {
            RiskGrade riskGrade = new RiskGrade();
            riskGrade.riskCapability = result.getInt(i, optionKeys[0]);
            riskGrade.riskName = result.getString(i, optionKeys[1]);
            riskGrade.minGrade = result.getInt(i, optionKeys[2]);
            riskGrade.maxGrade = result.getInt(i, optionKeys[3]);
            riskGrades.add(riskGrade);
          }
        } else if(response.getAckCode() == 9){
          //在此接受返回的测评结果
          Bundle bundle = new Bundle();
          String riskTypeIndex = null;
          String riskLevelIndex = null;
          String submitResult = null;
          // An empty reply leaves submitResult null and ends in the retry toast.
          if(0<result.getRowCount()){
              submitResult = result.getString(0,"1208");//用于记录测评之后的通知结果
              riskLevelIndex = result.getString(0, "1322");//取得返回的风险等级序号
              riskTypeIndex = result.getString(0, "1336");
          }
          if(submitResult==null){
            Toast toast = Toast.makeText(FundRiskEvaluation.this, "未能成功设置评级结果，请重试。", Toast.LENGTH_SHORT);
            toast.show();
          }else{
            // Publishes the outcome through FundMenu's static fields.
            FundMenu.score = String.valueOf(totalScore);
            FundMenu.riskLevel = riskLevelIndex;
            FundMenu.riskType = riskTypeIndex;
            Intent intent = new Intent();
            if(isFinalPhase){
              bundle.putInt("type",WarnActivity.TYPE_DEFAULT_RISK);
              // In the final phase the default type shown is the band nearest a score of zero.
              String defaultRiskType = findRiskName(0);
              bundle.putString("default_risk_type", defaultRiskType);
            }else{
              bundle.putInt("type", WarnActivity.TYPE_SUBMIT_RESULT);
              bundle.putString("submit_result", submitResult);
            }
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            this.startActivity(intent);
          }
          // The screen closes after any successful ack-9 reply, whether a result came back or not.
          this.finish();
        }
      }
    }
  }

  @Override
  public void onError(Exception error) {

  }

  @Override
  public void initData() {
    // Sends the grade request only once, after questions have loaded.
    if (hasQuestions) {
      this.requestRiskGrades();
      hasQuestions = false;//对 标志 做一次清空，免得返回重复请求
    }
  }

  @Override
  public void releaseResources() {
  }

  /**
   * One question: its text, its declared option count, and parallel lists of option texts and
   * score strings.
   */
  class QuestionGroup {
    public String questionText;
    public int optionCount;
    public Vector optionTexts = new Vector();
    public Vector optionCodes = new Vector();

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("questionText: " + questionText + " | ");
      sb.append("optionCount: " + optionCount + " | ");
      sb.append("{");
      for (int i = 0; i < this.optionTexts.size(); i++) {
        sb.append(" <" + (String) optionTexts.get(i) + ", " + (String) optionCodes.get(i) + "> ");
      }
      sb.append("}\n");
      return sb.toString();
    }
  }

  /**
   * One risk band: capability value, name and score range; the range's integer midpoint drives the
   * nearest-band search.
   */
  class RiskGrade {
    public int riskCapability;
    public String riskName;
    public int minGrade;
    public int maxGrade;
    public String noteMsg;

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("riskCapability: " + this.riskCapability + " | ");
      sb.append("riskName: " + this.riskName + "|");
      sb.append("minGrade: " + this.minGrade + "|");
      sb.append("maxGrade: " + this.maxGrade + "|");
      sb.append("noteMsg:  " + this.noteMsg + "\n");
      return sb.toString();
    }
  }
  //点击确定按钮，判断是否需要提交选题
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only RESULT_OK from the request-110 screen is acted on. A true confirm submits in the normal
    // phase, and false goes through confirmSubmit into the final phase.
    if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
      Bundle extras = intent.getExtras();
      Boolean confirm = extras.getBoolean("confirm");
      if (confirm) {
        this.submitAnswers();
      } else {
        this.confirmSubmit();
      }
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
