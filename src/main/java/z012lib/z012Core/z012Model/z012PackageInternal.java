/*
 * Registers the built-in set of models and views with the two global containers in one pass. A
 * single object is created eagerly in a static initializer and exposed through Instance; callers
 * invoke Init on it, which hands the Instance object of each model class to
 * z012ModelContainer.Instance.RegisterModel and that of each view model class to
 * z012ViewContainer.Instance.RegisterView. Reading each Instance field triggers Java class
 * initialization of that class if it has not happened yet, so Init is also where those objects are
 * first built. Registration runs strictly in the listed order, and an exception from any step
 * leaves every later entry unregistered.
 */
package z012lib.z012Core.z012Model;

import z012lib.z012Core.z012Model.z012Ext.z012Asmack.z012Xmpp.z012Xmpp;
import z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Map.z012BaiduMapView.z012BaiduMapViewModel;
import z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Push.z012PushNotification;
import z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record.z012Recorder;
import z012lib.z012Core.z012Model.z012Ext.z012UMeng.z012Share.z012Ext_UMeng;
import z012lib.z012Core.z012Model.z012Ext.z012Lanreren.z012Pdfdroid.z012PDFView.z012PDFViewModel;
import z012lib.z012Core.z012Model.z012Ext.z012XunFei.z012Voice.z012XFVoice;
import z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.z012YTXVideoConf;
import z012lib.z012Core.z012Model.z012Ext.z012Zxing.z012BardCodeView.z012BardCodeViewModel;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Album.z012Album;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012Algorithm;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppDataFile;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppLog;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppSourceFile;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AppTrace;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012AudioPlayer;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Contact;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Device;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DeviceButton;
import z012lib.z012Core.z012Model.z012ModelDefine.z012ExternalApp;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Frame;
import z012lib.z012Core.z012Model.z012ModelDefine.z012GeoLocation.z012GeoLocation;
import z012lib.z012Core.z012Model.z012ModelDefine.z012HttpClient;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Menu.z012OptionMenu;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Network;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Notification;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureCapture;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.z012PictureView;
import z012lib.z012Core.z012Model.z012ModelDefine.z012SQLite;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Screen;
import z012lib.z012Core.z012Model.z012ModelDefine.z012ShareCenter;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Sms.z012Sms;
import z012lib.z012Core.z012Model.z012ModelDefine.z012SocketClient;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Telephone;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Timer;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Animation.z012AnimationModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Button.z012ButtonModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CProgressBar.z012CProgressBarModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar.z012CalendarModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ChartView.z012ChartViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CheckBox.z012CheckBoxModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Combobox.z012ComboboxModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView.z012DataGridViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DatePicker.z012DatePickerModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ExpandableListView.z012ExpandableListViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012FragmentView.z012FragmentViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012GridView.z012GridViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012HProgressBar.z012HProgressBarModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ImageView.z012ImageViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012IndexView.z012IndexViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Label.z012LabelModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ListView.z012ListViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012MarqueeLabel.z012MarqueeLabelModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012RadioButton.z012RadioButtonModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012SwitchView.z012SwitchViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TabView.z012TabViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextBox.z012TextBoxModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextField.z012TextFieldModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TimePicker.z012TimePickerModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012VideoPlayer.z012VideoPlayerModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012WebView.z012WebViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ZoomPageView.z012ZoomPageViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012HScrollView.z012HScrollViewModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout.z012LayoutModel_alist;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout.z012LayoutModel_hlist;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout.z012LayoutModel_vlist;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012VScrollView.z012VScrollViewModel;

/**
 * Fills the model and view containers; it keeps no fields of its own beyond the shared Instance.
 */
public class z012PackageInternal implements z012PackageBase  {
    /**
     * Private, so the static Instance is the only object of this class; its throws clause is what
     * forces the try/catch in the static block below.
     */
    private z012PackageInternal() throws Exception {}

    /**
     * Assigned once, when the static block runs during class initialization; it stays null if the
     * constructor threw.
     */
    public static z012PackageInternal Instance;

    static {
        // A static initializer cannot throw a checked exception, so the constructor's declared
        // Exception has to be caught here.
        try {
            Instance = new z012PackageInternal();
        } catch (Exception e) {
            // Failure is only printed, not rethrown, so the class still loads with Instance left
            // null, and a later Instance.Init() would then throw a NullPointerException.
            e.printStackTrace();
        }
    }

    /**
     * Nothing records that Init has already run, so each call repeats every registration below;
     * what the containers do with a repeated object is decided by them.
     */
    @Override
    public void Init() throws Exception {

        // Application, device, applet, trace and page models go first. Each call reads the class's
        // Instance field, which runs that class's static initialization on first access, so a
        // failure while building that object surfaces at this line and stops the rest of Init.
        z012ModelContainer.Instance.RegisterModel(z012Application.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Device.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Applet.Instance);
        z012ModelContainer.Instance.RegisterModel(z012AppTrace.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Page.Instance);

        // The remaining built-in service models, from data files through picture viewing, are
        // registered as plain models with the model container, not as views.
        z012ModelContainer.Instance.RegisterModel(z012AppDataFile.Instance);
        z012ModelContainer.Instance.RegisterModel(z012AppSourceFile.Instance);
        z012ModelContainer.Instance.RegisterModel(z012AppLog.Instance);
        z012ModelContainer.Instance.RegisterModel(z012HttpClient.Instance);
        z012ModelContainer.Instance.RegisterModel(z012OptionMenu.Instance);
        z012ModelContainer.Instance.RegisterModel(z012GeoLocation.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Algorithm.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Timer.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Album.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Notification.Instance);
        z012ModelContainer.Instance.RegisterModel(z012PictureCapture.Instance);
        z012ModelContainer.Instance.RegisterModel(z012DeviceButton.Instance);
        z012ModelContainer.Instance.RegisterModel(z012SQLite.Instance);
        z012ModelContainer.Instance.RegisterModel(z012ShareCenter.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Telephone.Instance);
        z012ModelContainer.Instance.RegisterModel(z012ExternalApp.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Screen.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Sms.Instance);
        z012ModelContainer.Instance.RegisterModel(z012SocketClient.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Contact.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Network.Instance);
        z012ModelContainer.Instance.RegisterModel(z012AudioPlayer.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Frame.Instance);
        z012ModelContainer.Instance.RegisterModel(z012PictureView.Instance);

        // From here the view container receives the UI element models, starting with the three
        // layout kinds, then the animation and the two scroll containers, before the basic
        // controls.
        z012ViewContainer.Instance.RegisterView(z012LayoutModel_alist.Instance);
        z012ViewContainer.Instance.RegisterView(z012LayoutModel_vlist.Instance);
        z012ViewContainer.Instance.RegisterView(z012LayoutModel_hlist.Instance);
        z012ViewContainer.Instance.RegisterView(z012AnimationModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012VScrollViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012HScrollViewModel.Instance);
        // Basic controls follow; each is passed as its class's Instance object, so one shared
        // object per control class is what gets registered.
        z012ViewContainer.Instance.RegisterView(z012WebViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ButtonModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012TextBoxModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012TextFieldModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012LabelModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012MarqueeLabelModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012RadioButtonModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012CheckBoxModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012DatePickerModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012TimePickerModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ImageViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012HProgressBarModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012CProgressBarModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012TabViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ListViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012GridViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ComboboxModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ChartViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012IndexViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012SwitchViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012FragmentViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012DataGridViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ExpandableListViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012CalendarModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012VideoPlayerModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012ZoomPageViewModel.Instance);
        // A map view from an extension package is registered with the built-in views here, ahead
        // of the other extension entries below.
        z012ViewContainer.Instance.RegisterView(z012BaiduMapViewModel.Instance);

        // Extension models and views are mixed in this last block, so each entry must go to the
        // container matching its kind: models to z012ModelContainer, views to z012ViewContainer.
        z012ModelContainer.Instance.RegisterModel(z012PushNotification.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Ext_UMeng.Instance);
        // The two view models in this block use RegisterView even though they sit between
        // extension models.
        z012ViewContainer.Instance.RegisterView(z012PDFViewModel.Instance);
        z012ViewContainer.Instance.RegisterView(z012BardCodeViewModel.Instance);
        // The last four entries are models; z012Xmpp closes the list, so it is registered only if
        // every earlier registration in Init succeeded.
        z012ModelContainer.Instance.RegisterModel(z012XFVoice.Instance);
        z012ModelContainer.Instance.RegisterModel(z012YTXVideoConf.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Recorder.Instance);
        z012ModelContainer.Instance.RegisterModel(z012Xmpp.Instance);

    }
}
