/*
 * Holds a fixed catalogue of named int values, sorted into nested holder classes by kind (array,
 * color, drawable, id, layout, mipmap, string, style and xml), so callers reach each value as
 * AppResources.kind.name. None of these classes can be instantiated and none has behaviour. The
 * only state is the static int fields, one copy per loaded class, shared by every reader. All
 * values are distinct: each nested class uses its own upper 16-bit prefix, and within a class the
 * values strictly rise in declaration order.
 */
package com.drarivel.fusion;

/**
 * Being final with a private constructor makes the outer class a pure namespace. It cannot be
 * subclassed or instantiated, and its only members are the nested holder classes.
 */
public final class AppResources {
    /**
     * This private, empty constructor replaces the implicit public one, so no outside code can
     * create an instance. No instance is ever needed, since every member is static.
     */
    private AppResources() {}

    /**
     * The lowercase nested class names form the middle segment of a qualified reference, as in
     * AppResources.array.mail_list. Because of this, the same simple field name can appear in two
     * holders without clashing.
     */
    public static final class array {
        /**
         * Each holder repeats this private-constructor pattern, so none of the nine nested classes
         * can be instantiated from outside AppResources.
         */
        private array() {}

        /**
         * This is the only entry in this group, under prefix 0x7f03. The fields in these holders
         * are static but not final, so they are not compile-time constants. They cannot be used as
         * case labels in a switch. Every read fetches the field's current value rather than a copy
         * fixed when the caller was compiled, and an assignment anywhere is seen by all readers.
         */
        public static int mail_list = 0x7f030006;
    }

    /**
     * Eight entries share prefix 0x7f06. Their values rise in declaration order but leave wide
     * gaps: black is 0x7f060022 and go_color jumps to 0x7f06006d. The low half is therefore not a
     * dense index and cannot size or index an array.
     */
    public static final class color {
        private color() {}

        /**
         * black and white bracket the group by name. They also hold its lowest value, 0x7f060022,
         * and its highest, 0x7f06031f, since value order follows name order here.
         */
        public static int black = 0x7f060022;
        public static int go_color = 0x7f06006d;
        /**
         * The three purple fields take consecutive values 0x7f06030a, 0x7f06030b and 0x7f06030c in
         * the order of their numeric suffixes. The two teal fields below follow the same pattern
         * at 0x7f060319 and 0x7f06031a.
         */
        public static int purple_200 = 0x7f06030a;
        public static int purple_500 = 0x7f06030b;
        public static int purple_700 = 0x7f06030c;
        public static int teal_200 = 0x7f060319;
        public static int teal_700 = 0x7f06031a;
        public static int white = 0x7f06031f;
    }

    /**
     * This group holds 51 fields under prefix 0x7f08, declared in name order with rising values
     * that skip. Because of the skips, a field's distance from the first value does not match its
     * position. For example, connect is the 15th field but sits 0x2d (45) above
     * add_device_circle_default, not 14.
     */
    public static final class drawable {
        private drawable() {}

        /**
         * The group does not start at the bottom of its prefix: its first value is 0x7f080078. The
         * mipmap and xml groups, by contrast, start at 0x7f0e0000 and 0x7f130000.
         */
        public static int add_device_circle_default = 0x7f080078;
        /**
         * appicon_square is 0x7f08007a and appicon_square_doc is 0x7f08007c, so neighbouring names
         * can be two apart even where nothing is declared between them.
         */
        public static int appicon_square = 0x7f08007a;
        public static int appicon_square_doc = 0x7f08007c;
        public static int bg_scan_mask = 0x7f08007f;
        public static int bluetooth_gps = 0x7f080080;
        public static int brightness_new = 0x7f080081;
        public static int bt_connected = 0x7f080082;
        public static int bt_disconnected = 0x7f080083;
        /**
         * camera through close occupy six consecutive values, 0x7f08008c to 0x7f080091. After
         * close the next field, connect, jumps to 0x7f0800a5, a gap of 0x14 (20).
         */
        public static int camera = 0x7f08008c;
        public static int camera_permit = 0x7f08008d;
        public static int chevonr_bl = 0x7f08008e;
        public static int circle_import = 0x7f08008f;
        public static int clipboard = 0x7f080090;
        public static int close = 0x7f080091;
        public static int connect = 0x7f0800a5;
        public static int connecting_mb = 0x7f0800a6;
        public static int connetion_mb_empty = 0x7f0800a7;
        public static int copy_right_icon = 0x7f0800a8;
        public static int data_access = 0x7f0800a9;
        public static int disconnect = 0x7f0800af;
        public static int drop_area = 0x7f0800b0;
        public static int get_text = 0x7f0800b3;
        public static int ic_launcher_background = 0x7f0800c1;
        /**
         * ic_launcher_foreground is also declared in mipmap, with 0x7f0e0001. The two are separate
         * fields with different values, so a caller must name the holder class explicitly to get
         * the intended one.
         */
        public static int ic_launcher_foreground = 0x7f0800c2;
        public static int info = 0x7f0800cc;
        public static int loading = 0x7f0800cd;
        public static int logo = 0x7f0800ce;
        public static int mb_external = 0x7f0800e4;
        public static int mb_header_back = 0x7f0800e5;
        public static int mb_header_filehistory = 0x7f0800e6;
        public static int mobile_mirror = 0x7f0800e7;
        public static int more_g_pressed = 0x7f0800e8;
        /**
         * new_icon, at 0x7f08010f, lies 0x27 (39) above more_g_pressed at 0x7f0800e8. This is the
         * widest jump between neighbouring drawable fields.
         */
        public static int new_icon = 0x7f08010f;
        /**
         * notification_icon and notification_new are 0x7f080117 and 0x7f080119, again two apart
         * with nothing declared between them.
         */
        public static int notification_icon = 0x7f080117;
        public static int notification_new = 0x7f080119;
        public static int pp_title = 0x7f08011f;
        /**
         * remove_device through sub_pc_clicked run on twelve consecutive values, 0x7f080121 to
         * 0x7f08012c. This is the longest unbroken run in this group.
         */
        public static int remove_device = 0x7f080121;
        public static int send_text = 0x7f080122;
        public static int setting_off = 0x7f080123;
        public static int share_by_guide = 0x7f080124;
        public static int share_file = 0x7f080125;
        public static int share_image = 0x7f080126;
        public static int share_other_app = 0x7f080127;
        public static int share_other_apps = 0x7f080128;
        public static int share_photo_expanded = 0x7f080129;
        public static int status_alert_wh = 0x7f08012a;
        public static int status_done = 0x7f08012b;
        public static int sub_pc_clicked = 0x7f08012c;
        /**
         * The three wifi fields close the group on consecutive values 0x7f080131 to 0x7f080133.
         * The highest drawable value stays well below 0x7f090000, where the id prefix begins, so
         * the two groups cannot overlap.
         */
        public static int wifi_connected = 0x7f080131;
        public static int wifi_disconnected = 0x7f080132;
        public static int wifi_hotspot = 0x7f080133;
    }

    /**
     * There are two entries under prefix 0x7f09. progressBar is 0x7f090189 and root is 0x7f090196,
     * 0xd (13) apart, and their order by name matches their order by value.
     */
    public static final class id {
        private id() {}

        public static int progressBar = 0x7f090189;
        public static int root = 0x7f090196;
    }

    /**
     * This group has a single entry under prefix 0x7f0c, and nothing else in the class shares that
     * prefix.
     */
    public static final class layout {
        private layout() {}

        public static int share_intent_handle_activity_layout = 0x7f0c0087;
    }

    /**
     * Three fields hold consecutive values starting at the bottom of prefix 0x7f0e. In name order
     * the plain name comes first, then the suffix beginning with f before the one beginning with
     * r. This matches the low halves 0, 1 and 2.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    /**
     * This is the largest holder, with 516 fields under prefix 0x7f10. It splits into two blocks:
     * names starting with an uppercase letter, then names starting with a lowercase letter. That
     * split matches code-point order, where every uppercase letter sorts before every lowercase
     * one, and the values keep rising across the boundary.
     */
    public static final class string {
        private string() {}

        /**
         * The 494 fields from AIAssistBtn to WelcomeTitle take every value from 0x7f100000 to
         * 0x7f1001ed with no gap. Within this block, a field's value minus 0x7f100000 equals its
         * zero-based position. For example, APModeDialog is the 13th field and its value is
         * 0x7f10000c, which is 12.
         */
        public static int AIAssistBtn = 0x7f100000;
        public static int AIAssistCommon1 = 0x7f100001;
        public static int AIAssistCommon2 = 0x7f100002;
        public static int AIAssistCommon3 = 0x7f100003;
        public static int AIAssistCommon4 = 0x7f100004;
        public static int AIAssistCommon5 = 0x7f100005;
        public static int AIAssistExceed = 0x7f100006;
        public static int AIAssistFunc = 0x7f100007;
        public static int AIAssistHowTo = 0x7f100008;
        public static int AIAssistNotRelated = 0x7f100009;
        public static int AIAssistStartCommon = 0x7f10000a;
        public static int AIAssistWelcome = 0x7f10000b;
        public static int APModeDialog = 0x7f10000c;
        public static int APModeFunc = 0x7f10000d;
        public static int APModeHowTo = 0x7f10000e;
        /**
         * A suffix such as _1, _2 or _3 sorts after the bare name. So APModeHowTo comes before
         * APModeHowTo_1 and gets the smaller value: 0x7f10000e against 0x7f10000f.
         */
        public static int APModeHowTo_1 = 0x7f10000f;
        public static int APModeHowTo_2 = 0x7f100010;
        public static int APModeHowTo_3 = 0x7f100011;
        public static int APModePW = 0x7f100012;
        public static int APModeReviseBtn = 0x7f100013;
        public static int APModeSSID = 0x7f100014;
        public static int APModeSwitch = 0x7f100015;
        public static int AccessibilityGrant = 0x7f100016;
        public static int AccessibilityPermit = 0x7f100017;
        public static int ActivateOption = 0x7f100018;
        public static int AddHostPrompt = 0x7f100019;
        public static int AddMobileDevice = 0x7f10001a;
        public static int AddNewDevice = 0x7f10001b;
        public static int AddPCBtn = 0x7f10001c;
        public static int AddPCDevice = 0x7f10001d;
        public static int AllHostPC = 0x7f10001e;
        public static int AndroidIDCN = 0x7f10001f;
        /**
         * AppName here (0x7f100020) and app_name further down (0x7f10020b) differ only in case and
         * separator. Java treats them as unrelated fields with different values, so swapping one
         * name for the other changes the value a caller receives.
         */
        public static int AppName = 0x7f100020;
        public static int AppPrivacyCN = 0x7f100021;
        public static int ApplyExtendBtn = 0x7f100022;
        public static int ArrangeExtendAct = 0x7f100023;
        public static int ArrangeExtendBtn = 0x7f100024;
        public static int ArrangeExtendTitle = 0x7f100025;
        public static int AsHostOption = 0x7f100026;
        public static int AsSlaveOption = 0x7f100027;
        public static int AutoBackupTitle = 0x7f100028;
        public static int BTConnected = 0x7f100029;
        public static int BTGrant = 0x7f10002a;
        public static int BTNotConnect = 0x7f10002b;
        public static int BTNotEnabled = 0x7f10002c;
        public static int BTNotEnabledNoFunc = 0x7f10002d;
        public static int BTOff = 0x7f10002e;
        public static int BTOn = 0x7f10002f;
        public static int BTPermit = 0x7f100030;
        public static int BTPurpose = 0x7f100031;
        public static int BTStatus = 0x7f100032;
        public static int BackedUpToast = 0x7f100033;
        public static int BackingUpToast = 0x7f100034;
        public static int BackupBtn = 0x7f100035;
        public static int BackupCancelBtn = 0x7f100036;
        public static int BackupCancelSure = 0x7f100037;
        public static int BackupContent = 0x7f100038;
        public static int BackupContentBtn = 0x7f100039;
        public static int BackupContinue = 0x7f10003a;
        public static int BackupDeviceName = 0x7f10003b;
        public static int BackupFunc = 0x7f10003c;
        public static int BackupHowTo = 0x7f10003d;
        public static int BackupInProgress = 0x7f10003e;
        public static int BackupPath = 0x7f10003f;
        public static int BackupProgress = 0x7f100040;
        public static int BackupRestart = 0x7f100041;
        public static int BeInvalid = 0x7f100042;
        public static int BriDown = 0x7f100043;
        public static int BriUp = 0x7f100044;
        public static int BrightPermit = 0x7f100045;
        public static int BrightPurpose = 0x7f100046;
        public static int BtnCancel = 0x7f100047;
        public static int BtnToSharePic = 0x7f100048;
        public static int CamPermitDiag = 0x7f100049;
        public static int CameraGrant = 0x7f10004a;
        public static int CameraPermit = 0x7f10004b;
        public static int CameraPurpose = 0x7f10004c;
        public static int CancelBtn = 0x7f10004d;
        public static int ConfirmBtn = 0x7f10004e;
        public static int ConfirmDeleteAll = 0x7f10004f;
        public static int ConfirmDisconnect = 0x7f100050;
        public static int ConfirmSwitch = 0x7f100051;
        public static int ConfirmUnpair = 0x7f100052;
        public static int ConnectAnimation = 0x7f100053;
        public static int ConnectBtn = 0x7f100054;
        public static int ConnectDonglePrompt = 0x7f100055;
        public static int ConnectPCAPBtn = 0x7f100056;
        public static int ConnectingHost = 0x7f100057;
        public static int ConnectingPXIGoDevice = 0x7f100058;
        public static int ConnectingWording = 0x7f100059;
        public static int CopyContentBtn = 0x7f10005a;
        public static int CrossCPHowToMac = 0x7f10005b;
        public static int CrossCopyPasteHowTo = 0x7f10005c;
        public static int CrossCopyPasteLimit = 0x7f10005d;
        public static int CrossCopyPasteTitle = 0x7f10005e;
        public static int CrossDragDropHowTo = 0x7f10005f;
        public static int CrossDragDropTitle = 0x7f100060;
        public static int CrossTransferFunc = 0x7f100061;
        public static int CurrentHostMode = 0x7f100062;
        public static int CurrentSlaveMode = 0x7f100063;
        public static int DIagLogQuestion = 0x7f100064;
        public static int DataGrant = 0x7f100065;
        public static int DataPermit = 0x7f100066;
        public static int DataPurpose = 0x7f100067;
        public static int DeleteAllRecord = 0x7f100068;
        public static int DeleteRecord = 0x7f100069;
        public static int DeviceLocationPermit = 0x7f10006a;
        public static int DeviceLocationPurpose = 0x7f10006b;
        public static int DiagAPConnectIssue = 0x7f10006c;
        public static int DiagAPEnableFailed = 0x7f10006d;
        public static int DiagAPNotEnable = 0x7f10006e;
        public static int DiagAPRetry = 0x7f10006f;
        public static int DiagAccessibilityPermit = 0x7f100070;
        public static int DiagAllPermissionIssue = 0x7f100071;
        public static int DiagAppForeground = 0x7f100072;
        public static int DiagAppProcess = 0x7f100073;
        public static int DiagAssistiveTouch = 0x7f100074;
        public static int DiagBTPairFail = 0x7f100075;
        public static int DiagBTPairFail_1 = 0x7f100076;
        public static int DiagBTPairFail_2 = 0x7f100077;
        public static int DiagBackupWay = 0x7f100078;
        public static int DiagCBNetworkIssue = 0x7f100079;
        public static int DiagCalibrateFail = 0x7f10007a;
        public static int DiagCamNotOK = 0x7f10007b;
        public static int DiagCamService = 0x7f10007c;
        public static int DiagCamSplit = 0x7f10007d;
        public static int DiagClientBTLost = 0x7f10007e;
        public static int DiagClientRecordFull = 0x7f10007f;
        public static int DiagCloseHost = 0x7f100080;
        public static int DiagDetectAppRuning = 0x7f100081;
        public static int DiagDualApp = 0x7f100082;
        public static int DiagEVExpire = 0x7f100083;
        public static int DiagEnableSpeaker = 0x7f100084;
        public static int DiagFileGone = 0x7f100085;
        public static int DiagGetFilesFailed = 0x7f100086;
        public static int DiagGraphics = 0x7f100087;
        public static int DiagHotspotStopAP = 0x7f100088;
        public static int DiagHowToShare = 0x7f100089;
        public static int DiagInstallExtend = 0x7f10008a;
        public static int DiagInstallHost = 0x7f10008b;
        public static int DiagInstallSlave = 0x7f10008c;
        public static int DiagKMDisabled = 0x7f10008d;
        public static int DiagLaunchErr = 0x7f10008e;
        public static int DiagLogBTIssue = 0x7f10008f;
        public static int DiagLogCamIssue = 0x7f100090;
        public static int DiagLogCancel = 0x7f100091;
        public static int DiagLogExtendIssue = 0x7f100092;
        public static int DiagLogFinish = 0x7f100093;
        public static int DiagLogIssueType = 0x7f100094;
        public static int DiagLogKMIssue = 0x7f100095;
        public static int DiagLogMirrorIssue = 0x7f100096;
        public static int DiagLogNetworkIssue = 0x7f100097;
        public static int DiagLogOthers = 0x7f100098;
        public static int DiagLogOutOK = 0x7f100099;
        public static int DiagLogSendBtn = 0x7f10009a;
        public static int DiagLogTime = 0x7f10009b;
        public static int DiagLogTime1 = 0x7f10009c;
        public static int DiagLogTime2 = 0x7f10009d;
        public static int DiagLogTime3 = 0x7f10009e;
        public static int DiagLogTitle = 0x7f10009f;
        public static int DiagLogToEnter = 0x7f1000a0;
        public static int DiagLogToSend = 0x7f1000a1;
        public static int DiagLogTransferIssue = 0x7f1000a2;
        public static int DiagLowResolution = 0x7f1000a3;
        public static int DiagMacNoCam = 0x7f1000a4;
        public static int DiagMirrorBreak = 0x7f1000a5;
        public static int DiagMirrorSuspend = 0x7f1000a6;
        public static int DiagMultiUsers = 0x7f1000a7;
        public static int DiagNeedPCInternent = 0x7f1000a8;
        public static int DiagNetworkIssue = 0x7f1000a9;
        public static int DiagNewAppOtherPC = 0x7f1000aa;
        public static int DiagNewMobileApp = 0x7f1000ab;
        public static int DiagNewPCApp = 0x7f1000ac;
        public static int DiagNewerFW = 0x7f1000ad;
        public static int DiagNoClientDropFile = 0x7f1000ae;
        public static int DiagNoPortrait = 0x7f1000af;
        public static int DiagNotUseSplit = 0x7f1000b0;
        public static int DiagOngoingJobs = 0x7f1000b1;
        public static int DiagPCAP24G = 0x7f1000b2;
        public static int DiagPCAP5GNA = 0x7f1000b3;
        public static int DiagPCAP5GOK = 0x7f1000b4;
        public static int DiagPCAPManual = 0x7f1000b5;
        public static int DiagPCAPPW = 0x7f1000b6;
        public static int DiagPCReBootForCam = 0x7f1000b7;
        public static int DiagPathChange = 0x7f1000b8;
        public static int DiagPathError = 0x7f1000b9;
        public static int DiagPathLength = 0x7f1000ba;
        public static int DiagPermissionIssue = 0x7f1000bb;
        public static int DiagPhoneStorage = 0x7f1000bc;
        public static int DiagPingFail = 0x7f1000bd;
        public static int DiagPrepareFail = 0x7f1000be;
        public static int DiagProjectGraph = 0x7f1000bf;
        public static int DiagProjectMacPermit = 0x7f1000c0;
        public static int DiagProjectStop = 0x7f1000c1;
        /**
         * The three DiagSPErrorCode fields hold 0x7f1000c2, 0x7f1000c3 and 0x7f1000c4. Only
         * declaration order links each numeric suffix to its value.
         */
        public static int DiagSPErrorCode1 = 0x7f1000c2;
        public static int DiagSPErrorCode2 = 0x7f1000c3;
        public static int DiagSPErrorCode3 = 0x7f1000c4;
        public static int DiagScreenCaptureFail = 0x7f1000c5;
        public static int DiagScreenError = 0x7f1000c6;
        public static int DiagSelectDisplay = 0x7f1000c7;
        public static int DiagServerReject = 0x7f1000c8;
        public static int DiagShareWaiting = 0x7f1000c9;
        public static int DiagStopMirror = 0x7f1000ca;
        public static int DiagToCloseCurrentApp = 0x7f1000cb;
        public static int DiagToEnableBT = 0x7f1000cc;
        public static int DiagToSetupEmail = 0x7f1000cd;
        public static int DiagTransferPermit = 0x7f1000ce;
        public static int DiagTurnOnWiFi_C = 0x7f1000cf;
        public static int DiagTurnOnWiFi_S = 0x7f1000d0;
        public static int DiagUploadLogFail = 0x7f1000d1;
        public static int DiagUploadLogOK = 0x7f1000d2;
        public static int DiagVCRuntime = 0x7f1000d3;
        public static int DiagVDExisted = 0x7f1000d4;
        public static int DiagiOSInvalid = 0x7f1000d5;
        public static int DisconnectOption = 0x7f1000d6;
        public static int DongleReady = 0x7f1000d7;
        public static int DragDropAreaWording = 0x7f1000d8;
        public static int DragDropAreaWording_1 = 0x7f1000d9;
        public static int DropFiles = 0x7f1000da;
        public static int ExtendDispFunc = 0x7f1000db;
        public static int ExtendDispHowTo = 0x7f1000dc;
        public static int ExtendDispMobileHowTo = 0x7f1000dd;
        public static int ExtendDispNotice = 0x7f1000de;
        public static int ExtendDispQuality = 0x7f1000df;
        public static int ExtendDispSetup = 0x7f1000e0;
        public static int FWUpdateFail = 0x7f1000e1;
        public static int FWUpdateProgress = 0x7f1000e2;
        public static int FWUpdateResult = 0x7f1000e3;
        public static int FWUpdateTitle = 0x7f1000e4;
        public static int FWUpdateUnplug = 0x7f1000e5;
        public static int FileTransferFunc = 0x7f1000e6;
        public static int FileTransferHowTo = 0x7f1000e7;
        public static int FileTransferNotice = 0x7f1000e8;
        public static int FunctionPane = 0x7f1000e9;
        public static int GetTextBtn = 0x7f1000ea;
        public static int GetTextHowTo = 0x7f1000eb;
        public static int GetTextToast = 0x7f1000ec;
        public static int GrantBtn = 0x7f1000ed;
        public static int HostPCList = 0x7f1000ee;
        public static int HostPCName = 0x7f1000ef;
        public static int IdentifyExtendBtn = 0x7f1000f0;
        public static int InHostMode = 0x7f1000f1;
        public static int InSlaveMode = 0x7f1000f2;
        public static int InvalidDevice = 0x7f1000f3;
        public static int KMAcrossHowTo = 0x7f1000f4;
        public static int KMAcrossSetup = 0x7f1000f5;
        public static int KMAcrossSwitch = 0x7f1000f6;
        public static int KMSwitchNotice = 0x7f1000f7;
        public static int LocationGrant = 0x7f1000f8;
        public static int LocationGrantAlways = 0x7f1000f9;
        public static int LocationPermit = 0x7f1000fa;
        public static int LocationPurpose = 0x7f1000fb;
        public static int MainPage = 0x7f1000fc;
        public static int ManagePC = 0x7f1000fd;
        public static int MessageMailSubject = 0x7f1000fe;
        public static int MessageToHome = 0x7f1000ff;
        public static int MirrorOnClient = 0x7f100100;
        public static int MirrorOnClient_1 = 0x7f100101;
        public static int MirrorOnClient_2 = 0x7f100102;
        public static int MirrorOnClient_3 = 0x7f100103;
        public static int MirrorResolution = 0x7f100104;
        public static int MobileName = 0x7f100105;
        public static int ModeSW = 0x7f100106;
        public static int MouseCrossBottom = 0x7f100107;
        public static int MouseCrossDisable = 0x7f100108;
        public static int MouseCrossFunc = 0x7f100109;
        public static int MouseCrossLeft = 0x7f10010a;
        public static int MouseCrossRight = 0x7f10010b;
        public static int MouseCrossTop = 0x7f10010c;
        public static int NetworkConnected = 0x7f10010d;
        public static int NetworkName = 0x7f10010e;
        public static int NetworkNotConnect = 0x7f10010f;
        public static int NetworkPermit = 0x7f100110;
        public static int NetworkPurpose = 0x7f100111;
        public static int NewDeviceType = 0x7f100112;
        public static int NewerFWUsed = 0x7f100113;
        public static int NextBtn = 0x7f100114;
        public static int NoActiveHost = 0x7f100115;
        public static int NoActiveHostAdditional = 0x7f100116;
        public static int NoCBRecord = 0x7f100117;
        public static int NoDataFromCB = 0x7f100118;
        public static int NoDataToCB = 0x7f100119;
        public static int NoFuncSelected = 0x7f10011a;
        public static int NoStreamPrompt = 0x7f10011b;
        public static int NoticeDialog = 0x7f10011c;
        public static int NotificationPermit = 0x7f10011d;
        public static int NotificationPurpose = 0x7f10011e;
        public static int NotificationPurposeMac = 0x7f10011f;
        public static int OnScreenKBAOS = 0x7f100120;
        public static int OptionExitApp = 0x7f100121;
        public static int OptionExitAppMac = 0x7f100122;
        public static int OptionOpenApp = 0x7f100123;
        public static int PCAPBand = 0x7f100124;
        public static int PCAPBandSetup1 = 0x7f100125;
        public static int PCAPBandSetup2 = 0x7f100126;
        public static int PCAPClient = 0x7f100127;
        public static int PCBTSetting = 0x7f100128;
        public static int PCClientNotConnect = 0x7f100129;
        public static int PCClientNotConnect1 = 0x7f10012a;
        public static int PCHostNotConnect = 0x7f10012b;
        public static int PCName = 0x7f10012c;
        public static int PCNoBT = 0x7f10012d;
        public static int PCProjectTitle = 0x7f10012e;
        public static int PCSpeakerFunc = 0x7f10012f;
        public static int PCSpeakerHowTo = 0x7f100130;
        public static int PCSpeakerSwitch = 0x7f100131;
        public static int PXIGoDeviceName = 0x7f100132;
        public static int PairMobileOption = 0x7f100133;
        public static int PairPCOption = 0x7f100134;
        public static int PairedList = 0x7f100135;
        public static int PairingRecordFull = 0x7f100136;
        public static int PairingRecordList = 0x7f100137;
        public static int PermitTitle = 0x7f100138;
        public static int PhoneBrightAdjust = 0x7f100139;
        public static int PhoneBrightAndroid = 0x7f10013a;
        public static int PhoneBrightFunc = 0x7f10013b;
        public static int PhoneBrightHowTo = 0x7f10013c;
        public static int PhoneBrightSwitch = 0x7f10013d;
        public static int PhoneCamFunc = 0x7f10013e;
        public static int PhoneCamHowTo = 0x7f10013f;
        public static int PhoneCamPrompt = 0x7f100140;
        public static int PhoneCamTitle = 0x7f100141;
        public static int PhoneMicFunc = 0x7f100142;
        public static int PhoneOriginResolution = 0x7f100143;
        public static int PrivacyAgree = 0x7f100144;
        public static int PrivacyAndroidID = 0x7f100145;
        public static int PrivacyICP = 0x7f100146;
        public static int PrivacyNotAgree = 0x7f100147;
        public static int PrivacyReview = 0x7f100148;
        public static int ProjectToVirtualCam = 0x7f100149;
        public static int ProjectToWindow = 0x7f10014a;
        public static int ProjectionSetup = 0x7f10014b;
        public static int PromptAddDevice = 0x7f10014c;
        public static int PromptAddPC = 0x7f10014d;
        public static int PromptHostAction = 0x7f10014e;
        public static int PromptOpenMobileApp = 0x7f10014f;
        public static int PromptOpenPCApp = 0x7f100150;
        public static int PromptOpenPCApp1 = 0x7f100151;
        public static int PromptOpenPCApp2 = 0x7f100152;
        public static int PromptPairMobile = 0x7f100153;
        public static int PromptPairMobileQR = 0x7f100154;
        public static int PromptPairPC = 0x7f100155;
        public static int PromptSameNetwork = 0x7f100156;
        public static int PromptSelectHost = 0x7f100157;
        public static int PromptTurnOnBT = 0x7f100158;
        public static int PromptTurnOnBT_1 = 0x7f100159;
        public static int PromptTurnOnBT_2 = 0x7f10015a;
        public static int RMInvalidRecord = 0x7f10015b;
        /**
         * ReconnectAction, ReconnectAction1 and ReconnectAction_1 are three distinct fields. In
         * code-point order the digit 1 sorts before the underscore. That is why ReconnectAction1
         * takes 0x7f10015d and ReconnectAction_1 takes 0x7f10015e.
         */
        public static int ReconnectAction = 0x7f10015c;
        public static int ReconnectAction1 = 0x7f10015d;
        public static int ReconnectAction_1 = 0x7f10015e;
        public static int RecordVideoBtn = 0x7f10015f;
        public static int RemoveInvalid = 0x7f100160;
        public static int RoleSelect = 0x7f100161;
        public static int RunningService = 0x7f100162;
        public static int SWNewUpdate = 0x7f100163;
        public static int ScanQRPrompt = 0x7f100164;
        public static int ScreenMirrorFunc = 0x7f100165;
        public static int ScreenMirrorHigh = 0x7f100166;
        public static int ScreenMirrorHowTo = 0x7f100167;
        public static int ScreenMirrorLow = 0x7f100168;
        public static int ScreenMirrorMedium = 0x7f100169;
        public static int ScreenMirrorQuality = 0x7f10016a;
        public static int ScreenMirrorStart = 0x7f10016b;
        public static int SelFileBtn = 0x7f10016c;
        public static int SelectAllOption = 0x7f10016d;
        public static int SelectDeviceFirst = 0x7f10016e;
        public static int SendTextBtn = 0x7f10016f;
        public static int SendTextHowTo = 0x7f100170;
        public static int SendTextToast = 0x7f100171;
        public static int ServiceNotInstall = 0x7f100172;
        public static int ServiceToInstall = 0x7f100173;
        public static int SettingTitle = 0x7f100174;
        public static int SettingsDebug = 0x7f100175;
        public static int SettingsDestination = 0x7f100176;
        public static int SettingsFW = 0x7f100177;
        public static int SettingsManual = 0x7f100178;
        public static int SettingsPath = 0x7f100179;
        public static int SettingsPrivacy = 0x7f10017a;
        public static int SettingsSW = 0x7f10017b;
        public static int SettingsVersion = 0x7f10017c;
        public static int ShareByAppHowTo = 0x7f10017d;
        public static int ShareCBAndroidHowTo = 0x7f10017e;
        public static int ShareCBConfirm = 0x7f10017f;
        public static int ShareCBContent = 0x7f100180;
        public static int ShareCBDate = 0x7f100181;
        public static int ShareCBDelete = 0x7f100182;
        public static int ShareCBFunc = 0x7f100183;
        public static int ShareCBImage = 0x7f100184;
        public static int ShareCBPCHowTo = 0x7f100185;
        public static int ShareCBRecordBtn = 0x7f100186;
        public static int ShareCBRecordList = 0x7f100187;
        public static int ShareCBSelectBtn = 0x7f100188;
        public static int ShareCBSelected = 0x7f100189;
        public static int ShareCBSwitch = 0x7f10018a;
        public static int ShareCBText = 0x7f10018b;
        public static int ShareCBiOSHowTo = 0x7f10018c;
        public static int ShareCamBtn = 0x7f10018d;
        public static int ShareCamMicBtn = 0x7f10018e;
        public static int ShareFilesBtn = 0x7f10018f;
        public static int ShareFuncBtn = 0x7f100190;
        public static int SharePhotosBtn = 0x7f100191;
        public static int ShortcutDefault = 0x7f100192;
        public static int ShortcutFunc = 0x7f100193;
        public static int ShortcutHowTo = 0x7f100194;
        public static int ShortcutHowTo1 = 0x7f100195;
        public static int ShortcutIME = 0x7f100196;
        public static int ShortcutKMSwitch = 0x7f100197;
        public static int ShortcutList = 0x7f100198;
        public static int ShortcutOnScreenKB = 0x7f100199;
        public static int ShortcutTitle = 0x7f10019a;
        public static int ShortcutToHome = 0x7f10019b;
        public static int ShowKBBtn = 0x7f10019c;
        public static int ShowKBFunc = 0x7f10019d;
        public static int ShowKBHowTo = 0x7f10019e;
        public static int SkipBtn = 0x7f10019f;
        public static int SlaveDeviceList = 0x7f1001a0;
        public static int SlaveName = 0x7f1001a1;
        public static int StartBackupBtn = 0x7f1001a2;
        public static int StartExtendBtn = 0x7f1001a3;
        public static int StartMirrorBtn = 0x7f1001a4;
        public static int StopExtendBtn = 0x7f1001a5;
        public static int StopMirrorBtn = 0x7f1001a6;
        public static int StreamConnecting = 0x7f1001a7;
        public static int SwitchKMBtn = 0x7f1001a8;
        public static int SwitchKMFunc = 0x7f1001a9;
        public static int SwitchKMHowTo = 0x7f1001aa;
        public static int TakePhotoBtn = 0x7f1001ab;
        public static int ThirdPartyShare = 0x7f1001ac;
        public static int ToAddHost = 0x7f1001ad;
        public static int ToBeActive = 0x7f1001ae;
        public static int ToDropFiles = 0x7f1001af;
        public static int ToastAPConnectFailed = 0x7f1001b0;
        public static int ToastAPConnected_C = 0x7f1001b1;
        public static int ToastAPConnected_S = 0x7f1001b2;
        public static int ToastAPProcessing = 0x7f1001b3;
        public static int ToastAppInSystemTray = 0x7f1001b4;
        public static int ToastCPComplete = 0x7f1001b5;
        public static int ToastCPIncomplete = 0x7f1001b6;
        public static int ToastCommFail = 0x7f1001b7;
        public static int ToastCopyToCB = 0x7f1001b8;
        public static int ToastDongleIssue = 0x7f1001b9;
        public static int ToastDropItemIssue = 0x7f1001ba;
        public static int ToastEmptyFolder = 0x7f1001bb;
        public static int ToastFileGone = 0x7f1001bc;
        public static int ToastFileSizeLimit = 0x7f1001bd;
        public static int ToastFilesCopiedToBoth = 0x7f1001be;
        public static int ToastFindCursor = 0x7f1001bf;
        public static int ToastGenericShareErr = 0x7f1001c0;
        public static int ToastGetFileFail = 0x7f1001c1;
        public static int ToastGetFileOK = 0x7f1001c2;
        public static int ToastHotspotStopAP = 0x7f1001c3;
        public static int ToastMacFolder = 0x7f1001c4;
        public static int ToastMacOneCPTransfer = 0x7f1001c5;
        public static int ToastManualSwitch = 0x7f1001c6;
        public static int ToastMoveCursorLR = 0x7f1001c7;
        public static int ToastOutOfSpace = 0x7f1001c8;
        public static int ToastReceiveCancel = 0x7f1001c9;
        public static int ToastReceiveDone = 0x7f1001ca;
        public static int ToastReceiveDoneCnt = 0x7f1001cb;
        public static int ToastReceivePart = 0x7f1001cc;
        public static int ToastReceivingFiles = 0x7f1001cd;
        public static int ToastRecvTask = 0x7f1001ce;
        public static int ToastRetryAP = 0x7f1001cf;
        public static int ToastRotatePrompt = 0x7f1001d0;
        public static int ToastSendCancel = 0x7f1001d1;
        public static int ToastSendDone = 0x7f1001d2;
        public static int ToastSendFileFail = 0x7f1001d3;
        public static int ToastSendLinkOK = 0x7f1001d4;
        public static int ToastSendPart = 0x7f1001d5;
        public static int ToastSendTask = 0x7f1001d6;
        public static int ToastSendTextOK = 0x7f1001d7;
        public static int ToastSendingFiles = 0x7f1001d8;
        public static int ToastShareLink = 0x7f1001d9;
        public static int ToastSourceNotExist = 0x7f1001da;
        public static int ToastSpaceNotEnough = 0x7f1001db;
        public static int ToastSpeakerReady = 0x7f1001dc;
        public static int ToastTextLimit = 0x7f1001dd;
        public static int ToastTextsQuantity = 0x7f1001de;
        public static int ToastTitleFileTransfer = 0x7f1001df;
        public static int ToastiOSShare = 0x7f1001e0;
        public static int ToolTipOpenFolder = 0x7f1001e1;
        public static int TransferInterrupt = 0x7f1001e2;
        public static int TransferPrepare = 0x7f1001e3;
        public static int TransferProgress = 0x7f1001e4;
        public static int TransferReceive = 0x7f1001e5;
        public static int TransferSend = 0x7f1001e6;
        public static int TxRxCompleted = 0x7f1001e7;
        public static int TxRxError = 0x7f1001e8;
        public static int UnpairOption = 0x7f1001e9;
        public static int UpdateBtn = 0x7f1001ea;
        public static int VirtualCamName = 0x7f1001eb;
        public static int WelcomeStart = 0x7f1001ec;
        /**
         * WelcomeTitle closes the dense uppercase block at 0x7f1001ed, the last value that follows
         * the position rule.
         */
        public static int WelcomeTitle = 0x7f1001ed;
        /**
         * The lowercase block resumes at 0x7f100209, 0x1c (28) above WelcomeTitle. Its 22 fields
         * are spaced irregularly, for example 0x7f10020f then 0x7f100225. The position rule of the
         * uppercase block does not hold here.
         */
        public static int android_input_language_tip = 0x7f100209;
        public static int app_name = 0x7f10020b;
        public static int attach_err = 0x7f10020d;
        public static int authority_documents = 0x7f10020e;
        public static int authority_file_provider = 0x7f10020f;
        public static int close_button = 0x7f100225;
        /**
         * contact_person_1 to contact_person_3 take 0x7f10023b, 0x7f10023c and 0x7f10023d, in the
         * order of their suffixes.
         */
        public static int contact_person_1 = 0x7f10023b;
        public static int contact_person_2 = 0x7f10023c;
        public static int contact_person_3 = 0x7f10023d;
        public static int custom_package_category = 0x7f10023f;
        public static int dueToFolderPermissionIssue = 0x7f100244;
        public static int emptyNameFile = 0x7f100245;
        public static int export_file_error = 0x7f100249;
        public static int export_temp_directory = 0x7f10024a;
        public static int getPcClipboardEnd = 0x7f10025d;
        public static int launch_custom_activity = 0x7f100263;
        public static int launch_download_folder = 0x7f100264;
        public static int locale = 0x7f100265;
        /**
         * privacyPolicyUrl is an int at 0x7f10030f, like every other field here. Despite its name,
         * the field holds only this number.
         */
        public static int privacyPolicyUrl = 0x7f10030f;
        public static int send_mail = 0x7f10031b;
        public static int sender_clazz = 0x7f10031c;
        public static int storage_directory = 0x7f100323;
        /**
         * temp_directory, at 0x7f100327, holds the highest value in this group. storage_directory,
         * just before it, holds 0x7f100323.
         */
        public static int temp_directory = 0x7f100327;
    }

    /**
     * There are two entries under prefix 0x7f11: 0x7f11024d and 0x7f1102a4, which are 0x57 (87)
     * apart. Their order by name matches their order by value.
     */
    public static final class style {
        private style() {}

        public static int Theme_CherryFusion = 0x7f11024d;
        public static int Theme_Transparent = 0x7f1102a4;
    }

    /**
     * This last holder uses prefix 0x7f13, the highest in the class. Because the prefix differs,
     * its values cannot collide with those of any other group.
     */
    public static final class xml {
        private xml() {}

        /**
         * backup_rules, data_extraction_rules and filepath take 0x7f130000, 0x7f130001 and
         * 0x7f130002 in name order, starting at the bottom of the prefix.
         */
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int filepath = 0x7f130002;
    }
}
