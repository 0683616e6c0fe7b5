package com.talvirex.lx.mobile.page;

public final class R {
    public static final class menu {
        public static final int account_menu=0x7f0b0000;
        public static final int bargaintableh_menu=0x7f0b0001;
        public static final int capitalbletable_menu=0x7f0b0002;
        public static final int entrustminute_menu=0x7f0b0003;
        public static final int entrusttable_menu=0x7f0b0004;
        public static final int fundhb_menu=0x7f0b0005;
        public static final int fundhold_menu=0x7f0b0006;
        public static final int fundinfo_menu=0x7f0b0007;
        public static final int holdtable_menu=0x7f0b0008;
        public static final int nologinsubmenu=0x7f0b0009;
        public static final int outherminutestock_menu=0x7f0b000a;
        public static final int outhersubmenu=0x7f0b000b;
        public static final int register_menu=0x7f0b000c;
        public static final int stockpond_menu=0x7f0b000d;
        public static final int table_assert_detail_menu=0x7f0b000e;
        public static final int table_with_look_menu=0x7f0b000f;
        public static final int trade_cashbao_reserve=0x7f0b0010;
        public static final int tradetable_menu=0x7f0b0011;
        public static final int transfertable_menu=0x7f0b0012;
        }
    public static final class styleable {
    	//下面为DZHLayout使用的全部属性
	  public static final int[] DZHLayout={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006};
	  public static final int DZHLayout_type=0;
	  public static final int DZHLayout_title=1;
	  public static final int DZHLayout_scroll=2;
	  public static final int DZHLayout_backdrawable=3;
	  public static final int DZHLayout_headdrawable=4;
	  public static final int DZHLayout_rightid=5;
	  public static final int DZHLayout_leftid=6;
	  
	  public static final int[] custom={0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012};
	  public static final int custom_arrayId = 0;  
	  public static final int custom_selected_backgroud_no = 1;  
	  public static final int custom_selected_backgroud = 2;  
	  public static final int custom_selectedPosition = 3;  
	  public static final int custom_size = 4;  
	  public static final int custom_textColor_n = 5;  
	  public static final int custom_textColor_y = 6;  
	  
	  //下面为Gallery使用的属性
	  public static final int[] Gallery1={android.R.attr.galleryItemBackground};
	  public static final int Gallery1_android_galleryItemBackground=0;
	}
    public static final class style {  
		public static final int MyButton = 0x7f0a0000;  

		public static final int MyButton2 = 0x7f0a0001;  

		public static final int PopupAnimation = 0x7f0a0002;  
		
		public static final int bottom_button = 0x7f0a0003;  

		public static final int fenge_button = 0x7f0a0004;  

		public static final int title_button_left = 0x7f0a0005;  
		public static final int title_button_right = 0x7f0a0006;  
		public static final int title_button_middle = 0x7f0a0007;  
		public static final int title_button_normal = 0x7f0a0008;

		public static final int buysall_btn = 0x7f0a0009;  
		
		public static final int TextAppearance = 0x7f0a000a;  
		public static final int TextAppearance_Large = 0x7f0a000b;
		public static final int Animation = 0x7f0a000c;  
		
		public static final int vertical_text_style = 0x7f0a000f;  
		public static final int right_margin_text_style = 0x7f0a0010;
		public static final int right_margin_edittext_style = 0x7f0a0011;
		public static final int right_margin_number_edittext_style = 0x7f0a0012;  
		public static final int right_pwd_edittext_style = 0x7f0a0013;  

		public static final int right_margin_arrows_style = 0x7f0a0014;
		public static final int right_text_style = 0x7f0a0015;
		public static final int left_margin_text_style = 0x7f0a0016;  
		
		public static final int Theme_eno_no_title = 0x7f0a0017; 
		public static final int AppTheme = 0x7f0a0019; 
		public static final int Theme_tm_activity = 0x7f0a0018; 
		public static final int Theme = 0x7f0a001a; 
		
		public static final int Theme_embedded_dialog = 0x7f0a000e; 
		public static final int Theme_no_title = 0x7f0a000d;
    }
    public static final class string {
    	public static final int instapager_login_html=0x7f090000;
    	public static final int finish=0x7f090001;
    	public static final int sharing=0x7f090002;
    	public static final int share_to=0x7f090003;
    	public static final int share=0x7f090004;
    	public static final int multi_share=0x7f090005;
    	public static final int share_completed=0x7f090006;
    	public static final int share_canceled=0x7f090007;
    	public static final int select_one_plat_at_least=0x7f090008;
    	public static final int list_friends=0x7f090009;
    	public static final int share_failed=0x7f09000a;
    	public static final int pull_to_refresh=0x7f09000b;
    	public static final int release_to_refresh=0x7f09000c;
    	public static final int refreshing=0x7f09000d;
    	public static final int shake2share=0x7f09000e;
    	public static final int select_a_friend=0x7f09000f;
    	public static final int cancel=0x7f090010;
    	public static final int weibo_oauth_regiseter=0x7f090011;
    	public static final int website=0x7f090012;
    	public static final int weibo_upload_content=0x7f090013;
    	public static final int wechat_client_inavailable=0x7f090014;
    	public static final int google_plus_client_inavailable=0x7f090015;
    	public static final int qq_client_inavailable=0x7f090016;
    	public static final int pinterest_client_inavailable=0x7f090017;
    	public static final int instagram_client_inavailable=0x7f090018;
    	public static final int yixin_client_inavailable=0x7f090019;
    	public static final int line_client_inavailable=0x7f09001a;
    	public static final int kakaotalk_client_inavailable=0x7f09001b;
    	public static final int kakaostory_client_inavailable=0x7f09001c;
    	public static final int whatsapp_client_inavailable=0x7f09001d;
    	public static final int baidutieba_client_inavailable=0x7f09001e;
    	public static final int sinaweibo=0x7f09001f;
    	public static final int tencentweibo=0x7f090020;
    	public static final int qzone=0x7f090021;
    	public static final int wechat=0x7f090022;
    	public static final int wechatmoments=0x7f090023;
    	public static final int wechatfavorite=0x7f090024;
    	public static final int facebook=0x7f090025;
    	public static final int twitter=0x7f090026;
    	public static final int renren=0x7f090027;
    	public static final int kaixin=0x7f090028;
    	public static final int email=0x7f090029;
    	public static final int shortmessage=0x7f09002a;
    	public static final int sohumicroblog=0x7f09002b;
    	public static final int sohusuishenkan=0x7f09002c;
    	public static final int neteasemicroblog=0x7f09002d;
    	public static final int douban=0x7f09002e;
    	public static final int youdao=0x7f09002f;
    	public static final int evernote=0x7f090030;
    	public static final int linkedin=0x7f090031;
    	public static final int googleplus=0x7f090032;
    	public static final int foursquare=0x7f090033;
    	public static final int pinterest=0x7f090035;
    	public static final int flickr=0x7f090036;
    	public static final int tumblr=0x7f090037;
    	public static final int dropbox=0x7f090038;
    	public static final int vkontakte=0x7f090039;
    	public static final int instagram=0x7f09003a;
    	public static final int yixin=0x7f09003b;
    	public static final int yixinmoments=0x7f09003c;
    	public static final int mingdao=0x7f09003d;
    	public static final int kakaotalk=0x7f09003e;
    	public static final int kakaostory=0x7f09003f;
    	public static final int line=0x7f090040;
    	public static final int bluetooth=0x7f090041;
    	public static final int whatsapp=0x7f090042;
    	public static final int pocket=0x7f090043;
    	public static final int instapaper=0x7f090044;
    	public static final int instapaper_email=0x7f090045;
    	public static final int instapaper_pwd=0x7f090046;
    	public static final int instapaper_login=0x7f090047;
    	public static final int instapaper_logining=0x7f090048;
    	public static final int instapager_email_or_password_incorrect=0x7f090049;
    	public static final int facebookmessenger=0x7f09004a;
    	public static final int baidutieba=0x7f09004b;
    	public static final int share_to_baidutieba=0x7f09004c;
    	public static final int share_to_qzone=0x7f09004d;
    	public static final int share_to_qq=0x7f09004e;
    	public static final int mingdao_share_content=0x7f09004f;
    	public static final int share_to_mingdao=0x7f090050;
    	public static final int share_to_qzone_default=0x7f090051;
    	public static final int use_login_button=0x7f090052;
    	public static final int zlsz=0x7f090053;
    	public static final int zlzc=0x7f090054;
    	public static final int zlwj=0x7f090055;
    	public static final int com_name=0x7f090056;
    	public static final int gonggao=0x7f090058;
    	public static final int confirm=0x7f090059;
    	public static final int quit=0x7f09005a;
    	public static final int warn=0x7f09005b;
    	public static final int worldmarket=0x7f09005c;
    	public static final int neting=0x7f09005f;
    	public static final int friending=0x7f090067;
    	public static final int back=0x7f090082;
    	public static final int evenote_title=0x7f0900fa;
    	
    	public static final int app_name=0x7f090057;
    	
    	public static final int K1=0x7f0900c3;
    	public static final int K2=0x7f0900c4;
    	public static final int K3=0x7f0900c5;
    	public static final int K4=0x7f0900c6;
    	public static final int K5=0x7f0900c7;
    	public static final int K6=0x7f0900c8;
    	public static final int K7=0x7f0900c9;
    	public static final int K8=0x7f0900ca;
    	public static final int K9=0x7f0900cb;
    	public static final int K0=0x7f0900cc;
    	public static final int K000=0x7f0900cd;
    	public static final int K002=0x7f0900ce;
    	public static final int K600=0x7f0900cf;
    	public static final int K601=0x7f0900d0;
    	public static final int K200=0x7f0900d1;
    	public static final int K201=0x7f0900d2;
    	public static final int K300=0x7f0900d3;
    	public static final int KABC=0x7f0900d4;
    	public static final int Ksure=0x7f0900d5;
    	public static final int K123=0x7f0900f0;
    	public static final int A=0x7f0900d6;
    	public static final int B=0x7f0900d7;
    	public static final int C=0x7f0900d8;
    	public static final int D=0x7f0900d9;
    	public static final int E=0x7f0900da;
    	public static final int F=0x7f0900db;
    	public static final int G=0x7f0900dc;
    	public static final int H=0x7f0900dd;
    	public static final int I=0x7f0900de;
    	public static final int J=0x7f0900df;
    	public static final int K=0x7f0900e0;
    	public static final int L=0x7f0900e1;
    	public static final int M=0x7f0900e2;
    	public static final int N=0x7f0900e3;
    	public static final int O=0x7f0900e4;
    	public static final int P=0x7f0900e5;
    	public static final int Q=0x7f0900e6;
    	public static final int R=0x7f0900e7;
    	public static final int S=0x7f0900e8;
    	public static final int T=0x7f0900e9;
    	public static final int U=0x7f0900ea;
    	public static final int V=0x7f0900eb;
    	public static final int W=0x7f0900ec;
    	public static final int X=0x7f0900ed;
    	public static final int Y=0x7f0900ee;
    	public static final int Z=0x7f0900ef;
    	
    	public static final int action_settings=0x7f0900f7;
    	public static final int hello_world=0x7f0900f8;
    	public static final int djtx_history=0x7f0900f2;
    	public static final int userInfo=0x7f0900f1;
    	public static final int serverTitle=0x7f0900f3;
    	public static final int eno_version=0x7f0900f4;
    	public static final int eno_version_core=0x7f0900f5;
    	public static final int title_activity_activity_test=0x7f0900f6;
    	public static final int rjjs = 0x7f0900f9;
    	public static final int update_information=0x7f0900fb;
    	
    	public static final int gpmc=0x7f090085;
    	public static final int more=0x7f090086;
    	public static final int wdzx=0x7f090084;
    	public static final int userinfo=0x7f090083;
    	public static final int ssjp=0x7f090087;
    	public static final int shanchu=0x7f090081;
    	public static final int tianjia=0x7f090080;
    	public static final int search_name=0x7f09007f;
    	public static final int denglu=0x7f09007d;
    	public static final int zhuce=0x7f09007e;
    	public static final int ifwantquit=0x7f090066;
    	public static final int ifwantwtquit=0x7f09007a;
    	public static final int ifwantmgquit=0x7f09007b;
    	public static final int ifwantcancel=0x7f09007c;
    	public static final int rmbhl=0x7f090079;
    	public static final int wmzs=0x7f090075;
    	public static final int gghq=0x7f090074;
    	public static final int whsc = 0x7f090076;

    	public static final int rmbsign=0x7f09008e;
    	public static final int hkdsign=0x7f090090;
    	public static final int dolsign=0x7f09008f;
    	public static final int hkindex=0x7f090078;
    	public static final int qinkong=0x7f09008d;
    	public static final int mairu=0x7f09008c;
    	public static final int label_go_key=0x7f090089;
    	public static final int label_next_key=0x7f09008a;
    	public static final int label_send_key=0x7f09008b;
    	public static final int word_separators=0x7f090088;
    	
    	public static final int qq=0x7f090034;
    	
    	public static final int net_select_1=0x7f090071;
    	public static final int net_select_2=0x7f090072;
    	public static final int net_select_3=0x7f090073;
    	public static final int refresh=0x7f090070;
    	public static final int nocontent=0x7f09006f;
    	
    	public static final int spsc=0x7f090077;
    	
    	public static final int zdsz=0x7f0900af;
    	public static final int gz_qh=0x7f0900ad;
    	public static final int gzqh=0x7f0900ae;
    	public static final int zdph=0x7f0900a5;
    	
    	public static final int jbgk=0x7f0900ab;
    	public static final int xwgg=0x7f0900ac;
    	public static final int cglb=0x7f0900a8;
    	public static final int jzzs=0x7f0900a7;
    	public static final int cyrjg=0x7f0900aa;
    	public static final int febd=0x7f0900a9;
    	
    	public static final int jcxt=0x7f0900b9;
    	
    	public static final int dpzs=0x7f0900b5;
    	public static final int svzjl=0x7f0900b7;
    	public static final int bkjc=0x7f0900b6;
    	public static final int zdzs=0x7f0900b4;
    	public static final int jdtj=0x7f0900b2;
    	public static final int bkmc=0x7f0900b8;
    	public static final int zsgx=0x7f0900b1;
    	public static final int gzd=0x7f0900b0;
    	public static final int zxll=0x7f0900b3;
    	public static final int qqzs=0x7f09005d;
    	
    	public static final int phonenumber=0x7f090064;
    	public static final int toldfriend=0x7f090065;
    	
    	public static final int toldfriend_word1=0x7f090060;
    	public static final int toldfriend_word2=0x7f090061;
    	public static final int toldfriend_inputphone=0x7f090062;
    	public static final int toldfriend_comphone=0x7f090063;
    	
    	
    	public static final int sms_number=0x7f09006c;
    	public static final int registering=0x7f090068;
    	public static final int register=0x7f09006b;
    	public static final int registerforfree=0x7f090069;
    	public static final int register_word=0x7f09006a;
    	public static final int reregister=0x7f09006d;
    	
    	public static final int smsing=0x7f09006e;
    	public static final int plzwait=0x7f09005e;
    	public static final int stock_options=0x7f0900bc;
    	
    	public static final int xiangcai_client_description=0x7f0900bd;
    	public static final int xiangcai_client_hours=0x7f0900be;
    	public static final int margin=0x7f0900bb;
    	public static final int general_trade=0x7f0900ba;
    	public static final int lx_fxjss=0x7f0900c1;
    	public static final int lx_hint=0x7f0900c2;
    	
    	public static final int trade_risk_prompt_title=0x7f0900bf;
    	public static final int trade_risk_prompt_content=0x7f0900c0;
    	
    	public static final int warrant_confirm=0x7f0900a1;
    	public static final int remove_account_confirm=0x7f0900a2;
    	public static final int remove_free_stock_confirm=0x7f0900a3;
    	public static final int zhaiquan=0x7f0900a4;
    	public static final int f5zzf=0x7f0900a6;
    	
    	public static final int fund_rengou_confirm=0x7f090091;
    	public static final int fund_rengou_confirm_1=0x7f090094;
    	
    	public static final int fund_shengou_confirm=0x7f090092;
    	public static final int fund_shengou_confirm_1=0x7f090095;
    	
    	public static final int fund_atone_confirm=0x7f090093;
    	public static final int fund_atone_confirm_1=0x7f090096;
    	
    	public static final int fund_i_rengou_confirm=0x7f090097;
    	public static final int fund_i_shengou_confirm=0x7f090098;
    	public static final int fund_i_atone_confirm=0x7f090099;
    	
    	public static final int fund_fenhong_confirm=0x7f09009a;
    	public static final int fund_fenhong_confirm_1=0x7f09009b;
    	
    	public static final int fund_transfer_confirm=0x7f09009c;
    	public static final int fund_transfer_confirm_1=0x7f09009d;
    	
    	public static final int fund_canceltable_confirm=0x7f09009e;
    	
    	public static final int canceltable_confirm=0x7f09009f;
    	public static final int transfer_confirm=0x7f0900a0;
    }
    public static final class xml {
        public static final int method = 0x7f050000;  
        public static final int qwerty = 0x7f050001;  
        public static final int symbols = 0x7f050002;  
        public static final int symbols_shift = 0x7f050003;  
    }
}
