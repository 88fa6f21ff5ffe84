package com.nornetra.galaxy;

public final class R {
    public static final class attr {
        /**  Ad attributes, used to configure adViews.
         */
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;

        /**  MapFragment attributes 
         */
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }

    public static final class color {
        public static final int common_action_bar_splitter=0x7f040009;
        public static final int common_signin_btn_dark_text_default=0x7f040000;
        public static final int common_signin_btn_dark_text_disabled=0x7f040002;
        public static final int common_signin_btn_dark_text_focused=0x7f040003;
        public static final int common_signin_btn_dark_text_pressed=0x7f040001;
        public static final int common_signin_btn_default_background=0x7f040008;
        public static final int common_signin_btn_light_text_default=0x7f040004;
        public static final int common_signin_btn_light_text_disabled=0x7f040006;
        public static final int common_signin_btn_light_text_focused=0x7f040007;
        public static final int common_signin_btn_light_text_pressed=0x7f040005;
        public static final int common_signin_btn_text_dark=0x7f04000a;
        public static final int common_signin_btn_text_light=0x7f04000b;
    }

    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020000;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020001;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020003;
        public static final int common_signin_btn_icon_disabled_light=0x7f020004;
        public static final int common_signin_btn_icon_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_light=0x7f020007;
        public static final int common_signin_btn_icon_normal_dark=0x7f020008;
        public static final int common_signin_btn_icon_normal_light=0x7f020009;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000b;
        public static final int common_signin_btn_text_dark=0x7f02000c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02000f;
        public static final int common_signin_btn_text_disabled_light=0x7f020010;
        public static final int common_signin_btn_text_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_focus_light=0x7f020012;
        public static final int common_signin_btn_text_light=0x7f020013;
        public static final int common_signin_btn_text_normal_dark=0x7f020014;
        public static final int common_signin_btn_text_normal_light=0x7f020015;
        public static final int common_signin_btn_text_pressed_dark=0x7f020016;
        public static final int common_signin_btn_text_pressed_light=0x7f020017;
        public static final int gicon=0x7f020018;
        public static final int ic_plusone_medium_off_client=0x7f020019;
        public static final int ic_plusone_small_off_client=0x7f02001a;
        public static final int ic_plusone_standard_off_client=0x7f02001b;
        public static final int ic_plusone_tall_off_client=0x7f02001c;
    }

    public static final class id {
        public static final int hybrid=0x7f050004;
        public static final int none=0x7f050000;
        public static final int normal=0x7f050001;
        public static final int satellite=0x7f050002;
        public static final int terrain=0x7f050003;
    }

    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }

    public static final class layout {
        public static final int main=0x7f030000;
    }

    public static final class string {
        public static final int accessnow=0x7f06006f;
        public static final int achievement_complete_10_missions=0x7f060029;
        public static final int achievement_complete_20_missions=0x7f06002b;
        public static final int achievement_complete_50_missions=0x7f06002d;
        public static final int achievement_complete_5_missions=0x7f060027;
        public static final int achievement_gold_coins_level_3=0x7f060022;
        public static final int achievement_grenade_level_3=0x7f060023;
        public static final int achievement_health_level_3=0x7f060020;
        public static final int achievement_mining_level_3=0x7f060025;
        public static final int achievement_shield_level_3=0x7f060021;
        public static final int achievement_space_mine_level_3=0x7f060024;
        public static final int achievement_unlock_100_gates=0x7f06002c;
        public static final int achievement_unlock_10_gates=0x7f060026;
        public static final int achievement_unlock_25_gates=0x7f060028;
        public static final int achievement_unlock_50_gates=0x7f06002a;
        public static final int achievements=0x7f060048;
        public static final int adventure=0x7f060032;
        public static final int app_id=0x7f06001f;
        public static final int app_name=0x7f06002f;
        public static final int auth_client_needs_enabling_title=0x7f060015;
        public static final int auth_client_needs_installation_title=0x7f060016;
        public static final int auth_client_needs_update_title=0x7f060017;
        public static final int auth_client_play_services_err_notification_msg=0x7f060018;
        public static final int auth_client_requested_by_msg=0x7f060019;
        public static final int auth_client_using_bad_version_title=0x7f060014;
        public static final int basic=0x7f060037;
        public static final int battlem=0x7f06007f;
        public static final int battlemission=0x7f060080;
        public static final int battlewon=0x7f060070;
        public static final int bluegemmission=0x7f060077;
        public static final int buygame=0x7f060081;
        public static final int buygamelong=0x7f060082;
        public static final int buygold=0x7f06004a;
        public static final int buygoldcaps=0x7f06004b;
        public static final int buytext=0x7f060068;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_invalid_account_text=0x7f06000c;
        public static final int common_google_play_services_invalid_account_title=0x7f06000b;
        public static final int common_google_play_services_network_error_text=0x7f06000a;
        public static final int common_google_play_services_network_error_title=0x7f060009;
        public static final int common_google_play_services_unknown_issue=0x7f06000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f060010;
        public static final int common_google_play_services_unsupported_text=0x7f06000f;
        public static final int common_google_play_services_unsupported_title=0x7f06000e;
        public static final int common_google_play_services_update_button=0x7f060011;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_signin_button_text=0x7f060012;
        public static final int common_signin_button_text_long=0x7f060013;
        public static final int crystals=0x7f06006a;
        public static final int ctutorial1=0x7f060053;
        public static final int ctutorial2=0x7f060054;
        public static final int ctutorial3=0x7f060055;
        public static final int ctutorial4=0x7f060056;
        public static final int defeat=0x7f060039;
        public static final int exit=0x7f060045;
        public static final int expired=0x7f060083;
        public static final int game=0x7f060030;
        public static final int gamehelper_app_misconfigured=0x7f06001c;
        public static final int gamehelper_license_failed=0x7f06001d;
        public static final int gamehelper_sign_in_failed=0x7f06001b;
        public static final int gamehelper_unknown_error=0x7f06001e;
        public static final int gateready=0x7f06006e;
        public static final int gatetext=0x7f06006b;
        public static final int gemsmission=0x7f060076;
        public static final int goldlimit=0x7f060042;
        public static final int goldmission=0x7f060075;
        public static final int goldtext=0x7f060067;
        public static final int greengemmission=0x7f060078;
        public static final int grenadetext=0x7f060063;
        public static final int health=0x7f06003d;
        public static final int healthtext=0x7f060062;
        public static final int inventory=0x7f060033;
        public static final int inventorytext=0x7f060069;
        public static final int leaderboard=0x7f060047;
        public static final int leaderboard_galactic_hero=0x7f06002e;
        public static final int level=0x7f060034;
        public static final int llevel=0x7f060036;
        public static final int location_client_powered_by_google=0x7f06001a;
        public static final int lowfunds=0x7f06004c;
        public static final int lowgems=0x7f06006c;
        public static final int mainmenu=0x7f06003b;
        public static final int mine=0x7f060040;
        public static final int minetext=0x7f060065;
        public static final int mining=0x7f060041;
        public static final int miningtext=0x7f060066;
        public static final int missionobjective=0x7f060072;
        public static final int missionreward=0x7f060071;
        public static final int moregames=0x7f060031;
        public static final int ok=0x7f060044;
        public static final int progress=0x7f060073;
        public static final int purplegemmission=0x7f060079;
        public static final int redgemmission=0x7f06007a;
        public static final int remove=0x7f06004d;
        public static final int rtutorial1=0x7f060057;
        public static final int rtutorial2=0x7f060058;
        public static final int rtutorial3=0x7f060059;
        public static final int sector=0x7f060035;
        public static final int sectormap=0x7f06003c;
        public static final int shield=0x7f06003e;
        public static final int shieldtext=0x7f060064;
        public static final int signout=0x7f060049;
        public static final int skip=0x7f060046;
        public static final int spell=0x7f06003f;
        public static final int standard=0x7f060084;
        public static final int stutorialb=0x7f06005c;
        public static final int stutorialbl=0x7f06005d;
        public static final int stutorialc=0x7f06005a;
        public static final int stutorialcl=0x7f06005b;
        public static final int stutorialg=0x7f06005f;
        public static final int stutorialgl=0x7f060060;
        public static final int stutorialm=0x7f06005e;
        public static final int thankyou=0x7f060061;
        public static final int travel=0x7f06007d;
        public static final int travelmission=0x7f06007e;
        public static final int tryagain=0x7f06003a;
        public static final int tutorial1=0x7f06004e;
        public static final int tutorial2=0x7f06004f;
        public static final int tutorial3=0x7f060050;
        public static final int tutorial4=0x7f060051;
        public static final int tutorial5=0x7f060052;
        public static final int unlock=0x7f06006d;
        public static final int unlockm=0x7f06007b;
        public static final int unlockmission=0x7f06007c;
        public static final int upgrade=0x7f060043;
        public static final int victory=0x7f060038;
        public static final int win=0x7f060074;
    }

    public static final class styleable {
        /**  Attributes that can be used with a AdsAttrs.
         These attributes can be applied to a View to configure the ad contained in
         the View.
         */
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the adSize
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adSize=0;
        /**
          <p>This symbol is the offset where the adSizes
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adSizes=1;
        /**
          <p>This symbol is the offset where the adUnitId
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adUnitId=2;
        /**  Attributes that can be used with a MapFragment.
         */
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
            0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the cameraBearing
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
          <p>This symbol is the offset where the cameraTargetLat
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
          <p>This symbol is the offset where the cameraTargetLng
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
          <p>This symbol is the offset where the cameraTilt
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
          <p>This symbol is the offset where the cameraZoom
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
          <p>This symbol is the offset where the mapType
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_mapType=0;
        /**
          <p>This symbol is the offset where the uiCompass
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiCompass=6;
        /**
          <p>This symbol is the offset where the uiRotateGestures
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
          <p>This symbol is the offset where the uiScrollGestures
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
          <p>This symbol is the offset where the uiTiltGestures
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
          <p>This symbol is the offset where the uiZoomControls
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
          <p>This symbol is the offset where the uiZoomGestures
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
          <p>This symbol is the offset where the useViewLifecycle
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
          <p>This symbol is the offset where the zOrderOnTop
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_zOrderOnTop=13;
    };
}
