package com.brarevo.app;

/**
 * Resource IDs.
 */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int alert_types = 0x7f030000;

    public static int assistance_point_categories = 0x7f030001;

    public static int chemical_toilets = 0x7f030002;

    public static int countries_latam = 0x7f030003;

    public static int departments_salta = 0x7f030004;

    public static int health_centers = 0x7f030005;

    public static int help_nodes = 0x7f030006;

    public static int localities_aguaray = 0x7f030007;

    public static int localities_aguas_blancas = 0x7f030008;

    public static int localities_angastaco = 0x7f030009;

    public static int localities_animaná = 0x7f03000a;

    public static int localities_apolinarlo_saravia = 0x7f03000b;

    public static int localities_cachi = 0x7f03000c;

    public static int localities_cafayate = 0x7f03000d;

    public static int localities_campo_quijano = 0x7f03000e;

    public static int localities_campo_santo = 0x7f03000f;

    public static int localities_cerrillos = 0x7f030010;

    public static int localities_chicoana = 0x7f030011;

    public static int localities_colonia_santa_rosa = 0x7f030012;

    public static int localities_coronel_moldes = 0x7f030013;

    public static int localities_el_bordo = 0x7f030014;

    public static int localities_el_carril = 0x7f030015;

    public static int localities_el_galpón = 0x7f030016;

    public static int localities_el_jardín = 0x7f030017;

    public static int localities_el_potrero = 0x7f030018;

    public static int localities_el_quebrachal = 0x7f030019;

    public static int localities_el_tala = 0x7f03001a;

    public static int localities_embarcación = 0x7f03001b;

    public static int localities_general_ballivián = 0x7f03001c;

    public static int localities_general_enrique_mosconi = 0x7f03001d;

    public static int localities_general_güemes = 0x7f03001e;

    public static int localities_general_pizarro = 0x7f03001f;

    public static int localities_guachipas = 0x7f030020;

    public static int localities_hipólito_yrigoyen = 0x7f030021;

    public static int localities_iruya = 0x7f030022;

    public static int localities_isla_de_cañas = 0x7f030023;

    public static int localities_joaquín_v_gonzález = 0x7f030024;

    public static int localities_la_caldera = 0x7f030025;

    public static int localities_la_candelaria = 0x7f030026;

    public static int localities_la_merced = 0x7f030027;

    public static int localities_la_poma = 0x7f030028;

    public static int localities_la_viña = 0x7f030029;

    public static int localities_las_lajitas = 0x7f03002a;

    public static int localities_los_toldos = 0x7f03002b;

    public static int localities_molinos = 0x7f03002c;

    public static int localities_nazareno = 0x7f03002d;

    public static int localities_payogasta = 0x7f03002e;

    public static int localities_pichanal = 0x7f03002f;

    public static int localities_profesor_salvador_mazza = 0x7f030030;

    public static int localities_rivadavia_banda_norte = 0x7f030031;

    public static int localities_rivadavia_banda_sur = 0x7f030032;

    public static int localities_rosario_de_la_frontera = 0x7f030033;

    public static int localities_rosario_de_lerma = 0x7f030034;

    public static int localities_río_piedras = 0x7f030035;

    public static int localities_salta = 0x7f030036;

    public static int localities_san_antonio_de_los_cobres = 0x7f030037;

    public static int localities_san_carlos = 0x7f030038;

    public static int localities_san_josé_de_metán = 0x7f030039;

    public static int localities_san_ramón_de_la_nueva_orán = 0x7f03003a;

    public static int localities_santa_victoria_este = 0x7f03003b;

    public static int localities_santa_victoria_oeste = 0x7f03003c;

    public static int localities_seclantás = 0x7f03003d;

    public static int localities_tartagal = 0x7f03003e;

    public static int localities_tolar_grande = 0x7f03003f;

    public static int localities_urundel = 0x7f030040;

    public static int localities_vaqueros = 0x7f030041;

    public static int localities_villa_san_lorenzo = 0x7f030042;

    public static int mobility_options = 0x7f030043;

    public static int municipalities_anta = 0x7f030044;

    public static int municipalities_cachi = 0x7f030045;

    public static int municipalities_cafayate = 0x7f030046;

    public static int municipalities_capital = 0x7f030047;

    public static int municipalities_cerrillos = 0x7f030048;

    public static int municipalities_chicoana = 0x7f030049;

    public static int municipalities_general_güemes = 0x7f03004a;

    public static int municipalities_general_josé_de_san_martín = 0x7f03004b;

    public static int municipalities_guachipas = 0x7f03004c;

    public static int municipalities_iruya = 0x7f03004d;

    public static int municipalities_la_caldera = 0x7f03004e;

    public static int municipalities_la_candelaria = 0x7f03004f;

    public static int municipalities_la_poma = 0x7f030050;

    public static int municipalities_la_viña = 0x7f030051;

    public static int municipalities_los_andes = 0x7f030052;

    public static int municipalities_metán = 0x7f030053;

    public static int municipalities_molinos = 0x7f030054;

    public static int municipalities_orán = 0x7f030055;

    public static int municipalities_rivadavia = 0x7f030056;

    public static int municipalities_rosario_de_la_frontera = 0x7f030057;

    public static int municipalities_rosario_de_lerma = 0x7f030058;

    public static int municipalities_san_carlos = 0x7f030059;

    public static int municipalities_santa_victoria = 0x7f03005a;

    public static int police_stations = 0x7f03005b;

    public static int provinces_argentina = 0x7f03005c;

    public static int sos_posts = 0x7f03005d;

    public static int wifi_points = 0x7f03005e;
  }

  public static final class color {
    private color() {}

    public static int app_background = 0x7f06001d;

    public static int black = 0x7f060022;

    public static int card_background = 0x7f060031;

    public static int colorAlertActive = 0x7f060036;

    public static int colorAlertResolved = 0x7f060037;

    public static int colorPoliceEscortActive = 0x7f060038;

    public static int gold_accent = 0x7f060072;

    public static int input_border_color = 0x7f060075;

    public static int text_secondary = 0x7f06031a;

    public static int text_white = 0x7f06031b;

    public static int white = 0x7f06031e;
  }

  public static final class drawable {
    private drawable() {}

    public static int auth_background = 0x7f080078;

    public static int border_background = 0x7f08007b;

    public static int ic_event_info = 0x7f0800a7;

    public static int ic_event_rest = 0x7f0800a8;

    public static int ic_event_water = 0x7f0800a9;

    public static int ic_launcher = 0x7f0800ab;

    public static int ic_launcher_background = 0x7f0800ac;

    public static int ic_launcher_foreground = 0x7f0800ad;

    public static int ic_menu_add = 0x7f0800b1;

    public static int ic_menu_myplaces = 0x7f0800b2;

    public static int ic_menu_remove = 0x7f0800b3;

    public static int ic_profile_person = 0x7f0800bb;
  }

  public static final class id {
    private id() {}

    public static int accommodationEditText = 0x7f090030;

    public static int accommodationInputLayout = 0x7f090031;

    public static int actionsLayout = 0x7f090047;

    public static int activePilgrimageCard = 0x7f090048;

    public static int addAssistancePointButton = 0x7f09004b;

    public static int addEventButton = 0x7f09004c;

    public static int addNewPointButton = 0x7f09004d;

    public static int addressEditText = 0x7f09004e;

    public static int addressInputLayout = 0x7f09004f;

    public static int ageEditText = 0x7f090052;

    public static int ageInputLayout = 0x7f090053;

    public static int alertDetailsEditText = 0x7f090054;

    public static int alertDniEditText = 0x7f090055;

    public static int alertNameEditText = 0x7f090056;

    public static int alertPhoneEditText = 0x7f090057;

    public static int alertTypeSpinner = 0x7f090059;

    public static int appComplexityRadioGroup = 0x7f090062;

    public static int appUsefulnessRadioGroup = 0x7f090063;

    public static int approveButton = 0x7f090064;

    public static int arrivalDateEditText = 0x7f090066;

    public static int arrivalDateInputLayout = 0x7f090067;

    public static int arrivalTimeEditText = 0x7f090068;

    public static int arrivalTimeInputLayout = 0x7f090069;

    public static int assistanceDescriptionTextView = 0x7f09006b;

    public static int assistancePointsRecyclerView = 0x7f09006c;

    public static int assistanceStatusTextView = 0x7f09006d;

    public static int attendeesCountEditText = 0x7f09006f;

    public static int attendeesEditText = 0x7f090070;

    public static int attendeesInputLayout = 0x7f090071;

    public static int availablePilgrimagesContainer = 0x7f090076;

    public static int complexityHigh = 0x7f09009e;

    public static int complexityLow = 0x7f09009f;

    public static int complexityMedium = 0x7f0900a0;

    public static int confirmLocationButton = 0x7f0900a2;

    public static int coordinadorRadioButton = 0x7f0900aa;

    public static int coordinatorRequestsCard = 0x7f0900ac;

    public static int coordinatorRequestsRecyclerView = 0x7f0900ad;

    public static int countryAutoComplete = 0x7f0900b0;

    public static int countryFilterAutoComplete = 0x7f0900b1;

    public static int countryFilterLayout = 0x7f0900b2;

    public static int countryInputLayout = 0x7f0900b3;

    public static int createPilgrimageButton = 0x7f0900b5;

    public static int dateEditText = 0x7f0900bb;

    public static int dateInputLayout = 0x7f0900bc;

    public static int decreaseAttendeesButton = 0x7f0900c1;

    public static int delegateLeaderButton = 0x7f0900c3;

    public static int deleteButton = 0x7f0900c4;

    public static int departmentAutoComplete = 0x7f0900c6;

    public static int departmentFilterAutoComplete = 0x7f0900c7;

    public static int departmentFilterLayout = 0x7f0900c8;

    public static int departmentInputLayout = 0x7f0900c9;

    public static int detailAddressTextView = 0x7f0900d0;

    public static int detailDateTextView = 0x7f0900d1;

    public static int detailLeaderTextView = 0x7f0900d2;

    public static int detailNameTextView = 0x7f0900d3;

    public static int detailTimeTextView = 0x7f0900d4;

    public static int detailTravelDaysTextView = 0x7f0900d5;

    public static int distanceContainer = 0x7f0900de;

    public static int dniEditText = 0x7f0900df;

    public static int dniInputLayout = 0x7f0900e0;

    public static int editButton = 0x7f0900ef;

    public static int editPilgrimageButton = 0x7f0900f0;

    public static int editProfileButton = 0x7f0900f1;

    public static int endDatesLayout = 0x7f0900f7;

    public static int endPointLabel = 0x7f0900f8;

    public static int eventCard = 0x7f0900fd;

    public static int eventDescription = 0x7f0900fe;

    public static int eventHistoryCard = 0x7f0900ff;

    public static int eventHistoryRecyclerView = 0x7f090100;

    public static int eventIcon = 0x7f090101;

    public static int eventTimestamp = 0x7f090102;

    public static int eventUser = 0x7f090103;

    public static int femaleRadioButton = 0x7f090108;

    public static int filtersContainer = 0x7f09010d;

    public static int finishPilgrimageButton = 0x7f09010e;

    public static int fullNameEditText = 0x7f09011a;

    public static int fullNameInputLayout = 0x7f09011b;

    public static int genderLabel = 0x7f09011d;

    public static int genderRadioGroup = 0x7f09011e;

    public static int generalAlertFields = 0x7f09011f;

    public static int generalAssistanceCard = 0x7f090120;

    public static int googleSignInButton = 0x7f090125;

    public static int headerTitle = 0x7f09012b;

    public static int increaseAttendeesButton = 0x7f09013d;

    public static int individualPilgrimageButton = 0x7f09013f;

    public static int interventionMeta = 0x7f090141;

    public static int interventionText = 0x7f090142;

    public static int interventionsRecyclerView = 0x7f090143;

    public static int joinAsPoliceButton = 0x7f090148;

    public static int joinButton = 0x7f090149;

    public static int leavePilgrimageButton = 0x7f09014e;

    public static int legajoEditText = 0x7f090152;

    public static int legajoInputLayout = 0x7f090153;

    public static int liveStatusLayout = 0x7f09015a;

    public static int localityAutoComplete = 0x7f09015b;

    public static int localityFilterAutoComplete = 0x7f09015c;

    public static int localityFilterLayout = 0x7f09015d;

    public static int localityInputLayout = 0x7f09015e;

    public static int logoutButton = 0x7f09015f;

    public static int maleRadioButton = 0x7f090161;

    public static int manageCoordinatorsButton = 0x7f090162;

    public static int managePilgrimageButton = 0x7f090163;

    public static int map = 0x7f090164;

    public static int medicalSupportEditText = 0x7f09017e;

    public static int medicalSupportInputLayout = 0x7f09017f;

    public static int meetingPointLabel = 0x7f090180;

    public static int minorsSwitch = 0x7f090184;

    public static int mobilityAutoComplete = 0x7f090185;

    public static int mobilityInputLayout = 0x7f090186;

    public static int monitoringBad = 0x7f090187;

    public static int monitoringGood = 0x7f090188;

    public static int monitoringRatingRadioGroup = 0x7f090189;

    public static int monitoringRegular = 0x7f09018a;

    public static int monitoringVeryBad = 0x7f09018b;

    public static int monitoringVeryGood = 0x7f09018c;

    public static int municipalityAutoComplete = 0x7f0901ac;

    public static int municipalityFilterAutoComplete = 0x7f0901ad;

    public static int municipalityFilterLayout = 0x7f0901ae;

    public static int municipalityInputLayout = 0x7f0901af;

    public static int nameEditText = 0x7f0901b0;

    public static int nameInputLayout = 0x7f0901b1;

    public static int nextAssistancePointButton = 0x7f0901bc;

    public static int noPilgrimageTextView = 0x7f0901bd;

    public static int originLabel = 0x7f0901d7;

    public static int peregrinoRadioButton = 0x7f0901e6;

    public static int personalIdLayout = 0x7f0901e7;

    public static int phoneEditText = 0x7f0901e8;

    public static int phoneInputLayout = 0x7f0901e9;

    public static int pilgrimageDate = 0x7f0901ea;

    public static int pilgrimageDetailsTextView = 0x7f0901eb;

    public static int pilgrimageName = 0x7f0901ec;

    public static int pilgrimageNameTextView = 0x7f0901ed;

    public static int pilgrimageStatusTextView = 0x7f0901ee;

    public static int pilgrimageTotalAttendeesTextView = 0x7f0901ef;

    public static int pilgrimagesRecyclerView = 0x7f0901f0;

    public static int pointDateEditText = 0x7f0901f2;

    public static int pointNameEditText = 0x7f0901f3;

    public static int pointNameTextView = 0x7f0901f4;

    public static int pointTimeEditText = 0x7f0901f5;

    public static int policeAlertFields = 0x7f0901f6;

    public static int policeAreaEditText = 0x7f0901f7;

    public static int policeBad = 0x7f0901f8;

    public static int policeDetailsEditText = 0x7f0901f9;

    public static int policeDetailsInputLayout = 0x7f0901fa;

    public static int policeGood = 0x7f0901fb;

    public static int policeRegular = 0x7f0901fc;

    public static int policeResourcesEditText = 0x7f0901fd;

    public static int policeSatisfactionRadioGroup = 0x7f0901fe;

    public static int policeSuggestionsContainer = 0x7f0901ff;

    public static int policeSupportEditText = 0x7f090200;

    public static int policeSupportInputLayout = 0x7f090201;

    public static int policeVeryBad = 0x7f090202;

    public static int policeVeryGood = 0x7f090203;

    public static int policiaRadioButton = 0x7f090204;

    public static int professionalSwitch = 0x7f090208;

    public static int profileImageButton = 0x7f090209;

    public static int profileImageCard = 0x7f09020a;

    public static int progressBar = 0x7f09020b;

    public static int promoteButton = 0x7f09020e;

    public static int provinceAutoComplete = 0x7f09020f;

    public static int provinceFilterAutoComplete = 0x7f090210;

    public static int provinceFilterLayout = 0x7f090211;

    public static int provinceInputLayout = 0x7f090212;

    public static int question1Label = 0x7f090213;

    public static int question2Label = 0x7f090214;

    public static int question3Label = 0x7f090215;

    public static int question4Label = 0x7f090216;

    public static int question5Label = 0x7f090217;

    public static int question6Label = 0x7f090218;

    public static int quickActionsCard = 0x7f090219;

    public static int quickNextAssistancePointButton = 0x7f09021a;

    public static int quickRequestAssistanceButton = 0x7f09021b;

    public static int realAttendeesEditText = 0x7f09021e;

    public static int realAttendeesInputLayout = 0x7f09021f;

    public static int realMedicalEditText = 0x7f090220;

    public static int realMedicalInputLayout = 0x7f090221;

    public static int realPoliceEditText = 0x7f090222;

    public static int realPoliceInputLayout = 0x7f090223;

    public static int realVehiclesEditText = 0x7f090224;

    public static int realVehiclesInputLayout = 0x7f090225;

    public static int rejectButton = 0x7f090227;

    public static int remainingDistanceTextView = 0x7f090228;

    public static int requestAssistanceButton = 0x7f09022a;

    public static int requestCoordinatorButton = 0x7f09022b;

    public static int requesterName = 0x7f09022c;

    public static int resetFiltersButton = 0x7f09022d;

    public static int resolveAlertButton = 0x7f09022e;

    public static int resolveAssistanceButton = 0x7f09022f;

    public static int roleLabel = 0x7f090235;

    public static int roleRadioGroup = 0x7f090236;

    public static int saveButton = 0x7f09023a;

    public static int saveProfileButton = 0x7f09023b;

    public static int searchButton = 0x7f090246;

    public static int securityPerceptionRadioGroup = 0x7f090251;

    public static int securityRegular = 0x7f090252;

    public static int securitySafe = 0x7f090253;

    public static int securityUnsafe = 0x7f090254;

    public static int securityVerySafe = 0x7f090255;

    public static int securityVeryUnsafe = 0x7f090256;

    public static int selectEndLocationButton = 0x7f090257;

    public static int selectStartLocationButton = 0x7f090258;

    public static int selectedEndLocationTextView = 0x7f09025b;

    public static int selectedStartLocationTextView = 0x7f09025c;

    public static int startDatesLayout = 0x7f09027a;

    public static int startPilgrimageButton = 0x7f09027c;

    public static int submitSurveyButton = 0x7f090284;

    public static int suggestionFasterResponse = 0x7f090286;

    public static int suggestionMoreCameras = 0x7f090287;

    public static int suggestionMoreCommunication = 0x7f090288;

    public static int suggestionMoreControls = 0x7f090289;

    public static int suggestionMorePersonnel = 0x7f09028a;

    public static int suggestionMoreVehicles = 0x7f09028b;

    public static int suggestionNone = 0x7f09028c;

    public static int supportLayout = 0x7f09028d;

    public static int surveyHeaderTitle = 0x7f09028f;

    public static int timeEditText = 0x7f0902b0;

    public static int timeInputLayout = 0x7f0902b1;

    public static int toggleLocationButton = 0x7f0902b6;

    public static int toolbar = 0x7f0902b7;

    public static int updateAttendeesTitle = 0x7f0902ca;

    public static int usefulNo = 0x7f0902cc;

    public static int usefulYes = 0x7f0902cd;

    public static int userNameTextView = 0x7f0902ce;

    public static int userRoleTextView = 0x7f0902cf;

    public static int usersRecyclerView = 0x7f0902d0;

    public static int vehicleSupportEditText = 0x7f0902d1;

    public static int vehicleSupportInputLayout = 0x7f0902d2;

    public static int viewAllOnMapButton = 0x7f0902d4;

    public static int welcomeTextView = 0x7f0902dd;
  }

  public static final class layout {
    private layout() {}

    public static int activity_auth = 0x7f0c001c;

    public static int activity_create_pilgrimage = 0x7f0c001d;

    public static int activity_create_profile = 0x7f0c001e;

    public static int activity_main = 0x7f0c001f;

    public static int activity_pilgrimage_detail = 0x7f0c0020;

    public static int activity_select_location = 0x7f0c0021;

    public static int activity_survey = 0x7f0c0022;

    public static int dialog_add_assistance_point = 0x7f0c0035;

    public static int dialog_assistance_points_list = 0x7f0c0036;

    public static int dialog_confirm_start = 0x7f0c0037;

    public static int dialog_create_alert = 0x7f0c0038;

    public static int dialog_create_individual_pilgrimage = 0x7f0c0039;

    public static int dialog_manage_users = 0x7f0c003a;

    public static int dialog_update_attendees = 0x7f0c003b;

    public static int item_assistance_point = 0x7f0c003e;

    public static int item_coordinator_request = 0x7f0c003f;

    public static int item_intervention = 0x7f0c0040;

    public static int item_pilgrimage = 0x7f0c0041;

    public static int item_pilgrimage_event = 0x7f0c0042;

    public static int item_user = 0x7f0c0043;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_foreground = 0x7f0e0001;

    public static int ic_launcher_round = 0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001e;

    public static int default_web_client_id = 0x7f110044;

    public static int gcm_defaultSenderId = 0x7f11004e;

    public static int google_api_key = 0x7f11004f;

    public static int google_app_id = 0x7f110050;

    public static int google_crash_reporting_api_key = 0x7f110051;

    public static int google_storage_bucket = 0x7f110052;

    public static int project_id = 0x7f1100bf;
  }

  public static final class style {
    private style() {}

    public static int App_Button = 0x7f12000b;

    public static int App_Button_Outlined = 0x7f12000c;

    public static int App_Button_Text = 0x7f12000d;

    public static int App_CardView = 0x7f12000e;

    public static int App_TextInputLayout = 0x7f12000f;

    public static int Base_Theme_Brarevo2 = 0x7f12007d;

    public static int Theme_Brarevo2 = 0x7f12027b;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;
  }
}
