/*
 * Gives view ids named int constants, all starting with 0x7f09. The values rise in the same order
 * as the field names, which are sorted by character code, so uppercase letters come before
 * lowercase and digits before letters. As compile-time constants the values are inlined into
 * reading classes at build time. The class is final with a private constructor, so it is never
 * instantiated from outside.
 */
package com.bralavan.funpark;

public final class R$id {
  /**
   * 0x7f090057 prints as 2131296343 in decimal.
   */
  public static final int agaginBtn = 0x7f090057;

  public static final int agree_btn = 0x7f090058;

  public static final int agree_privacy = 0x7f090059;

  /**
   * aliPayBtn is 0x7f09005b and skips 0x7f09005a, one of many gaps that make neighbouring values
   * unpredictable.
   */
  public static final int aliPayBtn = 0x7f09005b;

  public static final int asr_box = 0x7f090067;

  public static final int asr_dialog = 0x7f090068;

  public static final int asr_text = 0x7f090069;

  public static final int avatar = 0x7f09007f;

  public static final int backBtn = 0x7f090080;

  public static final int bg = 0x7f090086;

  public static final int bite_image = 0x7f090087;

  public static final int broadcastListText = 0x7f09008e;

  public static final int buyGroupBtn = 0x7f090092;

  /**
   * catAllRank through catResultRestart run unbroken from 0x7f090099 to 0x7f0900a8.
   */
  public static final int catAllRank = 0x7f090099;

  public static final int catAllRankText = 0x7f09009a;

  public static final int catGamePanel = 0x7f09009b;

  public static final int catGrid = 0x7f09009c;

  public static final int catGridImage = 0x7f09009d;

  public static final int catGridText = 0x7f09009e;

  public static final int catImage = 0x7f09009f;

  public static final int catLinkBack = 0x7f0900a0;

  public static final int catLinkResult = 0x7f0900a1;

  public static final int catLinkTabs = 0x7f0900a2;

  public static final int catRankIcon = 0x7f0900a3;

  public static final int catRankIgn = 0x7f0900a4;

  public static final int catResultBackBtn = 0x7f0900a5;

  public static final int catResultBg = 0x7f0900a6;

  public static final int catResultGif = 0x7f0900a7;

  public static final int catResultRestart = 0x7f0900a8;

  /**
   * catlinkTabImage follows catResultRestart rather than sitting near catLinkTabs, because the
   * sort is case-sensitive and lowercase l has a higher character code than uppercase R.
   */
  public static final int catlinkTabImage = 0x7f0900a9;

  public static final int clear_phone = 0x7f0900bc;

  public static final int closeBtn = 0x7f0900c1;

  public static final int code = 0x7f0900c3;

  public static final int codeImage = 0x7f0900c4;

  public static final int completeWord = 0x7f0900c6;

  public static final int confirmBtn = 0x7f0900c8;

  public static final int content = 0x7f0900cd;

  public static final int content_box = 0x7f0900cf;

  public static final int countdown = 0x7f0900d4;

  public static final int crocodile = 0x7f0900d6;

  public static final int crocodile_result = 0x7f0900d7;

  public static final int desc = 0x7f0900e4;

  public static final int detailBackBtn = 0x7f0900ea;

  public static final int detailContent = 0x7f0900eb;

  public static final int detailImage = 0x7f0900ec;

  public static final int detailTitle = 0x7f0900ed;

  public static final int dialog_loading_view = 0x7f0900ef;

  /**
   * dj, dj1 to dj3 and djList are consecutive, 0x7f0900f7 to 0x7f0900fb. djList comes last because
   * the digit 3 sorts before uppercase L.
   */
  public static final int dj = 0x7f0900f7;

  public static final int dj1 = 0x7f0900f8;

  public static final int dj2 = 0x7f0900f9;

  public static final int dj3 = 0x7f0900fa;

  public static final int djList = 0x7f0900fb;

  /**
   * drummer and drummer1 to drummer6 take 0x7f090107 to 0x7f09010d, so drummerN equals drummer
   * plus N. That holds only while no new id sorts between them.
   */
  public static final int drummer = 0x7f090107;

  public static final int drummer1 = 0x7f090108;

  public static final int drummer2 = 0x7f090109;

  public static final int drummer3 = 0x7f09010a;

  public static final int drummer4 = 0x7f09010b;

  public static final int drummer5 = 0x7f09010c;

  public static final int drummer6 = 0x7f09010d;

  public static final int feedback = 0x7f09011f;

  public static final int followBtn = 0x7f09012e;

  public static final int frag_container = 0x7f090130;

  public static final int game_again = 0x7f090134;

  public static final int game_page = 0x7f090135;

  public static final int gohomeBtn = 0x7f090139;

  /**
   * Each group of four here is consecutive, but the groups are split by other names. hamster0 to
   * hamster3 are 0x7f090141 to 0x7f090144. hamsterLayout0 to 3 follow at 0x7f090146 to 0x7f090149,
   * after hamsterBack. hamsterText0 to 3 sit at 0x7f09014b to 0x7f09014e, after hamsterResult.
   */
  public static final int hamster0 = 0x7f090141;

  public static final int hamster1 = 0x7f090142;

  public static final int hamster2 = 0x7f090143;

  public static final int hamster3 = 0x7f090144;

  public static final int hamsterBack = 0x7f090145;

  public static final int hamsterLayout0 = 0x7f090146;

  public static final int hamsterLayout1 = 0x7f090147;

  public static final int hamsterLayout2 = 0x7f090148;

  public static final int hamsterLayout3 = 0x7f090149;

  public static final int hamsterResult = 0x7f09014a;

  public static final int hamsterText0 = 0x7f09014b;

  public static final int hamsterText1 = 0x7f09014c;

  public static final int hamsterText2 = 0x7f09014d;

  public static final int hamsterText3 = 0x7f09014e;

  public static final int hamsterTitle = 0x7f09014f;

  public static final int hintBox = 0x7f090153;

  public static final int index = 0x7f090160;

  public static final int input = 0x7f090162;

  public static final int item = 0x7f090166;

  public static final int iv = 0x7f090168;

  public static final int kefuBox = 0x7f090170;

  public static final int kefuBtn = 0x7f090171;

  public static final int kefuWx = 0x7f090172;

  /**
   * key0 to key7 are eight consecutive ids, 0x7f090173 to 0x7f09017a, and keysBox follows at
   * 0x7f09017b.
   */
  public static final int key0 = 0x7f090173;

  public static final int key1 = 0x7f090174;

  public static final int key2 = 0x7f090175;

  public static final int key3 = 0x7f090176;

  public static final int key4 = 0x7f090177;

  public static final int key5 = 0x7f090178;

  public static final int key6 = 0x7f090179;

  public static final int key7 = 0x7f09017a;

  public static final int keysBox = 0x7f09017b;

  /**
   * kit (0x7f09017c) is directly followed by kit1 to kit8 at 0x7f09017d to 0x7f090184, so kitN is
   * kit plus N for N from 1 to 8.
   */
  public static final int kit = 0x7f09017c;

  public static final int kit1 = 0x7f09017d;

  public static final int kit2 = 0x7f09017e;

  public static final int kit3 = 0x7f09017f;

  public static final int kit4 = 0x7f090180;

  public static final int kit5 = 0x7f090181;

  public static final int kit6 = 0x7f090182;

  public static final int kit7 = 0x7f090183;

  public static final int kit8 = 0x7f090184;

  public static final int knowledgeBtn = 0x7f090185;

  public static final int knowledgeList = 0x7f090186;

  public static final int land_bg = 0x7f090188;

  public static final int launcherBackground = 0x7f090189;

  public static final int learnedCountText = 0x7f09018b;

  public static final int listBox = 0x7f090193;

  public static final int listenTitle = 0x7f090196;

  public static final int lock_icon = 0x7f09019a;

  public static final int loginBtn = 0x7f09019b;

  public static final int logoutText = 0x7f09019c;

  public static final int lower_jaw = 0x7f09019e;

  public static final int luckyBagDesc = 0x7f0901a0;

  public static final int luckyBagTitle = 0x7f0901a1;

  public static final int market_game = 0x7f0901a2;

  public static final int market_home = 0x7f0901a3;

  /**
   * memberBtn is 0x7f0901bc, 0x19 above market_home at 0x7f0901a3, another gap in the numbering.
   */
  public static final int memberBtn = 0x7f0901bc;

  public static final int mic_btn = 0x7f0901bf;

  public static final int moreBtn = 0x7f0901c9;

  public static final int musicBtn = 0x7f0901e3;

  public static final int musicImage = 0x7f0901e4;

  public static final int musicList = 0x7f0901e5;

  public static final int musicPopupBox = 0x7f0901e6;

  public static final int name = 0x7f0901e7;

  public static final int nameText = 0x7f0901e8;

  public static final int nextBtn = 0x7f0901f5;

  public static final int oneKeyLogin = 0x7f090202;

  public static final int onePart = 0x7f090203;

  /**
   * options1 to options4 alternate with their text ids, so optionsN is 0x7f090204 plus 2(N-1) and
   * its text id is one more. For example, options3 is 0x7f090208 and options3text is 0x7f090209.
   */
  public static final int options1 = 0x7f090204;

  public static final int options1text = 0x7f090205;

  public static final int options2 = 0x7f090206;

  public static final int options2text = 0x7f090207;

  public static final int options3 = 0x7f090208;

  public static final int options3text = 0x7f090209;

  public static final int options4 = 0x7f09020a;

  public static final int options4text = 0x7f09020b;

  public static final int optionsBox = 0x7f09020c;

  public static final int orderText = 0x7f09020d;

  public static final int originalPriceText = 0x7f09020e;

  public static final int phone = 0x7f09021e;

  public static final int phoneNumber = 0x7f09021f;

  public static final int picList = 0x7f090220;

  public static final int picture = 0x7f090221;

  public static final int playAudioBtn = 0x7f090223;

  public static final int playBackBtn = 0x7f090224;

  public static final int playBtn = 0x7f090225;

  public static final int playPage = 0x7f090226;

  public static final int playtitle = 0x7f090227;

  public static final int point = 0x7f09022d;

  public static final int popup = 0x7f09022e;

  public static final int popupBox = 0x7f09022f;

  public static final int prevBtn = 0x7f090232;

  public static final int priceText = 0x7f090233;

  public static final int privacyBtn = 0x7f090234;

  public static final int privacy_popup = 0x7f090235;

  public static final int privacy_popup_text = 0x7f090236;

  public static final int privacy_text = 0x7f090237;

  public static final int processBar = 0x7f090239;

  public static final int processText = 0x7f09023a;

  public static final int progressBar1 = 0x7f09023b;

  public static final int purchase_box = 0x7f09023e;

  public static final int purchase_list = 0x7f09023f;

  public static final int purchase_list_box = 0x7f090240;

  /**
   * The rank1_, rank2_ and rank3_ triples take 0x7f090242 to 0x7f09024a, three ids per rank in the
   * order avatar, name, score_text. rank2_name, for example, is 0x7f090242 + 3 + 1 = 0x7f090246.
   */
  public static final int rank1_avatar = 0x7f090242;

  public static final int rank1_name = 0x7f090243;

  public static final int rank1_score_text = 0x7f090244;

  public static final int rank2_avatar = 0x7f090245;

  public static final int rank2_name = 0x7f090246;

  public static final int rank2_score_text = 0x7f090247;

  public static final int rank3_avatar = 0x7f090248;

  public static final int rank3_name = 0x7f090249;

  public static final int rank3_score_text = 0x7f09024a;

  /**
   * rankBtn comes after rank3_score_text because uppercase B has a higher character code than the
   * digit 3.
   */
  public static final int rankBtn = 0x7f09024b;

  public static final int rankText = 0x7f09024c;

  public static final int reject_btn = 0x7f09024f;

  public static final int resultPopup = 0x7f090252;

  public static final int resultTime = 0x7f090253;

  public static final int review = 0x7f090256;

  public static final int rightContainer = 0x7f090258;

  public static final int rightCount = 0x7f090259;

  public static final int rightNumber = 0x7f09025a;

  public static final int rightRank = 0x7f09025b;

  public static final int right_box = 0x7f09025d;

  /**
   * The eight score ids from scoreCurrent to scoreTotal are consecutive at 0x7f090267 to
   * 0x7f09026e.
   */
  public static final int scoreCurrent = 0x7f090267;

  public static final int scoreHighly = 0x7f090268;

  public static final int scorePanel = 0x7f090269;

  public static final int scorePrompt = 0x7f09026a;

  public static final int scorePromptImage = 0x7f09026b;

  public static final int scorePromptText = 0x7f09026c;

  public static final int scoreText = 0x7f09026d;

  public static final int scoreTotal = 0x7f09026e;

  public static final int scrollview = 0x7f090275;

  public static final int sendCode = 0x7f090283;

  public static final int sheetMusic = 0x7f090286;

  public static final int shopInfoBox = 0x7f090287;

  public static final int shop_cart = 0x7f090288;

  public static final int shop_list = 0x7f090289;

  public static final int shop_list_box = 0x7f09028a;

  public static final int signoutBtn = 0x7f09028f;

  public static final int skillList = 0x7f090291;

  public static final int skill_list_box = 0x7f090292;

  public static final int skill_scroll = 0x7f090293;

  public static final int skillsListBox = 0x7f090294;

  public static final int spin_kit = 0x7f0902a2;

  public static final int splash_container = 0x7f0902a3;

  public static final int startLearn = 0x7f0902b0;

  public static final int start_btn = 0x7f0902b3;

  public static final int switchMusicBtn = 0x7f0902bc;

  public static final int tabList = 0x7f0902bd;

  public static final int tabsBox = 0x7f0902bf;

  /**
   * timeText (0x7f0902e2) and time_text (0x7f0902e3) are two separate ids, and one cannot stand in
   * for the other. Uppercase T sorts before the underscore, which puts timeText first.
   */
  public static final int timeText = 0x7f0902e2;

  public static final int time_text = 0x7f0902e3;

  public static final int tipTextView = 0x7f0902e4;

  public static final int title = 0x7f0902e5;

  public static final int titleText = 0x7f0902e7;

  public static final int toastRight = 0x7f0902ea;

  public static final int toastWrong = 0x7f0902eb;

  /**
   * Sorting by characters places tooth_10 and tooth_11 between tooth_1 and tooth_2, so tooth_2 is
   * 0x7f0902f0 rather than tooth_1 plus 1. The toothN values therefore cannot be computed from N,
   * and tooth_9 ends the run at 0x7f0902f7.
   */
  public static final int tooth_1 = 0x7f0902ed;

  public static final int tooth_10 = 0x7f0902ee;

  public static final int tooth_11 = 0x7f0902ef;

  public static final int tooth_2 = 0x7f0902f0;

  public static final int tooth_3 = 0x7f0902f1;

  public static final int tooth_4 = 0x7f0902f2;

  public static final int tooth_5 = 0x7f0902f3;

  public static final int tooth_6 = 0x7f0902f4;

  public static final int tooth_7 = 0x7f0902f5;

  public static final int tooth_8 = 0x7f0902f6;

  public static final int tooth_9 = 0x7f0902f7;

  public static final int top30 = 0x7f0902f9;

  public static final int top3_list = 0x7f0902fa;

  public static final int tv = 0x7f090311;

  public static final int typeList = 0x7f09031e;

  /**
   * upper_jaw and upper_jaw2 are adjacent, 0x7f090323 and 0x7f090324, while lower_jaw sits far
   * earlier at 0x7f09019e because the list is in name order.
   */
  public static final int upper_jaw = 0x7f090323;

  public static final int upper_jaw2 = 0x7f090324;

  public static final int verifyBox = 0x7f090326;

  public static final int verifyQuestion = 0x7f090327;

  public static final int vip_icon = 0x7f09032f;

  public static final int voiceBtn = 0x7f090332;

  public static final int web_view = 0x7f090333;

  public static final int whiteBox = 0x7f090335;

  /**
   * wxPayBtn holds the largest value in this class, 0x7f09033b.
   */
  public static final int wxPayBtn = 0x7f09033b;

  /**
   * The only constructor is private and empty, which keeps the class from being instantiated
   * outside itself.
   */
  private R$id() {
  }
}
