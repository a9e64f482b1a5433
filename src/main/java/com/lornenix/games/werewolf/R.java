package com.lornenix.games.werewolf;

public final class R {
	public static final class styleable {
		public static final int AmountEditText_decimalDigits = 0;
		public static final int AmountEditText_isCanEdit = 1;
		public static final int AmountEditText_isSetHintFocusChange = 2;
		public static final int BannerView_dotEnable = 0;
		public static final int BannerView_dotFillColor = 2;
		public static final int BannerView_dotGravity = 1;
		public static final int BannerView_dotMarginBetween = 9;
		public static final int BannerView_dotMarginBottom = 7;
		public static final int BannerView_dotMarginLeftRight = 8;
		public static final int BannerView_dotPageColor = 3;
		public static final int BannerView_dotRadius = 4;
		public static final int BannerView_dotStrokeColor = 5;
		public static final int BannerView_dotStrokeWidth = 6;
		public static final int BaseExpandableTextView_ellipsis_hint = 1;
		public static final int BaseExpandableTextView_init_state = 10;
		public static final int BaseExpandableTextView_max_lines_on_shrink = 0;
		public static final int BaseExpandableTextView_to_expand_hint = 2;
		public static final int BaseExpandableTextView_to_expand_hint_bg_color_pressed = 8;
		public static final int BaseExpandableTextView_to_expand_hint_color = 6;
		public static final int BaseExpandableTextView_to_expand_hint_show = 4;
		public static final int BaseExpandableTextView_to_shrink_hint = 3;
		public static final int BaseExpandableTextView_to_shrink_hint_bg_color_pressed = 9;
		public static final int BaseExpandableTextView_to_shrink_hint_color = 7;
		public static final int BaseExpandableTextView_to_shrink_hint_show = 5;
		public static final int BaseTextView_linkColor = 0;
		public static final int CircleButton_buttonTextColor = 0;
		public static final int CircleButton_buttonText = 1;
		public static final int CircleButton_buttonIcon = 2;
		public static final int CircleButton_buttonDisabledIcon = 3;
		public static final int CircleButton_buttonIconSize = 4;
		public static final int ClickScaleButton_ClickScaleButton_minScale = 0;
		public static final int ClickScaleButton_ClickScaleButton_scaleTime = 2;
		public static final int ClickScaleButton_ClickScaleButton_scaleAble = 1;
		public static final int ClickScaleLinearLayout_ClickScaleLinearLayout_minScale = 0;
		public static final int ClickScaleLinearLayout_ClickScaleLinearLayout_scaleAble = 1;
		public static final int ClickScaleLinearLayout_ClickScaleLinearLayout_scaleTime = 2;
		public static final int GLSpriteSurfaceView_gssvBackground = 1;
		public static final int GLSpriteSurfaceView_gssvRenderMode = 2;
		public static final int GLSpriteSurfaceView_gssvTransparent = 0;
		public static final int GameDeathMarkIconLayout_deathImage = 1;
		public static final int GameDeathMarkIconLayout_roleImage = 0;
		public static final int GamePlayerBoxIndicatorView_indicatorRadius = 0;
		public static final int GamePlayerBoxIndicatorView_indicatorPaddingLeft = 1;
		public static final int GamePlayerBoxIndicatorView_daySelectColor = 2;
		public static final int GamePlayerBoxIndicatorView_dayUnselectColor = 3;
		public static final int GamePlayerBoxIndicatorView_nightSelectColor = 4;
		public static final int GamePlayerBoxIndicatorView_nightUnselectColor = 5;
		public static final int GamePlayerIconLayout_playerIcon = 1;
		public static final int GamePlayerIconLayout_setNum = 0;
		public static final int GameSearchStatusView_circleRadius = 3;
		public static final int GameSearchStatusView_confirmColor = 2;
		public static final int GameSearchStatusView_defaultColor = 0;
		public static final int GameSearchStatusView_leaveColor = 1;
		public static final int GameSearchStatusView_circlePaddingLeft = 4;
		public static final int GameSearchStatusView_linePadding = 5;
		public static final int ListTitleView_DividerType = 3;
		public static final int ListTitleView_ListRightDrawable = 2;
		public static final int ListTitleView_ListRightText = 1;
		public static final int ListTitleView_ListTitleText = 0;
		public static final int LyricView_lvLineSpace = 2;
		public static final int LyricView_lvTextSize = 0;
		public static final int LyricView_lvTextColor = 1;
		public static final int NickView_nickColor = 1;
		public static final int NickView_nickType = 0;
		public static final int PageTabView_BackgroundColor = 2;
		public static final int PageTabView_DividerHeight = 0;
		public static final int PageTabView_DividerSelectedColor = 6;
		public static final int PageTabView_FontNormalColor = 4;
		public static final int PageTabView_FontSelectedColor = 5;
		public static final int PageTabView_FontSize = 8;
		public static final int PageTabView_RemindPointColor = 9;
		public static final int PageTabView_RemindPointRadius = 10;
		public static final int PageTabView_SpaceLineColor = 7;
		public static final int PageTabView_SpaceLineHeight = 1;
		public static final int PageTabView_TabHeight = 3;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int RemindLampView_textBackgroundSize = 0;
		public static final int RoundBgTextView_rbtBackgroudColor = 0;
		public static final int RoundImageView_Scale = 0;
		public static final int RoundImageView_BorderRadius = 1;
		public static final int RoundImageView_RoundType = 2;
		public static final int RoundProgressBar_displayableProgress = 7;
		public static final int RoundProgressBar_max = 6;
		public static final int RoundProgressBar_displayableText = 8;
		public static final int RoundProgressBar_progressTextSize = 5;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int ScratchCardView_fingerWidth = 0;
		public static final int ScratchCardView_coverImage = 1;
		public static final int SelectorButton_selectorMode = 0;
		public static final int SelectorButton_checked = 1;
		public static final int SelectorButton_drawable_padding = 7;
		public static final int SelectorButton_button_text = 2;
		public static final int SelectorButton_button_text_size = 4;
		public static final int SelectorButton_button_text_color = 3;
		public static final int SelectorButton_drawable_orientation = 5;
		public static final int SelectorButton_clickable = 6;
		public static final int SelectorGroup_selectorGroupMode = 0;
		public static final int ShapeButton_sbBold = 14;
		public static final int ShapeButton_sbCornerRadius = 0;
		public static final int ShapeButton_sbDisableSolidColor = 8;
		public static final int ShapeButton_sbScaleEnable = 15;
		public static final int ShapeButton_sbStyleType = 4;
		public static final int ShapeButton_sbDisableDrawableLeft = 11;
		public static final int ShapeButton_sbScaleTime = 16;
		public static final int ShapeButton_sbDrawablePadding = 13;
		public static final int ShapeButton_sbDisableTextColor = 9;
		public static final int ShapeButton_sbTextColor = 5;
		public static final int ShapeButton_sbDrawableLeft = 10;
		public static final int ShapeButton_sbScaleMinSize = 17;
		public static final int ShapeButton_sbSolidColor = 3;
		public static final int ShapeButton_sbText = 6;
		public static final int ShapeButton_sbTextSize = 7;
		public static final int ShapeButton_sbStrokeWidth = 2;
		public static final int ShapeButton_sbDrawableRight = 12;
		public static final int ShapeButton_sbStrokeColor = 1;
		public static final int SlideBarView_slideBarSize = 0;
		public static final int SlideBarView_sweepAngle = 1;
		public static final int StrokeTextView_strokeWidth = 0;
		public static final int StrokeTextView_strokeColor = 1;
		public static final int TuneButtonGroup_tuneButtonLinedStyle = 0;
		public static final int rimProgress_rimprogress_superposition = 0;
		public static final int rimProgress_rimprogress_current_progress = 10;
		public static final int rimProgress_rimprogress_progress_with = 6;
		public static final int rimProgress_rimprogress_hint_font_size = 2;
		public static final int rimProgress_rimprogress_progress_color = 7;
		public static final int rimProgress_rimprogress_border_size = 4;
		public static final int rimProgress_rimprogress_max_progress = 9;
		public static final int rimProgress_rimprogress_font_size = 1;
		public static final int rimProgress_rimprogress_progress_back_color = 8;
		public static final int rimProgress_rimprogress_font_color = 3;
		public static final int rimProgress_rimprogress_border_color = 5;
		public static final int roundProgress_current_progress = 15;
		public static final int roundProgress_download_icon = 11;
		public static final int roundProgress_progress_brush_type = 2;
		public static final int roundProgress_progress_with = 9;
		public static final int roundProgress_border_size = 7;
		public static final int roundProgress_max_progress = 14;
		public static final int roundProgress_font_size = 4;
		public static final int roundProgress_hint_font_size = 5;
		public static final int roundProgress_progress_color = 10;
		public static final int roundProgress_progress_superposition = 3;
		public static final int roundProgress_wait_icon = 12;
		public static final int roundProgress_progress_color_type = 1;
		public static final int roundProgress_font_color = 6;
		public static final int roundProgress_wait_border_color = 13;
		public static final int roundProgress_border_color = 8;
		public static final int roundProgress_progress_type = 0;

		public static final int[] AmountEditText = {
			0x7f010000, 0x7f010001, 0x7f010002
		};

		public static final int[] BannerView = {
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c
		};

		public static final int[] BaseExpandableTextView = {
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
			0x7f010015, 0x7f010016, 0x7f010017
		};

		public static final int[] BaseTextView = {
			0x7f010018
		};

		public static final int[] CircleButton = {
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
			0x7f01001d
		};

		public static final int[] ClickScaleButton = {
			0x7f01001e, 0x7f01001f, 0x7f010020
		};

		public static final int[] ClickScaleLinearLayout = {
			0x7f010021, 0x7f010022, 0x7f010023
		};

		public static final int[] GLSpriteSurfaceView = {
			0x7f010024, 0x7f010025, 0x7f010026
		};

		public static final int[] GameDeathMarkIconLayout = {
			0x7f010027, 0x7f010028
		};

		public static final int[] GamePlayerBoxIndicatorView = {
			0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
			0x7f01002d, 0x7f01002e
		};

		public static final int[] GamePlayerIconLayout = {
			0x7f01002f, 0x7f010030
		};

		public static final int[] GameSearchStatusView = {
			0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
			0x7f010035, 0x7f010036
		};

		public static final int[] ListTitleView = {
			0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a
		};

		public static final int[] LyricView = {
			0x7f01003b, 0x7f01003c, 0x7f01003d
		};

		public static final int[] NickView = {
			0x7f01003e, 0x7f01003f
		};

		public static final int[] PageTabView = {
			0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
			0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
			0x7f010048, 0x7f010049, 0x7f01004a
		};

		public static final int[] PullToRefresh = {
			0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
			0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
			0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
			0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
			0x7f01005b, 0x7f01005c, 0x7f01005d
		};

		public static final int[] RemindLampView = {
			0x7f01005e
		};

		public static final int[] RoundBgTextView = {
			0x7f01005f
		};

		public static final int[] RoundImageView = {
			0x7f010060, 0x7f010061, 0x7f010062
		};

		public static final int[] RoundProgressBar = {
			0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066,
			0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
			0x7f01006b
		};

		public static final int[] ScratchCardView = {
			0x7f01006c, 0x7f01006d
		};

		public static final int[] SelectorButton = {
			0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
			0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075
		};

		public static final int[] SelectorGroup = {
			0x7f010076
		};

		public static final int[] ShapeButton = {
			0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
			0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e,
			0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
			0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086,
			0x7f010087, 0x7f010088
		};

		public static final int[] SlideBarView = {
			0x7f010089, 0x7f01008a
		};

		public static final int[] StrokeTextView = {
			0x7f01008b, 0x7f01008c
		};

		public static final int[] TuneButtonGroup = {
			0x7f01008d
		};

		public static final int[] rimProgress = {
			0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
			0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
			0x7f010096, 0x7f010097, 0x7f010098
		};

		public static final int[] roundProgress = {
			0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c,
			0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0,
			0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4,
			0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8
		};
	};
	public static final class style {
		public static final int AppTheme = 0x7f0d0000;
		public static final int BottomInActivity = 0x7f0d0001;
		public static final int BottomInAnim = 0x7f0d0002;
		public static final int DropBoxButton = 0x7f0d0003;
		public static final int DropBoxIcon = 0x7f0d0004;
		public static final int DropBoxText = 0x7f0d0005;
		public static final int EmptyViewText = 0x7f0d0006;
		public static final int LampSmall = 0x7f0d0007;
		public static final int ProgressBarMini = 0x7f0d0008;
		public static final int ScaleInActivity = 0x7f0d0009;
		public static final int ScaleInAnim = 0x7f0d000a;
		public static final int SpaceLine = 0x7f0d000b;
		public static final int SpaceLineVertical = 0x7f0d000c;
		public static final int TouchableItemStyle = 0x7f0d000d;
		public static final int WhiteScaleInActivity = 0x7f0d000e;
		public static final int WhiteScaleInTranslucentActivity = 0x7f0d000f;
		public static final int activity_open_exit_push = 0x7f0d0010;
		public static final int button_ls = 0x7f0d0011;
		public static final int dialog_style = 0x7f0d0012;
		public static final int dialog_transparent = 0x7f0d0013;
		public static final int logoWindowBg = 0x7f0d0014;
		public static final int option_dialog_anim = 0x7f0d0015;
		public static final int platform_transparent = 0x7f0d0016;
		public static final int prompt_window_anim_style = 0x7f0d0017;
		public static final int time_dialog = 0x7f0d0018;
	}
	public static final class string {
		public static final int add_tips_act_toast_success = 0x7f0c0000;
		public static final int album_detail_act_subtitle_cancel = 0x7f0c0001;
		public static final int album_detail_act_subtitle_selected = 0x7f0c0002;
		public static final int album_detail_act_title = 0x7f0c0003;
		public static final int album_list_act_title = 0x7f0c0004;
		public static final int app_name = 0x7f0c0005;
		public static final int black_list_notify = 0x7f0c0006;
		public static final int black_list_remove_button = 0x7f0c0007;
		public static final int black_list_remove_cancel = 0x7f0c0008;
		public static final int black_list_remove_confirm = 0x7f0c0009;
		public static final int black_list_remove_warning = 0x7f0c000a;
		public static final int black_list_title = 0x7f0c000b;
		public static final int box_auto_open = 0x7f0c000c;
		public static final int box_click_to_open = 0x7f0c000d;
		public static final int box_colse_top = 0x7f0c000e;
		public static final int box_continuous = 0x7f0c000f;
		public static final int box_continuous_open = 0x7f0c0010;
		public static final int box_rare_probability = 0x7f0c0011;
		public static final int buy_product_act_label_amount = 0x7f0c0012;
		public static final int buy_product_act_label_buy = 0x7f0c0013;
		public static final int buy_product_act_label_price = 0x7f0c0014;
		public static final int buy_product_act_label_renew = 0x7f0c0015;
		public static final int charge_close = 0x7f0c0016;
		public static final int charge_confirm = 0x7f0c0017;
		public static final int charge_notify_title = 0x7f0c0018;
		public static final int charge_title = 0x7f0c0019;
		public static final int community_fragment_label_footer_empty = 0x7f0c001a;
		public static final int community_fragment_label_pull = 0x7f0c001b;
		public static final int community_fragment_label_refresh = 0x7f0c001c;
		public static final int community_fragment_label_release = 0x7f0c001d;
		public static final int daily_checkin_days = 0x7f0c001e;
		public static final int dan_name_empty = 0x7f0c001f;
		public static final int dan_name_in_match = 0x7f0c0020;
		public static final int dialog_btn_cancel = 0x7f0c0021;
		public static final int dialog_btn_confirm = 0x7f0c0022;
		public static final int dialog_btn_open = 0x7f0c0023;
		public static final int dialog_btn_sign_out = 0x7f0c0024;
		public static final int dialog_button_ok = 0x7f0c0025;
		public static final int dialog_not_found_qq_client = 0x7f0c0026;
		public static final int dialog_not_found_wechat_client = 0x7f0c0027;
		public static final int dialog_permission_close = 0x7f0c0028;
		public static final int error_connect_failed = 0x7f0c0029;
		public static final int error_content_permission_denied = 0x7f0c002a;
		public static final int error_device_sdcard = 0x7f0c002b;
		public static final int error_device_sdcard_tiny = 0x7f0c002c;
		public static final int error_game_rejoin_failed = 0x7f0c002d;
		public static final int error_http_login_invalid = 0x7f0c002e;
		public static final int error_intro_long = 0x7f0c002f;
		public static final int error_logo_permission_denied = 0x7f0c0030;
		public static final int error_network_busy = 0x7f0c0031;
		public static final int error_nick_format = 0x7f0c0032;
		public static final int error_nick_length = 0x7f0c0033;
		public static final int error_nick_null = 0x7f0c0034;
		public static final int error_not_camera_permission = 0x7f0c0035;
		public static final int error_operation_failed = 0x7f0c0036;
		public static final int error_qr_context_failed = 0x7f0c0037;
		public static final int error_qr_type_failed = 0x7f0c0038;
		public static final int error_resolution = 0x7f0c0039;
		public static final int error_save_failed = 0x7f0c003a;
		public static final int error_song_name_end_space = 0x7f0c003b;
		public static final int error_song_name_format = 0x7f0c003c;
		public static final int error_song_name_length_rule = 0x7f0c003d;
		public static final int error_song_name_null = 0x7f0c003e;
		public static final int error_sys_version = 0x7f0c003f;
		public static final int expandable_text_view_ellipsis_hint = 0x7f0c0040;
		public static final int expandable_text_view_expand_hint = 0x7f0c0041;
		public static final int expandable_text_view_shrink_hint = 0x7f0c0042;
		public static final int friend_add_fail_id_not_allow = 0x7f0c0043;
		public static final int friend_add_fail_limit = 0x7f0c0044;
		public static final int friend_add_success = 0x7f0c0045;
		public static final int friend_chat_list_delete = 0x7f0c0046;
		public static final int friend_chat_list_empty = 0x7f0c0047;
		public static final int friend_chat_list_title = 0x7f0c0048;
		public static final int friend_invite_accept = 0x7f0c0049;
		public static final int friend_invite_confirm = 0x7f0c004a;
		public static final int friend_invite_refuse = 0x7f0c004b;
		public static final int friend_invite_subtitle = 0x7f0c004c;
		public static final int friend_invite_title = 0x7f0c004d;
		public static final int friend_list_add_already_apply = 0x7f0c004e;
		public static final int friend_list_add_already_friend = 0x7f0c004f;
		public static final int friend_list_add_hint = 0x7f0c0050;
		public static final int friend_list_add_userid = 0x7f0c0051;
		public static final int friend_list_apply_confirm = 0x7f0c0052;
		public static final int friend_list_apply_refuse = 0x7f0c0053;
		public static final int friend_list_empty = 0x7f0c0054;
		public static final int friend_list_state_ingame = 0x7f0c0055;
		public static final int friend_list_state_inroom = 0x7f0c0056;
		public static final int friend_list_state_offline = 0x7f0c0057;
		public static final int friend_list_state_online = 0x7f0c0058;
		public static final int friend_list_title_add = 0x7f0c0059;
		public static final int friend_list_title_apply = 0x7f0c005a;
		public static final int friend_list_title_friend = 0x7f0c005b;
		public static final int friend_userid_copy_success = 0x7f0c005c;
		public static final int game_burst = 0x7f0c005d;
		public static final int game_cap_addon = 0x7f0c005e;
		public static final int game_cap_competition = 0x7f0c005f;
		public static final int game_cap_confirm = 0x7f0c0060;
		public static final int game_cap_giveup = 0x7f0c0061;
		public static final int game_cap_intro = 0x7f0c0062;
		public static final int game_cap_name = 0x7f0c0063;
		public static final int game_cap_quit = 0x7f0c0064;
		public static final int game_cap_wait_1 = 0x7f0c0065;
		public static final int game_cap_wait_2 = 0x7f0c0066;
		public static final int game_center_fragment_label_buy = 0x7f0c0067;
		public static final int game_center_fragment_label_last_game = 0x7f0c0068;
		public static final int game_center_fragment_label_manual = 0x7f0c0069;
		public static final int game_center_fragment_label_number = 0x7f0c006a;
		public static final int game_center_fragment_label_own_days = 0x7f0c006b;
		public static final int game_center_fragment_label_ranking = 0x7f0c006c;
		public static final int game_center_fragment_label_rate = 0x7f0c006d;
		public static final int game_center_fragment_label_role = 0x7f0c006e;
		public static final int game_center_fragment_label_shop = 0x7f0c006f;
		public static final int game_center_fragment_label_victory = 0x7f0c0070;
		public static final int game_center_fragment_text_rate = 0x7f0c0071;
		public static final int game_center_fragment_text_share_failure = 0x7f0c0072;
		public static final int game_center_fragment_text_share_success = 0x7f0c0073;
		public static final int game_center_fragment_text_share_success_nodiamond = 0x7f0c0074;
		public static final int game_chat_content = 0x7f0c0075;
		public static final int game_chat_title = 0x7f0c0076;
		public static final int game_controller_role = 0x7f0c0077;
		public static final int game_controller_team = 0x7f0c0078;
		public static final int game_day = 0x7f0c0079;
		public static final int game_deathmark_mark = 0x7f0c007a;
		public static final int game_deathmark_rolename = 0x7f0c007b;
		public static final int game_deathmark_skill_info = 0x7f0c007c;
	}
}
